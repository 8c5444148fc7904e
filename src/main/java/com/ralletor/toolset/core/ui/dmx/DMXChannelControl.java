/*
 * A panel showing one DMX channel as a label above a vertical 0–255 slider, kept in step with the
 * data model in both directions. It registers with the model at construction. channelUpdated for
 * its own channel reloads the slider through refreshUI. Moving the slider writes the new value to
 * the model through sliderAdjusted. The refreshing flag keeps a model-driven slider change from
 * being written back to the model. cleanUp unregisters the panel from the model.
 */
package com.ralletor.toolset.core.ui.dmx;

import com.ralletor.toolset.core.comm.dmx.Channel;
import com.ralletor.toolset.core.comm.dmx.DMXListener;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class DMXChannelControl extends AbstractToolsetPanel implements DMXListener, SliderAdjustmentListener
{
	private static final long serialVersionUID = 649215905044396951L;
	
	/**
	 * Maximum characters of the abbreviated function name shown in the label, including any
	 * one-letter specifier.
	 */
	private static final int CHANNEL_DESCRIPTION_ABBREV_WIDTH = 4;

	
	private DMXDataModel dmxDataModel;
	private Channel channel;
	private String sectionName;
	
	private JLabel label;
	private DMXSlider dmxSlider;
	
	/**
	 * While true, setEnabled calls are ignored, so the panel keeps its current enabled state.
	 */
	private boolean enableLocked = false;
	/**
	 * True only while refreshUI is pushing a model value into the slider.
	 */
	private boolean refreshing = false;
	
	
	public DMXChannelControl(DMXDataModel dmxDataModel, Channel channel, String sectionName)
	{
		this.dmxDataModel = dmxDataModel;
		this.channel = channel;
		this.sectionName = sectionName;
		
		initUI();
		
		dmxDataModel.addListener(this);
	}
	
	public String getSectionName()
	{
		return sectionName;
	}
	
	public void setEnableLocked(boolean locked)
	{
		enableLocked = locked;
	}

	@Override
	public void initUI()
	{
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		
		int row = 0;
			
		// The local variable shadows the field; getLabel stores the same instance in the field.
		JLabel label = getLabel();
		
		// The row counter is pre-incremented, so the label goes in grid row 1 and the slider in
		// row 2.
		add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
				  GridBagConstraints.CENTER, GridBagConstraints.NONE, 
				  new Insets(5, 0, 0, 0), 0, 0));
		
		DMXSlider dmxSlider = getDMXSlider();
		
		add(dmxSlider, new GridBagConstraints(0, ++row, 1, 1, 
										   0.0, 0.0, 
										   GridBagConstraints.CENTER, GridBagConstraints.NONE, 
										   new Insets(0, 0, 10, 0), 0, 0));	
	}
	
	private JLabel getLabel()
	{
		if(label == null)
		{
			// The label reads as two lines: the channel number centred, then the abbreviated
			// function name.
			StringBuffer sb = new StringBuffer();
			sb.append("<HTML><center>");
			sb.append(channel.getChannelNumber());
			sb.append("</center>");
			sb.append(abbreviate(channel.getFunction(), CHANNEL_DESCRIPTION_ABBREV_WIDTH));
			sb.append("</HTML>");
			
			label = new JLabel(sb.toString());
			label.setFont(new Font(Font.MONOSPACED, Font.BOLD, 14));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setToolTipText(channel.getLongDescription());
		}
		
		return label;
	}
	
	private DMXSlider getDMXSlider()
	{
		if(dmxSlider == null)
		{
			DMXValue dmxValue = dmxDataModel.getValue(channel.getChannelNumber());
			// An unknown value (null, for example when devices disagree) is shown as 0.
			int currentValue = dmxValue == null ? 0 : dmxValue.getIntValue();
			
			dmxSlider = new DMXSlider(SwingConstants.VERTICAL, 0, 0xFF, currentValue);
			dmxSlider.setToolTipText(channel.getRangeDescription());
			// Double-clicking the slider resets it to the channel's default value.
			dmxSlider.setResetOnDoubleClickEnabled(true, channel.getDefaultValue());
			
			dmxSlider.addAdjustmentListener(this);
		}
		
		return dmxSlider;
	}

	@Override
	public void channelUpdated(int channelNumber, DMXValue newValue)
	{
		// The model fires for every channel, so only events for this panel's channel are acted on.
		if(channel.getChannelNumber() == channelNumber)
		{
			refreshUI();
		}
	}

	@Override
	public void refreshFromHardware()
	{
	}
	
	public void refreshUI()
	{
		DMXValue value = dmxDataModel.getValue(channel.getChannelNumber());
		int intValue = value == null ? 0 : value.getIntValue();
		
		synchronized(this)
		{
			refreshing = true;
			
			getDMXSlider().setValue(intValue);
			
			refreshing = false;
		}
	}
	
	public void cleanUp()
	{
		dmxDataModel.removeListener(this);
		label = null;
		getDMXSlider().cleanUp();
	}
	
	/**
	 * Example "Pan (fine)", width 4: the specifier is "f", the text becomes "Pan " and the width
	 * 3. The space is stripped to give "Pan", the result is "PANF". Example "Intensity", width 4:
	 * y, i and e are removed in turn (the greatest vowel index first), giving "Intnst", which is
	 * cut to "INTN".
	 */
	private String abbreviate(String functionDescription, int remainingWidth)
	{
		String specifier = null;
	    // A ')' anywhere plus at least one character after '(' counts as a specifier. Only the
	    // first character after '(' is kept, and one position of width is reserved for it.
	    if(0 <= functionDescription.indexOf('(') && 0 <= functionDescription.indexOf(')') && functionDescription.indexOf('(') + 1 < functionDescription.length()) 
	    {
	       specifier = "" + functionDescription.charAt(functionDescription.indexOf('(') + 1);
	       functionDescription = functionDescription.substring(0, functionDescription.indexOf('('));
	       remainingWidth--;
	    }

	    if(remainingWidth < functionDescription.length()) 
	    {
	       functionDescription = functionDescription.replaceAll("\\s", "");
	    }

	    // Only lowercase vowels after the first character are dropped. When none remain, lastIndex
	    // stays -1 and the loop stops.
	    while(remainingWidth < functionDescription.length()) 
	    {
	       int lastIndex = -1;
	       char[] vowels = {'a', 'e', 'y', 'u', 'i', 'o'};
	       for(int i = 0; i < vowels.length; i++) 
	       {
	          int index = functionDescription.lastIndexOf(vowels[i]);
	          if(index > lastIndex && index > 0) 
	          {
	             lastIndex = index;
	          }
	       }
	       if(0 >= lastIndex) 
	       {
	          break;
	       }
	       functionDescription = functionDescription.substring(0, lastIndex) + (lastIndex + 1 < functionDescription.length() ? functionDescription.substring(lastIndex + 1) : "");
	    }
	    
	    // If dropping vowels was not enough, the text is cut hard to the width.
	    if(remainingWidth < functionDescription.length()) 
	    {
	       functionDescription = functionDescription.substring(0, remainingWidth);
	    }
	    
	    if(specifier != null)
	    {
	    	functionDescription = functionDescription + specifier;
	    }

	    return functionDescription.toUpperCase();
	}
	
	@Override
	public void sliderAdjusted(BaseValueSlider slider, int value)
	{
		if(!refreshing)
		{
			// The model sends the value to its devices and stores whatever they read back.
			DMXValue newValue = DMXValue.valueOf(slider.getValue());
			dmxDataModel.setValue(channel.getChannelNumber(), newValue);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		// The field is dereferenced directly, so this relies on initUI having created the slider.
		if(!enableLocked)
		{
			super.setEnabled(enabled);
			dmxSlider.setEnabled(enabled);
		}
	}

}
