/*
 * Sends slf4j Logger calls to the static android.util.Log methods through reflection, so the class
 * loads and compiles without the Android library on the classpath. The constructor looks up the
 * five Log methods once and keeps them as Method handles. For each level, the plain message method
 * is the only one that writes: it checks the message level against the logLevel threshold and then
 * invokes the matching handle, with the logger name, shortened if needed, as the tag. The format
 * overloads build the text with slf4j's MessageFormatter, and the Throwable overloads append the
 * stack trace; both then pass the result to that plain method. The threshold can be changed at any
 * time through setLogLevel.
 */
package de.fraunhofer.iese.ind2uce.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.helpers.MessageFormatter;

import de.fraunhofer.iese.ind2uce.logger.LoggerFactory.LogLevel;

/**
 * The AndroidLogger encapsulates the basic android.util.Log functions.
 * 
 * It also provides some additional features on top of it, like displaying the stack trace, formatting strings like the slf4j loggers do, and settable log levels.
 *
 */
public class AndroidLogger implements Logger {

    /**
     * These numbers are compared only by order in checkLogLevel, and LoggerFactory passes the same
     * values to logback's Level.toLevel. OFF is Integer.MAX_VALUE, so with an OFF threshold no
     * message level, ERROR included at 40000, can pass.
     */
    private static final int TRACE_LEVEL = 5000;
    private static final int DEBUG_LEVEL = 10000;
    private static final int INFO_LEVEL = 20000;
    private static final int WARN_LEVEL = 30000;
    private static final int ERROR_LEVEL = 40000;
    private static final int OFF_LEVEL = Integer.MAX_VALUE;

	/**
	 * The constructor always overwrites this default. The name is returned unchanged by getName
	 * and is used, shortened, as the Android log tag.
	 */
	private String name = "AndroidLogger";

    /**
     * This is only used while the constructor resolves the method handles below.
     */
    private Class<?> androidLoggerClass;

    /**
     * These are handles to static Log methods taking (tag, message). They are invoked with a null
     * receiver, and their return value is ignored.
     */
    private Method trace, debug, info, warn, error;

	/**
	 * This is the threshold each message is compared against. It is set by the constructor and
	 * setLogLevel, and by LoggerFactory.setRootLevel for every instance that factory created.
	 */
	private LogLevel logLevel;

	/**
	 * Instantiates an AndroidLogger with the given parameters.
	 * 
	 * @param name
	 *            The name of this logger.
	 * @param logLevel
	 *            The default LogLevel to use to filter the messages.
	 */
	public AndroidLogger(String name, LogLevel logLevel) {
		this.name = name;
		this.logLevel = logLevel;

        try {
            // Looking the class up by name keeps the Android library optional at build time. When
            // the class is missing, the failure is printed and construction still completes.
            androidLoggerClass = Class.forName("android.util.Log");

            // Android has no trace level, so trace messages go to Log.v, the verbose level.
            trace = androidLoggerClass.getMethod("v", String.class, String.class);
            debug = androidLoggerClass.getMethod("d", String.class, String.class);
            info = androidLoggerClass.getMethod("i", String.class, String.class);
            warn = androidLoggerClass.getMethod("w", String.class, String.class);
            error = androidLoggerClass.getMethod("e", String.class, String.class);
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalArgumentException e) {
            // The constructor does not rethrow, so the caller still receives a logger instance.
            System.err.println("androidLoggerClass not found!");
            e.printStackTrace();
        }
	}

	/**
	 * Checks if the logLevel is high enough to print the message.
     * 
	 * @param messageLevel
	 *            The level of the message that got logged.
	 * @return true if the message should be printed, false otherwise
	 */
	private boolean checkLogLevel(LogLevel messageLevel) {
        // Worked example: with an INFO threshold (20000), a DEBUG message (10000) fails because
        // 20000 <= 10000 is false, while a WARN message (30000) passes. The threshold itself is
        // inclusive, so INFO messages are printed at an INFO threshold.
        return getLogLevelValue(this.logLevel) <= getLogLevelValue(messageLevel);
	}

