/*
 * Runs a report screen for a user: the user picks reason tags, types an explanation, attaches
 * images from a four-column grid and chooses whether to also pull the user into the black list.
 * onCreateContent binds the views and builds the reason tags from ReportPresenter, so it has to
 * run before onAfterCreate, which reads the UserForm parameter, starts the presenter and shows the
 * image count. Images live in the presenter's list: the adapter reports taps through onImageClick,
 * picker results are appended in onActivityResult, and each change refreshes the grid and counter.
 * Tapping tv_report sends the trimmed text and a 1/0 switch value to the presenter.
 */
package com.dordabex.report;

import app.ui.BaseRequestPresenter;

import reportmvp.ReportView;
import reportmvp.ReportImageAdapter;
import reportmvp.ReportReason;
import reportmvp.ReportPresenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.FlowTagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.SoftReference;
import java.util.List;

import app.executor.ExecutorFacade;
import app.executor.SoftRefTask;

/**
 * 举报
 */
public class ReportWidgetCMM extends BaseWidget implements ReportView, View.OnClickListener {

    public RecyclerView imageRecyclerView;
    public TextView imageNumberView;
    public UsefulExpressionsLayout tagLayout;
    public EditText explainEdit;
    public SwitchButton pullBlackSwitch;
    public ReportImageAdapter reportAdapter;
    public ReportPresenter presenter;
    /**
     * Shows the explanation length as "n/50" on each edit: typing "hello" shows "5/50", and
     * clearing the field shows "0/50". It only updates the counter and does not cut the text.
     */
    public TextWatcher explainWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(charSequence)) {
                setText(findViewById(R.id.tv_explain_length), "0/50");
            } else {
                setText(findViewById(R.id.tv_explain_length), charSequence.length() + "/50");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    public ReportWidgetCMM(Context context) {
        super(context);
    }

    public ReportWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // A missing parameter or a failed cast leaves userForm null; the cast error is logged, and
        // the screen closes before the presenter is used.
        UserForm userForm = null;
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            MLog.e("ReportWidgetCMM", e.getMessage());
        }
        if (userForm == null) {
            finish();
            return;
        }
        presenter.init(userForm);
        // Relies on imageNumberView and presenter already being set, so it must come after
        // onCreateContent and getPresenter.
        setReportImageNumber(0);
        imageRecyclerView = findViewById(R.id.recyclerview);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4,
                RecyclerView.VERTICAL, false));
        reportAdapter = new ReportImageAdapter(presenter);
        imageRecyclerView.setAdapter(reportAdapter);
        // Reports that come from "report_family" hide the pull-black row, though the switch still
        // exists and is still read on submit.
        if (TextUtils.equals(userForm.getFrom(), "report_family")) {
            setVisibility(R.id.rl_black, View.GONE);
        }
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_report, this);
        // explainEdit is bound in onCreateContent, so the counter watcher is attached only if that
        // ran first.
        if (explainEdit != null) {
            explainEdit.addTextChangedListener(explainWatcher);
        }
    }

    public void setReportImageNumber(int number) {
        imageNumberView.setText(number + "/" + presenter.getMaxImageCount());
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.report_widget_cmm);
        explainEdit = findViewById(R.id.et_explain);
        imageNumberView = findViewById(R.id.tv_report_image_number);
        pullBlackSwitch = findViewById(R.id.sb_meanwhile_pull_black);
        // Starts switched on without firing its change listener, so pull-black is the default.
        pullBlackSwitch.setCheckedNoEvent(true);
        TextView recyclerView = findViewById(R.id.tv_report_explain);
        tagLayout = findViewById(R.id.tfl_tag_view);

        List<ReportReason> reportReasonList = presenter.getReasons();

        FlowTagAdapter<ReportReason> flowAdapter = new FlowTagAdapter<ReportReason>(reportReasonList) {

            @Override
            public View getView(FlowLayout parent, int position, ReportReason s) {
                // Inflated against tagLayout for layout params but not attached; the flow layout
                // adds the returned view itself.
                LinearLayout tv = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_report_reason, tagLayout, false);
                TextView tvName = tv.findViewById(R.id.tv_content);
                tvName.setText(s.getText());
                tvName.setSelected(s.isSelected());
                return tv;
            }
        };
        tagLayout.setAdapter(flowAdapter);
        tagLayout.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The presenter owns the selection flag, and notifyDataChanged rebuilds the tags
                // so getView shows the new isSelected state.
                presenter.toggleReason(position);
                flowAdapter.notifyDataChanged();
                return true;
            }
        });
    }

    /**
     * Posted by onViewShown; when it runs it sets the screen result to the switch state as the
     * string "true" or "false".
     */
    public final SoftRefTask<ReportWidgetCMM> statusCallback = new SoftRefTask<ReportWidgetCMM>(this) {
        @Override
        public void process(SoftReference<ReportWidgetCMM> ref) {
            setResult(getMeanWhilePullBlackStatus());
        }
    };


    private String getMeanWhilePullBlackStatus() {
        // Returns "false" if the switch was never bound.
        if (pullBlackSwitch == null) return "false";
        if (pullBlackSwitch.isChecked()) {
            return "true";
        }
        return "false";
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created on first call and reused afterwards; the other methods reach the presenter
        // through this field.
        if (presenter == null) {
            presenter = new ReportPresenter(this);
        }
        return presenter;
    }

    public final void selectImages() {
        // Asks the picker only for the free slots: with a maximum of 9 and 2 images already
        // chosen, it allows 7 more.
        PictureSelectUtil.selectImage(presenter.getMaxImageCount() - presenter.getImages().size(), true, false);
    }

    @Override
    public void onImageClick(int index) {
        // The grid has one extra cell after the last image. With 2 images, taps on index 0 or 1
        // preview the image, and a tap on index 2 opens the picker.
        if (index == presenter.getImages().size()) {//更多
            selectImages();
        } else {//预览
            PictureSelectUtil.preview(index, presenter.getImages());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, so neither the grid nor the counter is
        // refreshed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 15://图片
                // Results for request code 15 are read as picker selections and appended to the
                // presenter's image list.
                List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
                for (LocalMedia localMedia : list) {
                    presenter.getImages().add(localMedia);
                }
                presenter.notifyImagesChanged(4);
                break;
        }

        // Runs for any OK result, even one for another request code, and refreshes both the grid
        // and the counter.
        onImagesChanged(presenter.getImages().isEmpty());

    }

    @Override
    public void onViewShown() {
        // Runs the switch-status result 200 ms after the view is shown; onDestroy cancels it if it
        // is still pending.
        ExecutorFacade.getInstance().getMainExecutor().postDelayed(statusCallback, 200L);
    }

    @Override
    public void onImagesChanged(boolean empty) {

        if (reportAdapter != null) {
            reportAdapter.notifyDataSetChanged();
        }
        setReportImageNumber(presenter.getImages().size());
    }

    @Override
    public void delete(int id) {
        // The id is ignored; once the image list is empty the submit view is deselected.
        if (presenter.getImages().isEmpty()) {
            findViewById(R.id.tv_report).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_report) {
            submitReport();
        }
    }

    public void submitReport() {
        //举报内容
        String content = explainEdit.getText().toString().trim();
        // Pull-black is sent as 1 when the switch is on and 0 when it is off.
        int status = pullBlackSwitch.isChecked() ? 1 : 0;
        presenter.submitReport(content, status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending status callback so it cannot run after the widget is destroyed.
        ExecutorFacade.getInstance().getMainExecutor().cancel(this.statusCallback);
    }
}
