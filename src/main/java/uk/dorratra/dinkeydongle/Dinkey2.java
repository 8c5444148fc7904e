package uk.dorratra.dinkeydongle;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.lang.HostInfo;

/**
* <p>
* <code>Dinkey2</code> is a class providing interface to
* the Dinkey Dongle Java native library.
* </p>
* <p>
* In order to use the functionality in this class application
* should have the native library installed on the target system.
* </p>
*/

public class Dinkey2
{

	/**
	 * Static initializers run in textual order, so this must stay above the loading block below,
	 * or logging there would hit a null logger.
	 */
	private static Logger logger = Logger.getInstanceFor(Dinkey2.class);

	/**
	 * The filename of the native library for Windows.
	 */
	private static final String LIB_WIN = "DDJava";
	/**
	 * The filename of the native library for Mac OSX.
	 */
	private static final String LIB_MAC = "DDJava";
	/**
	 * The filename of the native library for Linux.
	 */
	private static final String LIB_LNX = "DDJava";

	/**
	 * Loading dynamically the DinkeyDongle library
	 */
	static
	{
		// Load failures are only logged, so the class still initializes and the failure surfaces
		// as UnsatisfiedLinkError on the first native call. On any other OS nothing is loaded and
		// nothing is logged.
		if (HostInfo.isWindowsOS())
		{
			try
			{
				// System.loadLibrary adds the platform prefix and suffix, which is why one base
				// name serves all three systems.
				System.loadLibrary(LIB_WIN);
				logger.debug("DinkeyDongle library (for Windows) loaded");
			} catch (UnsatisfiedLinkError e)
			{
				logger.error("Cannot load DinkeyDongle library: library not found!");
				logger.error("Make sure the "+LIB_WIN+".dll is in the PATH of the Java Virtual Machine."); 
			} catch (SecurityException e)
			{
				logger.error("Cannot load DinkeyDongle library: "+e.getMessage());
			}
		}
		else if (HostInfo.isMacOS())
		{
			try
			{
				System.loadLibrary(LIB_MAC);
				logger.debug("DinkeyDongle library (for Mac) loaded");
			} catch (UnsatisfiedLinkError e)
			{
				logger.error("Cannot load DinkeyDongle library: library not found!");
				logger.error("Make sure the 'lib"+LIB_MAC+".jnilib' library is in the path of the Java VM."); 
			} catch (SecurityException e)
			{
				logger.error("Cannot load DinkeyDongle library: "+e.getMessage());
			}
		}
		else if (HostInfo.isLinuxOS())
		{
			try
			{
				System.loadLibrary(LIB_LNX);
				logger.debug("DinkeyDongle library (for Linux) loaded");
			} catch (UnsatisfiedLinkError e)
			{
				logger.error("Cannot load DinkeyDongle library: library not found!");
				logger.error("Make sure the 'lib"+LIB_LNX+".so' library is in the path of the Java VM."); 
			} catch (SecurityException e)
			{
				logger.error("Cannot load DinkeyDongle library: "+e.getMessage());
			}
		}
	}

	/**
	 * Currently does nothing.
	 */
	public void readDongle(){
	}

	/**
	 * Checks out protection
	 */
	public native int ProtCheck(int pFirst, int pSecond);
	
	/**
	 * Native methods link by class name, method name and parameter types, so renaming, moving or
	 * changing a signature breaks linking at the first call.
	 */
	public native int ProtCheckWithAlg(
			int arg1, 
			int arg2, 
			int arg3, 
			int arg4, 
			int arg5, 
			int arg6, 
			int arg7);

	public native int GetAlgVars(int [] p);

	public native int DDWrite(int p1, int p2, byte[] p3);

	public native int DDRead(int p1, int p2, int p3, int p4, byte [] p5);

	public native String GetPCode();

	public native String GetPName();

	public native String GetSecureMsg();

	/** Result from last API call */
	public int r_code;

	public byte ext_err1, ext_err2, ext_err3, ext_err4, ext_err5, ext_err6;

	/** The major version number */
	public int version_major;

	/** The minor version of the dongle */
	public int version_minor;

	public long dongle_no, feature;

	/** Number of program executions */
	public int execs;

	/** Expire day */
	public int exp_day;

	/** Expire month */
	public int exp_month;

	/** Expire year */
	public int exp_year;

	/** Serial number of data area */
	public int dd_sn;

	/** Update number */
	public int update_number;

	public int time_hours, time_minutes, time_seconds, time_milliseconds;

	public int max_net_users, usb, model, alg_answer, data_area_size;

}
