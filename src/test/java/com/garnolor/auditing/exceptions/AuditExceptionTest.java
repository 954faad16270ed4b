/*
 * Checks that an AuditException message quotes its text and appends the projectVersion system
 * property.
 */
package com.garnolor.auditing.exceptions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AuditExceptionTest {

	@Test
	public void messageIsQuotedAndNamesThePomVersion() {
		assertEquals("'disk full': version '" + System.getProperty("projectVersion") + "'",
				new AuditException("disk full").getMessage());
	}

}
