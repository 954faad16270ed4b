package com.garnolor.auditing.messages;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Helper class to convert {@link MessageTO} to readable string.
 */
public class MessageTOFormatter {

	private static final Properties properties = new Properties();
	
	static {
		// If the resource is missing or cannot be read, the table stays empty and every key
		// formats as an unknown message.
		InputStream propertiesStream = MessageTOFormatter.class.getResourceAsStream("/com/garnolor/rdm/client/messages/IRdmClientServerMessages.properties");
		try {
			if (propertiesStream != null) {
				try {
					properties.load(propertiesStream);
				} finally {
					propertiesStream.close();
				}
			}
		} catch (IOException e) {
		}
	}

	/** Format Rdm message. If message is invalid or unknown, an "unknown" string is returned. */
	public static String format(MessageTO message) {
		if (message == null || message.getKey() == null) {
			return "unknown.";
		} else {
			if (properties.getProperty(message.getKey()) == null) {
				return "Unknown message '" + message.getKey() + "'.";
			}
			try {
				// Each value is rendered through its own toString. A malformed pattern makes
				// MessageFormat throw IllegalArgumentException.
				return MessageFormat.format(properties.getProperty(message.getKey()), (Object[])message.getValues());
			} catch (IllegalArgumentException e) {
				return "unknown.";
			}
		}
	}

}
