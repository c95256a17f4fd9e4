package com.fenmevio.msblkn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravatro.assemble.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.peltelor.at.mailbox.chatlist.ChatListFragmentAuth;
import com.peltelor.at.mailbox.chatlist.ChatListPresenter;

/**
 * The conversation list in a half-screen sheet: the list screen in its dialog mode.
 */
public class ChatListDialog extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_chat_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.fl_chat_list) == null) {
            Bundle args = new Bundle();
            args.putSerializable("from", ChatListPresenter.ChatListMode.DIALOG);
            DialogList list = new DialogList();
            list.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.fl_chat_list, list).commitNow();
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * The list screen sets its layout in main mode only; in the sheet it takes the same one.
     */
    public static class DialogList extends ChatListFragmentAuth {
        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            setContentView(R.layout.fragment_chat_list_auth);
            super.onCreateContent(savedInstanceState);
        }
    }
}
