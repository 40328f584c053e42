/*
 * Lists the conversations saved locally. refresh reloads all senders from DrivingDatabase into the
 * list the adapter wraps and redraws it. It runs in every onResume, so unread counts are current
 * after returning from a chat room. A tap opens MessageChatRoomActivity with that sender as the
 * receiver.
 */
package com.fendarix.wyapps.coach.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravofen.android.base.BaseFragment;
import com.fendarix.wyapps.coach.R;
import com.fendarix.wyapps.coach.domain.MessageSender;

import java.util.ArrayList;
import java.util.List;

import unnamed.DrivingDatabase;

/**
 * 消息：会话列表（本地保存的发送者、最后一条内容及未读数）
 */
public class MyMessageChatFragment extends BaseFragment {

    private final List<MessageSender> senders = new ArrayList<>();
    /**
     * Null until onCreateView runs; refresh checks for this because it is public and may be called
     * earlier.
     */
    private ArrayAdapter<MessageSender> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_message_chat, container, false);
        ListView listView = (ListView) view.findViewById(R.id.message_chat_list);
        listView.setEmptyView(view.findViewById(R.id.message_chat_empty));
        // The adapter wraps the senders list itself, so refresh can change it in place and then
        // only call notifyDataSetChanged.
        adapter = new ArrayAdapter<MessageSender>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, senders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the two-line row and fills text1 from toString.
                // The lines below overwrite both texts.
                View row = super.getView(position, convertView, parent);
                MessageSender sender = getItem(position);
                // The count follows the name only when it is above zero; 3 unread gives the name
                // followed by "  (3)".
                String unread = sender.getNotReadNum() > 0 ? "  (" + sender.getNotReadNum() + ")" : "";
                ((TextView) row.findViewById(android.R.id.text1)).setText(sender.getSenderName() + unread);
                ((TextView) row.findViewById(android.R.id.text2)).setText(sender.getLastContent() + "  " + sender.getSenderTime());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The position indexes senders directly because senders is the adapter's own list.
            MessageSender sender = senders.get(position);
            Intent intent = new Intent(getActivity(), MessageChatRoomActivity.class);
            intent.putExtra("receiverId", sender.getSenderId());
            intent.putExtra("receiverName", sender.getSenderName());
            intent.putExtra("companyId", sender.getCompanyId());
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        // Clears and then adds everything, so the list mirrors the database and nothing is kept
        // between calls.
        senders.clear();
        senders.addAll(DrivingDatabase.getInstance(getActivity()).loadMessageSenders());
        adapter.notifyDataSetChanged();
    }
}
