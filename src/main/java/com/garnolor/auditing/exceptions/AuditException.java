/*
 * Checked exception whose message carries the project version. When the class initialises, it
 * loads a table of message patterns from a classpath properties file, and format looks up a
 * message key there and fills in its arguments.
 */
package com.garnolor.auditing.exceptions;

import com.garnolor.auditing.messages.ErrorMessageTO;
import com.garnolor.auditing.messages.MessageTO;
import com.garnolor.auditing.messages.MessageTOFormatter;
import com.garnolor.mdm.be.shared.ProjectVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Properties;

public class AuditException extends Exception implements Serializable {

	private static final long serialVersionUID = 2062654120185123535L;
	/**
	 * Final and set to null, so it stays null and getMessage always takes its second branch.
	 */
	private final ErrorMessageTO i18nMessage = null;
	private static final Properties properties = new Properties();
	
	static {
		final InputStream propertiesStream = MessageTOFormatter.class
			.getResourceAsStream("/com/garnolor/rdm/client/messages/IRdmClientServerMessages.properties");
		// If the resource is absent or reading fails, the table keeps whatever it holds, and
		// format reports keys it lacks as unknown.
		try {
			if (propertiesStream != null)
				try {
					properties.load(propertiesStream);
				} finally {
					propertiesStream.close();
				}
		} catch (IOException e) {
		}
	}

	public AuditException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public AuditException(Throwable cause) {
		super(cause);
	}

	public AuditException(String msg) {
		super(msg);
	}

	@Override
	public String getMessage() {
		// Example: new AuditException("boom") gives 'boom': version ' followed by the string form
		// of ProjectVersion.getInstance() and a closing quote; a cause-only exception quotes the
		// cause's toString.
		if (i18nMessage != null)
			return MessageTOFormatter.format(i18nMessage) + " Version '"+ ProjectVersion.getInstance() + "'";
		else
			return "'" + super.getMessage() + "': version '" + ProjectVersion.getInstance() + "'";
	}

	public ErrorMessageTO getI18nMessage() {
		return i18nMessage;
	}
	
	static String format(final MessageTO messageTO) {
		// A null message or key gives "unknown."; a key missing from the table gives "Unknown
		// message 'k'." for key k.
		if (messageTO != null && messageTO.getKey() != null) {
			if (properties.getProperty(messageTO.getKey()) == null)
				return "Unknown message '" + messageTO.getKey() + "'.";

			try {
				// The values array is passed as the argument array, so values {"x"} put x in place
				// of {0}; a malformed pattern makes MessageFormat throw IllegalArgumentException,
				// which yields "unknown.".
				return MessageFormat.format(properties.getProperty(messageTO.getKey()), (Object[]) messageTO.getValues());
			} catch (IllegalArgumentException e) {
				return "unknown.";
			}
		}
		return "unknown.";
	}


}
