package com.ralletor.toolset.core.comm.dmx;

/**
 * Immutable POJO wrapped around a DMX value.
 * <p>
 * DMX values are value's that range from 0 to 255 and are behind a channel number.
 * </p>
 */
public class DMXValue {

	public static final int MIN_INT_VALUE = 0;
	public static final int MAX_INT_VALUE = 255;

	private final int value;

	// using flyweight pattern
	private static DMXValue[] cache = new DMXValue[MAX_INT_VALUE + 1];

	public DMXValue(int i) throws IllegalArgumentException {
		supportsValue(i);
		this.value = i;
	}

	/**
	 * Returns one shared instance per value, created lazily under the cache lock. The constructor,
	 * by contrast, always creates a new object.
	 */
	public static DMXValue valueOf(int i) throws IllegalArgumentException {
		supportsValue(i);

		synchronized (cache) {
			if (cache[i] == null) {
				cache[i] = new DMXValue(i);
			}

			return cache[i];
		}
	}

	public int getIntValue() {
		return value;
	}

	public byte getByteValue() {
		// Values from 128 to 255 become negative bytes, e.g. 200 gives -56.
		return (byte) value;
	}

	private static void supportsValue(int value) throws IllegalArgumentException {
		if ( (value < MIN_INT_VALUE) || (value > MAX_INT_VALUE) ) {
			throw new IllegalArgumentException("value has to be in the DMX value range [" + MIN_INT_VALUE + "," + MAX_INT_VALUE  + "]");
		}
	}
}
