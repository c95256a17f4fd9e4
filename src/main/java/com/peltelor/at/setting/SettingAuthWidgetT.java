/*
 * Settings panel with rows for account deletion, cache clearing, about-us and logout, plus a
 * switch for recommendations. Row taps go to the presenter's router, except cache clearing, which
 * opens a confirm dialog and then deletes cache directories on a background pool. After the
 * deletes, it updates the size label on the main executor. The switch is shown as the inverse of
 * the login user's closeRecommend flag and is set without firing its listener.
 */
package com.peltelor.at.setting;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.dialog.GeneralDialog;
import com.app.util.FileUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.peltelor.main.at.R;
import com.bravatro.kiwi.dialog.FinishAskDialog;

import java.io.File;

import app.ui2.DoubleClickListener;

import app.executor.ExecutorFacade;

import app.session.AppSession;

import settings.SettingPresenter;
import settings.SettingView;

public class SettingAuthWidgetT extends BaseWidget implements SettingView {
    public SettingAuthWidgetT(Context context) {
        super(context);
    }

    public SettingAuthWidgetT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingAuthWidgetT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created lazily in getPresenter. onCreateContent reads it, so it must exist by then.
     */
    public SettingPresenter presenter;
    public SwitchButton recommendSwitch;

    @Override
    public void addViewAction() {
        super.addViewAction();
        //账号注销
        setViewOnClick(R.id.rl_write_off_t, viewClickListener);

        //清除缓存
        setViewOnClick(R.id.rl_clear_cache_t, viewClickListener);
        //关于我们
        setViewOnClick(R.id.rl_about_us_t, viewClickListener);

        setViewOnClick(R.id.tv_logout_t,viewClickListener);

        // recommendSwitch is assigned in onCreateContent and must be set before this call.
        recommendSwitch.setOnCheckedChangeListener(recommendCheckedListener);
    }

    public CompoundButton.OnCheckedChangeListener recommendCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_close_recommend){
                // The switch's new state is forwarded as-is to the presenter.
                presenter.setCloseRecommend(isChecked);
            }
        }
    };

    @Override
    public void setRecommendChecked(boolean checked) {
        // setCheckedImmediatelyNoEvent changes the state without animation and without calling the
        // listener, so presenter updates do not loop back. The switch shows the opposite of
        // checked.
        recommendSwitch.setCheckedImmediatelyNoEvent(!checked);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Shows the current size of the image cache.
        setText(R.id.tv_cache_size_t, FileUtil.getCurrentAppCacheSize(FileUtil.getImageCachePath()));
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_setting_auth_t);
        recommendSwitch = findViewById(R.id.sb_close_recommend);
        // Initial state is the inverse of closeRecommend, set without triggering
        // recommendCheckedListener.
        recommendSwitch.setCheckedImmediatelyNoEvent(!presenter.getLoginUser().isCloseRecommend());
    }

    @Override
    public void setLoading(boolean loading) {

    }

    public DoubleClickListener viewClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_write_off_t) {
                presenter.getRouter().openWriteOff();
            } else if (v.getId() == R.id.rl_clear_cache_t) {
                showConfirmClearCacheDialog();
            } else if (v.getId() == R.id.rl_about_us_t) {
                presenter.getRouter().openAboutUs();
            }else if (v.getId() == R.id.tv_logout_t){
                // Logout is ignored while the session reports busy.
                if (AppSession.getInstance().isBusy()) {
                    return;
                }
                // Choosing an option hands its position to the router. Logout runs when the dialog
                // is dismissed.
                new FinishAskDialog(getContext(), new FinishAskDialog.FinishAskCallback() {
                    @Override
                    public void onSelect(int pos) {
                        presenter.getRouter().handleFinishOption(pos);
                    }
                    @Override
                    public void onDismiss() {
                        presenter.logout();
                    }
                }).show();
            }
        }
    };

    public final void showConfirmClearCacheDialog() {
        // "clear_cache" is the type string handed back to the callback, which does not read it.
        GeneralDialog dialog = new GeneralDialog(getContext(), getString(R.string.confirm_clear_cache), "clear_cache", cacheClearCallback);
        dialog.show();
    }

    public GeneralDialog.GeneralDialogCallback cacheClearCallback = new GeneralDialog.GeneralDialogCallback() {

        @Override
        public void onConfirm(String type, String content) {
            showProgress(R.string.clear_cache, false);
            ExecutorFacade.getInstance().getBackPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs before the try block. Only the deletes inside the try have their
                    // exceptions caught and logged.
                    FileUtil.clearCacheByPath(FileUtil.getImageCachePath());
                    try {
                        FileUtil.clearCacheByPath(FileUtil.getCachePath());
                        // The svgahttp and http subfolders are emptied under both the package
                        // cache path and the cache path, and then the video cache.
                        File cacheSvgaFile = new File(FileUtil.getPakageCachePath(), "svgahttp");
                        File cacheVideoFile = new File(FileUtil.getPakageCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(cacheSvgaFile.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(cacheVideoFile.getAbsolutePath());
                        File cacheSvgaFile1 = new File(FileUtil.getCachePath(), "svgahttp");
                        File cacheVideoFile1 = new File(FileUtil.getCachePath(), "http");
                        FileUtil.deleteFilesByDirectory(cacheSvgaFile1.getAbsolutePath());
                        FileUtil.deleteFilesByDirectory(cacheVideoFile1.getAbsolutePath());

                        FileUtil.deleteFilesByDirectory(FileUtil.getVideoCachePath());

                    }catch (Exception e){
                        // An exception skips the rest of the try, but the loader clear and UI
                        // update below still run.
                        e.printStackTrace();
                    }
                    new ImageLoader().clearCache();
                    // Views are touched only after posting to the main executor, since this code
                    // runs on a background thread.
                    ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The label is set to "0" rather than recomputed from disk.
                            setText(R.id.tv_cache_size_t, "0");
                            hideProgress();
                            showToast(R.string.clear_cache_success);
                        }
                    });
                }
            });

        }

        @Override
        public void onCancel(String type) {

        }
    };

}
