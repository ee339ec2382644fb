package com.quanetia.tool.el;

import java.util.Arrays;

/**
 * Starts one of the console helpers: ports FILE, events or excel.
 */
public class Main {

	public static void main(String[] args) {
		String command = args.length > 0 ? args[0] : "";
		if ("ports".equals(command)) {
			// A missing FILE reaches main2 as null, which it answers itself.
			Tools.main2(Arrays.copyOfRange(args, 1, Math.max(args.length, 2)));
		} else if ("events".equals(command)) {
			WinReadEventLog.testReadEventLogEntries2();
		} else if ("excel".equals(command)) {
			WinReadEventLog.testReadEventLogEntries3();
		} else {
			System.out.println("usage: ports FILE | events | excel");
		}
	}
}
