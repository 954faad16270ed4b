package com.garnolor.auditing.messages;

import java.io.Serializable;
import java.util.Date;

/**
 * Value part of message.
 */
public class MessageObjectTO implements Serializable {
	private String s;
	private Date d;
	private Number n;

	/** Default constructor */
	public MessageObjectTO() {
	}
	/** Create object with predefined string part */
	public MessageObjectTO(String s) {
		this.s = s;
	}
	/** Create object with predefined number part */
	public MessageObjectTO(Number n) {
		this.n = n;
	}
	/** Create object with predefined date part */
	public MessageObjectTO(Date d) {
		this.d = d;
	}
	/** @return string part of object or null */
	public String getS() {
		return s;
	}
	/** Set string part of object */
	public void setS(String s) {
		this.s = s;
	}
	/** @return date part od object or null */
	public Date getD() {
		return d;
	}
	/** Set date part of object */
	public void setD(Date d) {
		this.d = d;
	}
	/** @return number part od object or null */
	public Number getN() {
		return n;
	}
	/** Set number part of object */
	public void setN(Number n) {
		this.n = n;
	}
	@Override
	public String toString() {
		// Parts are checked in order string, date, number, so the first non-null one wins if
		// several were set; with none set the result is an empty string.
		if (s != null) {
			return s;
		} else if (d != null) {
			return d.toString();
		} else if (n != null) {
			return n.toString();
		}
		return "";
	}
}
