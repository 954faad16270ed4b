/*
 * Builds events, turns them into audit entries and writes them, both as a runnable walkthrough and
 * as fixtures for the other tests. ExampleEvent carries a document name and an ExampleSession,
 * ExampleAdapter maps it to an IAuditEntry, and ExampleWriter logs that entry and records it. main
 * wires a ServerEventBus to an Auditor that audits only the "edit" and "delete" operations on
 * DOCUMENT. It fires four events, waits for the three that match, stops the auditor, and then
 * prints some formatted messages.
 */
package com.garnolor.auditing.example;

import com.garnolor.auditing.bus.ActionEvent;
import com.garnolor.auditing.bus.IEventBus;
import com.garnolor.auditing.bus.IEventSessionDescription;
import com.garnolor.auditing.bus.ServerEventBus;
import com.garnolor.auditing.exceptions.AuditException;
import com.garnolor.auditing.manager.AbstractLoggerAuditWriter;
import com.garnolor.auditing.manager.Auditor;
import com.garnolor.auditing.manager.IAuditEntry;
import com.garnolor.auditing.manager.IEventAuditorAdapter;
import com.garnolor.auditing.messages.MessageObjectTO;
import com.garnolor.auditing.messages.MessageTO;
import com.garnolor.auditing.messages.MessageTOFormatter;
import com.garnolor.dqc.commons.logging.config.LoggingConfigBean;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the library's caller: audits the edits and deletes of documents that several users make.
 */
public class AuditExample {

	/**
	 * Shared event type that the other tests also fire and audit.
	 */
	public static final IEventBus.EventType<String> DOCUMENT = new ExampleEventType("DOCUMENT");

	public static class ExampleEventType implements IEventBus.EventType<String> {
		private final String name;

		public ExampleEventType(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}
	}

	public static class ExampleSession implements IEventSessionDescription {
		private final String username;
		private final String operation;

		public ExampleSession(String username, String operation) {
			this.username = username;
			this.operation = operation;
		}

		@Override
		public String getUsername() {
			return username;
		}

		@Override
		public String getRemoteAddress() {
			// Every session reports the same fixed address.
			return "localhost";
		}

		@Override
		public String getOperation() {
			return operation;
		}
	}

	/** An event whose data is the name of the document acted on. */
	public static class ExampleEvent extends ActionEvent<String> {
		public ExampleEvent(IEventBus.EventType<String> type, String document, String username, String operation) {
			super(type, document, new ExampleSession(username, operation));
		}
	}

	/**
	 * Attributes are built once per adapt call and the same mutable map is returned each time, so
	 * a caller that changes it changes what a writer later sees. The other fields are read from
	 * the event when they are asked for.
	 */
	public static class ExampleAdapter implements IEventAuditorAdapter<String> {
		@Override
		public IAuditEntry adapt(final ActionEvent<String> event) {
			final Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put("document", event.getData());
			return new IAuditEntry() {
				@Override
				public Date getDate() {
					return event.getDate();
				}

				@Override
				public String getType() {
					return event.getType().getName();
				}

				@Override
				public String getOperation() {
					return event.getOperation();
				}

				@Override
				public String getUsername() {
					return event.getUserId();
				}

				@Override
				public Map<String, Object> getAttributes() {
					return attributes;
				}

				@Override
				public String getRemoteAddress() {
					return event.getSource().getRemoteAddress();
				}
			};
		}
	}

	/** Logs each entry as its JSON, and keeps the entries it wrote so that a caller can wait for them. */
	public static class ExampleWriter extends AbstractLoggerAuditWriter {
		/**
		 * Synchronized because entries can be added off the caller's thread; code that iterates
		 * over it must hold its lock.
		 */
		public final List<IAuditEntry> written = Collections.synchronizedList(new ArrayList<IAuditEntry>());

		/**
		 * Sets the inherited id and configBean fields directly; the id is what
		 * Auditor.removeWriter matches.
		 */
		public ExampleWriter(String id) {
			this.id = id;
			this.configBean = new LoggingConfigBean();
		}

		@Override
		public void write(IAuditEntry entry) {
			// An entry is recorded only after super.write returns, so a write that throws is never
			// recorded.
			super.write(entry);
			written.add(entry);
		}

		@Override
		protected String asMessage(IAuditEntry entry) {
			// The prepared message's text is JSON; AbstractLoggerAuditWriterTest parses it with
			// JSONObject.
			return asMessagePrep(entry).toString();
		}

		/**
		 * Polls every 10 ms, up to 500 times (about 5 s), and returns quietly if count is never
		 * reached; callers must check the result themselves.
		 */
		public void awaitWritten(int count) throws InterruptedException {
			for (int i = 0; i < 500 && written.size() < count; i++) {
				Thread.sleep(10);
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ServerEventBus bus = new ServerEventBus();
		Auditor auditor = new Auditor();
		ExampleWriter writer = new ExampleWriter("console");
		// Writers are appended before auditing begins; AuditorTest shows that a writer appended
		// later is never opened, and its writes fail.
		auditor.appendWriter(writer);
		auditor.setDbSupport(new IDatabaseSupport() {}, new ServiceRegistry());
		auditor.auditEvents(bus, DOCUMENT, Arrays.asList("edit", "delete"), new ExampleAdapter());

		// "open" is not in the audited list, so this event is dropped; three of the four events
		// get written.
		bus.fireEvent(new ExampleEvent(DOCUMENT, "budget.xls", "alice", "open"));
		bus.fireEvent(new ExampleEvent(DOCUMENT, "budget.xls", "alice", "edit"));
		bus.fireEvent(new ExampleEvent(DOCUMENT, "plan.doc", "bob", "delete"));
		bus.fireEvent(new ExampleEvent(DOCUMENT, "notes.txt", "carol", "edit"));
		// Entries arrive asynchronously, so the example waits for them before stopping.
		writer.awaitWritten(3);
		auditor.stop();

		// Prints "Problem closing audit writer 'console'", with the argument filling the quoted
		// slot.
		System.out.println(MessageTOFormatter.format(new MessageTO("auditor.writerCloseFailed",
				new MessageObjectTO[] {new MessageObjectTO("console")})));
		// An unknown key prints "Unknown message 'no.such.key'.".
		System.out.println(MessageTOFormatter.format(new MessageTO("no.such.key", null)));
		System.out.println(new AuditException("audit store unreachable").getMessage());
	}

}
