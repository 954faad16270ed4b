/*
 * Tests that ServerEventBus runs only the handlers registered for the fired event's type, in the
 * order they were added, and that a removed registration stops its handler. They also check that a
 * handler added while an event is being delivered first runs on the next event. Each handler made
 * by recorder appends "name:data" to the shared calls list, and each test compares that list with
 * the expected calls.
 */
package com.garnolor.auditing.bus;

import static org.junit.Assert.assertEquals;

import com.garnolor.auditing.example.AuditExample.ExampleEvent;
import com.garnolor.auditing.example.AuditExample.ExampleEventType;
import com.garnolor.mdm.shared.handler.IHandlerRegistration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ServerEventBusTest {

	private final ServerEventBus bus = new ServerEventBus();
	private final ExampleEventType type = new ExampleEventType("A");
	private final ExampleEventType other = new ExampleEventType("B");
	private final List<String> calls = new ArrayList<String>();

	private IEventBus.IRdmActionEventHandler<String> recorder(final String name) {
		return new IEventBus.IRdmActionEventHandler<String>() {
			public void execute(ActionEvent<String> event) {
				calls.add(name + ":" + event.getData());
			}
		};
	}

	private void fire(ExampleEventType eventType, String data) {
		bus.fireEvent(new ExampleEvent(eventType, data, "alice", "edit"));
	}

	@Test
	public void handlersOfTheFiredTypeRunInOrderAndOthersDoNot() {
		bus.addHandler(type, recorder("first"));
		bus.addHandler(other, recorder("other"));
		bus.addHandler(type, recorder("second"));
		fire(type, "1");
		// A type with no registered handlers: firing it must add nothing to calls.
		fire(new ExampleEventType("no handler"), "2");
		assertEquals(Arrays.asList("first:1", "second:1"), calls);
	}

	@Test
	public void removedHandlerIsNotReached() {
		IHandlerRegistration registration = bus.addHandler(type, recorder("removed"));
		bus.addHandler(type, recorder("kept"));
		// Only the removed registration's handler is dropped, so "kept" still runs.
		registration.removeHandler();
		fire(type, "1");
		assertEquals(Arrays.asList("kept:1"), calls);
	}

	@Test
	public void handlerAddedWhileFiringRunsFromTheNextEvent() {
		bus.addHandler(type, new IEventBus.IRdmActionEventHandler<String>() {
			public void execute(ActionEvent<String> event) {
				calls.add("adder:" + event.getData());
				bus.addHandler(type, recorder("added"));
			}
		});
		fire(type, "1");
		fire(type, "2");
		// The handler added during event 1 does not run for event 1 but does run for event 2. Each
		// adder call registers one more recorder, so a third event would reach two "added"
		// handlers.
		assertEquals(Arrays.asList("adder:1", "adder:2", "added:2"), calls);
	}

}
