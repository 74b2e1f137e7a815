package de.fraunhofer.iese.ind2uce.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.slf4j.Logger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import de.fraunhofer.iese.ind2uce.logger.LoggerFactory.LogLevel;

/**
 * Runs with logback as the slf4j binding on the class path.
 */
public class LogbackLoggerTest {

	@Test
	public void givesLogbackAndSetsItsRootLevel() {
		Logger logger = LoggerFactory.getLogger(LogbackLoggerTest.class);
		assertTrue(logger instanceof ch.qos.logback.classic.Logger);

		ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
		ListAppender<ILoggingEvent> appender = new ListAppender<>();
		appender.start();
		root.addAppender(appender);

		assertTrue(LoggerFactory.setRootLevel(LogLevel.WARN));
		assertEquals(Level.WARN, root.getLevel());
		logger.info("dropped");
		logger.warn("kept");
		assertEquals(1, appender.list.size());
		assertEquals("kept", appender.list.get(0).getMessage());
	}
}
