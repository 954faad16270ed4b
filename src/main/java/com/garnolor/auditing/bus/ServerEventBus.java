/*
 * Keeps the bus in memory: each event type maps to a list of handlers, and fireEvent calls them
 * synchronously on the firing thread. The map and each list have their own monitor, so registering
 * for one type does not hold up firing another.
 */
package com.garnolor.auditing.bus;

import com.garnolor.mdm.shared.handler.IHandlerRegistration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerEventBus implements IEventBus {

	/**
	 * Keyed by EventType equality; a type's list is created on its first registration and stays in
	 * the map after all its handlers are removed.
	 */
	public Map<EventType<?>, List<IRdmActionEventHandler<?>>> map = new HashMap<EventType<?>, List<IRdmActionEventHandler<?>>>();

	@Override
	public <T> IHandlerRegistration addHandler(EventType<T> eventType, final IRdmActionEventHandler<T> handler) {
		final List<IRdmActionEventHandler<?>> list = ensureList(eventType);
		synchronized (list) {
			list.add(handler);
		}
		return new IHandlerRegistration() {
			@Override
			public void removeHandler() {
				synchronized (list) {
					// List.remove drops only the first equal element, so a handler added twice
					// needs two removals.
					list.remove(handler);
				}				
			}
		};
	}

	private <T> List<IRdmActionEventHandler<?>> ensureList(EventType<T> eventType) {
		synchronized (map) {
			List<IRdmActionEventHandler<?>> list = map.get(eventType);
			if (list == null) {
				list = new ArrayList<IRdmActionEventHandler<?>>();
				map.put(eventType, list);
			}
			return list;
		}			
	}

	private IRdmActionEventHandler<?>[] asArray(List<IRdmActionEventHandler<?>> list) {
		IRdmActionEventHandler<?>[] out = new IRdmActionEventHandler[list.size()];
		int i = 0;
		for(IRdmActionEventHandler<?> h : list) {
			out[i++] = h;
		}			
		return  out;
	}

	@Override
	public <T> void fireEvent(ActionEvent<T> event) {
		List<IRdmActionEventHandler<?>> list = null; 
		synchronized (map) {				
			list = map.get(event.getType());
		}

		if (list == null) {
			return;
		}

		IRdmActionEventHandler<?>[] handlers = null;
		// The copy lets handlers run without the list lock, so one may add or remove handlers
		// during dispatch without changing this round.
		synchronized (list) {	
			handlers = asArray(list);
		}	

		// A handler that throws ends the loop, and later handlers do not see the event.
		for(IRdmActionEventHandler h : handlers) {
			h.execute(event);
		}
	}
}
