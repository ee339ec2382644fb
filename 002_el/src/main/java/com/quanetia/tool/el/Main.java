package com.quanetia.tool.el;

import java.util.Arrays;

/**
 * Starts one of the console helpers: ports FILE, events or excel.
 */
public class Main {

	public static void main(String[] args) {
		String command = args.length > 0 ? args[0] : "";
		if ("ports".equals(command)) {
			// A missing FILE reaches checkPorts as null, which it answers itself.
			Tools.checkPorts(Arrays.copyOfRange(args, 1, Math.max(args.length, 2)));
		} else if ("events".equals(command)) {
			WinReadEventLog.logNewEventLogEntries();
		} else if ("excel".equals(command)) {
			WinReadEventLog.exportEventLogEntries();
		} else {
			System.out.println("usage: ports FILE | events | excel");
		}
	}
}
