/*
 * Audit destination: Auditor opens each writer on start, calls write from its worker thread, and
 * closes it on stop.
 */
package com.garnolor.auditing.manager;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;

public interface IAuditWriter {
	
	String getId();

	void write(IAuditEntry entry);
	
	void open(IDatabaseSupport dbSupport, ServiceRegistry serviceRegistry);
	
	void close();

}
