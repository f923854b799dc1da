// 替身: 环信聊天管理, 消息按对方用户存在内存里
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private final Map<String, List<EMMessage>> conversations = new LinkedHashMap<String, List<EMMessage>>();

	public void sendMessage(EMMessage message) {
		// Only stored locally; the real SDK sends it to the server.
		getConversation(message.getTo()).add(message);
	}

	public List<EMMessage> getConversation(String user) {
		List<EMMessage> list = conversations.get(user);
		if (list == null) {
			list = new ArrayList<EMMessage>();
			conversations.put(user, list);
		}
		return list;
	}

	public Map<String, List<EMMessage>> getAllConversations() {
		return conversations;
	}
}
