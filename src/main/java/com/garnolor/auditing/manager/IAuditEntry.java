/*
 * One audit record as writers receive it: time, event type, operation, user, remote address and
 * optional attributes.
 */
package com.garnolor.auditing.manager;

import java.util.Date;
import java.util.Map;

public interface IAuditEntry {	
	
	Date getDate();
	
	String getType();
	
	String getOperation();
	
	String getUsername();
	
	Map<String, Object> getAttributes();
	
	String getRemoteAddress();

}
