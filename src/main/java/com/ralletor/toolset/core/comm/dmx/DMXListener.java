package com.ralletor.toolset.core.comm.dmx;

import java.util.EventListener;

/**
 * A listener that can be asked for events related to DMX values.
 * <p>A listener should be a lightweight object since events
 * can occur very frequently.
 * </p>
 */
public interface DMXListener extends EventListener {

	/**
	 * An update has been received for the given DMX channel.
	 *
	 * @param channel The DMX channel number that was updated
	 * @param value The new value of the channel
	 */
	public void channelUpdated(int channel, DMXValue value);

}
