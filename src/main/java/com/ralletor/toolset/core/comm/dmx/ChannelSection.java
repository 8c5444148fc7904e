/*
 * Groups channels under a section name, with each channel number held at most once. A section is
 * built either from a section element, whose channel descendants are parsed into Channel objects,
 * or through addChannel. getChannels hands out copies, and getChannel searches a sorted copy by
 * number.
 */
package com.ralletor.toolset.core.comm.dmx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChannelSection {

	public static final String TAG_SECTION = "section";

	private static final String ATTR_NAME = "name";

	private String name;
	private List<Channel> channels = new ArrayList<Channel>();

	ChannelSection(Element el) throws Exception {
		createFromXML(el);
	}

	public ChannelSection(String name) {
		this.name = name;
	}

	public void cleanUp() {
		for (Channel c : channels) {
			c.cleanUp();;
		}
		channels.clear();
		name = null;
	}

	public String getName() {
		return name;
	}

	public List<Channel> getChannels() {
		return new ArrayList<Channel>(channels);
	}

	public int getChannelCount() {
		return channels.size();
	}

	/**
	 * A duplicate number is not added and gives false; the channel already stored is kept.
	 */
	public boolean addChannel(Channel c) {
		if (c == null) {
			throw new IllegalArgumentException("channel to add cannot be null");
		}
		if (c.getChannelNumber() < Channel.DMX_CHANNEL_MIN || c.getChannelNumber() > Channel.DMX_CHANNEL_MAX) {
			throw new IllegalArgumentException("channel number (" + c.getChannelNumber() + ") is out of range");
		}
		if (!containsChannel(c.getChannelNumber())) {
			channels.add(c);
			return true;
		}
		return false;
	}

	/**
	 * The bounds check and binary search run on a sorted copy of the channels.
	 */
	public Channel getChannel(int nr) {
		// Example: with channels 1, 3 and 7, nr 5 passes the bounds check, but binarySearch
		// returns a negative position, so null is returned.
		List<Channel> l = getChannels();
		Collections.sort(l);
		int size = l.size();
		if (size == 0) {
			return null;
		}
		Channel first = l.get(0);
		Channel last = l.get(size - 1);
		if (nr < first.getChannelNumber() || nr > last.getChannelNumber()) {
			return null;
		}
		// The probe carries only the number, which is all that compareTo uses.
		Channel c = new Channel(nr);
		int pos = Collections.binarySearch(l, c);
		if (pos >= 0) {
			return l.get(pos);
		} else {
			return null;
		}
	}

	public boolean containsChannel(int nr) {
		for (Channel c : channels) {
			if (c.getChannelNumber() == nr) {
				return true;
			}
		}
		return false;
	}

	void createFromXML(Element el) throws Exception {
		if (!TAG_SECTION.equals(el.getTagName())) {
			throw new Exception("Element has incorrect tag.");
		}

		name = el.getAttribute(ATTR_NAME);
		if (!el.hasAttribute(ATTR_NAME)) {
			throw new Exception("Section element is missing the " + ATTR_NAME + " attribute");
		}

		NodeList l = el.getElementsByTagName(Channel.TAG_CHANNEL);
		for (int i = 0; i < l.getLength(); i++) {
			Element channelEl = (Element) l.item(i);
			Channel c = new Channel(channelEl);
			// A channel whose number is already present is dropped without notice, since the
			// result of addChannel is not checked.
			addChannel(c);
		}
	}
}
