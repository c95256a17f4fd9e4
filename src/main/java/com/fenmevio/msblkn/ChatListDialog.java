package com.fenmevio.msblkn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.bravatro.assemble.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The recent chats in a bottom sheet; a tap opens that chat.
 */
public class ChatListDialog extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_chat_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ChatListDM.firstPage();
        recyclerView.setAdapter(new ChatAdapter());
        return view;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    private class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView contentView;

            Holder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.tv_chat_content);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_dialog, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final ChatListDM chat = ChatListDM.get(position);
            if (chat == null) {
                return;
            }
            holder.contentView.setText(chat.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserForm form = new UserForm();
                    form.setUserid(chat.getUserId());
                    dismissAllowingStateLoss();
                    ApiProvider.getSessionApi().showUserFormSubmit(form);
                }
            });
        }

        @Override
        public int getItemCount() {
            return ChatListDM.size();
        }
    }
}
