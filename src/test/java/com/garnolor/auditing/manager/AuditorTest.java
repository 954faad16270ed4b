/*
 * Tests Auditor end to end through a ServerEventBus and ExampleWriters: which operations get
 * audited, removing writers, a failing writer, and stop. Entries are written off the test thread,
 * so the tests wait with awaitWritten and read each writer's list under its lock. Every test gets
 * a new bus and auditor, and @After stops the auditor. A test that leaves writers whose close
 * throws must remove them first.
 */
package com.garnolor.auditing.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.garnolor.auditing.bus.IEventBus;
import com.garnolor.auditing.bus.ServerEventBus;
import com.garnolor.auditing.example.AuditExample;
import com.garnolor.auditing.example.AuditExample.ExampleAdapter;
import com.garnolor.auditing.example.AuditExample.ExampleEvent;
import com.garnolor.auditing.example.AuditExample.ExampleEventType;
import com.garnolor.auditing.example.AuditExample.ExampleWriter;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class AuditorTest {

	private final ServerEventBus bus = new ServerEventBus();
	private final Auditor auditor = new Auditor();

	@After
	public void stopAuditor() {
		auditor.stop();
	}

	private void fire(IEventBus.EventType<String> type, String user, String operation) {
		bus.fireEvent(new ExampleEvent(type, "plan.doc", user, operation));
	}

	/**
	 * Iterates under the list's own lock, as Collections.synchronizedList requires.
	 */
	private static List<String> users(ExampleWriter writer) {
		List<String> out = new ArrayList<String>();
		synchronized (writer.written) {
			for (IAuditEntry entry : writer.written) {
				out.add(entry.getUsername() + ":" + entry.getOperation());
			}
		}
		return out;
	}

	@Test
	public void auditsTheListedOperationsInOrderToEveryWriter() throws InterruptedException {
		ExampleWriter first = new ExampleWriter("first");
		ExampleWriter last = new ExampleWriter("last");
		auditor.appendWriter(first);
		auditor.appendWriter(last);
		ExampleEventType everyOperation = new ExampleEventType("LOGIN");
		auditor.auditEvents(bus, AuditExample.DOCUMENT, Arrays.asList("edit"), new ExampleAdapter());
		// A null operation list audits every operation of the type, so both login and logout are
		// written.
		auditor.auditEvents(bus, everyOperation, null, new ExampleAdapter());

		// "open" is not in DOCUMENT's list ["edit"], so alice is never written.
		fire(AuditExample.DOCUMENT, "alice", "open");
		fire(AuditExample.DOCUMENT, "bob", "edit");
		fire(everyOperation, "carol", "login");
		last.awaitWritten(2);
		// Only DOCUMENT auditing stops; LOGIN keeps going.
		auditor.stopAuditEvents(AuditExample.DOCUMENT);
		fire(AuditExample.DOCUMENT, "dave", "edit");
		fire(everyOperation, "erin", "logout");
		// If dave's edit were still audited, it would be the third entry and the list would not
		// match.
		last.awaitWritten(3);

		List<String> expected = Arrays.asList("bob:edit", "carol:login", "erin:logout");
		assertEquals(expected, users(first));
		assertEquals(expected, users(last));
	}

	@Test
	public void removedWriterGetsNoMoreEntries() throws InterruptedException {
		ExampleWriter x1 = new ExampleWriter("x");
		ExampleWriter x2 = new ExampleWriter("x");
		ExampleWriter y = new ExampleWriter("y");
		auditor.appendWriter(x1);
		auditor.appendWriter(x2);
		auditor.appendWriter(y);
		auditor.auditEvents(bus, AuditExample.DOCUMENT, null, new ExampleAdapter());
		fire(AuditExample.DOCUMENT, "alice", "edit");
		y.awaitWritten(1);

		// Both writers share the id "x"; the later-appended one, x2, is returned, and neither x
		// writer gets bob's entry afterwards. An id with no writer gives null.
		assertSame(x2, auditor.removeWriter("x"));
		assertNull(auditor.removeWriter("unknown"));
		fire(AuditExample.DOCUMENT, "bob", "edit");
		y.awaitWritten(2);
		assertEquals(Arrays.asList("alice:edit"), users(x1));
		assertEquals(Arrays.asList("alice:edit"), users(x2));
		assertEquals(Arrays.asList("alice:edit", "bob:edit"), users(y));
	}

	@Test
	public void aWriterThatFailsIsReportedAndTheOthersKeepWriting() throws InterruptedException {
		final List<Throwable> reported = Collections.synchronizedList(new ArrayList<Throwable>());
		// The failure is thrown on a thread other than the test thread, so it is captured through
		// the default handler. The finally block resets that handler so later tests are not
		// affected.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				reported.add(e);
			}
		});
		try {
			ExampleWriter first = new ExampleWriter("first");
			auditor.appendWriter(first);
			auditor.auditEvents(bus, AuditExample.DOCUMENT, null, new ExampleAdapter());
			fire(AuditExample.DOCUMENT, "alice", "edit");
			first.awaitWritten(1);
			// Appended after start, so never opened: its write fails.
			auditor.appendWriter(new ExampleWriter("late"));
			fire(AuditExample.DOCUMENT, "bob", "edit");
			fire(AuditExample.DOCUMENT, "carol", "edit");
			// first still gets bob's and carol's entries, so one writer's failure stops neither
			// the other writers nor later entries.
			first.awaitWritten(3);
			assertEquals(Arrays.asList("alice:edit", "bob:edit", "carol:edit"), users(first));
			assertEquals(NullPointerException.class, reported.get(0).getClass());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	@Test
	public void stopClosesEveryWriterThenReportsTheFirstFailure() {
		final List<String> closed = new ArrayList<String>();
		for (final String id : Arrays.asList("a", "b", "c")) {
			auditor.appendWriter(new ExampleWriter(id) {
				@Override
				public void close() {
					closed.add(id);
					if (!id.equals("c")) {
						throw new IllegalStateException(id);
					}
				}
			});
		}
		try {
			auditor.stop();
			fail();
		} catch (WrappingRuntimeException e) {
			assertEquals("Problem closing audit writer 'a'", e.getMessage());
		}
		assertEquals(Arrays.asList("a", "b", "c"), closed);
		// Lets the stop after the test pass.
		auditor.removeWriter("a");
		auditor.removeWriter("b");
	}

}
