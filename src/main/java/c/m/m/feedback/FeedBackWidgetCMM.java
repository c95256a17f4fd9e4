/*
 * Collects a feedback message with a chosen type and up to the presenter's maximum number of
 * images, then submits it. The presenter holds the type list and the selected images; both grid
 * adapters are built on it, and this widget redraws them when it reports changes. Tapping the tile
 * after the last image opens the picker, and the picked images are added to the presenter's list
 * on return. A successful submit closes the screen after a short delay.
 */
package c.m.m.feedback;

import app.ui.BaseRequestPresenter;

import feedback.FeedBackImageAdapter;
import feedback.FeedBackPresenter;
import feedback.FeedBackTypeAdapter;
import feedback.FeedBackView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.BaseConst;
import com.app.activity.BaseWidget;
import com.app.model.protocol.BaseProtocol;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 反馈
 */
public class FeedBackWidgetCMM extends BaseWidget implements FeedBackView {

    public EditText feedbackEdit; //反馈的输入内容框
    public TextView countView; //输入内容框的实时字数显示
    public TextView commitButton; //提交按钮
    public TextView imageCountView; //上传照片数量
    public RecyclerView typeList; //反馈类型的列表
    public RecyclerView imageList; //反馈图片的列表

    public FeedBackPresenter presenter;

    /**
     * Holds the trimmed text from the latest tap on the commit button, whether or not it passed
     * the length check.
     */
    public String content;

    public FeedBackTypeAdapter typeAdapter;

    public FeedBackImageAdapter imageAdapter;

    @Override
    public void onSubmitSuccess(final BaseProtocol baseProtocol) {
        if (mActivity == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    /**
     * Redraws the image grid and updates the count label after the selection list changes.
     */
    public void refreshImages() {
        imageAdapter.notifyDataSetChanged();
        setImageNumber(presenter.getSelectedImages().size());
    }

    @Override
    public void addViewAction() {
        commitButton.setOnClickListener(commitListener);
        feedbackEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void refreshTypeList() {
        if (typeAdapter != null) {
            typeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new FeedBackPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onImageCountChanged() {
        setImageNumber(presenter.getSelectedImages().size());
    }

    @Override
    public void onImageClick(int position) {
        if (position == presenter.getSelectedImages().size()) {
            selectImages();
        } else {
            PictureSelectUtil.preview(position, presenter.getSelectedImages());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == BaseConst.RequestCode.SELECT_IMAGE) {
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            for (LocalMedia maps : selectList) {
                presenter.getSelectedImages().add(maps);
            }
        }
        refreshImages();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setImageNumber(0);
        presenter.loadFeedbackTypes();
    }

    @Override
    public void onCreateContent() {
        // Both adapters are built with the presenter, so getPresenter must have run before this
        // method.
        loadLayout(R.layout.feedback_widget_cmm);
        feedbackEdit =  findViewById(R.id.et_feedback);
        countView =  findViewById(R.id.tv_count);
        commitButton =  findViewById(R.id.tv_commit);
        imageCountView =  findViewById(R.id.tv_image_number);
        typeList =  findViewById(R.id.recyclerview_type);
        // Both grids use three columns and scroll vertically.
        typeList.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        typeAdapter = new FeedBackTypeAdapter(presenter);
        typeList.setAdapter(typeAdapter);

        imageList =  findViewById(R.id.recyclerview_image);
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        imageAdapter = new FeedBackImageAdapter(presenter);
        imageList.setAdapter(imageAdapter);

    }

    /**
     * Asks for only as many images as are still allowed: if the maximum were 6 and 2 were
     * selected, the picker would allow up to 4.
     */
    public final void selectImages() {
        PictureSelectUtil.selectImage(presenter.getMaxImageCount() - presenter.getSelectedImages().size(), true, false);
    }


    public View.OnClickListener commitListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.tv_commit) {
                // Text is trimmed before the length check, so "   abc  " counts as 3 characters
                // and shows the toast instead of submitting; 8 or more characters are needed.
                content = feedbackEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && content.length() >= 8) {
                    presenter.submitFeedback(content);
                } else {
                    showToast(R.string.no_less_8);
                }
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Up to 240 characters the counter shows, for example, "12/240"; beyond that only a
            // toast appears, the counter keeps its last value and this watcher does not shorten
            // the text.
            if (s.length() <= 240) {
                countView.setText(s.length() + "/240");
            } else {
                showToast("最大限制为240");
            }
        }
    };

    /**
     * Shows the count against the presenter's maximum, e.g. "2/6" if the maximum is 6;
     * onAfterCreate starts it at zero.
     */
    public void setImageNumber(int number) {
        imageCountView.setText(number + "/" + presenter.getMaxImageCount());
    }

    public FeedBackWidgetCMM(Context context) {
        super(context);
    }

    public FeedBackWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
