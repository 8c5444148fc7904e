package com.ralletor.toolset.core.access;

/**
 * Values of 255 or less are matched against the low byte of the dongle feature code. For example,
 * 110 is 0x6E.
 */
public class AccessLevelConstants
{

	/**
	 * Barco specific serial number embedded in the Dongle to identify Barco dongle.
	 */
	public static final int DONGLE_BARCO_SDSN = 11510;

	/*********************************************
	   * USER LEVEL
	   ********************************************/

	/**
	 * value to affect to the Dongle to set the level of the user who has the Dongle.
	 */
	public static final int DONGLE_USERLEVEL_1 = 110; // 0x6E => Operator Mode
	public static final int DONGLE_USERLEVEL_2 = 120; // 0x78 => Maintenance Mode
	public static final int DONGLE_USERLEVEL_3 = 130; // 0x82 => Theatre Technician
	public static final int DONGLE_USERLEVEL_4 = 140; // 0x8C => Barco Technician
	public static final int DONGLE_USERLEVEL_5 = 150; // 0x96 => Barco Super User


	/*********************************************
	   * USER DEDICATION
	   ********************************************/

	/**
	 * Value to affect to the Dongle to set the name of the user who has the Dongle.
	 */
	public static final int DONGLE_DEDICATED_P7_XLM = 0x07;
	public static final int DONGLE_DEDICATED_LAMP_REFURB_FLM = 0x08;
	public static final int DONGLE_DEDICATED_LAMP_REFURB_XLM = 0x09;
	public static final int DONGLE_DEDICATED_LAMP_REFURB_CLM = 0x0A;
	public static final int DONGLE_DEDICATED_LAMP_SERIAL_CLM = 0x0B;
	public static final int DONGLE_DEDICATED_LAMP_REFURB_HDX = 0x0C;
	public static final int DONGLE_DEDICATED_SPLASH_FLM = 0x0D;
	public static final int DONGLE_DEDICATED_SPLASH_XLM = 0x0E;

	/**
	 * Values above one byte are matched against the whole feature code, not its low byte. A dongle
	 * can only reach these matches when its low byte matches none of the one-byte codes.
	 */
	public static final int DONGLE_DEDICATED_PRODUCTION_HDX_FLEX = 151617;
	public static final int DONGLE_DEDICATED_FLM_LAMPHOUSE_UPGRADE = 118856;
	public static final int DONGLE_DEDICATED_HDX_LAMPHOUSE_UPGRADE = 749748;
	public static final int DONGLE_DEDICATED_HDF_LAMPHOUSE_UPGRADE = 684425;

	public static final int DONGLE_DEDICATED_ECINEMA_RLMW = 302;

	/**
	 * Application type value for MediaWing
	 */
	public static final int DONGLE_APPTYPE_MEDIAWING = 128;
	// Constant to give access to the downgrade option in HDX series
	public static final int DONGLE_DEDICATED_DOWNGRADE_HDX_SERIES = 48372256;


}
