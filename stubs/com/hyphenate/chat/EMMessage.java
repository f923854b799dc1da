// 替身: 环信文字消息
package com.hyphenate.chat;

public class EMMessage {
	private final String text;
	private final String to;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	public String getText() {
		return text;
	}

	public String getTo() {
		return to;
	}
}
