/*
 * Holds a message key with an ordered array of value parts; both stay mutable and either may be
 * null.
 */
package com.garnolor.auditing.messages;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Transfer object for RDM message.
 */
public class MessageTO implements Serializable {

	private String key;
	private MessageObjectTO[] values;

	public MessageTO() {
	}

	public MessageTO(MessageTO origin) {
		this.key = origin.key;
		if (origin.values != null) {
			// The copy gets its own array but shares the same value objects, and a null array
			// stays null.
			this.values = new MessageObjectTO[origin.values.length];
			System.arraycopy(origin.values, 0, values, 0, values.length);
		}
	}

	/**
	 * Keeps the caller's array itself, so later edits to it show through.
	 */
	public MessageTO(String key, MessageObjectTO[] values) {
		this.key = key;
		this.values = values;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public MessageObjectTO[] getValues() {
		return values;
	}

	public void setValues(MessageObjectTO[] values) {
		this.values = values;
	}

	@Override
	public String toString() {
		// A null values array prints as "null".
		return "RdmMessageTO{" +
                "key='" + key + '\'' +
                ", values=" + Arrays.toString(values) +
                '}';
	}

}
