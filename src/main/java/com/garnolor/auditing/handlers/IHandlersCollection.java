/*
 * Declares no members, so implementing it adds no obligations.
 */
package com.garnolor.auditing.handlers;

public interface IHandlersCollection  {
	
}
