/*
 * Runs one group chat through a GroupChatPresenter built from the GroupChat stored under the
 * "groupChat" key of the session's app data. The presenter calls back through refreshList and
 * mention, which redraw the message list and add text to the input. onAfterCreate reads the
 * presenter field directly, so it relies on getPresenter having run first. The presenter is
 * started once the list and adapter are set up and stopped when the screen is destroyed.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.assemble.R;

import app.api.ApiProvider;
import app.chat3.ChatMessageAdapter;
import app.chat3.GroupChatPresenter;
import app.ui.BaseRequestPresenter;
import app.ui2.DoubleClickListener;

public class GroupChatActivityCMM extends BaseActivity implements GroupChatPresenter.GroupChatScreen {

    public GroupChatPresenter presenter;
    public ChatMessageAdapter adapter;
    public RecyclerView recyclerView;
    public EditText inputView;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_chat_cmm);
        super.onCreateContent(savedInstanceState);
        // The list and input views are looked up right after the layout is set, so the callbacks
        // below can use them.
        recyclerView = findViewById(R.id.rv_group_chat);
        inputView = findViewById(R.id.et_group_chat_input);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            // The group is read from shared app data and cast; this screen takes no group
            // parameter of its own.
            presenter = new GroupChatPresenter(this, (GroupChat) ApiProvider.getSessionApi().getAppData().get("groupChat"));
        }
        return presenter;
    }

    /**
     * Redraws every row and scrolls to the newest message; with 0 items, 0 - 1 = -1, which
     * Math.max lifts to 0.
     */
    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
    }

    @Override
    public void mention(String text) {
        // Mention text is appended at the end of the input, keeping what is already typed.
        inputView.append(text);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title comes from the presenter's group, so the presenter must exist by this point.
        setTitle(presenter.getGroup().getName());
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // The layout manager and adapter are set before the presenter starts, so refreshList never
        // finds the adapter unset.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatMessageAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        setViewOnClick(R.id.tv_group_chat_send, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The raw input is passed as typed, and the field is cleared right after.
                presenter.sendText(inputView.getText().toString());
                inputView.setText("");
            }
        });
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the base teardown runs.
        presenter.stop();
        super.onDestroy();
    }
}
