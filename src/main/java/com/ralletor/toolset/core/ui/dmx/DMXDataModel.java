/*
 * Holds the last known value of every channel of a DMX chart, merges readings from one or more
 * devices, and notifies listeners of channels that changed. setValue and setValues send values to
 * every device and then call refreshFromDevices. After construction, only refreshFromDevices
 * replaces the stored values and fires events. A null entry means the value is unknown, either
 * before the first read or because devices disagree.
 */
package com.ralletor.toolset.core.ui.dmx;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.dmx.DMXChart;
import com.ralletor.toolset.core.comm.dmx.DMXDevice;
import com.ralletor.toolset.core.comm.dmx.DMXListener;
import com.ralletor.toolset.core.comm.dmx.DMXValue;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class DMXDataModel
{
	private Logger logger = Logger.getInstanceFor(this);
	
	private DMXChart chart;
	private LinkedList<DMXDevice> devices = new LinkedList<DMXDevice>();
	private List<DMXValue> values;
	private EventListenerList listenerList = new EventListenerList();
	
	
	public DMXDataModel(DMXChart chart)
	{
		this.chart = chart;
		int chCnt = chart.getChannelCount();
		// Pre-filled with nulls so getValue works for every chart channel before any device has
		// been read.
		this.values = new ArrayList<DMXValue>(chCnt);
		for(int i = 0; i < chCnt; i++)
		{
			this.values.add(null);
		}
	}
	
	public void setDevices(DMXDevice... dmxDevices)
	{
		// The list is cleared first, so each call replaces the device set rather than adding to
		// it.
		devices.clear();
		for(DMXDevice device : dmxDevices)
		{
			if(chart.equalsForOverlappingChannels(device.getDMXChart()))
				devices.add(device);
			else
				logger.warning("Failed to set as a device, the DMXDataModel's DMX chart does not encompass that of device " + device);
		}
		refreshFromDevices();
	}
	
	public DMXChart getChart()
	{
		return chart;
	}
	
	/**
	 * @param channelNumber the channel number (1-based).
	 * @return the DMX value for the channel, or null if unknown.
	 */
	public DMXValue getValue(int channelNumber)
	{
		// channelNumber must lie between 1 and the list size, or the list lookup fails.
		DMXValue v = values.get(channelNumber - 1);
		return v;
	}
	
	/**
	 * @return the DMX values (index 0 corresponds to channel 1).
	 */
	public List<DMXValue> getValues()
	{
		return new ArrayList<DMXValue>(values);
	}
	
	public void refreshFromDevices()
	{
		// With no devices the stored values stay as they are and no events fire.
		if(devices.size() == 0)
			return;
		
		List<DMXValue> oldValues = new ArrayList<DMXValue>(values);
		DMXDevice firstDMXDev = devices.get(0);
		values = firstDMXDev.readDMX(1, firstDMXDev.getDMXChart().getChannelCount());
		
		for(int i = 1; i < devices.size(); i++)
		{
			DMXDevice dmxDev = devices.get(i);
			List<DMXValue> moreValues = dmxDev.readDMX(1, dmxDev.getDMXChart().getChannelCount());
			// Example: A reads [10,20] and B reads [10,30,40]. The list is extended to [10,20,40],
			// and 20 against 30 becomes null, so the result is [10,null,40]. Once a channel is
			// null it stays null for the rest of the loop.
			if(values.size() < moreValues.size())
				values.addAll(moreValues.subList(values.size(), moreValues.size()));
			for(int j = 0; j < values.size() && j < moreValues.size(); j++)
			{
				if(!(values.get(j) == null) && !values.get(j).equals(moreValues.get(j)))
				{
					values.set(j, null);
				}
			}
		}
		
		// Fill out the data model
		while(values.size() < chart.getChannelCount())
			values.add(null);
		
		// Fire DMXListener events
		for(int i = 0; i < values.size() && i < oldValues.size(); i++)
		{
			// Fires when a known value became unknown, or when a known value differs from before
			// (including a change from unknown). Only indexes present in both the old and new
			// lists are compared.
			if(values.get(i) == null && !(oldValues.get(i) == null) ||
			   !(values.get(i) == null) && !values.get(i).equals(oldValues.get(i)))
			{
				fireChannelUpdated(i + 1, values.get(i));
			}
		}
	}
	
	public void setValue(int channelNumber, DMXValue value)
	{
		// Null is rejected because a stored null means the value is unknown.
		if(value == null)
			throw new IllegalArgumentException("value should not be null");
		
		List<DMXValue> valueInList = new ArrayList<DMXValue>(1);
		valueInList.add(value);
		
		setValues(channelNumber, valueInList);
	}
	
	public void setValues(int firstChannelNumber, List<DMXValue> values)
	{
		if(firstChannelNumber < 1)
			throw new IllegalArgumentException("firstChannelNumber cannot be less than 1");
		
		// Example: first channel 510 with 3 values gives end 512, which must not exceed the
		// chart's channel count.
		int end = firstChannelNumber + values.size() - 1;
		if(end > chart.getChannelCount())
			throw new IllegalArgumentException(String.format("End of channel (%d) is out of DMX chart range (%d)", end, chart.getChannelCount()));
		
		for(DMXDevice device : devices)
		{
			device.sendDMX(firstChannelNumber, values);
		}
		
		// The stored value comes from re-reading the devices, not from the argument. With no
		// devices nothing is stored.
		refreshFromDevices();
	}
	
	/**
	 * The listener array holds class and listener pairs, so the loop steps by 2 and reads the
	 * listener at i + 1, notifying the most recently added listener first.
	 */
	public void fireChannelUpdated(int channelNumber, DMXValue newValue)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
    
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			((DMXListener)listeners[i + 1]).channelUpdated(channelNumber, newValue);
		}
	}
	
	public void addListener(DMXListener l)
	{
		listenerList.add(DMXListener.class, l);
	}
	
	public void removeListener(DMXListener l)
	{
		listenerList.remove(DMXListener.class, l);
	}
	
	public DMXListener[] getDMXListeners()
	{
		return (DMXListener[])(DMXListener[])listenerList.getListeners(DMXListener.class);
	}
	
	public <T extends EventListener> T[] getListeners(Class<T> listenerType)
	{
		return listenerList.getListeners(listenerType);
	}
}
