/*
 * Builds a dynamic from typed text and picked images. The presenter holds the list of picked media
 * and the image limit, which fetchConfiguration loads. The grid shows those media in three columns
 * plus an add cell after the last one. Picks come back through onActivityResult and are added up
 * to the limit. Publishing needs at least one image, and a successful publish closes the screen.
 */
package c.m.m.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Dynamic;
import com.app.util.PictureSelectUtil;
import com.bravatro.assemble.R;
import com.luck.picture.lib.entity.LocalMedia;

import app.dynamic.publish.PublishMediaAdapter;
import app.dynamic.publish.PublishPresenter;
import app.dynamic.publish.PublishView;
import app.ui2.DoubleClickListener;

/**
 * The blocked district's create screen: text and pictures from the picker, published by
 * app/dynamic/publish's presenter.
 */
public class CreateDynamicActivityCMMAu extends BaseActivity implements PublishView {
    private PublishPresenter presenter;
    private PublishMediaAdapter adapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_dynamic_cmm_au);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_create_dynamic_cmm_au);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // The text on the right of the title bar starts publishing.
        setRightText("发布", new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                publish();
            }
        });
        presenter = new PublishPresenter(this);
        adapter = new PublishMediaAdapter(presenter);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        // The image limit comes from this configuration, and onConfigLoaded redraws the grid once
        // it arrives.
        presenter.fetchConfiguration();
    }

    private void publish() {
        // A picture is required; the text may be empty.
        if (presenter.getMediaList().isEmpty()) {
            showToast("发动态需图片哦～");
            return;
        }
        presenter.publishMediaAsync(((EditText) findViewById(R.id.et_content)).getText().toString().trim());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result is read as a picker result.
        if (resultCode == Activity.RESULT_OK) {
            for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                // Picks are added only while there is room under the limit. For example, with a
                // limit of 9, 7 held and 4 picked, 2 are added and 2 are dropped.
                if (presenter.getMediaList().size() < presenter.getImageNum()) {
                    presenter.getMediaList().add(media);
                }
            }
            updateEmptyState(presenter.getMediaList().isEmpty());
        }
    }

    @Override
    public void onConfigLoaded() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void previewMedia(int position) {
        // The cell after the last picture is the add cell.
        if (position == presenter.getMediaList().size()) {
            // The picker is asked only for the room left. For example, with a limit of 9 and 3
            // pictures, the add cell is at position 3 and up to 6 more can be picked.
            PictureSelectUtil.selectImage(presenter.getImageNum() - position, true, false);
        } else {
            PictureSelectUtil.preview(position, presenter.getMediaList());
        }
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delete(int position) {
        // The presenter removes the item; this only redraws the grid.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadFailed() {
        // Posted to the UI thread, because the toast needs it and this callback may come from the
        // upload's thread.
        runOnUiThread(() -> showToast("呀！网络不稳定，发布失败了呢！稍后再试试吧～"));
    }

    @Override
    public void onPublished(Dynamic object) {
        finish();
    }
}
