/*
 * Adapts the SLF4J Logger interface to plain console output: every debug, info, warn, error and
 * trace overload ends in log, which writes one timestamped line to System.out. Overloads taking a
 * format and arguments first fill the placeholders with MessageFormatter, then call the
 * single-string method of the same level. Overloads taking a Throwable append a newline and the
 * rendered stack trace to the message before doing the same. Markers are accepted but never read,
 * and no level is filtered out, so every call prints.
 */
package de.fraunhofer.iese.ind2uce.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.helpers.MessageFormatter;

import de.fraunhofer.iese.ind2uce.logger.LoggerFactory.LogLevel;

/**
 * The only state is the name, set at construction and read by log and getName; everything else log
 * needs is built per call.
 */
public class SysoutLogger implements Logger
{
	/**
	 * Label printed in the second bracket of each line; the no-argument constructor keeps this
	 * default.
	 */
	private String name = "StandardOutLogger";
	
	public SysoutLogger()
	{
		super();
	}
	
	/**
	 * The given name replaces the default as is; a null name is printed as the text "null", since
	 * log joins it by string concatenation.
	 */
	public SysoutLogger(final String name)
	{
		super();
		this.name = name;
	}
	
	/**
	 * The marker is dropped here and in every other Marker overload, so marked and unmarked calls
	 * print the same line.
	 */
	@Override
	public void debug(Marker marker, String msg)
	{
		this.log(LogLevel.DEBUG, msg);	
	}
	
