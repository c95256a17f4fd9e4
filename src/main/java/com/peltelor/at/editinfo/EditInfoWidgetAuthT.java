/*
 * Runs a profile-editing screen: a RecyclerView lists the editable fields, and tapping a row opens
 * the matching editor. Taps arrive through onItemChanged, which picks a dialog, a wheel picker or
 * a routed screen by item type. Results come back through picker listeners or onActivityResult.
 * Each accepted edit is written to the presenter's current item and recorded in its changed-params
 * map under the item key, then the presenter updates the item and the adapter redraws the row.
 * onAfterCreate relies on the presenter that getPresenter creates lazily, and the submitting flag
 * blocks repeat saves until requestDataFinish clears it.
 */
package com.peltelor.at.editinfo;

import app.api.ApiProvider;

import app.ui.BaseRequestPresenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.util.BaseConst;
import com.app.activity.BaseWidget;
import com.app.dialog.AvatarTipDialog;
import com.app.dialog.EditNickNameDialog;
import com.app.dialog.GeneralDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.util.KiwiAddressPicker;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.WLinearLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltelor.main.at.R;

import app.editinfo.EditInfoAdapter;
import app.editinfo.EditInfoHost;
import app.editinfo.EditInfoListener;

import app.ui2.DialogCallback;

import app.util.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑资料
 */
public class EditInfoWidgetAuthT extends BaseWidget implements EditInfoListener {

    /**
     * Created on first call to getPresenter. It holds the user, the items, the current item and
     * position, the changed-params map and a temp store that is written before some screens are
     * opened.
     */
    public EditInfoHost presenter;
    /**
     * Stays null until onAfterCreate builds it, which is why onPause and onResume check for null.
     */
    public EditInfoAdapter adapter;
    public RecyclerView recyclerView;
    public TextView completePercentView;
    /**
     * Set by submit and cleared only in requestDataFinish, so it stays true while a save request
     * is running.
     */
    public boolean submitting = false;
    /**
     * Set when the cover-video page is opened from a type-7 row, so that the next onResume
     * refreshes the whole list once.
     */
    public boolean waitingCoverVideo = false;

