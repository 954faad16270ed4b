package com.garnolor.auditing.messages;

/**
 * Error message held by an AuditException.
 */
public class ErrorMessageTO extends MessageTO {

}
