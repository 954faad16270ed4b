/*
 * Contract of a typed event bus: handlers register per event type, receive each fired event of
 * that type, and are removed through the returned handle.
 */
package com.garnolor.auditing.bus;

import com.garnolor.mdm.shared.handler.IHandlerRegistration;

public interface IEventBus {
	
	static interface EventType<T> {
		String getName();
	}	

	static interface IRdmActionEventHandler<T> {
		void execute(ActionEvent<T> event);
	}	
	
	<T> IHandlerRegistration addHandler(EventType<T> eventType, IRdmActionEventHandler<T> handler);
	
	<T> void fireEvent(ActionEvent<T> event);

}