    public EditNickNameDialog.NickNameCallback nickNameListener = new EditNickNameDialog.NickNameCallback() {
        @Override
        public void onConfirmed(String nickname) {
            // The text is put on the current item before the checks, so the item holds it even
            // when nothing counts as changed.
            presenter.getCurrentItem().setContent(nickname);
            // A key-less item or a nickname equal to the saved one returns here, before anything
            // is recorded or the row is redrawn.
            if (TextUtils.isEmpty(presenter.getCurrentItem().getKey())
                    || TextUtils.equals(nickname, presenter.getUser().getNickname())) {
                return;
            }
            presenter.getChangedParams().put(presenter.getCurrentItem().getKey(), nickname);
            presenter.updateItem(presenter.getCurrentItem().getKey());
            adapter.notifyItemChanged(presenter.getCurrentPosition());
        }
    };
    public DialogCallback avatarDialogListener = new DialogCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // Confirming the avatar tip goes straight to image selection, and the SELECT_IMAGE
            // branch of onActivityResult reads the selection.
            selectAvatar();
        }
    };

    @Override
    public void addViewAction() {

    }

    /**
     * 选择头像
     */
    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    @Override
    public void onRefreshRequested() {
        // Only forwards the refresh request to the host activity, and only when the widget is
        // attached to one.
        if (mActivity != null) {
            mActivity.setResult();
        }
    }

    public void saveTempAndOpen(int position, EditInfoB bean) {
        // The tapped item and the current user options are stored under fixed keys before routing,
        // so they are already in the temp store when the detail screen opens.
        presenter.getTempStore().put("edit_info_tmp", bean);
        presenter.getTempStore().put("edituser_option_tmp", presenter.getUserOption());
        presenter.getRouter().openEditInfoDetail();
    }

    /**
     * 选择老家
     */
    public final void pickHometown(int position, final EditInfoB item) {
        UserOptionP op = presenter.getUserOption();
        // Without user options there is no hometown data to feed the picker, so nothing opens.
        if (null == op) {
            return;
        }
        KiwiAddressPicker picker = new KiwiAddressPicker(getActivity(), op.getHometown());
        picker.setLineSpaceMultiplier(3f);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0xFF999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xFF0071FB);
        picker.setTextColor(0xFF333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xFF999999);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The label is built from the parts that are present: province "A" with city "B"
                // gives "A B", and no province with city "B" gives " B", which is trimmed to "B".
                // The county is ignored, and the two names are recorded under their own param keys
                // rather than the item key.
                String value = "";
                if (null != province) {
                    value = province.getName();
                    presenter.getChangedParams().put("home_province_name", province.getName());
                }
                if (null != city) {
                    value += " " + city.getName();
                    presenter.getChangedParams().put("home_city_name", city.getName());
                }
                item.setContent(value.trim());
                adapter.notifyItemChanged(position);
                presenter.updateItem(item.getKey());

            }
        });
        picker.show();
    }

    public int indexOfValue(List<String> list, EditInfoB item) {
        // Content takes priority over the default value, and 0 is returned only when both are
        // empty. For list ["a","b"], content "b" gives 1, while content "c" gives -1 without the
        // default being tried.
        int result = -1;
        if (!TextUtils.isEmpty(item.getContent())) {
            result = list.indexOf(item.getContent());
        } else if (!TextUtils.isEmpty(item.getDefaultValue())) {
            result = list.indexOf(item.getDefaultValue());
        } else {
            result = 0;
        }
        return result;
    }

    public void pickOption(final int position, final EditInfoB item) {
        if (!item.canSelect()) {
            return;
        }
        // The choices are looked up by item key, and a missing or empty list opens no picker.
        final List<String> list = presenter.getOptions(item.getKey());
        if (null == list || list.isEmpty()) {
            return;
        }
        SinglePicker<String> picker = new SinglePicker<>(mActivity, list);
        int index = indexOfValue(list, item);
        // A current value that is not among the choices falls back to the first entry.
        if (index != -1) {
            picker.setSelectedIndex(index);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.setLineSpaceMultiplier(3f);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0xFF999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xFF0071FB);
        picker.setTextColor(0xFF333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xFF999999);
        picker.setDividerConfig(new WheelView.DividerConfig().setThick(1).setColor(0xFF999999).setRatio(0));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item1) {
                // The picked text becomes the item's content and is recorded under the item's own
                // key.
                item.setContent(item1);
                adapter.notifyItemChanged(position);
                presenter.getChangedParams().put(item.getKey(), item1);
                presenter.updateItem(item.getKey());
            }

        });
        picker.show();
        // The picker is already showing by this point, so a styling failure is only logged.
        try {
            picker.getSubmitButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } catch (Exception e) {
            MLog.e("e", "" + e);
        }

    }

    /**
     * The synchronized modifier together with the flag allows only one save at a time.
     * isFromRegister chooses between the registration save and the normal profile save.
     */
    public synchronized void submit() {
        if (submitting) {
            return;
        }
        submitting = true;
        showProgress();
        if (presenter.isFromRegister()) {
            presenter.saveRegisterInfo();
        } else {
            presenter.saveUserInfo();
        }
    }

    public final boolean hasSubTitles() {
        // True when any of the four sub titles is non-empty. handleBack uses this to choose the
        // red-packet prompt.
        return !TextUtils.isEmpty(presenter.getUser().getSub_avatar_title()) ||
                !TextUtils.isEmpty(presenter.getUser().getSub_album_title()) ||
                !TextUtils.isEmpty(presenter.getUser().getSub_audio_title()) ||
                !TextUtils.isEmpty(presenter.getUser().getSub_base_profile_title());
    }

    public User getOtherUser() {
        return presenter.getOtherUser();
    }

    public EditInfoWidgetAuthT(Context context) {
        super(context);
    }

    public EditInfoWidgetAuthT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInfoWidgetAuthT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public BaseRequestPresenter getPresenter() {
        // Created lazily so that every caller shares the same instance.
        if (null == presenter) {
            presenter = new EditInfoHost(this);
        }
        return presenter;
    }

    @Override
    public void onItemChanged(final int position) {
        // A position with no item is ignored.
        final EditInfoB item = presenter.getItem(position);
        if (null == item) {
            return;
        }
        // Type 3 rows pick their editor by kind, 4 opens the detail screen, 5 shows the avatar
        // tip, 2 audio, 6 video and 7 the cover video. Any other type does nothing.
        if (item.getType() == 3) {
            if (item.isNickName()) {
                new EditNickNameDialog(getActivity(), nickNameListener).show();
            } else if (item.isMonologue()) {
                presenter.getRouter().openMonologue(item.getContent());
            } else if (item.isOccupation()) {
                // Occupation stores the user options under its own key before routing.
                presenter.getTempStore().put("edituser_occupation_tmp", presenter.getUserOption());
                presenter.getRouter().openOccupation();
            } else if (item.isHomeTown()) {
                pickHometown(position, item);
            } else {
                pickOption(position, item);
            }
        } else if (item.getType() == 4) {
            saveTempAndOpen(position, item);
        } else if (item.getType() == 5) {
            showAvatarTip();
        } else if (item.getType() == 2) {
            // Audio is blocked without a message when its status is 0, while the cover video (type
            // 7) shows a toast in the same case.
            if (presenter.getUser().getAudio_status() == 0) {
                return;
            }
            presenter.getRouter().openAudio();
        } else if (item.getType() == 6) {
            presenter.getRouter().openVideo();
        } else if (item.getType() == 7) {
            if (presenter.getUser().getCover_status() == 0) {
                showToast("封面视频审核中");
                return;
            }
            // The flag is raised before routing so that the return to this screen triggers a full
            // refresh.
            waitingCoverVideo = true;
            presenter.getRouter().openUrl("app://users/cover_video");
        }
    }

    public GeneralDialog.GeneralDialogCallback confirmDialogListener = new GeneralDialog.GeneralDialogCallback() {
        @Override
        public void onConfirm(String data, String content) {
            // Only the "save_info" tag saves on confirm; confirming the red-packet prompt just
            // closes the dialog and leaves editing open.
            if (TextUtils.equals(data, "save_info")) {
                submit();
            }
        }

        @Override
        public void onCancel(String data) {
            // Cancelling the red-packet prompt still submits, while cancelling any other prompt
            // closes the widget without saving.
            if (TextUtils.equals(data, "redpaket_info")) {
                submit();
            } else {
                finish();
            }
        }
    };

    public void showConfirmDialog(String title, String subTitle, String cancelText, String confirmText, String value) {
        // The value argument becomes the dialog's data tag, which confirmDialogListener receives
        // to tell the prompts apart.
        GeneralDialog dialog = new GeneralDialog(getContext(), subTitle, value, confirmDialogListener);
        dialog.setConfirmColor(getContext().getResources().getColor(R.color.main_button_bg_end));
        // The title view is made visible only when a title is given, so the save prompt has none.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitleText(title);
            dialog.setViewVisibility(R.id.tv_title, View.VISIBLE);
        }
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter.getCurrentItem() == null) {
            // Every branch works on the current item, so with none selected even the final row
            // redraw is skipped.
            return;//防止NPE
        }
        if (requestCode == BaseConst.RequestCode.EDIT_TAGS && resultCode == Activity.RESULT_OK) {
            String tagString = data.getStringExtra("str");
            List<String> list = new ArrayList<>();
            // The tags come back as one comma-separated string: "a,b" becomes [a, b], and an empty
            // string gives an empty list. Either way a change is recorded only when the item
            // carries tag data.
            if (!TextUtils.isEmpty(tagString)) {
                String[] strArray = tagString.split(",");
                list.addAll(Arrays.asList(strArray));
            }
            if (null != presenter.getCurrentItem().getTagData()) {
                presenter.getCurrentItem().getTagData().setList(list);
                presenter.getChangedParams().put(presenter.getCurrentItem().getKey(), tagString.trim());
                // An empty tag list sets the item count to 0 instead of a normal update.
                if (list.size() == 0) {
                    presenter.updateItemCount(presenter.getCurrentItem().getKey(), 0);
                } else {
                    presenter.updateItem(presenter.getCurrentItem().getKey());
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == BaseConst.RequestCode.EDIT_OCCUPATION) {
            String result = data.getStringExtra("str");
            presenter.getCurrentItem().setContent(result);
            if (!TextUtils.isEmpty(presenter.getCurrentItem().getKey())) {
                presenter.getChangedParams().put(presenter.getCurrentItem().getKey(), result);
                presenter.updateItem(presenter.getCurrentItem().getKey());
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == BaseConst.RequestCode.EDIT_MONOLOGUE) {
            String result = data.getStringExtra("str");
            presenter.getCurrentItem().setContent(result);
            if (!TextUtils.isEmpty(presenter.getCurrentItem().getKey())) {
                presenter.getChangedParams().put(presenter.getCurrentItem().getKey(), result);
                // updateItem runs here and then either runs again or is followed by setting the
                // count to 0 when the text is empty.
                presenter.updateItem(presenter.getCurrentItem().getKey());
                if (TextUtils.isEmpty(result)) {
                    presenter.updateItemCount(presenter.getCurrentItem().getKey(), 0);
                } else {
                    presenter.updateItem(presenter.getCurrentItem().getKey());
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == BaseConst.RequestCode.EDIT_NICKNAME) {
            String result = data.getStringExtra("str");
            presenter.getCurrentItem().setContent(result);
            // Follows the same rule as the nickname dialog callback: a change is recorded only for
            // a keyed item whose value differs from the saved nickname.
            if (!TextUtils.isEmpty(presenter.getCurrentItem().getKey())
                    && !TextUtils.equals(result, presenter.getUser().getNickname())) {
                presenter.getChangedParams().put(presenter.getCurrentItem().getKey(), result);
                presenter.updateItem(presenter.getCurrentItem().getKey());
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == BaseConst.RequestCode.SELECT_IMAGE) {
            List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
            String path;
            // Each selected media item overwrites the same content and params, so with several
            // selections the last one wins.
            for (LocalMedia media : list) {
                path = media.getPath();
                // getCompressPath() is used when non-empty, otherwise getPath(); the
                // avatar_original_oss_url param is always taken from getPath().
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    path = media.getCompressPath();
                }
                MLog.i("ansen", "图片路径:" + path);
                MLog.i("ansen", "原图路径:" + media.getPath());
                presenter.getCurrentItem().setContent(path);
                // The original path is recorded only when it is non-empty.
                if (!TextUtils.isEmpty(media.getPath())) {
                    presenter.getChangedParams().put("avatar_original_oss_url", media.getPath());
                }
                try {
                    presenter.getChangedParams().put(presenter.getCurrentItem().getKey(), path);
                    presenter.updateItem(presenter.getCurrentItem().getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == BaseConst.RequestCode.EDIT_ALBUM) {
            // Album edits refetch the user, then after a 50 ms delay read the presenter's albums
            // to set the row count. The early return below skips the shared redraw, because the
            // runnable redraws the row itself.
            ApiProvider.getMainApi().fetchUser(new RequestDataCallback<User>() {

                @Override
                public void dataCallback(User data) {
                    if (null != data) {
                        //用于更新相册
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                List<?> list = presenter.getAlbums();
                                MLog.d("shizhe", "size " + list.size());
                                // Both branches set the count to the list size, which is 0 for an
                                // empty list.
                                if (list.size() == 0) {
                                    presenter.updateItemCount("albums", 0);
                                } else {
                                    presenter.updateItemCount("albums", list.size());
                                }
                                adapter.notifyItemChanged(presenter.getCurrentPosition());
                            }
                        }, 50);
                    }
                }
            });
            return;
        }
        // The shared redraw for every branch except albums, also reached when the result code is
        // not OK.
        adapter.notifyItemChanged(presenter.getCurrentPosition());
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        try {
            // The param is expected to be a User. A failed cast calls finish(), but execution
            // still continues to build the adapter.
            User user = (User) getParam();
            presenter.initUser(user);
        } catch (Exception e) {
            finish();
        }
        adapter = new EditInfoAdapter(this.presenter);
        recyclerView.setAdapter(adapter);
        presenter.initData();
        // The auto-scroll flag is read from the temp store, and the list scrolls only when the
        // flag is true and the position is above 0.
        Boolean auto = (Boolean) presenter.getTempStore().get("AutoScroolPosition", true);
        if (null != auto && auto && presenter.getAutoScrollPosition() > 0) {
            recyclerView.scrollToPosition(presenter.getAutoScrollPosition());
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_editinfo_auth_t);
        // The views are bound here, and recyclerView must be set before onAfterCreate attaches the
        // adapter to it.
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        completePercentView = (TextView) this.findViewById(R.id.tv_complete_percent);
    }

    /**
     * 拦截返回动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, and handleBack decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (null != adapter) {
            // Audio held by the adapter is released whenever the screen pauses.
            adapter.releaseAudio();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A temp-store "type" of "avatar" reopens the avatar tip after a 300 ms delay.
        if (TextUtils.equals("avatar", (String) presenter.getTempStore().get("type", true))) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAvatarTip();
                }
            }, 300);
        }
        if (null != adapter && waitingCoverVideo) {
            // The flag is cleared before refreshing, so the full refresh happens once per visit to
            // the cover-video page.
            waitingCoverVideo = false;
            adapter.notifyDataSetChanged();
        }
    }

    public void handleBack() {
        // The screen leaves at once when there are no sub titles and no real changes; a change
        // counts only when params are recorded and hasChanges agrees. For example, non-empty
        // params with hasChanges false and no sub titles still finish.
        if (!hasSubTitles() && !(!presenter.getChangedParams().isEmpty() && presenter.hasChanges())) {
            finish();
            return;
        }
        // When another user is being shown, the screen closes without prompting.
        if (null != getOtherUser()) {
            finish();
            return;
        }
        // Sub titles take precedence, so the red-packet prompt replaces the save prompt whenever
        // both apply.
        if (hasSubTitles()) {
            showConfirmDialog("红包未领取", ResourceUtil.getString2(R.string.confirm_editinfo_auth_t), "放弃", "继续编辑", "redpaket_info");
        } else {
            showConfirmDialog("", ResourceUtil.getString2(R.string.confirm_saveinfo_auth_t), "取消", "保存", "save_info");
        }
    }

    public final void showAvatarTip() {
        // The presenter is prepared before the dialog is built and shown.
        presenter.prepareAvatarTip();
        AvatarTipDialog dialog = new AvatarTipDialog(mActivity);
        dialog.setConfirmListener(avatarDialogListener);
        dialog.show();
    }

    @Override
    public void onUrlChanged(String url) {
        // Any URL change hides the completion percentage, and nothing in this class shows it
        // again.
        completePercentView.setVisibility(View.GONE);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Clearing the flag lets submit run again once the request finishes.
        submitting = false;
    }
}
