package com.ralvitra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class StringTokenizerTest {

	/** List views append a delimiter and read every token's first character. */
	@Test
	void trailingDelimiterGivesNoEmptyToken() {
		StringTokenizer st = new StringTokenizer("category.name.", ".");
		assertEquals(2, st.countToken());
		assertEquals("category", st.nextToken());
		assertEquals("name", st.nextToken());
		assertFalse(st.hasMoreTokens());
	}

	/** Search filters and rewrite rules test getToken(i) != null past the end. */
	@Test
	void getTokenOutOfRangeIsNull() {
		StringTokenizer st = new StringTokenizer("CODE,servlet", ",");
		assertEquals("CODE", st.getToken(0));
		assertNull(st.getToken(2));
		assertNull(st.getToken(-1));
	}
}
