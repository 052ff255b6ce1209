/*
 * Checks that each of the four encoders in ENCODERS gives the same output for equal input and
 * never puts a '|' in its output. The sample password itself contains a '|' and a non-ASCII
 * letter.
 */
package com.ralvitra.reg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;

class EcDcTest {

	private static final String PWD = "Pàss|w0rd";

	private static final List<UnaryOperator<String>> ENCODERS = Arrays.asList(
			s -> EcDc.encodeDizionario(s, "CHANGE_ME"),
			s -> EcDc.encodeIntKey(s, 7),
			EcDc::cryptMD5,
			s -> EcDc.cryptSHA(s, "SHA-256"));

	/** Login compares the stored password in SQL. */
	@Test
	void sameOutputForSamePassword() {
		for (UnaryOperator<String> enc : ENCODERS) {
			// new String builds a separate instance with the same characters, so the equality
			// cannot come from object identity.
			assertEquals(enc.apply(PWD), enc.apply(new String(PWD)));
		}
	}

	/** The old-password history is '|'-separated. */
	@Test
	void noPipeInOutput() {
		for (UnaryOperator<String> enc : ENCODERS) {
			// The input already holds a '|', so each encoder must transform it away rather than
			// copy it through.
			assertFalse(enc.apply(PWD).contains("|"));
		}
	}
}
