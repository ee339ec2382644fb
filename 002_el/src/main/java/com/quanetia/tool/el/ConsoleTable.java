/*
 * Collects rows of cells and renders them as a bordered text table. appendRow must come before the
 * first appendColum, which adds to the newest row, and toString sizes each column to its longest
 * cell.
 */
package com.quanetia.tool.el;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plain text table: each column is as wide as its widest cell, and with printHeader the first
 * row is followed by a rule line.
 */
public class ConsoleTable {
	private final List<List<String>> rows = new ArrayList<>();
	private final int columns;
	private final boolean printHeader;

	public ConsoleTable(int columns, boolean printHeader) {
		this.columns = columns;
		this.printHeader = printHeader;
	}

	public void appendRow() {
		rows.add(new ArrayList<String>());
	}

	public void appendColum(Object value) {
		rows.get(rows.size() - 1).add(String.valueOf(value));
	}

	@Override
	public String toString() {
		int[] widths = new int[columns];
		for (List<String> row : rows) {
			// A row may have fewer cells than columns but never more, as widths holds only columns
			// entries.
			for (int i = 0; i < row.size(); i++) {
				widths[i] = Math.max(widths[i], row.get(i).length());
			}
		}
		StringBuilder rule = new StringBuilder("+");
		for (int width : widths) {
			rule.append(repeat('-', width + 2)).append('+');
		}
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < rows.size(); r++) {
			List<String> row = rows.get(r);
			text.append('|');
			for (int i = 0; i < columns; i++) {
				String cell = i < row.size() ? row.get(i) : "";
				// Each cell takes its column width plus two characters: with width 5, "ab" becomes
				// a space, ab and four spaces, as long as a rule segment of seven dashes.
				text.append(' ').append(cell).append(repeat(' ', widths[i] - cell.length() + 1)).append('|');
			}
			text.append(System.lineSeparator());
			if (r == 0 && printHeader) {
				text.append(rule).append(System.lineSeparator());
			}
		}
		return text.toString();
	}

	private static String repeat(char c, int count) {
		char[] chars = new char[count];
		Arrays.fill(chars, c);
		return new String(chars);
	}
}
