/*
 * Shows the quick replies in one recycler view whose adapter is built on the presenter:
 * onAfterCreate builds the adapter and asks for a reload, and the QuickReplyView methods below
 * refresh the list or open dialogs. Editing a remark goes through a dialog to uploadReply, and
 * success shows the message and reloads. Deleting asks for confirmation first. The adapter's
 * player is released when the screen is destroyed.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.dialog.GeneralDialog;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.dialog.QuickReplyRemarkDialog;

import app.quickreply.QuickReplyAdapter;
import app.quickreply.QuickReplyPresenter;
import app.quickreply.QuickReplyView;
import app.ui.BaseRequestPresenter;
import app.ui2.DoubleClickListener;

/**
 * The user's voice quick replies: play, change a remark, delete.
 */
public class QuickReplyActivity extends BaseActivity implements QuickReplyView {

    /**
     * Created on the first getPresenter call and shared by the adapter and both dialog callbacks.
     */
    public QuickReplyPresenter presenter;
    public QuickReplyAdapter adapter;

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new QuickReplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_reply);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_quick_reply);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuickReplyAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        // First load; onUploadSuccess runs the same reload after a remark is saved.
        presenter.reload();
    }

    @Override
    public void onUploadSuccess(String message) {
        showToast(message);
        // Reloads so the edited remark appears; the toast shows the message that came with the
        // success.
        presenter.reload();
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // The empty label shows only when isEmpty is true; the list is redrawn in both cases, so a
        // list that is now empty drops its old rows.
        setVisibility(R.id.tv_empty, isEmpty ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReplyClick(QuickReply reply) {
        // Saving sends the reply's id with the new remark; the message argument plays no part in
        // this callback.
        QuickReplyRemarkDialog dialog = new QuickReplyRemarkDialog(this, new QuickReplyRemarkDialog.RemarkCallback() {
            @Override
            public void onRemark(String remark, ChatMsgDM message, QuickReply quickReply) {
                presenter.uploadReply(quickReply.getId(), remark);
            }
        });
        dialog.setTitle(getString(R.string.quick_reply_remark_title));
        dialog.setRules(getString(R.string.quick_reply_remark_tip), 10, 1);
        // Binds the clicked reply before the dialog is shown.
        dialog.bindReply(reply);
        dialog.show();
    }

    @Override
    public void onDeleteReply(final int id, final int position) {
        // Nothing is deleted until the user confirms; the tag names this dialog, and cancel does
        // nothing.
        new GeneralDialog(this, getString(R.string.quick_reply_delete), getString(R.string.quick_reply_delete_confirm),
                "delete_quick_reply", new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onConfirm(String tag, String text) {
                // The id and position are captured as final parameters so the callback can pass
                // both to the presenter.
                presenter.delete(id, position);
            }

            @Override
            public void onCancel(String tag) {
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's player before the base teardown, so playback does not outlive the
        // screen.
        adapter.releasePlayer();
        super.onDestroy();
    }
}
