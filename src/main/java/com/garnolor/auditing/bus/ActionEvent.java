/*
 * Holds one fired event: its payload, its type key, the session it came from and a severity that
 * starts at INFO and may be changed after construction. The three-argument constructor stamps the
 * creation time, and user id and operation are read through the session description.
 */
package com.garnolor.auditing.bus;

import com.garnolor.mdm.shared.notification.MessageType;

import java.util.Date;

public abstract class ActionEvent<T> {	
	private final Date date;
	private final T data;
	private final IEventBus.EventType<T> type;
	private MessageType eventSeverity = MessageType.INFO;	
	private final IEventSessionDescription source;

	/**
	 * Leaves every final field null; on such an instance getUserId and getOperation throw
	 * NullPointerException.
	 */
	protected ActionEvent() {				
		this.date = null;
		this.data = null;
		this.type = null;
		this.source = null;
	}

	protected ActionEvent(IEventBus.EventType<T> type, T data, IEventSessionDescription source) {
		this.source = source;
		this.date = new Date();
		this.data = data;
		this.type = type;
	}

	public String getUserId() {
		return getSource().getUsername();
	}

	public void setEventSeverity(MessageType type) {
		this.eventSeverity = type;
	}

	public MessageType getEventSeverity() {
		return eventSeverity;
	}

	public Date getDate() {
		return date;
	}

	public T getData() {
		return data;
	}

	public IEventBus.EventType<T> getType() {
		return type;
	}

	public String getOperation() {
		return getSource().getOperation();
	}

	public IEventSessionDescription getSource() {
		return source;
	}

}
