/*
 * Models one DMX channel: a number from 0 to 512, a function text, an optional short note, a
 * default value from 0 to 255, and the value ranges that give meaning to DMX values. A channel is
 * built either from a channel XML element, which also builds its Range children, or through the
 * public constructors and addRange. Display text comes from the description methods. getRanges and
 * getRange work on a sorted copy of the ranges. Ordering and hashing use the channel number, while
 * equals also compares the short note and the ranges.
 */
package com.ralletor.toolset.core.comm.dmx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Channel implements Comparable<Channel> {

	/**
	 * Both bounds are inclusive in setChannelNumber, so 0 and 512 are accepted and anything
	 * outside throws IllegalArgumentException.
	 */
	public static final int DMX_CHANNEL_MIN = 0;
	public static final int DMX_CHANNEL_MAX = 512;

	public static final String TAG_CHANNEL = "channel";

	private static final String ATTR_NBR = "nbr";
	private static final String ATTR_FUNCTION = "function";
	private static final String ATTR_NOTE_SHORT = "noteshort";
	private static final String ATTR_DEFAULT = "default";
	/**
	 * isFutureExpansionChannel looks for this text as a lowercase substring of the function.
	 */
	private static final String FCT_NAME_FUTURE_EXPANSION = "future expansion";

	private int channelNumber;
	private String function; // main description of the channel
	private String shortDescr; // alternative description of the channel
	private int defValue;
	/**
	 * Kept in insertion order; getRanges and getRange sort a copy, while getRangeDescription and
	 * equals walk this list as stored.
	 */
	private List<Range> ranges = new ArrayList<Range>();

	/**
	 * Package-private parsing entry; a bad number or default is rethrown as a plain Exception with
	 * a message naming the value.
	 */
	Channel(Element el) throws Exception {
		createFromXML(el);
	}

	public Channel() {
		this(0, null);
	}

	public Channel(int channelNumber) {
		this(channelNumber, null);
	}

	/**
	 * The number is validated before anything is stored, so an out-of-range number throws
	 * IllegalArgumentException and no channel results.
	 */
	public Channel(int channelNumber, String function) {
		setChannelNumber(channelNumber);
		this.function = function;
	}

	/**
	 * Each range releases its state before the list is emptied, leaving the channel with no
	 * ranges.
	 */
	public void cleanUp() {
		for (Range r : ranges) {
			r.cleanUp();
		}
		ranges.clear();
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	public void setChannelNumber(int channelNumber) {
		if (channelNumber < DMX_CHANNEL_MIN) {
			throw new IllegalArgumentException("channelNumber should be at least " + DMX_CHANNEL_MIN);
		}
		if (channelNumber > DMX_CHANNEL_MAX) {
			throw new IllegalArgumentException("channelNumber " + channelNumber + " cannot be greater than " + DMX_CHANNEL_MAX);
		}
		this.channelNumber = channelNumber;
	}

	/**
	 * @return The function of the channel as stored inside the XML.
	 * 			In general, this is the main description of the given channel.
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * @return True if the channel is marked as future expansion channel, false otherwise.
	 */
	public boolean isFutureExpansionChannel() {
		if (function == null) {
			return false;
		}
		// Lowercasing makes the check ignore case, e.g. a function "Reserved for Future Expansion"
		// gives true.
		String fctUC = function.toLowerCase();
		return fctUC.indexOf(FCT_NAME_FUTURE_EXPANSION) != -1;
	}

	/**
	 * @return The short description from the XML.
	 * 			This is often missing and so this can return null.
	 */
	public String getShortDescription() {
		return shortDescr;
	}

	/**
	 * @return The long description of this channel, consisting of the channel number,
	 * 			the function description (getFunction) and the short description
	 * 			(getShortDescription). If there is no function description,
	 * 			"(no info available)" is used instead.
	 */
	public String getLongDescription() {
		StringBuffer sb = new StringBuffer();
		sb.append(channelNumber);
		sb.append(" - ");
		// The short description is added only when a function exists, e.g. channel 5, function
		// "Dimmer", short "dim" gives "5 - Dimmer (dim)".
		if (getFunction() != null && getFunction().length() > 0) {
			sb.append(getFunction());
			if (shortDescr != null && shortDescr.trim().length() > 0) {
				sb.append(" (");
				sb.append(getShortDescription());
				sb.append(")");
			}
		} else {
			sb.append("(no info available)");
		}

		return sb.toString();
	}

	/**
	 * @return Description for the ranges, build from the 'function'
	 * 			attribute and the 'range' elements.
	 */
	public String getRangeDescription() {
		StringBuffer sb = new StringBuffer();
		// With no ranges, the whole 0..255 span is described by the channel's function.
		if (ranges.size() == 0) {
			sb.append(0);
			sb.append("..");
			sb.append(255);
			sb.append(" : ");
			sb.append(getFunction());
		} else if (ranges.size() == 1) {
			Range r = ranges.get(0);
			sb.append(r.getStart());
			sb.append("..");
			sb.append(r.getEnd());
			sb.append(" : ");
			// use the description from the range if there is one, else take global function description
			if (r.getDescription() != null && r.getDescription().length() > 0) {
				sb.append(r.getDescription());
			} else {
				sb.append(getFunction());
			}

		} else {
			// Several ranges become an HTML list in insertion order, each entry "start..end :
			// action", or "start... : action" for a range with no end.
			sb.append("<HTML>");
			sb.append("<ul>"); //$NON-NLS-1$
			for (Range r : ranges) {
				sb.append("<li>"); //$NON-NLS-1$
				sb.append(r.getStart());
				if (r.getEnd() != -1) {
					sb.append("..");
					sb.append(r.getEnd());
				} else {
					sb.append("...");
				}
				sb.append(" : ");
				sb.append(r.getDescription() != null ? r.getDescription() : "");
				sb.append("</li>"); //$NON-NLS-1$
			}
			sb.append("</ul>"); //$NON-NLS-1$
			sb.append("</HTML>");
		}

		return sb.toString();
	}

	public int getDefaultValue() {
		return defValue;
	}

	public void addRange(Range r) {
		ranges.add(r);
	}

	public List<Range> getRanges() {
		// Sorting a copy leaves the stored order untouched and keeps callers from changing the
		// channel's own list.
		List<Range> cpyRanges = new ArrayList<Range>(ranges);
		Collections.sort(cpyRanges); // ranges are sorted here
		return cpyRanges;
	}

	public Range getRange(int value) {
		Range range = null;
		List<Range> all = getRanges();

		// Every range is checked and the last match in start order wins, so with 0..255 and an
		// open range from 128, the value 200 returns the range from 128.
		for (Range r : all) {
			if (r.isInRange(value)) {
				range = r;
			}
		}

		return range;
	}

	private void createFromXML(Element el) throws Exception {
		if (!TAG_CHANNEL.equals(el.getTagName())) {
			throw new Exception("Incorrect tagname for a channel: " + el.getTagName());
		}

		String nr = el.getAttribute(ATTR_NBR);
		if (nr == null) {
			throw new Exception("Channel element is missing the '" + ATTR_NBR + "' attribute");
		}
		// NumberFormatException extends IllegalArgumentException, so it is caught first to give
		// the "not a valid numeric value" message rather than "out of range".
		try {
			int i = Integer.parseInt(nr);
			setChannelNumber(i);
		} catch (NumberFormatException e) {
			throw new Exception("Channel number is not a valid numeric value: " + nr );
		} catch (IllegalArgumentException e) {
			throw new Exception("Channel number is out of range: " + nr);
		}

		function = el.getAttribute(ATTR_FUNCTION);
		shortDescr = el.getAttribute(ATTR_NOTE_SHORT);
		nr = el.getAttribute(ATTR_DEFAULT);
		// A blank or absent default leaves defValue at 0.
		if (nr != null && nr.trim().length() > 0) {
			try {
				int i = Integer.parseInt(nr);
				setDefaultValue(i);
			} catch (NumberFormatException e) {
				throw new Exception("Default value for channel " + getChannelNumber() + " is not a valid numeric value: " + nr );
			} catch (IllegalArgumentException e) {
				throw new Exception("Default value for channel " + getChannelNumber() + " is out of range: " + nr);
			}
		}

		// getElementsByTagName returns range elements at any depth below the channel, in document
		// order.
		NodeList l = el.getElementsByTagName(Range.TAG_RANGE);
		for (int i = 0; i < l.getLength(); i++) {
			Element rangeEl = (Element) l.item(i);
			Range r = new Range(rangeEl);
			addRange(r);
		}
	}

	private void setDefaultValue(int i) {
		if (i < 0) {
			throw new IllegalArgumentException("Default value is too small (less than 0)");
		}
		if (i > 255) {
			throw new IllegalArgumentException("Default value is too big (greater than 255)");
		}
		defValue = i;
	}

	/**
	 * Equality looks at the number, the short description and the ranges only; function and
	 * default value are not compared. Each range is matched against the other channel's range
	 * found for the same start value.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Channel) {
			Channel otherChannel = (Channel) obj;
			if (channelNumber != otherChannel.channelNumber) {
				return false;
			}
			if (shortDescr != null) {
				if (otherChannel.shortDescr == null) {
					return false;
				}
				if (!shortDescr.equals(otherChannel.shortDescr)) {
					return false;
				}
			} else {
				if (otherChannel.shortDescr != null) {
					return false;
				}
			}
	
			if (ranges != null) {
				if (otherChannel.ranges == null) {
					return false;
				}
				if (ranges.size() != otherChannel.ranges.size()) {
					return false;
				}
				for (Range r : ranges) {
					Range or = otherChannel.getRange(r.getStart());
					if (!r.equals(or)) {
						return false;
					}
				}
			} else {
				if (otherChannel.ranges != null) {
					return false;
				}
			}
	
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashing on the number alone stays consistent with equals, because equal channels share a
		// number.
		return channelNumber;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Channel ");
		sb.append(getChannelNumber());
		if (function != null) {
			sb.append(", function:");
			sb.append(function);
		}
		sb.append(", default:");
		sb.append(getDefaultValue());
		if (getShortDescription() != null) {
			sb.append(", description:");
			sb.append(getShortDescription());
		}
		return sb.toString();
	}

	@Override
	public int compareTo(Channel o) {
		// Both numbers lie in 0..512, so the subtraction cannot overflow.
		return getChannelNumber() - o.getChannelNumber();
	}

}
