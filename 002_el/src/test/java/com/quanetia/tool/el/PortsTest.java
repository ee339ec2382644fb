/*
 * Runs the ports command with System.out captured, against a list naming a bound TCP port, a blank
 * line, a bound UDP port and a port no socket holds. It expects one table row per held port,
 * sorted by port, each naming this JVM's process id.
 */
package com.quanetia.tool.el;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The port check through stubs/cmd, which Surefire puts first on PATH.
 */
class PortsTest {

	@TempDir
	Path dir;

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Main.main(args);
		} finally {
			// Restored in finally, so a failing run still leaves System.out as it was.
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void printsTheProcessOfEachHeldPortInPortOrder() throws IOException {
		int free;
		try (ServerSocket probe = new ServerSocket(0)) {
			// The probe closes before the check, so its port is expected to be held by nothing.
			free = probe.getLocalPort();
		}
		try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
			Path list = dir.resolve("ports.txt");
			Files.write(list, Arrays.asList(tcp.getLocalPort() + "/tcp", "", udp.getLocalPort() + "", free + ""));

			String table = run("ports", list.toString());

			String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
			List<String> ports = new ArrayList<>();
			for (String line : table.split("\\R")) {
				String[] cells = line.split("\\|");
				// A six-column row splits into seven pieces, the first one empty because split
				// drops only trailing empty strings; rule lines start with + and give a single
				// piece.
				if (cells.length == 7 && !cells[1].trim().equals("No.")) {
					assertEquals(pid, cells[5].trim(), line);
					ports.add(cells[4].trim() + " " + cells[2].trim());
				}
			}
			List<String> expected = tcp.getLocalPort() < udp.getLocalPort()
					? Arrays.asList(tcp.getLocalPort() + " TCP", udp.getLocalPort() + " UDP")
					: Arrays.asList(udp.getLocalPort() + " UDP", tcp.getLocalPort() + " TCP");
			assertEquals(expected, ports, table);
		}
	}

	@Test
	void anEmptyPathIsRefused() {
		assertTrue(run("ports", "").contains("path can not null"));
	}
}
