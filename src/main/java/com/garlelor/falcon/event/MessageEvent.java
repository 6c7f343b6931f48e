package com.garlelor.falcon.event;

/**
 * 消息事件
 * This is a simple event carrying a message.
 */
public class MessageEvent {
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	public final String message;

	public MessageEvent(String message) {
		this.message = message;
	}
}
