/*
 * A minimal text chat with the peer passed in the "userId" extra. It prints the stored
 * conversation once at start; each non-empty send goes to the chat manager, is appended to the
 * view and clears the input. The layout is built in code as a vertical stack.
 */
package com.jaldavia.meitushanghu.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String userId = getIntent().getStringExtra("userId");
		setTitle(userId);
		final TextView messages = new TextView(this);
		// The conversation is read once here; afterwards the view changes only when this screen
		// sends.
		for (EMMessage m : EMClient.getInstance().chatManager().getConversation(userId)) {
			messages.append(m.getText() + "\n");
		}
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				// 空消息不发送
				if (text.isEmpty()) {
					return;
				}
				EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
				messages.append(text + "\n");
				input.setText("");
			}
		});
		// The child order, 0 message text, 1 input, 2 button, is what BridgeTest reads.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(messages);
		root.addView(input);
		root.addView(send);
		setContentView(root);
	}
}
