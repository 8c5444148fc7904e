/*
 * Reads an XML document with a dmxchart root into a list of DMXChart objects, one for each dmx
 * element. parseXML clears any charts already held, then lets each chart parse its own element.
 * Callers find charts by exact version, by highest version, or through getCharts, which returns a
 * copy sorted by version. Writing XML is not supported.
 */
package com.ralletor.toolset.core.comm.dmx;

import com.ralletor.afw.log.Logger;
import com.ralletor.projectmgt.XMLStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DMXChartFile extends XMLStorage {

	private static final Logger logger = Logger.getInstanceFor(DMXChartFile.class);

	private static final String ROOT_EL = "dmxchart";

	private List<DMXChart> charts = new ArrayList<DMXChart>();

	/**
	 * @return List of DMX charts from the file. The version is stored
	 * 			inside the 'info' tag for each chart.
	 */
	public List<DMXChart> getCharts() {
		List<DMXChart> cpy = new ArrayList<DMXChart>(charts);
		// Order follows DMXChart.compareTo, which compares versions part by part.
		Collections.sort(cpy); // sort based on version
		return cpy;
	}

	@Override
	public void load(File file) throws IOException, Exception {
		super.load(file);
		// Logs the contents of charts after the base load has returned.
		logger.debug("Loaded " + charts.size() + " chart(s) from DMX chart file " + file.getAbsolutePath());
		for (DMXChart c : charts) {
			logger.debug("  * Version: " + c.getVersion() + " has " + c.getChannelCount() + " channels.");
		}
		logger.debug(" --- DMX charts ---");
	}

	public void cleanUp() {
		if (charts != null) {
			for (DMXChart c : charts) {
				c.cleanUp();;
			}
			charts.clear();
		}
	}

	/**
	 * Returns the first chart in file order whose version matches; version must be non-null
	 * because equals is called on it.
	 */
	public DMXChart getChartWithVersion(String version) {
		for (DMXChart dmxChart : charts) {
			if (version.equals(dmxChart.getVersion())) {
				return dmxChart;
			}
		}
		return null;
	}

	/**
	 * "Most recent" means the highest version after sorting, not the latest date.
	 */
	public DMXChart getMostRecentChart() {
		// An empty file gives null here rather than an index error on the sorted copy.
		if (charts.size() == 0) {
			return null;
		}

		List<DMXChart> arr = getCharts();
		return arr.get(arr.size() - 1);
	}

	@Override
	protected Element createXML(Document doc) throws Exception {
		// not supported
		throw new Exception("Cannot create XML from a DMXChart (not supported)");
	}

	@Override
	protected void parseXML(Document doc) throws Exception {
		Element rootEl = doc.getDocumentElement();
		if (rootEl == null || !ROOT_EL.equals(rootEl.getNodeName())) {
			throw new Exception("Invalid root element (expected " + ROOT_EL + ")");
		}

		// Clearing first makes each parse replace the charts of a previous load instead of adding
		// to them.
		cleanUp();

		// dmx elements are found at any depth below the root, in document order.
		NodeList l = rootEl.getElementsByTagName(DMXChart.TAG_DMX);
		for (int i = 0; i < l.getLength(); i++) {
			Element chartEl = (Element) l.item(i);
			DMXChart chart = new DMXChart();
			chart.createFromXML(chartEl);
			charts.add(chart);
		}
	}

	@Override
	protected boolean supportsBackup() {
		return false;
	}
}
