package com.ralletor.toolset.core.access;

/**
 * Data object holding information about the <b>current user</b> access level, as read from a Dongle.
 *
 *
 */
public class AccessLevelDAO
{

	/**
	 * Possible access level for a user
	 */
	public static enum UserLevel
	{
		/**
		 * not known access level
		 */
		UNKNOWN,
		/**
		 * The declaration order sets the rank used by isSameOrHigherThan. Every dedicated level
		 * ranks above UNKNOWN but below OPERATOR. Inserting or moving a constant changes the rank
		 * of every constant after it.
		 */
		DEDICATED_ECINEMA_RLMW,
		DEDICATED_DOWNGRADE_HDX_SERIES,
		DEDICATED_P7_XLM,
		DEDICATED_LAMP_REFURB_FLM,
		DEDICATED_LAMP_REFURB_XLM,
		DEDICATED_LAMP_REFURB_CLM,
		DEDICATED_LAMP_SERIAL_CLM,
		DEDICATED_LAMP_REFURB_HDX,
		DEDICATED_PRODUCTION_HDX_FLEX,
		DEDICATED_FLM_LAMPHOUSE_UPGRADE,
		DEDICATED_HDX_LAMPHOUSE_UPGRADE,
		DEDICATED_HDF_LAMPHOUSE_UPGRADE,
		DEDICATED_SPLASH_FLM,
		DEDICATED_SPLASH_XLM,
		OPERATOR,

		/**
		 * Service technician
		 */
		SERVICE_TECHNICIAN,

		/**
		 * Theatre technician
		 */
		THEATRE_TECHNICIAN,

		/**
		 * Barco technician
		 */
		BARCO_TECHNICIAN,

		/**
		 * Barco super user
		 */
		SUPER_USER;
	}


	// Dongle Status
	private int dongleStatus = -1;
	/**
	 * Defaults used when no dongle, a foreign dongle or a failed check means the feature code was
	 * never decoded.
	 */
	private UserLevel userLevel = UserLevel.UNKNOWN;
	private int applicationCode;
	private int applicationFeatures;
	// Remark String to add more information as needed
	private String accessRemark;
	private String programID;

	/** A constant for <code>dongleStatus</code> state representing that dongle is present */
	public static final int DONGLE_PRESENT = 1;
	/** A constant for <code>dongleStatus</code> state representing that dongle is not present */
	public static final int DONGLE_NOT_PRESENT = 0;
	/**
	 * Equal to the initial dongleStatus, so a default-constructed object reports this status.
	 */
	public static final int DONGLE_UNKNOWN = -1;
	/** A constant for <code>AccessLevel</code> state representing that we are not able to retrieve dongle reading or no dongle present */
	public static final int ACCESS_LEVEL_UNKNOWN_OR_NO_DONGLE = -1;

	/**
	 * Constructor by default : set everything to unknown
	 */
	public AccessLevelDAO()
	{
	}


