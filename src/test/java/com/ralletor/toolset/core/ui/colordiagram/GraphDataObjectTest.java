/*
 * Checks the colour diagram's data: an indented XML graph yields its two points, and adding a
 * point whose type and colour match an existing one replaces it.
 */
package com.ralletor.toolset.core.ui.colordiagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** The colour diagram's data: its points read from XML, one point of a type and colour. */
class GraphDataObjectTest {

	@Test
	void readsAnIndentedFileAndANewPointReplacesTheOneOfItsTypeAndColour() throws Exception {
		GraphDataObject graph = new GraphDataObject("<graph name=\"measured\">\n"
				+ "  <point x=\"6000\" y=\"3000\" color=\"red\" type=\"measure\"/>\n"
				+ "  <point x=\"1400\" y=\"6200\" color=\"green\" type=\"measure\"/>\n"
				+ "</graph>");
		// The whitespace between the elements adds no points, so the count stays two.
		assertEquals(2, graph.getAllDataPoints().length);

		DataPoint red = new DataPoint(DataPoint.TYPE_MEASURE, 5000, 2500, "red", Color.red);
		graph.addDataPoint(red);
		assertEquals(2, graph.getAllDataPoints().length);
		// The same count and the new object returned for measure and red show that the red point
		// was replaced, not added.
		assertSame(red, graph.getDataPoint(DataPoint.TYPE_MEASURE, Color.red));
	}
}
