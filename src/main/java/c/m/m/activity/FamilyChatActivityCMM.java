/*
 * Runs the family chat. FamilyRuntimeConfig, created on demand from the Family param, sends and
 * loads the messages. It calls back through the ChatScreen methods to redraw the list, insert
 * mentions and open the gift panel. Views are looked up in onCreateContent and wired in
 * onAfterCreate, and presenter.start comes last. The family event listener is registered in
 * onResume and unregistered in onPause, so level-up popups only appear while the chat is in front.
 * onDestroy stops the presenter and releases the adapter and the gift view.
 */
package c.m.m.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.BaseConst;
import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.MemberGroup;
import com.app.util.PictureSelectUtil;
import com.bravatro.assemble.R;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.VoiceRecordView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.ui.BaseRequestPresenter;
import app.ui2.DoubleClickListener;
import config.FamilyRuntimeConfig;
import event.AppStateManager;
import event.EventListener;
import family.chat.FamilyChatAdapter;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;
import voice.VoiceListener;

public class FamilyChatActivityCMM extends BaseActivity implements FamilyRuntimeConfig.ChatScreen {

    /**
     * Assigned only in getPresenter; onAfterCreate reads this field directly, so getPresenter must
     * have run before onAfterCreate.
     */
    public FamilyRuntimeConfig presenter;
    public FamilyChatAdapter adapter;
    public RecyclerView recyclerView;
    public EditText inputView;
    public VoiceRecordView voiceView;
    public GiftView giftView;


    /**
     * While the family chat is in front, the family's level-up event the server pushes opens the
     * level-up popup.
     */
    private final EventListener familyListener = new EventListener() {
        @Override
        public void onEvent(String event, List data) {
            // Only an event whose first item is a MemberGroup is handled; an empty list is
            // ignored.
            if (data.isEmpty() || !(data.get(0) instanceof MemberGroup)) {
                return;
            }
            MemberGroup group = (MemberGroup) data.get(0);
            // Skipped while the screen is finishing, so no popup is shown on a closing screen.
            if (group.isFamilyLevelUpgrade() && group.getUpgrade_info() != null && !isFinishing()) {
                FamilyUpgradeRemindDialog dialog = new FamilyUpgradeRemindDialog(FamilyChatActivityCMM.this);
                dialog.update(group.getUpgrade_info());
                dialog.show();
            }
        }

        @Override
        public void onStatus(int status) {
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_chat_cmm);
        super.onCreateContent(savedInstanceState);
        // Looked up right after the layout is set, so the fields are ready when onAfterCreate
        // wires them.
        recyclerView = findViewById(R.id.rv_family_chat);
        inputView = findViewById(R.id.et_family_chat_input);
        voiceView = findViewById(R.id.vrv_family_chat_voice);
        giftView = findViewById(R.id.giftview);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            // The param is cast to Family, so any other non-null type throws ClassCastException.
            // The presenter is created once and reused on later calls.
            presenter = new FamilyRuntimeConfig(this, (Family) getParam());
        }
        return presenter;
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last row. max keeps an empty list at 0 instead of -1; with 5 rows it
        // scrolls to 4.
        recyclerView.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
    }

    @Override
    public void mention(String text) {
        // The mention is appended, so text already typed is kept.
        inputView.append(text);
    }

    @Override
    public void showGiftPanel(int userId) {
        giftView.show(this, userId, null, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for SELECT_IMAGE are read, the code that the image button's picker uses.
        if (requestCode == BaseConst.RequestCode.SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(intent);
            if (images != null) {
                for (LocalMedia image : images) {
                    // Each image is sent on its own. The compressed path is preferred, and the
                    // original path is used when no compressed one exists.
                    presenter.sendImage(TextUtils.isEmpty(image.getCompressPath()) ? image.getPath() : image.getCompressPath());
                }
            }
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_family_chat_cmm);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FamilyChatAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
        setViewOnClick(R.id.tv_family_chat_send, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The text is sent untrimmed, and the field is cleared without waiting for the
                // send.
                presenter.sendText(inputView.getText().toString());
                inputView.setText("");
            }
        });
        setViewOnClick(R.id.tv_family_chat_image, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // One image at a time, under SELECT_IMAGE so onActivityResult picks the result up.
                PictureSelectUtil.selectImage(1, true, false, true, BaseConst.RequestCode.SELECT_IMAGE);
            }
        });
        setViewOnClick(R.id.tv_family_chat_voice, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The same button shows and hides the recorder.
                voiceView.setVisibility(voiceView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        voiceView.setVoiceListener(new VoiceListener() {
            @Override
            public void onRecordFinish(String path, long duration) {
                // The recorder is reset and hidden before the audio is handed to the presenter.
                voiceView.reset();
                voiceView.setVisibility(View.GONE);
                presenter.sendAudio(path, duration);
            }
        });
        // The gift view is tied to this family's chat by the family id.
        giftView.setRoom("familychat", String.valueOf(presenter.getFamilyId()));
        giftView.setFr("family");
        giftView.setCallback(new GiftView.Callback() {
            @Override
            public void onGiftSent(Gift gift) {
                giftView.hide();
                // The panel is closed and the messages are reloaded after each gift sent.
                presenter.loadMessages();
            }
        });
        // Started last, because its callbacks such as refreshList use the adapter and list wired
        // above.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the adapter and gift view are released, so no callback
        // reaches them after release.
        presenter.stop();
        adapter.onDestroy();
        giftView.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered under this class, the same key that onPause unregisters.
        AppStateManager.getInstance().register(FamilyChatActivityCMM.class, "family", false, familyListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStateManager.getInstance().unregister(FamilyChatActivityCMM.class);
    }
}
