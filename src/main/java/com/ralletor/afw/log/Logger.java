package com.ralletor.afw.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * One logger per class. Messages below the global log level are dropped; the others go to
 * stdout (debug, info) or stderr (warning and up), to the log listeners and, when enabled, to
 * the log file of the day in the folder <code>logs</code> of the working directory.
 */
public class Logger
{
	/** log levels, as set with {@link #setLogLevel(byte)} */
	private static final byte DEBUG = 0;
	private static final byte INFO = 1;
	private static final byte WARNING = 2;
	private static final byte ERROR = 3;

	private static final String[] LEVEL_NAMES = { "DEBUG", "INFO", "WARNING", "ERROR", "FATAL" };

	/** folder of the log files, relative to the working directory */
	private static final File LOG_FOLDER = new File("logs");

	/** log files are named after their day, e.g. 2024-03-01.log */
	private static final String LOG_FILE_SUFFIX = ".log";

	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	private static final Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

	private static final List<Consumer<String>> listeners = new CopyOnWriteArrayList<Consumer<String>>();

	private static volatile byte logLevel = INFO;

	private static volatile boolean loggingToFile = false;

	/** the name of the class this logger logs for */
	private final String name;

	private Logger(String name)
	{
		this.name = name;
	}

	public static Logger getInstanceFor(Class<?> c)
	{
		return loggers.computeIfAbsent(c.getName(), Logger::new);
	}

	/**
	 * The logger of the class of <code>o</code>.
	 */
	public static Logger getInstanceFor(Object o)
	{
		return getInstanceFor(o.getClass());
	}

	/**
	 * Messages of a lower level than <code>level</code> (0 = debug ... 4 = fatal) are dropped.
	 */
	public static void setLogLevel(byte level)
	{
		logLevel = level;
	}

	public static void setLoggingToFileEnabled(boolean enabled)
	{
		loggingToFile = enabled;
	}

	/**
	 * Deletes the log files older than <code>days</code> days now; 0 keeps all log files.
	 */
	public static void setNumberOfDaysToKeepLogFiles(int days)
	{
		if (days > 0)
			cleanupLogFiles(days);
	}

	/**
	 * Deletes the log files of the days before the last <code>keepDays</code> days; 0 deletes all
	 * but the file of today.
	 */
	public static synchronized void cleanupLogFiles(int keepDays)
	{
		File[] files = LOG_FOLDER.listFiles();
		if (files == null)
			return;
		LocalDate oldestKept = LocalDate.now().minusDays(keepDays);
		int deleted = 0;
		for (File file : files)
		{
			String fileName = file.getName();
			if (!file.isFile() || !fileName.endsWith(LOG_FILE_SUFFIX))
				continue;
			try
			{
				LocalDate day = LocalDate.parse(fileName.substring(0, fileName.length() - LOG_FILE_SUFFIX.length()));
				if (day.isBefore(oldestKept) && file.delete())
					deleted++;
			}
			catch (DateTimeParseException e)
			{
				// not a log file of ours
			}
		}
		getInstanceFor(Logger.class).info("Deleted " + deleted + " log file(s) older than " + oldestKept);
	}

	/**
	 * Every formatted log entry is passed to <code>l</code>, on the thread that logs it.
	 */
	public static void addLogListener(Consumer<String> l)
	{
		listeners.add(l);
	}

	public void debug(String msg)
	{
		log(DEBUG, msg, null);
	}

	public void info(String msg)
	{
		log(INFO, msg, null);
	}

	public void warning(String msg)
	{
		log(WARNING, msg, null);
	}

	public void error(String msg)
	{
		log(ERROR, msg, null);
	}

	public void error(String msg, Throwable t)
	{
		log(ERROR, msg, t);
	}

	private void log(byte level, String msg, Throwable t)
	{
		if (level < logLevel)
			return;

		String entry = LocalDateTime.now().format(TIME_FORMAT) + " " + LEVEL_NAMES[level] + " ["
				+ Thread.currentThread().getName() + "] " + name + " - " + msg;
		if (t != null)
		{
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			entry += System.lineSeparator() + sw.toString().stripTrailing();
		}

		if (level >= WARNING)
			System.err.println(entry);
		else
			System.out.println(entry);

		if (loggingToFile)
			writeToFile(entry);

		for (Consumer<String> l : listeners)
			l.accept(entry);
	}

	/**
	 * Appends the entry to the log file of today.
	 */
	private static synchronized void writeToFile(String entry)
	{
		LOG_FOLDER.mkdirs();
		File file = new File(LOG_FOLDER, LocalDate.now() + LOG_FILE_SUFFIX);
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8))
		{
			w.write(entry + System.lineSeparator());
		}
		catch (IOException e)
		{
			System.err.println("Cannot write the log file " + file.getAbsolutePath() + ": " + e.getMessage());
		}
	}
}
