// Stand-in for the maker's shared handler library: only the member that this library calls.
package com.garnolor.mdm.shared.handler;

/**
 * Handed back when a handler is added; removes that handler again.
 */
public interface IHandlerRegistration {

	void removeHandler();

}
