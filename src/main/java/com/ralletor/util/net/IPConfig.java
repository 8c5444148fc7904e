package com.ralletor.util.net;

/**
 * IP address helpers.
 */
public class IPConfig
{
	/**
	 * Gives the primary Art-Net address of a device, by the rule of the public Art-Net
	 * specification: a class A address 2.x.y.z (mask 255.0.0.0), where y and z are the last two
	 * bytes of the MAC address and x is the third last byte plus the OEM code (high and low byte),
	 * modulo 256. Adding the OEM code keeps products of different makers with the same low MAC
	 * bytes apart.
	 * <p>
	 * Example: OEM code 0x0820 and MAC 00:0d:0a:01:02:03 give 2.41.2.3.
	 *
	 * @param oemCode the 16-bit Art-Net OEM code of the product
	 * @param mac6 the 6 bytes of the MAC address
	 * @return the address, e.g. "2.41.2.3"
	 */
	public static String calculateArtnetIpAddress(int oemCode, byte[] mac6)
	{
		if (mac6 == null || mac6.length != 6)
		{
			throw new IllegalArgumentException("A MAC address has 6 bytes");
		}
		int oemHi = (oemCode >> 8) & 0xFF;
		int oemLo = oemCode & 0xFF;
		int x = ((mac6[3] & 0xFF) + oemHi + oemLo) & 0xFF;
		int y = mac6[4] & 0xFF;
		int z = mac6[5] & 0xFF;
		return "2." + x + "." + y + "." + z;
	}
}
