/*
 * Describes the session behind an event: user name, remote address and operation name.
 */
package com.garnolor.auditing.bus;

public interface IEventSessionDescription {
	
	String getUsername();
	
	String getRemoteAddress();
	
	String getOperation();

}
