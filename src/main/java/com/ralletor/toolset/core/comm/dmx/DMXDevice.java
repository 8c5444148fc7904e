/*
 * Contract for a device that reads and sends runs of DMX values from a start channel and reports
 * its chart.
 */
package com.ralletor.toolset.core.comm.dmx;

import java.util.List;

public interface DMXDevice {

	public List<DMXValue> readDMX(int startChannel, int nbrOf);

	public void sendDMX(int startChannel, List<DMXValue> values);

	public void sendDMX(int startChannel, DMXValue... values);

	public DMXChart getDMXChart();
	
	public String getDMXChartVersion();
}
