package de.fraunhofer.iese.ind2uce.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.slf4j.Logger;

import de.fraunhofer.iese.ind2uce.logger.LoggerFactory.LogLevel;

/**
 * Runs with neither an slf4j binding nor android.util.Log on the class path.
 */
public class SysoutLoggerTest {

	@Test
	public void writesOneLineAMessageToStandardOutput() {
		Logger logger = LoggerFactory.getLogger("sysout");
		assertTrue(logger instanceof SysoutLogger);

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			logger.info("got {} of {}", 3, 5);
			logger.error("failed", new IllegalStateException("boom"));
			logger.warn("{}% of {}", 50);
		} finally {
			System.setOut(out);
		}

		String[] lines = buffer.toString().split("\\R");
		assertTrue(lines[0], lines[0].matches("\\[\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\]\\[sysout\\]\\[ INFO\\] got 3 of 5"));
		assertTrue(lines[1], lines[1].endsWith("][sysout][ERROR] failed"));
		assertTrue(lines[2], lines[2].equals("java.lang.IllegalStateException: boom"));
		assertTrue(lines[3], lines[3].contains("at de.fraunhofer.iese.ind2uce.logger.SysoutLoggerTest"));
		assertTrue(lines[lines.length - 1], lines[lines.length - 1].endsWith("][sysout][ WARN] 50% of {}"));

		assertFalse(LoggerFactory.setRootLevel(LogLevel.WARN));
	}
}