	@Override
	public void debug(Marker marker, String format, Object arg)
	{
		// SLF4J "{}" placeholders are filled as slf4j does. For example, "user {} has {} items"
		// with "bob" and 3 becomes "user bob has 3 items". Extra arguments are ignored, and a {}
		// without an argument stays in the message.
		this.debug(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}
	
	/**
	 * Unlike the one- and two-argument overloads, no wrapping array is built here; the caller's
	 * array is passed straight to the formatter.
	 */
	@Override
	public void debug(Marker marker, String format, Object... arguments)
	{
		this.debug(MessageFormatter.arrayFormat(format, arguments, null).getMessage());	
	}
	
	@Override
	public void debug(Marker marker, String format, Object arg1, Object arg2)
	{	
		this.debug(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}
	
	/**
	 * The combined text goes through debug(String), so the stack trace is part of the same single
	 * println; only the first line carries the timestamp prefix, and the trace's own lines follow
	 * without one.
	 */
	@Override
	public void debug(Marker marker, String msg, Throwable t)
	{
		this.debug(msg + "\n" + this.stackTraceToString(t));
	}
	
	@Override
	public void debug(String msg)
	{
		this.log(LogLevel.DEBUG, msg);
	}
	
	@Override
	public void debug(String format, Object arg)
	{
		this.debug(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}
	
	@Override
	public void debug(String format, Object... arguments)
	{
		this.debug(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void debug(String format, Object arg1, Object arg2)
	{	
		this.debug(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void debug(String msg, Throwable t)
	{
		this.debug(msg + "\n" + this.stackTraceToString(t));
	}

	@Override
	public void error(Marker marker, String msg)
	{	
		this.log(LogLevel.ERROR, msg);	
	}
	
	@Override
	public void error(Marker marker, String format, Object arg)
	{
		this.error(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}

	@Override
	public void error(Marker marker, String format, Object... arguments)
	{
		this.error(MessageFormatter.arrayFormat(format, arguments, null).getMessage());	
	}
	
	@Override
	public void error(Marker marker, String format, Object arg1, Object arg2)
	{	
		this.error(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}
		
	@Override
	public void error(Marker marker, String msg, Throwable t)
	{
		this.error(msg + "\n" + this.stackTraceToString(t));
	}
	
	@Override
	public void error(String msg)
	{	
		this.log(LogLevel.ERROR, msg);	
	}
	
	@Override
	public void error(String format, Object arg)
	{
		this.error(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}

	@Override
	public void error(String format, Object... arguments)
	{
		this.error(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}
	
	@Override
	public void error(String format, Object arg1, Object arg2)
	{	
		this.error(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}
		
	@Override
	public void error(String msg, Throwable t)
	{
		this.error(msg + "\n" + this.stackTraceToString(t));
	}

	/**
	 * Returns the label given to the constructor, or the default when none was given.
	 */
	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public void info(Marker marker, String msg)
	{
		this.log(LogLevel.INFO, msg);
	}
	
	@Override
	public void info(Marker marker, String format, Object arg)
	{
		this.info(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void info(Marker marker, String format, Object... arguments)
	{
		this.info(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}
	
	@Override
	public void info(Marker marker, String format, Object arg1, Object arg2)
	{	
		this.info(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}
		
	@Override
	public void info(Marker marker, String msg, Throwable t)
	{
		this.info(msg + "\n" + this.stackTraceToString(t));
	}
	
	@Override
	public void info(String msg)
	{
		this.log(LogLevel.INFO, msg);
	}

	@Override
	public void info(String format, Object arg)
	{
		this.info(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}

	@Override
	public void info(String format, Object... arguments)
	{
		this.info(MessageFormatter.arrayFormat(format, arguments, null).getMessage());	
	}
	
	@Override
	public void info(String format, Object arg1, Object arg2)
	{
		this.info(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void info(String msg, Throwable t)
	{
		this.info(msg + "\n" + this.stackTraceToString(t));
	}

	/**
	 * Every is...Enabled method returns true whatever the marker, so guard checks in callers never
	 * skip a log call; there is no level threshold anywhere in this class.
	 */
	@Override
	public boolean isDebugEnabled()
	{
		return true;
	}

	@Override
	public boolean isDebugEnabled(Marker marker)
	{
		return true;
	}

	@Override
	public boolean isErrorEnabled()
	{
		return true;
	}

	@Override
	public boolean isErrorEnabled(Marker marker)
	{
		return true;
	}
	
	@Override
	public boolean isInfoEnabled()
	{
		return true;
	}

	@Override
	public boolean isInfoEnabled(Marker marker)
	{
		return true;
	}

	@Override
	public boolean isTraceEnabled()
	{
		return true;
	}

	@Override
	public boolean isTraceEnabled(Marker marker)
	{
		return true;
	}
	
	@Override
	public boolean isWarnEnabled()
	{
		return true;
	}

	@Override
	public boolean isWarnEnabled(Marker marker)
	{
		return true;
	}

	/**
	 * Public so callers holding a LogLevel can log directly, and every level method funnels into
	 * it. For a WARN call with message "disk low" on a default-named logger, if the level's string
	 * form is WARN, the line reads "[dd.MM.yyyy HH:mm:ss][StandardOutLogger][ WARN] disk low" with
	 * the current time filled in.
	 */
	public void log(LogLevel level, String msg)
	{
		// A new SimpleDateFormat is built on every call; SimpleDateFormat keeps mutable state, so
		// a per-call instance avoids sharing one across threads. The pattern gives day, month and
		// four-digit year with a 24-hour clock, in the JVM default time zone.
		DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		Date date = new Date();
		// "%5s" left-pads the level's text to five characters, so a four-letter level gets one
		// leading space and the message column lines up with five-letter ones such as DEBUG or
		// ERROR.
		System.out.println("[" + dateFormat.format(date) + "][" + this.name + "][" + String.format("%5s", level) + "] " + msg);
	}
	
	/**
	 * Renders the throwable as printStackTrace would print it, causes included, by capturing that
	 * output in a StringWriter instead of a console stream.
	 */
	private String stackTraceToString(Throwable e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// printStackTrace ends each line with the platform line separator, so the returned text
		// ends in one and the println in log then adds an empty line after the trace.
		e.printStackTrace(pw);
		return sw.toString();
	}

	@Override
	public void trace(Marker marker, String msg)
	{
		this.log(LogLevel.TRACE, msg);
	}
	
	@Override
	public void trace(Marker marker, String format, Object arg)
	{
		this.trace(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}

	@Override
	public void trace(Marker marker, String format, Object... arguments)
	{
		this.trace(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}
	
	@Override
	public void trace(Marker marker, String format, Object arg1, Object arg2)
	{
		this.trace(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());	
	}
		
	/**
	 * Same pattern as the other Throwable overloads: the marker is dropped, and the text reaches
	 * log at TRACE through trace(String).
	 */
	@Override
	public void trace(Marker marker, String msg, Throwable t)
	{
		this.trace(msg + "\n" + this.stackTraceToString(t));
	}
	
	@Override
	public void trace(String msg)
	{
		this.log(LogLevel.TRACE, msg);
	}

	@Override
	public void trace(String format, Object arg)
	{
		this.trace(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}

	@Override
	public void trace(String format, Object... arguments)
	{
		this.trace(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}
	
	@Override
	public void trace(String format, Object arg1, Object arg2)
	{	
		this.trace(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}
		
	@Override
	public void trace(String msg, Throwable t)
	{
		this.trace(msg + "\n" + this.stackTraceToString(t));
	}

	@Override
	public void warn(Marker marker, String msg)
	{
		this.log(LogLevel.WARN, msg);
	}
	
	@Override
	public void warn(Marker marker, String format, Object arg)
	{
		this.warn(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}

	@Override
	public void warn(Marker marker, String format, Object... arguments)
	{
		this.warn(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}
	
	@Override
	public void warn(Marker marker, String format, Object arg1, Object arg2)
	{
		this.warn(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());	
	}
		
	@Override
	public void warn(Marker marker, String msg, Throwable t)
	{
		this.warn(msg + "\n" + this.stackTraceToString(t));
	}
	
	
	/**
	 * Plain-message entry point for WARN; the format and Throwable overloads below all pass
	 * through here before reaching log.
	 */
	@Override
	public void warn(String msg)
	{
		this.log(LogLevel.WARN, msg);
	}

	@Override
	public void warn(String format, Object arg)
	{
		this.warn(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());	
	}

	@Override
	public void warn(String format, Object... arguments)
	{
		this.warn(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}
	
	@Override
	public void warn(String format, Object arg1, Object arg2)
	{	
		this.warn(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}
		
	/**
	 * The message comes first, then a newline, then the stack trace of t, all printed as one WARN
	 * entry.
	 */
	@Override
	public void warn(String msg, Throwable t)
	{
		this.warn(msg + "\n" + this.stackTraceToString(t));
	}

}
