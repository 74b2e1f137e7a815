package de.fraunhofer.iese.ind2uce.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.slf4j.Logger;
import org.slf4j.MarkerFactory;

import android.util.Log;
import de.fraunhofer.iese.ind2uce.logger.LoggerFactory.LogLevel;

/**
 * Runs under Robolectric, with android.util.Log and without an slf4j binding on the class path.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLoggerTest {

	private static List<String> logsOf(String tag) {
		List<String> logs = new ArrayList<>();
		for (LogItem item : ShadowLog.getLogsForTag(tag)) {
			logs.add(item.type + " " + item.msg);
		}
		return logs;
	}

	@Test
	public void forwardsEachLevelToAndroidLog() {
		Logger logger = LoggerFactory.getLogger("android");
		assertTrue(logger instanceof AndroidLogger);
		assertTrue(LoggerFactory.setRootLevel(LogLevel.TRACE));

		logger.trace("t");
		logger.debug("d {}", 1);
		logger.info("i");
		logger.warn("w");
		logger.error("e");
		logger.info("{}% of {}", 50);

		assertEquals(List.of(Log.VERBOSE + " t", Log.DEBUG + " d 1", Log.INFO + " i", Log.WARN + " w", Log.ERROR + " e",
				Log.INFO + " 50% of {}"), logsOf("android"));
	}

	@Test
	public void shortensLongNamesToTheirLastThirtyCharacters() {
		LoggerFactory.getLogger("de.fraunhofer.iese.ind2uce.logger.SomeLongName").error("e");

		assertEquals(List.of(Log.ERROR + " e"), logsOf("...se.ind2uce.logger.SomeLongName"));
	}

	@Test
	public void setRootLevelFiltersEveryLogger() {
		Logger earlier = LoggerFactory.getLogger("earlier");
		Logger latest = LoggerFactory.getLogger("latest");
		((AndroidLogger) earlier).setLogLevel(LogLevel.DEBUG);

		assertTrue(LoggerFactory.setRootLevel(LogLevel.WARN));
		earlier.info("dropped");
		earlier.warn("kept");
		latest.info(MarkerFactory.getMarker("m"), "dropped");
		latest.warn("kept");

		assertEquals(List.of(Log.WARN + " kept"), logsOf("earlier"));
		assertEquals(List.of(Log.WARN + " kept"), logsOf("latest"));
	}
}
