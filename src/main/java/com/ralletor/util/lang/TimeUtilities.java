package com.ralletor.util.lang;

import com.ralletor.afw.log.Logger;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * The timestamps written to and read back from the workspace, configuration and snapshot files,
 * in the local time zone: "2024-03-01 14:05:09.042" with milliseconds, "2024-03-01 14:05:09"
 * without.
 */
public class TimeUtilities
{
	private static final Logger logger = Logger.getInstanceFor(TimeUtilities.class);

	private static final String PATTERN_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String PATTERN_SECONDS = "yyyy-MM-dd HH:mm:ss";

	private static final DateTimeFormatter FORMAT_MILLIS = DateTimeFormatter.ofPattern(PATTERN_MILLIS);
	private static final DateTimeFormatter FORMAT_SECONDS = DateTimeFormatter.ofPattern(PATTERN_SECONDS);

	/**
	 * @param withMillis true to include the milliseconds
	 * @param d the date
	 * @return the timestamp text, readable by {@link #createDateFromString(String)}
	 */
	public static String getTimestampFormatted(boolean withMillis, Date d)
	{
		return getTimestampFormatted(withMillis, d, null);
	}

	/**
	 * @param withMillis true to include the milliseconds; ignored when a pattern is given
	 * @param d the date
	 * @param pattern a java.time pattern such as "dd.MM.yyyy HH:mm", or null for the standard one
	 * @return the timestamp text
	 */
	public static String getTimestampFormatted(boolean withMillis, Date d, String pattern)
	{
		DateTimeFormatter f;
		if (pattern != null)
		{
			f = DateTimeFormatter.ofPattern(pattern);
		}
		else
		{
			f = withMillis ? FORMAT_MILLIS : FORMAT_SECONDS;
		}
		return LocalDateTime.ofInstant(d.toInstant(), ZoneId.systemDefault()).format(f);
	}

	/**
	 * Reads a timestamp made by getTimestampFormatted, with or without milliseconds.
	 *
	 * @param s the timestamp text
	 * @return the date, or null (logged) when s is not such a timestamp
	 */
	public static Date createDateFromString(String s)
	{
		String text = s.trim();
		DateTimeFormatter f = (text.length() > PATTERN_SECONDS.length()) ? FORMAT_MILLIS : FORMAT_SECONDS;
		try
		{
			LocalDateTime t = LocalDateTime.parse(text, f);
			return Date.from(t.atZone(ZoneId.systemDefault()).toInstant());
		}
		catch (DateTimeParseException e)
		{
			logger.warning("Invalid timestamp '" + s + "': " + e.getMessage());
			return null;
		}
	}
}
