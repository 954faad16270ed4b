package com.garnolor.auditing.messages;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/**
 * Tests how MessageTOFormatter formats messages and which value MessageObjectTO shows as text.
 */
public class MessageTOFormatterTest {

	@Test
	public void formatsKnownUnknownAndMissingKeys() {
		assertEquals("Problem closing audit writer 'log'", MessageTOFormatter.format(
				new MessageTO("auditor.writerCloseFailed", new MessageObjectTO[] {new MessageObjectTO("log")})));
		assertEquals("Unknown message 'no.such.key'.", MessageTOFormatter.format(new MessageTO("no.such.key", null)));
		// A MessageTO made with no key formats as "unknown.".
		assertEquals("unknown.", MessageTOFormatter.format(new MessageTO()));
	}

	@Test
	public void valueTextTakesStringThenDateThenNumber() {
		Date date = new Date(0);
		MessageObjectTO value = new MessageObjectTO();
		assertEquals("", value.toString());
		value.setN(7);
		assertEquals("7", value.toString());
		value.setD(date);
		assertEquals(date.toString(), value.toString());
		value.setS("text");
		assertEquals("text", value.toString());
	}

}
