/*
 * A plain stand-in for the Windows Event Log on machines without Windows. Put ahead of
 * jna-platform on the class path, it replaces the real Advapi32Util with just the members that
 * WinReadEventLog calls.
 *
 * The records of log NAME come from the text file NAME.tsv in the folder named by the system
 * property eventlog.dir (by default the working directory), one record a line, tab-separated:
 * record number, time generated (seconds since the epoch), instance id, type (an EventLogType
 * name), category, source, then the insertion strings.
 */
package com.sun.jna.platform.win32;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.sun.jna.platform.win32.WinDef.DWORD;
import com.sun.jna.platform.win32.WinDef.WORD;

public abstract class Advapi32Util {

	public enum EventLogType {
		Error, Warning, Informational, AuditSuccess, AuditFailure
	}

	public static class EventLogRecord {
		private final WinNT.EVENTLOGRECORD record = new WinNT.EVENTLOGRECORD();
		private final EventLogType type;
		private final String source;
		private final String[] strings;

		EventLogRecord(String line) {
			String[] fields = line.split("\t", -1);
			record.RecordNumber = new DWORD(Long.parseLong(fields[0]));
			record.TimeGenerated = new DWORD(Long.parseLong(fields[1]));
			record.EventID = new DWORD(Long.parseLong(fields[2]));
			type = EventLogType.valueOf(fields[3]);
			record.EventCategory = new WORD(Long.parseLong(fields[4]));
			source = fields[5];
			strings = Arrays.copyOfRange(fields, 6, fields.length);
		}

		public WinNT.EVENTLOGRECORD getRecord() {
			return record;
		}

		public int getRecordNumber() {
			return record.RecordNumber.intValue();
		}

		public int getInstanceId() {
			return record.EventID.intValue();
		}

		public String getSource() {
			return source;
		}

		public String[] getStrings() {
			return strings;
		}

		public EventLogType getType() {
			return type;
		}
	}

	public static class EventLogIterator implements Iterator<EventLogRecord> {
		private final Iterator<String> lines;

		public EventLogIterator(String sourceName) {
			File file = new File(System.getProperty("eventlog.dir", System.getProperty("user.dir")), sourceName + ".tsv");
			try {
				List<String> all = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
				all.removeIf(String::isEmpty);
				lines = all.iterator();
			} catch (IOException e) {
				throw new UncheckedIOException("no event log file " + file, e);
			}
		}

		@Override
		public boolean hasNext() {
			return lines.hasNext();
		}

		@Override
		public EventLogRecord next() {
			return new EventLogRecord(lines.next());
		}
	}
}
