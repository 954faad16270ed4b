package com.garnolor.auditing.manager;

import com.garnolor.auditing.bus.ActionEvent;
import com.garnolor.mdm.shared.adapter.IAdapter;

/**
 * This interface turns a ActionEvent into IAuditEntry. 
 * 
 *  Implementations are used by
 *  {@link Auditor#auditEvents(com.garnolor.auditing.bus.IEventBus, com.garnolor.auditing.bus.IEventBus.EventType, java.util.List, IEventAuditorAdapter)}.
 * 
 *
 * @param <T> the type of data contained in the event.  
 */
public interface IEventAuditorAdapter<T> extends IAdapter<ActionEvent<T>, IAuditEntry>{	
	
}
