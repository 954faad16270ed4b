/*
 * Listens on the java.util.logging logger named after RuleBasedLogWriter, attaching a handler
 * before each test and detaching it afterwards. Each test writes one audit entry through an
 * ExampleWriter and parses the logged text back into JSON. The logged text is the categories, then
 * a space, then the entry's JSON.
 */
package com.garnolor.auditing.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garnolor.auditing.example.AuditExample;
import com.garnolor.auditing.example.AuditExample.ExampleAdapter;
import com.garnolor.auditing.example.AuditExample.ExampleEvent;
import com.garnolor.auditing.example.AuditExample.ExampleWriter;
import com.garnolor.dqc.commons.logging.appenders.RuleBasedLogWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AbstractLoggerAuditWriterTest {

	private final Logger logger = Logger.getLogger(RuleBasedLogWriter.class.getName());
	private final List<LogRecord> records = new ArrayList<LogRecord>();
	private final Handler handler = new Handler() {
		public void publish(LogRecord record) {
			records.add(record);
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void listen() {
		logger.addHandler(handler);
	}

	@After
	public void stopListening() {
		logger.removeHandler(handler);
	}

	private JSONObject writeAndRead(IAuditEntry entry) {
		ExampleWriter writer = new ExampleWriter("log");
		// The writer is opened before writing; AuditorTest shows that a writer that was never
		// opened fails in write.
		writer.open(null, null);
		writer.write(entry);
		writer.close();
		// Exactly one record means that open and close log nothing here.
		assertEquals(1, records.size());
		assertEquals(Level.INFO, records.get(0).getLevel());
		String text = records.get(0).getMessage();
		// For example, type DOCUMENT and operation delete give the prefix "[DOCUMENT, delete] ",
		// followed by the JSON.
		String prefix = "[" + entry.getType() + ", " + entry.getOperation() + "] ";
		assertEquals(prefix, text.substring(0, prefix.length()));
		return new JSONObject(text.substring(prefix.length()));
	}

	@Test
	public void writeLogsTheEntryAsJson() {
		ExampleEvent event = new ExampleEvent(AuditExample.DOCUMENT, "plan.doc", "bob", "delete");
		JSONObject json = writeAndRead(new ExampleAdapter().adapt(event));
		assertEquals("DOCUMENT", json.getString("TYPE"));
		assertEquals("delete", json.getString("OPERATION"));
		assertEquals("bob", json.getString("USER"));
		// DATE holds Date.toString of the event's date.
		assertEquals(event.getDate().toString(), json.getString("DATE"));
		assertEquals("plan.doc", json.getJSONObject("ATTRIBUTES").getString("document"));
	}

	@Test
	public void emptyAttributesGiveNoAttributesField() {
		IAuditEntry entry = new ExampleAdapter().adapt(new ExampleEvent(AuditExample.DOCUMENT, "plan.doc", "bob", "edit"));
		// This works only because the adapter hands out its own mutable map; an empty map leaves
		// out the ATTRIBUTES key altogether.
		entry.getAttributes().clear();
		assertFalse(writeAndRead(entry).has("ATTRIBUTES"));
	}

}
