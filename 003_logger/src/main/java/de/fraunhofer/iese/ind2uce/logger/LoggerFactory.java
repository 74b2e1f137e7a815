package de.fraunhofer.iese.ind2uce.logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

/**
 * Small factory to cope with android and desktop java logging.
 * 
 * It checks which logging system is available and returns the most specific one available.
 * It can also handle a report level for android logging, that filters messages with lower log levels on creation.
 */
public class LoggerFactory {
	/**
	 * Supported logging types.
	 */
	public enum LoggerFramework {
		/**
		 * Logging using logback through slf4j.
		 */
		LOGBACK,
		/**
		 * Logging using slf4j.
		 */
		SLF4J,
		/**
		 * Android logging for android apps.
		 */
		ANDROID,
		/**
		 * Fallback, write to System.out.
		 */
		STDOUT
	};

	/**
	 * Supported logging levels regardless of the underlying logging
	 * implementation.
	 */
	public enum LogLevel {
		TRACE, DEBUG, INFO, WARN, ERROR, OFF
	};
	
	/**
	 * This reflects the outcome of the latest getLogger call, and setRootLevel chooses its path
	 * from it.
	 */
	private static LoggerFramework usedLogger = LoggerFramework.LOGBACK;
	/**
	 * The level is kept so that AndroidLoggers created after setRootLevel start with the new
	 * level.
	 */
	private static LogLevel logLevel = LogLevel.DEBUG;
	/**
	 * Every AndroidLogger created here is held, weakly, so that setRootLevel changes the level of
	 * each one still in use.
	 */
	private static final Set<AndroidLogger> androidLoggers = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<AndroidLogger, Boolean>()));

	/**
	 * See {@link LoggerFactory#getLogger(String)}, using the className of the
	 * provided class.
	 * 
	 * @param clazz
	 *            The class that name is being used as identifier.
	 * @return Logger with the attributed identifier.
	 */
	public static Logger getLogger(Class<?> clazz) {
		return getLogger(clazz.getName());
	}

	/**
	 * Get Logger with the given identifier. The actual type of logging instance
	 * can vary depending on which logging implementation is available. See
	 * {@link LoggerFramework} for available types.
	 * 
	 * @param name
	 *            The identifier for the desired logger.
	 * @return Logger with the given identifier.
	 */
	public static Logger getLogger(String name) {
		try
	    {
            // Try to use logback.
            Class<?> loggerFactoryClass = Class.forName("org.slf4j.LoggerFactory");
            Method method = loggerFactoryClass.getMethod("getLogger", String.class);
            Object logger = method.invoke(null, name);
            // This is set before the NOPLogger check and is overwritten if the later branches run.
            // It names LOGBACK for any slf4j binding, and setRootLevel then returns false when the
            // logback classes are absent.
            usedLogger = LoggerFramework.LOGBACK;
            // slf4j hands back a NOPLogger when no binding is present. That result is discarded,
            // and Android and then stdout are tried instead.
            if(!(logger instanceof NOPLogger))
            {
                // It has worked.
                return (Logger) logger;
            }
            
		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e)
	    {
	        e.printStackTrace();
	    }
		
		try
		{
		    // Try to use Android logging.
			Class.forName("android.util.Log");
			usedLogger = LoggerFramework.ANDROID;
			// Every call in the Android case creates a new instance and adds it to those held for
			// setRootLevel.
			AndroidLogger androidLogger = new AndroidLogger(name, logLevel);
			androidLoggers.add(androidLogger);
			return androidLogger;
		} catch (ClassNotFoundException | SecurityException | IllegalArgumentException e) {
		    e.printStackTrace();
		    usedLogger = LoggerFramework.STDOUT;
			return new SysoutLogger(name);
		}
	}
	
	/**
	 * Works roughly on-top of the underlying logger to set a log level on which root messages are going to be filtered.
	 * 
	 * On Android logging the level is set on each AndroidLogger, on logback it is set on the root logger.
	 * 
	 * @param newLevel
	 *            Signals the new log level.
	 * @return A boolean wether the level was changed. can fail if actually loaded logging library is not supported or unknown.
	 */
	public static boolean setRootLevel(LogLevel newLevel)
	{
		logLevel = newLevel;
		if(usedLogger == LoggerFramework.ANDROID)
		{
			synchronized (androidLoggers) {
				for (AndroidLogger androidLogger : androidLoggers) {
					androidLogger.setLogLevel(newLevel);
				}
			}
			return true;
		}
		
		if(usedLogger == LoggerFramework.LOGBACK)
		{
		    try {
                // Logback is reached by reflection, so this class compiles and runs without it on
                // the classpath.
                Class<?> logbackLoggerClass = Class.forName("ch.qos.logback.classic.Logger");
                Class<?> slf4jLoggerFactory = Class.forName("org.slf4j.LoggerFactory");
                Method method = slf4jLoggerFactory.getMethod("getLogger", String.class);
                // ROOT_LOGGER_NAME selects the root logger, so loggers that inherit their level
                // from it follow the change.
                Object rootLogger = method.invoke(null, Logger.ROOT_LOGGER_NAME);
               
                Class<?> levelClass = Class.forName("ch.qos.logback.classic.Level");
                Method setLevel = logbackLoggerClass.getMethod("setLevel", levelClass);
                // finds Level.toLevel(int value)
                Method toLevel = levelClass.getMethod("toLevel", int.class);
                
                // These are logback's integer Level values, with OFF as Integer.MAX_VALUE, and
                // match the constants in AndroidLogger.
                switch (newLevel) {
                case OFF:
                    setLevel.invoke(logbackLoggerClass.cast(rootLogger), toLevel.invoke(null, Integer.MAX_VALUE));
                    break;
                case ERROR: 
                    setLevel.invoke(logbackLoggerClass.cast(rootLogger), toLevel.invoke(null, 40000));
                    break;
                case WARN:
                    setLevel.invoke(logbackLoggerClass.cast(rootLogger), toLevel.invoke(null, 30000));
                    break;
                case INFO:
                    setLevel.invoke(logbackLoggerClass.cast(rootLogger), toLevel.invoke(null, 20000));
                    break;
                case DEBUG: 
                    setLevel.invoke(logbackLoggerClass.cast(rootLogger), toLevel.invoke(null, 10000));
                    break;
                case TRACE:
                    setLevel.invoke(logbackLoggerClass.cast(rootLogger), toLevel.invoke(null, 5000));
                    break;
                default:
                    setLevel.invoke(logbackLoggerClass.cast(rootLogger), toLevel.invoke(null, 10000));
                    break;
                }
                
            } catch (ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
                    | SecurityException e) {
                e.printStackTrace();
                return false;
            }
			
			return true;
		}
		
		// This is reached for STDOUT and SLF4J. The stored logLevel has already been updated
		// above.
		System.err.println("LoggerFramework not supported");
		return false;
	}
}