	/**
	 * Called from AccessLevelCheck only after a successful check on a dongle with the expected
	 * serial number. The remark is always set here, to "Unknown user level" when nothing matches.
	 */
	AccessLevelDAO(int dongleStatus, long featureCode)
	{
		this.dongleStatus = dongleStatus;
		// fields extracted from featureCode:
		//     Features|AppCode|UserLevel
		int userLevelCode = (int) (0xFF & featureCode);
		// The low byte is tested against the user-level and one-byte dedicated codes first. The
		// multi-byte dedicated codes are then compared with the full featureCode. A new multi-byte
		// code whose low byte equals one of the earlier codes would never be reached.
		if (userLevelCode == AccessLevelConstants.DONGLE_USERLEVEL_1)
		{
			setUserLevel(UserLevel.OPERATOR);
			setAccessRemark("Operator");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_USERLEVEL_2)
		{
			setUserLevel(UserLevel.SERVICE_TECHNICIAN);
			setAccessRemark("Service Technician");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_USERLEVEL_3)
		{
			setUserLevel(UserLevel.THEATRE_TECHNICIAN);
			setAccessRemark("Theatre Technician");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_USERLEVEL_4)
		{
			setUserLevel(UserLevel.BARCO_TECHNICIAN);
			setAccessRemark("Barco technician");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_USERLEVEL_5)
		{
			setUserLevel(UserLevel.SUPER_USER);
			setAccessRemark("Super User");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_DEDICATED_P7_XLM)
		{
			setUserLevel(UserLevel.DEDICATED_P7_XLM);
			setAccessRemark("Dedicated P7 XLM");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_DEDICATED_LAMP_REFURB_FLM)
		{
			setUserLevel(UserLevel.DEDICATED_LAMP_REFURB_FLM);
			setAccessRemark("Dedicated Lamp Refurb FLM");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_DEDICATED_LAMP_REFURB_XLM)
		{
			setUserLevel(UserLevel.DEDICATED_LAMP_REFURB_XLM);
			setAccessRemark("Dedicated Lamp Refurb XLM");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_DEDICATED_LAMP_REFURB_CLM)
		{
			setUserLevel(UserLevel.DEDICATED_LAMP_REFURB_CLM);
			setAccessRemark("Dedicated Lamp Refurb CLM");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_DEDICATED_LAMP_SERIAL_CLM)
		{
			setUserLevel(UserLevel.DEDICATED_LAMP_SERIAL_CLM);
			setAccessRemark("Dedicated Lamp Serial CLM");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_DEDICATED_LAMP_REFURB_HDX)
		{
			setUserLevel(UserLevel.DEDICATED_LAMP_REFURB_HDX);
			setAccessRemark("Dedicated Lamp Refurb HDX");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_DEDICATED_SPLASH_FLM)
		{
			setUserLevel(UserLevel.DEDICATED_SPLASH_FLM);
			setAccessRemark("Dedicated Splash FLM");
		}
		else if (userLevelCode == AccessLevelConstants.DONGLE_DEDICATED_SPLASH_XLM)
		{
			setUserLevel(UserLevel.DEDICATED_SPLASH_XLM);
			setAccessRemark("Dedicated Splash XLM");
		}
		else if (featureCode == AccessLevelConstants.DONGLE_DEDICATED_ECINEMA_RLMW)
		{
			setUserLevel(UserLevel.DEDICATED_ECINEMA_RLMW);
			setAccessRemark("Dedicated Ecinema RLMW");
		}
		// Dongle for HDX series downgrade
		else if (featureCode == (long) AccessLevelConstants.DONGLE_DEDICATED_DOWNGRADE_HDX_SERIES)
		{
			setUserLevel(UserLevel.DEDICATED_DOWNGRADE_HDX_SERIES);
			setAccessRemark("Dedicated Downgrade HDX Series");
		}
		else if (featureCode == AccessLevelConstants.DONGLE_DEDICATED_PRODUCTION_HDX_FLEX)
		{
			setUserLevel(UserLevel.DEDICATED_PRODUCTION_HDX_FLEX);
			setAccessRemark("(Dedicated) Production HDX FLEX - Max Light Output"); 
		}
		else if (featureCode == AccessLevelConstants.DONGLE_DEDICATED_FLM_LAMPHOUSE_UPGRADE)
		{
			setUserLevel(UserLevel.DEDICATED_FLM_LAMPHOUSE_UPGRADE);
			setAccessRemark("(Dedicated) FLM Lamphouse upgrade U1>U2");
		}
		else if (featureCode == AccessLevelConstants.DONGLE_DEDICATED_HDX_LAMPHOUSE_UPGRADE)
		{
			setUserLevel(UserLevel.DEDICATED_HDX_LAMPHOUSE_UPGRADE);
			setAccessRemark("(Dedicated) HDX Lamphouse upgrade U1>U2");
		}
		else if (featureCode == AccessLevelConstants.DONGLE_DEDICATED_HDF_LAMPHOUSE_UPGRADE)
		{
			setUserLevel(UserLevel.DEDICATED_HDF_LAMPHOUSE_UPGRADE);
			setAccessRemark("(Dedicated) HDF Lamphouse upgrade U1>U2");
		}
		else
		{
			setUserLevel(UserLevel.UNKNOWN);
			setAccessRemark("Unknown user level");
		}

		// Decoded from the feature code whatever level matched. Example: 0x0001806E gives user
		// level 0x6E (110, OPERATOR), application code 0x80 (128) and features 0x0001.
		this.applicationCode = (int) (0xFF & (featureCode >> 8));
		this.applicationFeatures = (int) (0Xffff & (featureCode >> 16));

	}

	public int getDongleStatus()
	{
		return dongleStatus;
	}

	public void setDongleStatus(int dongleStatus)
	{
		this.dongleStatus = dongleStatus;
	}

	public UserLevel getUserLevel()
	{
		return userLevel;
	}

	public void setUserLevel(UserLevel userLevel)
	{
		this.userLevel = userLevel;
	}

	public String getAccessRemark()
	{
		return accessRemark;
	}

	public void setAccessRemark(String accessRemark)
	{
		this.accessRemark = accessRemark;
	}

	public String getProgramID()
	{
		return programID;
	}

	public void setProgramID(String programID)
	{
		this.programID = programID;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("AccessLevel - userlevel=");
		sb.append(userLevel.name());
		sb.append(String.format(", application code: 0x%02x", applicationCode));
		sb.append(String.format(", features: 0x%04x", applicationFeatures));
		return sb.toString();
	}

	/**
	 * Gives knowledge if the current User Access Level is same as or higher than a user access level passed as parameter. Uses hierarchy of user levels (order of the <code>UserLevel</code>
	 * enumeration)
	 *
	 * @param userLevel : UserLevel : The user Access level to compare the current user level with.
	 * @return boolean : true if current user level is same or higher than the one passed as parameter, false otherwise..
	 */
	public boolean isSameOrHigherThan(UserLevel userLevel)
	{
		boolean isSameOrHigher = false;
		// Compares by enum declaration order. A dedicated level is therefore never the same as or
		// higher than OPERATOR. A null argument makes compareTo throw a NullPointerException.
		if (this.getUserLevel().compareTo(userLevel) >= 0)
		{
			isSameOrHigher = true;
		}

		return isSameOrHigher;
	}
}
