package com.ralletor.util.io;

/**
 * A running CRC-16 over all bytes added.
 * <p>
 * Variant: CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, no reflection, no final
 * XOR; check value 0x29B1 for "123456789"). It is computed most significant bit first, which fits
 * the secure commands of the projector connector, which put the CRC big-endian after the command
 * bytes.
 */
public class CRC16
{
	private static final int POLYNOMIAL = 0x1021;
	private static final int INITIAL_VALUE = 0xFFFF;

	private int crc = INITIAL_VALUE;

	/**
	 * Adds bytes to the CRC.
	 *
	 * @param data the bytes, in order
	 */
	public void addBytes(byte[] data)
	{
		for (byte b : data)
		{
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++)
			{
				if ((crc & 0x8000) != 0)
				{
					crc = (crc << 1) ^ POLYNOMIAL;
				}
				else
				{
					crc <<= 1;
				}
			}
			crc &= 0xFFFF;
		}
	}

	/**
	 * @return the CRC of the bytes added so far, 0..0xFFFF
	 */
	public int getValue()
	{
		return crc;
	}
}
