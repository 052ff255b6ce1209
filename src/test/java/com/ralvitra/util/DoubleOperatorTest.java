package com.ralvitra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Rounding to two places: to the nearest, a half toward zero, for either sign.
 */
class DoubleOperatorTest {
	@Test
	void roundsToTheNearestHalfDown() {
		assertEquals(2.34, DoubleOperator.round(2.345));
		assertEquals(2.35, DoubleOperator.round(2.3455));
		assertEquals(-2.35, DoubleOperator.round(-2.347));
	}
}
