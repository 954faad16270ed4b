/*
 * Checks that HandlersCollection.dispose removes each added registration once, so bus handlers
 * stop running and a repeated dispose removes nothing more.
 */
package com.garnolor.auditing.handlers;

import static org.junit.Assert.assertEquals;

import com.garnolor.auditing.bus.ActionEvent;
import com.garnolor.auditing.bus.IEventBus;
import com.garnolor.auditing.bus.ServerEventBus;
import com.garnolor.auditing.example.AuditExample;
import com.garnolor.auditing.example.AuditExample.ExampleEvent;
import com.garnolor.mdm.shared.handler.IHandlerRegistration;

import org.junit.Test;

public class HandlersCollectionTest {

	private int reached;
	private int removals;

	@Test
	public void disposeRemovesEveryRegistrationOnce() {
		ServerEventBus bus = new ServerEventBus();
		HandlersCollection collection = new HandlersCollection();
		for (int i = 0; i < 2; i++) {
			final IHandlerRegistration registration = bus.addHandler(AuditExample.DOCUMENT, new IEventBus.IRdmActionEventHandler<String>() {
				public void execute(ActionEvent<String> event) {
					reached++;
				}
			});
			// Wraps the bus registration so that each removal is counted before it is passed on.
			collection.add(new IHandlerRegistration() {
				public void removeHandler() {
					removals++;
					registration.removeHandler();
				}
			});
		}
		collection.dispose();
		// If the second dispose removed again, removals would be 4 instead of 2.
		collection.dispose();
		bus.fireEvent(new ExampleEvent(AuditExample.DOCUMENT, "plan.doc", "bob", "edit"));
		assertEquals(0, reached);
		assertEquals(2, removals);
	}

}
