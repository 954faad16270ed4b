/*
 * Gathers handler registrations so they can be removed together: dispose calls removeHandler on
 * each in insertion order, then empties the list, all under the list's lock, so the collection can
 * be filled again afterwards.
 */
package com.garnolor.auditing.handlers;

import com.garnolor.mdm.shared.handler.IHandlerRegistration;

import java.util.ArrayList;
import java.util.List;

public class HandlersCollection {
	
	private final List<IHandlerRegistration> handlers = new ArrayList<IHandlerRegistration>();
	
	public void add(IHandlerRegistration registration) {
		synchronized (handlers) {
			handlers.add(registration);
		}
	}
	
	public void dispose() {
		synchronized (handlers) {
			for (IHandlerRegistration r : handlers) {
				r.removeHandler();
			}
			handlers.clear();
		}
	}

}
