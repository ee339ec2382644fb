/*
 * Runs the excel and events commands in a temporary folder made the user.dir, where
 * Application.tsv gives three records one hour apart, the newest and the oldest from source
 * BioPlatform. The tests check which records reach the workbook or log file, in what order, and
 * that config.txt afterwards holds a millisecond time no earlier than the run's start.
 */
package com.quanetia.tool.el;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The event log jobs on the Event Log stand-in of stubs/, which reads Application.tsv from the
 * working directory.
 */
class EventLogTest {

	@TempDir
	Path dir;

	private String userDir;

	/**
	 * In seconds, as the time field of each tsv record is.
	 */
	private final long now = System.currentTimeMillis() / 1000;

	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@BeforeEach
	void enterFolder() throws IOException {
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		Files.write(dir.resolve("Application.tsv"), Arrays.asList(
				"1\t" + (now - 10800) + "\t1073741840\tInformational\t0\tBioPlatform\tBioPlatform started",
				"2\t" + (now - 7200) + "\t1000\tError\t2\tApplication Error\tother program",
				"3\t" + (now - 3600) + "\t3221225477\tWarning\t1\tBioPlatform\tBioPlatform disk low"));
	}

	@AfterEach
	void leaveFolder() {
		System.setProperty("user.dir", userDir);
	}

	private long configTime() throws IOException {
		// config.txt holds the checkpoint as decimal milliseconds.
		return Long.parseLong(new String(Files.readAllBytes(dir.resolve("config.txt")), StandardCharsets.UTF_8));
	}

	@Test
	void excelExportsBioPlatformRecordsNewestFirstAndAppendsLaterThatDay() throws IOException {
		long start = System.currentTimeMillis();
		Main.main(new String[] {"excel"});
		assertTrue(configTime() >= start);
		// A second run the same day appends to the same workbook without a new header and exports
		// the same two records again.
		Main.main(new String[] {"excel"});

		try (InputStream in = Files.newInputStream(dir.resolve("BioPlatform-Event-Log-" + today + ".xlsx"));
				XSSFWorkbook workbook = new XSSFWorkbook(in)) {
			Sheet sheet = workbook.getSheet("job");
			// The header is at row 0, the first run at rows 1 and 2, and the second run at rows 3
			// and 4.
			assertEquals(4, sheet.getLastRowNum());
			assertEquals("No.", sheet.getRow(0).getCell(0).getStringCellValue());
			// Record 3, one hour old, comes before record 1, three hours old, and record 2 from
			// the other source is absent; the Event ID cells read 5 and 16, not the instance ids
			// in the file.
			for (int first : new int[] {1, 3}) {
				Row newest = sheet.getRow(first);
				assertEquals("3", newest.getCell(0).getStringCellValue());
				assertEquals("5", newest.getCell(1).getStringCellValue());
				assertEquals("Warning", newest.getCell(2).getStringCellValue());
				assertEquals("1", sheet.getRow(first + 1).getCell(0).getStringCellValue());
				assertEquals("16", sheet.getRow(first + 1).getCell(1).getStringCellValue());
			}
		}
	}

	@Test
	void eventsLogsOnlyRecordsAfterTheCheckpoint() throws IOException {
		// A record exactly at the checkpoint is not newer than it.
		Files.write(dir.resolve("config.txt"), Long.toString((now - 7200) * 1000).getBytes(StandardCharsets.UTF_8));
		long start = System.currentTimeMillis();

		Main.main(new String[] {"events"});

		// The checkpoint equals record 2's time, so only record 3 is newer; record 1 is older and
		// record 2 has another source.
		String log = new String(Files.readAllBytes(dir.resolve("output-" + today + ".log")), StandardCharsets.UTF_8);
		assertTrue(log.startsWith("| No. | Event ID |"), log);
		assertTrue(log.contains("BioPlatform disk low"), log);
		assertFalse(log.contains("other program"), log);
		assertFalse(log.contains("BioPlatform started"), log);
		assertTrue(configTime() >= start);
	}
}
