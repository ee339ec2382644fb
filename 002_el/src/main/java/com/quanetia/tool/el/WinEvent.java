/*
 * Carries one event record as seven text fields, set through the setters and read back by
 * makeExcel, which writes them to cells 0 to 6 of a sheet row in declaration order.
 */
package com.quanetia.tool.el;

/**
 * One event log record as a row of the exported workbook.
 */
public class WinEvent {
	private String no;
	private String eventId;
	private String eventType;
	/**
	 * The time is kept as text, so it lands in the sheet as a string cell, not a date cell.
	 */
	private String eventTime;
	private String eventCategory;
	private String eventSource;
	private String eventDescription;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getEventCategory() {
		return eventCategory;
	}

	public void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}

	public String getEventSource() {
		return eventSource;
	}

	public void setEventSource(String eventSource) {
		this.eventSource = eventSource;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}
}
