/*
 * Answers the page-count prompt with 8 and checks both printed lists. Pages go in pairs,
 * alternating between the two runs: 1,2,5,6 for the first and 3,4,7,8 for the second.
 */
package com.ralvitra.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The two page lists for double-sided printing, asked at the console as the program does.
 */
class SelectPrintPageTest {

	@Test
	void pageListsStopAtTheLastPage() {
		String out = go("8\n");
		assertTrue(out.contains("Prima Stampa:\n1,2,5,6,\n"), out);
		// endsWith shows that nothing is printed past page 8.
		assertTrue(out.endsWith("seconda Stampa:\n3,4,7,8,"), out);
	}

	private static String go(String input) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(buf, true));
		try {
			new SelectPrintPage().go();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		// Line separators are normalised so the "\n" checks hold on any platform.
		return buf.toString().replace(System.lineSeparator(), "\n");
	}
}
