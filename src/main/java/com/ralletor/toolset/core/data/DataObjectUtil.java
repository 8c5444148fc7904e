package com.ralletor.toolset.core.data;

/**
 * Conversions of the string values that data objects read from XML.
 */
public class DataObjectUtil {

	private DataObjectUtil() {
	}

	/**
	 * @param s decimal text, surrounding white space allowed
	 * @return the integer value, or null if s is null or not an integer
	 */
	public static Integer convertStringToInt(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @param s decimal text, surrounding white space allowed
	 * @return the float value, or null if s is null or not a number
	 */
	public static Float convertStringToFloat(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Float.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Replaces the XML entities (&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos;) and character
	 * references (&amp;#65; &amp;#x41;) in s by the characters they stand for. Anything else, an
	 * unknown entity included, is kept as it is.
	 * 
	 * @param s XML text, may be null
	 * @return the plain string, or null if s is null
	 */
	public static String convertXMLStringToJava(String s) {
		if (s == null || s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int end = c == '&' ? s.indexOf(';', i) : -1;
			String replacement = end > i ? resolveEntity(s.substring(i + 1, end)) : null;
			if (replacement != null) {
				sb.append(replacement);
				i = end + 1;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * @param name the text between '&amp;' and ';'
	 * @return the characters the entity stands for, or null if it is not one
	 */
	private static String resolveEntity(String name) {
		switch (name) {
		case "amp":
			return "&";
		case "lt":
			return "<";
		case "gt":
			return ">";
		case "quot":
			return "\"";
		case "apos":
			return "'";
		default:
			break;
		}
		if (name.length() > 1 && name.charAt(0) == '#') {
			try {
				int codePoint;
				if (name.charAt(1) == 'x' || name.charAt(1) == 'X') {
					codePoint = Integer.parseInt(name.substring(2), 16);
				} else {
					codePoint = Integer.parseInt(name.substring(1));
				}
				if (Character.isValidCodePoint(codePoint)) {
					return new String(Character.toChars(codePoint));
				}
			} catch (NumberFormatException e) {
				// not a character reference
			}
		}
		return null;
	}
}
