// Stand-in for Umeng feedback's FeedbackFragment (com.umeng.fb.fragment): the conversation's messages, an
// input and a send button. Sent messages are stored with the conversation; nothing is uploaded.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;

public class FeedbackFragment extends Fragment {
    private static final String KEY_CONVERSATION_ID = "conversation_id";

    private TextView messagesView;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getActivity());
        messagesView = new TextView(getActivity());
        messagesView.setPadding(24, 24, 24, 24);
        scroll.addView(messagesView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setHint("请输入您的反馈意见");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // Newlines become spaces because Conversation splits the stored thread on
                    // newlines, so one multi-line message would otherwise come back as several.
                    Conversation.addMessage(getActivity(), conversationId(), text.replace('\n', ' '));
                    input.setText("");
                    refresh();
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        refresh();
        return root;
    }

    public void refresh() {
        if (messagesView != null && getActivity() != null) {
            messagesView.setText(TextUtils.join("\n\n", Conversation.getMessages(getActivity(), conversationId())));
        }
    }

    private String conversationId() {
        return getArguments().getString(KEY_CONVERSATION_ID);
    }
}
