/*
 * Asks an attached dongle, through the Dinkey2 library, for a protection check and turns the
 * return code, serial number and feature value into an AccessLevelDAO giving dongle presence and,
 * for a matching serial, the user level.
 */
package com.ralletor.toolset.core.access;

import com.ralletor.afw.log.Logger;

import uk.dorratra.dinkeydongle.Dinkey2;

public class AccessLevelCheck
{
	private static final Logger logger = Logger.getInstanceFor(AccessLevelCheck.class);

	public static AccessLevelDAO checkDongle()
	{
		AccessLevelDAO accessLevel = null;
		accessLevel = new AccessLevelDAO();
		int retcode = -1;
		try
		{
			Dinkey2 myDinkey = new Dinkey2();
			// A return code of 0 is the success case below; every other code is mapped to a remark
			// or to not present.
			retcode = myDinkey.ProtCheck(0, 1);
			printDongleInfo(myDinkey);

			if (retcode == 0)
			{

				// Only a serial equal to DONGLE_BARCO_SDSN has its feature value decoded into a
				// user level; any other serial keeps the UNKNOWN level.
				if (myDinkey.dd_sn == AccessLevelConstants.DONGLE_BARCO_SDSN)
				{
					accessLevel = new AccessLevelDAO(AccessLevelDAO.DONGLE_PRESENT, myDinkey.feature);
				}
				else
				{
					accessLevel.setDongleStatus(AccessLevelDAO.DONGLE_PRESENT);
				}
			}
			else if (retcode != 0)
			{
				if (retcode == 71)
				{
					accessLevel.setDongleStatus(AccessLevelDAO.DONGLE_PRESENT);
					accessLevel.setAccessRemark("No Protection");
				}
				else if (retcode == 20)
				{
					accessLevel.setDongleStatus(AccessLevelDAO.DONGLE_PRESENT);
					accessLevel.setAccessRemark("Program not in list");
				}
				else if (retcode == 26)
				{
					accessLevel.setDongleStatus(AccessLevelDAO.DONGLE_PRESENT);
					accessLevel.setAccessRemark("Wrong dongle number");
				}
				else
				{
					accessLevel.setDongleStatus(AccessLevelDAO.DONGLE_NOT_PRESENT);
					accessLevel.setAccessRemark("No access");
				}
			}
		}
		catch (java.lang.UnsatisfiedLinkError e)
		{
			// Thrown when the native dongle library cannot be linked; the result then reads as no
			// dongle.
			logger.error("Should install/attach the DinkeyDongle libraries.");
			accessLevel.setDongleStatus(AccessLevelDAO.DONGLE_NOT_PRESENT);
			accessLevel.setAccessRemark("No access");
		}

		return accessLevel;

	}

	private static void printDongleInfo(Dinkey2 dongle)
	{
	}

}
