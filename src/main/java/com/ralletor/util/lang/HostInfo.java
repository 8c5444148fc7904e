package com.ralletor.util.lang;

import java.util.Locale;

/**
 * Tells which operating system the program runs on, from the system property os.name.
 */
public class HostInfo
{
	private static String osName()
	{
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
	}

	public static boolean isWindowsOS()
	{
		return osName().startsWith("windows");
	}

	public static boolean isMacOS()
	{
		String os = osName();
		return os.startsWith("mac") || os.startsWith("darwin");
	}

	public static boolean isLinuxOS()
	{
		return osName().startsWith("linux");
	}
}
