package com.ralletor.toolset.core.comm.dmx;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a specific DMX chart that lists function/ranges for
 * a specific version of a product.
 * The chart holds sections that have channels. There can only
 * be one channel for a given channel number!
 * <p>
 * Hierarchy is as follows:
 * <br>
 * <br>- DMX chart contains a list of ChannelSections
 * <br>&nbsp;&nbsp;- ChannelSection contains a list of Channels
 * <br>&nbsp;&nbsp;&nbsp;&nbsp;- Channel contains a list of Ranges
 *  </p>
 * <p>
 * For each DMX channel, the exact meaning of each DMX value (or range
 * of values) is described in the Range object.
 * </p>
 */
public class DMXChart implements Comparable<DMXChart> {

	public static final String TAG_DMX = "dmx";
	public static final String TAG_INFO = "info";

	private String version;
	private String date;

	private List<ChannelSection> sections = new ArrayList<ChannelSection>();

	/**
	 * @return The version number from the XML file, if present.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return The date the chart was released, from the XML file.
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Adds a section to this chart.
	 * <p>
	 * Prevents adding a given channel more than once.
	 * </p>
	 * @param section The section to add
	 * @return True if the section can be added or has already been
	 * 			added (in other words: if the call doesn't cause
	 * 			two channels with the same number to appear). False otherwise.
	 */
	public boolean addSection(ChannelSection section) {
		// ChannelSection does not override equals, so this only detects the same instance being
		// added twice.
		if (sections.contains(section)) {
			// nothing to do
			return true;
		}

		// One clashing channel rejects the whole section; nothing is added partially.
		for (Channel c : section.getChannels()) {
			if (containsChannel(c.getChannelNumber())) {
				return false;
			}
		}

		sections.add(section);
		return true;
	}

	/**
	 * @return The list of sections of this chart.
	 * 			Each section holds a group of DMX channels.
	 */
	public List<ChannelSection> getSubSections() {
		return new ArrayList<ChannelSection>(sections);
	}

	public int getSubSectionCount() {
		return sections.size();
	}

	public List<ChannelSection> getSections() {
		return new ArrayList<ChannelSection>(sections);
	}

	/**
	 * @param name The name of the sub section to return
	 * @return The subsection or null if not found.
	 */
	public ChannelSection getSection(String name) {
		// name must not be null. Returns the first section with that name in insertion order.
		for (ChannelSection s : sections) {
			if (name.equals(s.getName())) {
				return s;
			}
		}
		return null;
	}

	/**
	 * @return The number of DMX channels in this chart.
	 * 			Each subsection is counted.
	 */
	public int getChannelCount() {
		int total = 0;
		for (ChannelSection sub : sections) {
			total += sub.getChannelCount();
		}
		return total;
	}

	/**
	 * @return All channels in the chart, regardless of the sub-groups they are in.
	 * 			<br>The list is sorted from lowest to highest channel number.
	 */
	public List<Channel> getAllChannels() {
		// Channel numbers are unique across sections because addSection refuses clashes, so
		// sorting gives one entry per number.
		List<Channel> list = new LinkedList<Channel>();
		for (ChannelSection sub : getSubSections()) {
			list.addAll(sub.getChannels());
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * @param nr The channel number to check
	 * @return True if there is an channel with that number
	 * 			present inside this chart (inside a sub section).
	 */
	public boolean containsChannel(int nr) {
		for (ChannelSection lst : sections) {
			if (lst.containsChannel(nr)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Compares the two DMX charts by comparing their channels pairwise,
	 * in order of channel number, up to the channel count of the smaller chart.
	 * </p>
	 *
	 * @param otherChart The chart to compare with
	 * @return True if both charts match.
	 */
	public boolean equalsForOverlappingChannels(DMXChart otherChart) {
		// Channels are paired by position, not by number. Only the shorter chart's length is
		// compared, so a chart that adds higher channels to another still matches. A gap shifts
		// the pairs: channels 1,2,3 against 1,3 compare 1 with 1, then 2 with 3.
		if (this == otherChart) {
			return true;
		}

		// step 1: get the channels from the 2 charts (which are sorted)
		List<Channel> allChannels = getAllChannels();
		List<Channel> otherChartsChannels = otherChart.getAllChannels();

		// step 2: compare and return true if no mismatch is found
		for (int i = 0; i < otherChartsChannels.size() && i < allChannels.size(); i++) {
			if (!otherChartsChannels.get(i).equals(allChannels.get(i))) {
				return false;
			}
		}
		return true;
	}

	public void cleanUp() {
		for (ChannelSection s : sections) {
			s.cleanUp();;
		}
		sections.clear();
	}

	void createFromXML(Element el) throws Exception {
		// Only the first info element found among all descendants is read.
		NodeList l = el.getElementsByTagName(TAG_INFO);
		if (l.getLength() == 0) {
			throw new Exception("dmx is missing the " + TAG_INFO + " node");
		}
		Element versionEl = (Element) l.item(0);
		version = versionEl.getAttribute("version");
		date = versionEl.getAttribute("date");

		l = el.getElementsByTagName(ChannelSection.TAG_SECTION);
		for (int i = 0; i < l.getLength(); i++) {
			Element sectionEl = (Element) l.item(i);
			ChannelSection section = new ChannelSection(sectionEl);
			// The return value is ignored, so a section whose channels clash with earlier sections
			// is dropped without error.
			addSection(section);
		}
	}

	@Override
	public int compareTo(DMXChart o) {
		// Versions compare per dot-separated part, numerically where both parts are digits,
		// e.g. "1.9" sorts before "1.10". A null version throws.
		return compareVersions(getVersion(), o.getVersion());
	}

	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < pa.length && i < pb.length; i++) {
			int c;
			if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
				c = new BigInteger(pa[i]).compareTo(new BigInteger(pb[i]));
			} else {
				c = pa[i].compareTo(pb[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		if (pa.length != pb.length) {
			return pa.length - pb.length;
		}
		return a.compareTo(b);
	}
}
