package com.ralletor.afw.multilingual.translator;

import com.ralletor.afw.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Translates keys to English text. Keys that are English text translate to themselves; the others
 * are looked up in the resource <code>/translations/en.properties</code>. Each <code>%P%</code>
 * of the text is replaced by the next parameter, in order.
 */
public class Translator
{
	/** the resource holding the texts of the keys that are not English text */
	private static final String RESOURCE = "/translations/en.properties";

	/** the placeholder filled by the parameters */
	private static final String PLACEHOLDER = "%P%";

	/** there is one set of texts, so every class gets the same translator */
	private static final Translator instance = new Translator();

	/** loaded on first use */
	private static Properties texts;

	private Translator()
	{
	}

	/**
	 * The translator for the module of class <code>c</code>; all modules share the English texts.
	 */
	public static Translator getInstanceFor(Class<?> c)
	{
		return instance;
	}

	/**
	 * Translates <code>key</code> and fills its <code>%P%</code> placeholders with
	 * <code>params</code> in order; surplus placeholders stay as they are.
	 */
	public String translate(String key, String... params)
	{
		return tr_nc(key, params);
	}

	/**
	 * Translates without a class context ("nc"); see {@link #translate(String, String...)}.
	 */
	public static String tr_nc(String key, String... params)
	{
		if (key == null)
			return null;
		String text = getTexts().getProperty(key, key);
		if (params == null)
			return text;

		StringBuilder sb = new StringBuilder();
		int start = 0;
		for (String param : params)
		{
			int pos = text.indexOf(PLACEHOLDER, start);
			if (pos < 0)
				break;
			sb.append(text, start, pos).append(param);
			start = pos + PLACEHOLDER.length();
		}
		sb.append(text.substring(start));
		return sb.toString();
	}

	private static synchronized Properties getTexts()
	{
		if (texts == null)
		{
			texts = new Properties();
			try (InputStream in = Translator.class.getResourceAsStream(RESOURCE))
			{
				if (in != null)
					texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				else
					Logger.getInstanceFor(Translator.class).warning("Resource " + RESOURCE + " not found, keys are shown as they are");
			}
			catch (IOException e)
			{
				Logger.getInstanceFor(Translator.class).error("Cannot read " + RESOURCE, e);
			}
		}
		return texts;
	}
}
