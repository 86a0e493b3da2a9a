/*
 * Carries a message kind and its text payload as a single bus event.
 */
package com.lormetra.service;

public class MessageEvent {
	public String MessageType;
	public String MessageData;
	
	public MessageEvent (String MessageType, String MessageData) {
		this.MessageType = MessageType;
		this.MessageData = MessageData;
	}
}