	/**
	 * This Marker overload ignores the marker and calls android.util.Log directly, after the same
	 * level check as debug(String). The formatted and Throwable Marker overloads go through
	 * debug(String). The same holds for the Marker overloads of the other levels.
	 */
	@Override
	public void debug(Marker marker, String msg) {
		try {
            if (checkLogLevel(LogLevel.DEBUG)) {
                // An exception thrown inside Log arrives wrapped in InvocationTargetException and
                // is printed to stderr, so a logging failure is never passed on to the caller.
                debug.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void debug(Marker marker, String format, Object arg) {
		// Each {} placeholder is filled as slf4j does. For example, "got {} of {}" with 3 and 5
		// gives "got 3 of 5". A % is kept as it is, and a {} without a matching argument stays in
		// the message.
		debug(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	/**
	 * The varargs array is handed straight to the formatter, and placeholders are filled from it
	 * in order.
	 */
	@Override
	public void debug(Marker marker, String format, Object... arguments) {
		debug(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void debug(Marker marker, String format, Object arg1, Object arg2) {
		debug(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	/**
	 * The stack trace starts on a new line after the message. t must not be null, because
	 * stackTraceToString calls printStackTrace on it.
	 */
	@Override
	public void debug(Marker marker, String msg, Throwable t) {
		debug(msg + "\n" + stackTraceToString(t));
	}

	/**
	 * All DEBUG overloads end here, so this level check is the only filter for them. The format
	 * and stack trace work has already been done by the time the check runs.
	 */
	@Override
	public void debug(String msg) {
        try {
            if (checkLogLevel(LogLevel.DEBUG)) {
                debug.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void debug(String format, Object arg) {
		debug(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void debug(String format, Object... arguments) {
		debug(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void debug(String format, Object arg1, Object arg2) {
		debug(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void debug(String msg, Throwable t) {
		debug(msg + "\n" + stackTraceToString(t));
	}

	/**
	 * This is the same pattern as debug(Marker, String), but for Log.e at ERROR_LEVEL (40000). An
	 * ERROR message passes every threshold except OFF.
	 */
	@Override
	public void error(Marker marker, String msg) {
        try {
            if (checkLogLevel(LogLevel.ERROR)) {
                error.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void error(Marker marker, String format, Object arg) {
		error(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void error(Marker marker, String format, Object... arguments) {
		error(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void error(Marker marker, String format, Object arg1, Object arg2) {
		error(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void error(Marker marker, String msg, Throwable t) {
		error(msg + "\n" + stackTraceToString(t));
	}

	/**
	 * This is the single write path for ERROR messages from all error overloads.
	 */
	@Override
	public void error(String msg) {
        try {
            if (checkLogLevel(LogLevel.ERROR)) {
                error.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void error(String format, Object arg) {
		error(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void error(String format, Object... arguments) {
		error(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void error(String format, Object arg1, Object arg2) {
		error(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void error(String msg, Throwable t) {
		error(msg + "\n" + stackTraceToString(t));
	}

	/**
	 * Gets the {@link LogLevel} of the AndroidLogger.
	 * 
	 * @return the {@link LogLevel}
	 */
	public LogLevel getLogLevel() {
		// This returns the current threshold, which setLogLevel may have changed after
		// construction.
		return logLevel;
	}

	/**
	 * Converts the given LogLevel into the appropriate int-value.
	 * 
	 * @param logLevel
	 *            The LogLevel to convert.
	 * @return The int-value of the given LogLevel.
	 */
	private int getLogLevelValue(LogLevel logLevel) {
		// A null level makes this switch throw NullPointerException, so logLevel must never be set
		// to null. The default branch cannot be reached with the six current constants. It would
		// map any later constant to DEBUG.
		switch (logLevel) {
		case OFF:
            return OFF_LEVEL;
        case TRACE:
            return TRACE_LEVEL;
        case DEBUG:
            return DEBUG_LEVEL;
        case INFO:
            return INFO_LEVEL;
        case WARN:
            return WARN_LEVEL;
        case ERROR:
            return ERROR_LEVEL;
        default:
			return DEBUG_LEVEL;
		}
	}

	@Override
	public String getName() {
		// This is the full name. Only the tag passed to Log is shortened.
		return name;
	}

	@Override
	public void info(Marker marker, String msg) {
        try {
            // INFO messages go to Log.i and pass when the threshold is TRACE, DEBUG or INFO.
            if (checkLogLevel(LogLevel.INFO)) {
                info.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void info(Marker marker, String format, Object arg) {
		info(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void info(Marker marker, String format, Object... arguments) {
		info(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void info(Marker marker, String format, Object arg1, Object arg2) {
		info(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void info(Marker marker, String msg, Throwable t) {
		info(msg + "\n" + stackTraceToString(t));
	}

	@Override
	public void info(String msg) {
        try {
            if (checkLogLevel(LogLevel.INFO)) {
                // This is the single write path for INFO messages from all info overloads.
                info.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void info(String format, Object arg) {
		info(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void info(String format, Object... arguments) {
		info(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void info(String format, Object arg1, Object arg2) {
		info(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void info(String msg, Throwable t) {
		info(msg + "\n" + stackTraceToString(t));
	}

	@Override
	public boolean isDebugEnabled() {
		// The isXxxEnabled methods use the same check as the write methods. Callers that guard
		// expensive message building get the same answer the write would.
		return checkLogLevel(LogLevel.DEBUG);
	}

	@Override
	public boolean isDebugEnabled(Marker marker) {
		// The marker does not affect the result. This is true for every Marker variant of the
		// enabled checks.
		return checkLogLevel(LogLevel.DEBUG);
	}

	@Override
	public boolean isErrorEnabled() {
		return checkLogLevel(LogLevel.ERROR);
	}

	@Override
	public boolean isErrorEnabled(Marker marker) {
		return checkLogLevel(LogLevel.ERROR);
	}

	@Override
	public boolean isInfoEnabled() {
		return checkLogLevel(LogLevel.INFO);
	}

	@Override
	public boolean isInfoEnabled(Marker marker) {
		return checkLogLevel(LogLevel.INFO);
	}

	@Override
	public boolean isTraceEnabled() {
		return checkLogLevel(LogLevel.TRACE);
	}

	@Override
	public boolean isTraceEnabled(Marker marker) {
		return checkLogLevel(LogLevel.TRACE);
	}

	@Override
	public boolean isWarnEnabled() {
		return checkLogLevel(LogLevel.WARN);
	}

	@Override
	public boolean isWarnEnabled(Marker marker) {
		return checkLogLevel(LogLevel.WARN);
	}

	/**
	 * Sets the {@link LogLevel} of the AndroidLogger.
	 * 
	 * @param logLevel
	 *            the {@link LogLevel} to set
	 */
	public void setLogLevel(LogLevel logLevel) {
		// The new threshold applies from the next log call onward. Messages that were filtered
		// earlier are not recovered.
		this.logLevel = logLevel;
	}

	/**
	 * Shortens the name if it is to long.
	 * 
	 * @param name
	 *            The name to shorten
	 * @return The shortened name.
	 */
	private String shortenName(String name) {
		// This keeps the last 30 characters, the most specific part of a dotted class name.
		// Example: a 42-character name becomes "..." followed by its last 30 characters, 33 in
		// total. A name of exactly 30 characters is returned unchanged.
		if (name.length() > 30) {
			return "..." + name.substring(name.length() - 30, name.length());
		} else {
			return name;
		}
	}

	/**
	 * Converts the stack trace of a given Throwable into a String.
	 * 
	 * @param e
	 *            The Throwable to print
	 * @return a String containing the stack trace
	 */
	private String stackTraceToString(Throwable e) {
		// printStackTrace writes the full trace, including any causes, into the StringWriter, and
		// the collected text is then returned.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	@Override
	public void trace(Marker marker, String msg) {
        try {
            // TRACE is the lowest level (5000), so trace messages pass only when the threshold is
            // TRACE itself.
            if (checkLogLevel(LogLevel.TRACE)) {
                trace.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void trace(Marker marker, String format, Object arg) {
		trace(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void trace(Marker marker, String format, Object... arguments) {
		trace(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void trace(Marker marker, String format, Object arg1, Object arg2) {
		trace(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void trace(Marker marker, String msg, Throwable t) {
		trace(msg + "\n" + stackTraceToString(t));
	}

	@Override
	public void trace(String msg) {
        try {
            if (checkLogLevel(LogLevel.TRACE)) {
                // This is the single write path for TRACE messages from all trace overloads,
                // through Log.v.
                trace.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void trace(String format, Object arg) {
		trace(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void trace(String format, Object... arguments) {
		trace(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void trace(String format, Object arg1, Object arg2) {
		trace(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void trace(String msg, Throwable t) {
		trace(msg + "\n" + stackTraceToString(t));
	}

	@Override
	public void warn(Marker marker, String msg) {
        try {
            if (checkLogLevel(LogLevel.WARN)) {
                // WARN messages go to Log.w and are dropped only when the threshold is ERROR or
                // OFF.
                warn.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void warn(Marker marker, String format, Object arg) {
		warn(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void warn(Marker marker, String format, Object... arguments) {
		warn(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void warn(Marker marker, String format, Object arg1, Object arg2) {
		warn(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void warn(Marker marker, String msg, Throwable t) {
		warn(msg + "\n" + stackTraceToString(t));
	}

	@Override
	public void warn(String msg) {
        try {
            if (checkLogLevel(LogLevel.WARN)) {
                // This is the single write path for WARN messages from all warn overloads.
                warn.invoke(null, shortenName(name), msg);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void warn(String format, Object arg) {
		warn(MessageFormatter.arrayFormat(format, new Object[] { arg }, null).getMessage());
	}

	@Override
	public void warn(String format, Object... arguments) {
		warn(MessageFormatter.arrayFormat(format, arguments, null).getMessage());
	}

	@Override
	public void warn(String format, Object arg1, Object arg2) {
		warn(MessageFormatter.arrayFormat(format, new Object[] { arg1, arg2 }, null).getMessage());
	}

	@Override
	public void warn(String msg, Throwable t) {
		// As with the other levels, the message and trace are joined by a newline and sent as a
		// single Log call, so the trace is filtered together with its message.
		warn(msg + "\n" + stackTraceToString(t));
	}

}
