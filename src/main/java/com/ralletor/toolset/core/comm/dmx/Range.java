/*
 * Describes one span of DMX values on a channel: a start, an optional end, an action description
 * and free comments. A range comes either from a range element or from the constructors, which
 * check that the bounds lie in 0..255. Channels sort ranges by start and use isInRange to find the
 * range for a value. An end of -1 marks a range that is open upwards.
 */
package com.ralletor.toolset.core.comm.dmx;

import org.w3c.dom.Element;

public class Range implements Comparable<Range> {

	public static final String TAG_RANGE = "range";

	public static final int VALUE_RANGE_MIN = 0;
	public static final int VALUE_RANGE_MAX = 255;

	private static final String ATTR_START = "start";
	private static final String ATTR_END = "end";
	private static final String ATTR_ACTION = "action";
	private static final String ATTR_COMMENTS = "comments";

	/**
	 * -1 means the bound was never set; for end it means open upwards, which isInRange and
	 * toString treat as "start...".
	 */
	private int start = -1;
	private int end = -1;
	private String description;
	private String comments;

	Range(Element el) throws Exception {
		createFromXML(el);
	}

	/**
	 * Leaves end at -1, so the range covers every value from start upwards.
	 */
	public Range(int start, String description) {
		setStart(start);
		setDescription(description);
	}

	public Range(int start, int end, String description) {
		setStart(start);
		setEnd(end);
		setDescription(description);
	}

	public void cleanUp() {
	}

	public int getStart() {
		return start;
	}

	/**
	 * Only 0..255 is accepted, so -1 cannot be set again through these setters.
	 */
	public void setStart(int start) {
		if (start < VALUE_RANGE_MIN || start > VALUE_RANGE_MAX) {
			throw new IllegalArgumentException("Lower bound is out of range.");
		}
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		if (end < VALUE_RANGE_MIN || end > VALUE_RANGE_MAX) {
			throw new IllegalArgumentException("Higher bound is out of range.");
		}
		this.end = end;
	}

	/**
	 * If there is an end, the value has to be in between (inclusive).
	 * If there is no end, then the value has to be at least the start value.
	 * @param i The value to check
	 * @return True if the value lies within this range
	 */
	public boolean isInRange(int i) {
		if (end != -1) {
			return (start <= i) && (i <= end);
		} else {
			return start <= i;
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The extra attribute 'comments' from the XML file.
	 * @return the comments, may be null
	 */
	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	void createFromXML(Element el) throws Exception {
		if (!TAG_RANGE.equals(el.getTagName())) {
			throw new Exception("Invalid tagname for a range element: " + el.getTagName());
		}

		if (!el.hasAttributes()) {
			// no attributes means a default range of 0..255 with no action description
			start = 0;
			end = 255;
			return;
		}

		String s = el.getAttribute(ATTR_START);
		if (s == null) {
			throw new Exception("Missing attribute in range: " + ATTR_START);
		}
		Integer i = convertStringToInt(s);
		if (i == null) {
			throw new Exception("Range value " + s + " is not a numeric value.");
		}
		start = i.intValue();

		s = el.getAttribute(ATTR_END);
		// A missing or blank end leaves end at -1 and makes the range open.
		if (s != null && s.trim().length() > 0) {
			i = convertStringToInt(s);
			if (i == null) {
				throw new Exception("Range value " + s + " is not a numeric value.");
			}
			end = i.intValue();
		}

		// Description stays null rather than empty when there is no action attribute.
		description = el.hasAttribute(ATTR_ACTION) ? el.getAttribute(ATTR_ACTION) : null;
		comments = el.getAttribute(ATTR_COMMENTS);
	}

	/**
	 * Start, end and description decide equality; comments are not compared.
	 */
	@Override
	public boolean equals(Object obj) {

		if (!(obj instanceof Range)) {
			return false;
		}

		Range otherRange = (Range) obj;
		if (start != otherRange.start) {
			return false;
		}
		if (end != otherRange.end) {
			return false;
		}

		if (description != null) {
			if (otherRange.description == null) {
				return false;
			}
			if (!description.equals(otherRange.description)) {
				return false;
			}
		} else {
			if (otherRange.description != null) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		assert false : "hashCode not designed";
		return 0;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Range [");
		sb.append(start);
		sb.append("-");
		if (end != -1) {
			sb.append(end);
		} else {
			sb.append("...");
		}
		sb.append("]");
		if (description != null) {
			sb.append(" = ");
			sb.append(description);
		}

		return sb.toString();
	}

	@Override
	public int compareTo(Range o) {
		// Orders by start only, so two ranges with the same start compare as equal.
		return getStart() - o.getStart();
	}

	/**
	 * Gives null for null or non-numeric text; Integer.valueOf does not trim, so " 12" and "12a"
	 * both give null.
	 */
	private Integer convertStringToInt(String value) {
		Integer intValue = null;
		try {
			if (value != null) {
				intValue = Integer.valueOf(value);
			}
		} catch (NumberFormatException ex) {
			// cannot convert, return null
		}
		return intValue;
	}

}
