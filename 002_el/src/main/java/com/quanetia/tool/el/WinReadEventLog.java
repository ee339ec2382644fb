/*
 * Reads the Windows Application event log through JNA and either exports records to a spreadsheet
 * or logs them as console tables. A millisecond timestamp in config.txt in the working directory
 * marks the last run: getTime reads it and saveTime overwrites it at the end of each run, with the
 * time captured before the log was read. exportEventLogEntries keeps records whose insertion
 * strings mention BioPlatform, sorts them newest first and passes them to
 * POIExcelCreHigh.makeExcel. logNewEventLogEntries writes records newer than the saved time to the
 * logger and, through printd, to a per-day output file.
 */
package com.quanetia.tool.el;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinNT;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class WinReadEventLog {
	static Logger log = Logger.getLogger("WinReadEventLog");

	public static void exportEventLogEntries() {
		Advapi32Util.EventLogIterator iter = new Advapi32Util.EventLogIterator("Application");
		long nowTime = System.currentTimeMillis();
		getTime(nowTime);
		List<WinEvent> list = new ArrayList<>();
		while (iter.hasNext()) {
			Advapi32Util.EventLogRecord record = iter.next();
			StringBuffer data = new StringBuffer();
			String[] strings = record.getStrings();
			if (strings != null) {
				for (String s : strings) {
					data.append(s + " ");
				}
			}
			if (data.indexOf("BioPlatform") < 0) {
				continue;
			}
	        WinNT.EVENTLOGRECORD eventLogRecord = record.getRecord();
	        // TimeGenerated is in seconds since the epoch, so it is scaled by 1000 to milliseconds
	        // for Date.
	        String generatedTime = simpleDateFormat.format(new Date(eventLogRecord.TimeGenerated.longValue() * 1000L));
	        WinEvent event = new WinEvent();
	        event.setNo(record.getRecordNumber() + "");
	        event.setEventCategory(eventLogRecord.EventCategory.toString());
	        event.setEventDescription(data.toString());
	        // The short cast keeps the low 16 bits of the instance ID, the event ID, e.g.
	        // 0x40000400 gives 1024; values above 32767 come out negative.
	        event.setEventId((short)record.getInstanceId() + "");
	        event.setEventSource(record.getSource());
	        event.setEventTime(generatedTime);
	        event.setEventType(record.getType() + "");
	        list.add(event);
		}
        // The formatted times are fixed-width, so string order equals time order, and comparing o2
        // to o1 puts the newest first.
        Collections.sort(list, new Comparator<WinEvent>() {
			public int compare(WinEvent o1, WinEvent o2) {
				return o2.getEventTime().compareTo(o1.getEventTime());
			}
		});
		POIExcelCreHigh.makeExcel(list);
		// Saving the start time rather than the end time means records written during this run are
		// still newer on the next run.
		saveTime(nowTime + "");
	}
	public static void logNewEventLogEntries() {
		Advapi32Util.EventLogIterator iter = new Advapi32Util.EventLogIterator("Application");
		long nowTime = System.currentTimeMillis();
		// Null when there is no config file or it is empty, in which case no record is skipped.
		Long time = getTime(nowTime);
		@SuppressWarnings("resource")
		ConsoleTable t = new ConsoleTable(7, true);
		t.appendRow();  
        t.appendColum("No.");  
        t.appendColum("Event ID");  
	    t.appendColum("Event Type");  
        t.appendColum("Event Time"); 
        t.appendColum("Event Category"); 
        t.appendColum("Event Source"); 
        t.appendColum("Event Description"); 
        // The header goes to stdout and the file, while each record row goes to the logger and the
        // file.
        System.out.println(t.toString());  
        printd(t.toString());
        while (iter.hasNext()) {
            Advapi32Util.EventLogRecord record = iter.next();
            StringBuffer data = new StringBuffer();
			String[] strings = record.getStrings();
			if (strings != null) {
				for (String s : strings) {
					data.append(s + " ");
				}
			}
	        if (data.indexOf("BioPlatform") < 0) {
			}
	        WinNT.EVENTLOGRECORD eventLogRecord = record.getRecord();
	        long timeMillis = eventLogRecord.TimeGenerated.longValue() * 1000L;
			// Records at or before the saved time are skipped: with 1700000000000 saved, a record
			// at second 1700000000 gives exactly that value and is skipped.
			if (time != null && timeMillis <= time) {
				continue;
			}
            String generatedTime = simpleDateFormat.format(new Date(eventLogRecord.TimeGenerated.longValue() * 1000L));
            // A fresh table per record makes each log entry hold one row.
            t = new ConsoleTable(7, true);
            t.appendRow();  
            t.appendColum(record.getRecordNumber());  
            t.appendColum((short)record.getInstanceId());
			t.appendColum(record.getType()); 
            t.appendColum(generatedTime); 
            t.appendColum(eventLogRecord.EventCategory.toString());
            t.appendColum(record.getSource());
            t.appendColum(data.toString());  
            log.info(t.toString());  
            printd(t.toString());
        }
        saveTime(nowTime + "");
	}

	static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * FileWriter without the append flag replaces the content, so the file only ever holds the
	 * latest value.
	 */
	public static void saveTime(String times) {
		try {
			File configFile = new File(System.getProperty("user.dir") + "/config.txt");
			if (!configFile.exists()) {
				configFile.createNewFile();
			}
			try (BufferedWriter out = new BufferedWriter(new FileWriter(configFile))) {
				out.write(times);
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Echoes every line and parses only the last one; text that is not a number throws
	 * NumberFormatException, which the IOException handler here does not catch.
	 */
	public static Long getTime(long times) {
		InputStreamReader reader = null;
		BufferedReader br = null;
		try {
			File configFile = new File(System.getProperty("user.dir") + "/config.txt");
			if (!configFile.exists()) {
				return null;
			}
			reader = new InputStreamReader(new FileInputStream(configFile));
			br = new BufferedReader(reader);
			String line = "";
			String lastLine = line;
			while((line=br.readLine())!=null) {
				System.out.println(line);
				lastLine = line;
			}
			if ("".equals(lastLine)) {
				return null;
			} else {
				return Long.parseLong(lastLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
				if (br != null) {
					br.close();
					br = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Appends the text with a CRLF line end to output-<day>.log, where the day is when printd
	 * runs, not when the event occurred.
	 */
	public static void printd(String t) {
		try {
			String generatedTime = dayFormat.format(new Date());
			File logFile = new File(System.getProperty("user.dir") +  "/output-" + generatedTime + ".log");
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(System.getProperty("user.dir") +  "/output-" + generatedTime + ".log", true)))) {
				out.write(t + "\r\n");
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
