/*
 * Lists the signed-in user's album pictures in a three-column grid and lets the user delete one or
 * pick and upload a new one. loadAlbums fills the shared albums list that the adapter reads.
 * Deletion and upload both end in changedCallback, which on success sets the result and reloads
 * the list. An upload takes two hops: the file is sent from the background pool, then the returned
 * URL is submitted from the main executor.
 */
package com.peltelor.at.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Album;
import com.app.util.PictureSelectUtil;
import com.peltelor.main.at.R;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiProvider;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.executor.ExecutorFacade;
import app.ui2.DoubleClickListener;

/**
 * The signed-in user's album: its pictures, one added through the picker and upload, one deleted.
 */
public class AlbumActivityAuthT extends BaseActivity {
    /**
     * Backing data for the adapter. Only loadAlbums replaces its contents, so positions in
     * bindItem refer to the last successful fetch.
     */
    private final List<Album> albums = new ArrayList<>();
    private final BaseRecyclerAdapter<ItemHolder> adapter = new BaseRecyclerAdapter<ItemHolder>() {
        @Override
        public int getLayoutResId() {
            return R.layout.item_my_album;
        }

        @Override
        public void bindItem(ItemHolder holder, int position) {
            final Album album = albums.get(position);
            holder.loadImage(R.id.iv_image, album.getFile_url());
            holder.getView(R.id.tv_delete).setOnClickListener(new DoubleClickListener() {
                @Override
                public void onNormalClick(View v) {
                    // Sends this item's album id and handles the reply through changedCallback,
                    // the same handler an upload uses. No progress is shown first, though
                    // changedCallback still calls hideProgress.
                    ApiProvider.getMainApi().submitBaseRequest(album.getId(), changedCallback);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    };

    /**
     * Shared result handler for delete and upload. On success it sets the activity result and
     * fetches the list again. On an error reply it shows the server's reason, and on a null reply
     * it only hides the progress.
     */
    private final RequestDataCallback<BaseProtocol> changedCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol protocol) {
            hideProgress();
            if (protocol != null && protocol.isErrorNone()) {
                setResult();
                loadAlbums();
            } else if (protocol != null) {
                showToast(protocol.getError_reason());
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_album_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_my_album_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        setRightText(R.string.album_add, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                PictureSelectUtil.selectImage(1, false, false);
            }
        });
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        loadAlbums();
    }

    /**
     * Fetches the current user's album again. A failed or null reply leaves the list and the empty
     * hint as they were.
     */
    private void loadAlbums() {
        ApiProvider.getMainApi().fetchAlbumList(RuntimeData.getInstance().getUserId(), new RequestDataCallback<AlbumListP>() {
            @Override
            public void dataCallback(AlbumListP albumList) {
                if (albumList != null && albumList.isErrorNone()) {
                    albums.clear();
                    albums.addAll(albumList.getAlbums());
                    adapter.notifyDataSetChanged();
                    // The empty hint shows only when the fetch returned no pictures. For example,
                    // 0 items give VISIBLE, while 4 items give GONE and fill two grid rows.
                    setVisibility(R.id.tv_empty, albums.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 15 with RESULT_OK is handled. A cancelled pick or any other request
        // returns early.
        if (requestCode != 15 || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The picker was opened for one image, so only the first selection's path is used.
        final String path = PictureSelectUtil.getSelectResult(data).get(0).getPath();
        showProgress();
        ExecutorFacade.getInstance().getBackPool().execute(new Runnable() {
            @Override
            public void run() {
                // uploadFile runs on the background pool so the network wait stays off the main
                // thread. Its URL is then handled on the main executor.
                final String url = ApiProvider.getRoomApi().uploadFile(path, "album");
                ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty URL counts as a failed upload. The progress opened before the
                        // upload is closed here, because changedCallback will not run.
                        if (TextUtils.isEmpty(url)) {
                            hideProgress();
                            showToast(R.string.album_upload_failed);
                            return;
                        }
                        ApiProvider.getMainApi().submitGeneralByName(url, new RequestDataCallback<GeneralResultP>() {
                            @Override
                            public void dataCallback(GeneralResultP result) {
                                changedCallback.dataCallback(result);
                            }
                        });
                    }
                });
            }
        });
    }
}
