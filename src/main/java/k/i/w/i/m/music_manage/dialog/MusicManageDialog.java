/*
 * A bottom dialog that lists the shared local music tracks and controls playback through the
 * MusicManageUtil singleton: play/pause, loop mode, volume, seeking, adding tracks and deleting
 * them. show() registers the dialog as the singleton's status callback, reloads the list from
 * storage and restores the selection. After that, callbacks such as onMusicPlay, onMusicPaused,
 * onMusicStop, onMusicError and onAutoPlay drive the icons, the highlighted row and the progress
 * display. While a track plays, a Runnable on the dialog's Handler estimates the elapsed time
 * every 200 ms and redraws the bar unless the user is dragging it. dismiss() unregisters the
 * callback and drops the Handler, so progress updates stop until the dialog is shown again.
 */
package k.i.w.i.m.music_manage.dialog;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionRequester;

import app.music.ui.MusicListAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialogK;
import com.app.model.protocol.bean.LocalMusic;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.MusicManageUtil;

import app.video.VideoWorkerManager;

import app.engine.EngineManager;

import java.util.List;

import k.i.w.i.m.music_manage.R;
import k.i.w.i.m.music_manage.activity.AudioListSelectDialog;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * 音乐管理弹窗
 */
public final class MusicManageDialog extends BaseDialogK implements MusicManageUtil.AudioStatusChange {
    public RecyclerView musicList;
    public TextView durationText;
    public TextView editText;
    public ImageView changePlayIcon;
    public TextView maxTimeText;
    public AnsenImageView volumeMinIcon;
    public ImageView playModelIcon;
    public ImageView listIcon;
    public SeekBar volumeSeekBar;
    public SeekBar progressSeekBar;

    /**
     * Null until the first show() and set back to null by releaseHandler(); the progress loop
     * reposts itself only while this is non-null.
     */
    public Handler handler;
    /**
     * True while the user drags the progress bar; the loop keeps advancing position but leaves the
     * bar and the elapsed text alone so the drag is not overwritten.
     */
    public boolean tracking;
    /**
     * Track length from onMusicPlay, in the same units as position; 0 means no track, and
     * getSeekProgress then returns 0.
     */
    public int duration;
    /**
     * Elapsed time; the loop adds 200 every 200 ms, so it counts milliseconds, and it is divided
     * by 1000 before formatting.
     */
    public int position;
    public MusicListAdapter adapter;

    /**
     * Routes adapter row actions: delete goes to removeMusic, and play looks up the row index in
     * the singleton's current list; any exception, such as a stale index, is only logged.
     */
    public final MusicListAdapter.OnMusicActionListener listener = new MusicListAdapter.OnMusicActionListener() {

        @Override
        public void onDeleteClick(int index) {
            removeMusic(index);
        }

        @Override
        public void onPlayClick(int index) {
            try {
                playLocalMusic(MusicManageUtil.Companion.getInstance().getLocalMusics().get(index));
            } catch (Exception e) {
                MLog.d("musicdev", "playClick" + e);
            }
        }
    };
    /**
     * One tick of the progress loop; the elapsed time is estimated locally rather than read from
     * the engine on every tick.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            position += 200;

            if (!tracking) {
                // Once the estimate reaches the end of the bar it may have drifted past the real
                // end, so it is re-synced from the engine; e.g. duration 180000 and max 100 reach
                // 100 at position 180000.
                if (getSeekProgress() >= progressSeekBar.getMax()) {
                    EngineManager engine = VideoWorkerManager.getInstance();
                    Intrinsics.checkNotNullExpressionValue(engine, "XAgoraVideoEngine.instance()");
                    position = engine.getMusicPosition();
                }

                progressSeekBar.setProgress(getSeekProgress());
                durationText.setText(BaseUtil.getDuration((long) position / 1000));
            }

            // Reposting from inside run() makes this a repeating timer that ends when
            // releaseHandler() removes it and nulls the handler.
            if (handler != null) {
                handler.postDelayed(this, 200);
            }
        }
    };


    public MusicManageDialog(Context context) {
        // Full-width, content-height dialog anchored to the bottom edge with the bottom_dialog
        // style.
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Intrinsics.checkNotNullParameter(context, "context");
    }


    @Override
    public void initContentView() {
        super.initContentView();
        // Binds every view before the adapter is created; later methods use these fields without
        // null checks, so they rely on this running first.
        View ivVolumeMin = findViewById(R.id.iv_volume_min);
        Intrinsics.checkNotNullExpressionValue(ivVolumeMin, "findViewById(R.id.iv_volume_min)");
        volumeMinIcon = (AnsenImageView) ivVolumeMin;
        View tvEmpty = findViewById(R.id.tv_empty);
        Intrinsics.checkNotNullExpressionValue(tvEmpty, "findViewById(R.id.tv_empty)");
        TextView emptyText = (TextView) tvEmpty;
        View tvEdit = findViewById(R.id.tv_edit);
        Intrinsics.checkNotNullExpressionValue(tvEdit, "findViewById(R.id.tv_edit)");
        editText = (TextView) tvEdit;
        View rvMusics = findViewById(R.id.rv_musics);
        Intrinsics.checkNotNullExpressionValue(rvMusics, "findViewById(R.id.rv_musics)");
        musicList = (RecyclerView) rvMusics;
        View tvCountTime = findViewById(R.id.tv_count_time);
        Intrinsics.checkNotNullExpressionValue(tvCountTime, "findViewById(R.id.tv_count_time)");
        durationText = (TextView) tvCountTime;
        View ivList = findViewById(R.id.iv_list);
        Intrinsics.checkNotNullExpressionValue(ivList, "findViewById(R.id.iv_list)");
        listIcon = (ImageView) ivList;
        View ivChangePlay = findViewById(R.id.iv_change_play);
        Intrinsics.checkNotNullExpressionValue(ivChangePlay, "findViewById(R.id.iv_change_play)");
        changePlayIcon = (ImageView) ivChangePlay;
        View tvMaxTime = findViewById(R.id.tv_max_time);
        Intrinsics.checkNotNullExpressionValue(tvMaxTime, "findViewById(R.id.tv_max_time)");
        maxTimeText = (TextView) tvMaxTime;
        View ivPlayModel = findViewById(R.id.iv_play_model);
        Intrinsics.checkNotNullExpressionValue(ivPlayModel, "findViewById(R.id.iv_play_model)");
        playModelIcon = (ImageView) ivPlayModel;
        View ivVolumeMax = findViewById(R.id.iv_volume_max);
        Intrinsics.checkNotNullExpressionValue(ivVolumeMax, "findViewById(R.id.iv_volume_max)");
        AnsenImageView volumeMaxIcon = (AnsenImageView) ivVolumeMax;
        View pbVolume = findViewById(R.id.pb_play_volume);
        Intrinsics.checkNotNullExpressionValue(pbVolume, "findViewById(R.id.pb_play_volume)");
        volumeSeekBar = (SeekBar) pbVolume;
        View pbPlayProgress = findViewById(R.id.pb_play_progress);
        Intrinsics.checkNotNullExpressionValue(pbPlayProgress, "findViewById(R.id.pb_play_progress)");
        progressSeekBar = (SeekBar) pbPlayProgress;

        musicList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        MusicListAdapter musicListAdapter = new MusicListAdapter();
        musicListAdapter.setActionListener(listener);
        adapter = musicListAdapter;

        // Marks the low-volume icon as selected when the volume bar starts above zero, before any
        // volume callback has arrived.
        volumeMinIcon.setSelected(volumeSeekBar.getProgress() > 0);
        musicList.setAdapter(adapter);
    }

    @Override
    public void initViewAction() {
        super.initViewAction();
        // 编辑
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Flips between normal and delete mode and redraws every row so the delete
                // controls appear or disappear.
                if (adapter != null) {
                    adapter.setDeleteMode(!adapter.isDeleteMode());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //  添加音乐
        listIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The track picker opens only after storage permission is granted; both denial
                // callbacks do nothing.
                PermissionRequester.getInstance2().requestStorage(new PermissionCallback() {
                    @Override
                    public void onForceDenied(int requestCode) {
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionItem> permission) {
                    }

                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        AudioListSelectDialog audioListSelectDialog = new AudioListSelectDialog(getContext());
                        audioListSelectDialog.setOnAudioSelectedListener(new AudioListSelectDialog.OnAudioSelectedListener() {
                            @Override
                            public void onAudioSelected(List<LocalMusic> localMusics) {
                                // The picked tracks replace the whole list, so the playing track's
                                // row has to be found again by file path.
                                MusicManageUtil.Companion.getInstance().setLocalMusics(localMusics);

                                int index = 0;
                                for (Object item : MusicManageUtil.Companion.getInstance().getLocalMusics()) {
                                    int itemIndex = index++;
                                    // Guards the counter against wrapping negative, which needs
                                    // more than Integer.MAX_VALUE items.
                                    if (itemIndex < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                    }

                                    LocalMusic localMusic = (LocalMusic) item;
                                    // Intrinsics.areEqual compares the paths null-safely; when
                                    // nothing is playing the comparison is against null.
                                    if (Intrinsics.areEqual(localMusic.getPath(), MusicManageUtil.Companion.getInstance().getPlayingMusic() == null ? null : MusicManageUtil.Companion.getInstance().getPlayingMusic().getPath())) {
                                        if (adapter != null) {
                                            adapter.selectItem(itemIndex);
                                        }
                                    }
                                }
                                // Leaves delete mode after tracks are added.
                                clearEditMode();
                            }
                        });
                        audioListSelectDialog.show();
                    }

                }, true);
            }
        });

        // 音量变化
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // Only programmatic changes, such as onMusicPlay syncing the bar, update the icon
                // here; user drags are handled on release.
                if (!fromUser) {
                    volumeMinIcon.setSelected(seekBar.getProgress() > 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                MLog.d("musicdev", "pbVolume onStopTrackingTouch");
                // Volume is applied only when the drag ends: it is stored in the singleton and
                // sent to the engine.
                MusicManageUtil.Companion.getInstance().setVolume(seekBar.getProgress());
                MLog.d("musicdev", "seekBar.progress =" + seekBar.getProgress() + "}");
                VideoWorkerManager.getInstance().setVolume(seekBar.getProgress());
                volumeMinIcon.setSelected(seekBar.getProgress() > 0);
            }
        });

        // 播放进度
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // Pauses the loop's redraws so the thumb stays where the user is dragging it.
                tracking = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                tracking = false;
                // Maps the bar back to time, e.g. duration 200000, progress 50 of max 100 gives
                // position 100000, so the next tick continues from there.
                position = duration * seekBar.getProgress() / seekBar.getMax();
                if (duration != 0) {
                    // The seek uses double arithmetic. With no duration, seeking makes no sense,
                    // so the bar snaps back to 0.
                    VideoWorkerManager.getInstance().setMusicPosition((int) ((double) seekBar.getProgress() * duration / seekBar.getMax()));
                } else {
                    seekBar.setProgress(0);
                }

            }
        });

        // 暂停/播放
        changePlayIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                MusicManageUtil instance = MusicManageUtil.Companion.getInstance();
                // Toggles between playing and paused. When the player is in neither state, for
                // example stopped, the click does nothing.
                if (instance.isPlaying()) {
                    instance.pauseMusic();
                    changePlayIcon.setImageResource(R.mipmap.icon_music_is_stop);
                } else {
                    if (instance.isPaused()) {
                        instance.resumeMusic();
                        changePlayIcon.setImageResource(R.mipmap.icon_music_is_start);
                    }
                }
            }
        });

        // 列表循环/单曲循环
        playModelIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                MusicManageUtil instance = MusicManageUtil.Companion.getInstance();
                // The icon is set to the mode being switched to, and the singleton's mode is
                // changed to match.
                if (instance.isOrderCycle()) {
                    playModelIcon.setImageResource(R.mipmap.icon_music_cycle_play);
                    instance.setSingleCycle();
                } else {
                    playModelIcon.setImageResource(R.mipmap.icon_music_order_play);
                    instance.setOrderCycle();
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_music_manage;
    }

    @Override
    public void show() {
        super.show();
        // Removes any tick already queued so that showing the dialog again does not run two loops
        // on the same Handler.
        if (handler != null) {
            Intrinsics.checkNotNull(handler);
            handler.removeCallbacks(progressUpdater);
        } else {
            this.handler = new Handler();
        }

        MusicManageUtil instance = MusicManageUtil.Companion.getInstance();

        // The dialog is registered before the list reload and the state re-report below, so it can
        // receive any callbacks they cause.
        instance.setCallback(this);
        instance.setLocalMusics(instance.getMusicFormSP());

        // A playing position of -1 means no track is playing, so the rows are only redrawn and
        // none is highlighted.
        if (instance.getPlayingMusicPosition() != -1) {
            if (adapter != null) {
                adapter.selectItem(instance.getPlayingMusicPosition());
            }
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Re-reports the singleton's current state and reason through agoraStatus, passing the
        // value 56 as given, so the dialog picks up a track that was already playing before it
        // opened.
        instance.agoraStatus(56, instance.getCurrentState(), instance.getCurrentReason());
        clearEditMode();
    }

    // 关闭
    @Override
    public void dismiss() {
        // Releasing after super.dismiss() stops further callbacks and ticks once the dialog is
        // closed.
        super.dismiss();
        releaseHandler();
    }

    /**
     * Converts elapsed time to a bar value, e.g. position 45000 of duration 180000 with max 100
     * gives 0.25 × 100 = 25; it returns 0 when duration is 0 so there is no division by zero.
     */
    public final int getSeekProgress() {
        int duration = this.duration;
        int seekProgress = 0;
        if (duration != 0) {
            double v = (double) position / duration;
            seekProgress = (int) (v * progressSeekBar.getMax());
        }
        return seekProgress;
    }

    // 播放选中的音乐
    public final void playLocalMusic(LocalMusic music) {
        // Only starts playback; callers that need a row highlighted call adapter.selectItem
        // themselves.
        MusicManageUtil.Companion.getInstance().playMusic(music);
    }

    // 退出编辑状态
    public final void clearEditMode() {
        // Turns delete mode off and refreshes the list.
        setEditMode(false);
    }

    //音乐播放发生错误
    @Override
    public void onMusicError() {
        // Stops the loop, clears the selection and both times, shows the stopped icon and reports
        // the failure to the user.
        stopProgressUpdates();
        resetPlayback();
        updatePlayIcon(false);
        showToast("播放失败");
    }

    // 列表变化
    @Override
    public void onMusicListChange(List<LocalMusic> localMusics) {
        // The default implementation runs first; after it, the edit button is clickable and dark
        // only when the list has tracks, and greyed out and unclickable when it is null or empty.
        MusicManageUtil.AudioStatusChange.DefaultImpls.onMusicListChange(this, localMusics);
        if (localMusics != null && !localMusics.isEmpty()) {
            editText.setClickable(true);
            editText.setTextColor(Color.parseColor("#333333"));
        } else {
            editText.setClickable(false);
            editText.setTextColor(Color.parseColor("#999999"));
        }
    }

    // 音乐暂停
    @Override
    public void onMusicPaused() {
        // Position is kept, not reset, so a later play event or resume continues from the same bar
        // value.
        stopProgressUpdates();
        updatePlayIcon(false);
    }

    // 音乐播放
    @Override
    public void onMusicPlay(int position, int duration) {
        // Takes the engine's position and length as the new baseline for the locally advanced
        // estimate.
        this.position = position;
        this.duration = duration;

        progressSeekBar.setProgress(getSeekProgress());

        Handler runnable = this.handler;
        if (runnable != null) {
            // Removing before posting keeps one loop running even when play events repeat; with no
            // handler, such as after dismiss, no loop starts.
            runnable.removeCallbacks(progressUpdater);
        }

        runnable = this.handler;
        if (runnable != null) {
            runnable.post(progressUpdater);
        }

        MusicManageUtil Instance = MusicManageUtil.Companion.getInstance();
        LocalMusic playingMusic = Instance.getPlayingMusic();
        if (playingMusic != null) {
            // The track duration is divided by 1000 before formatting, as the progress loop
            // does with position.
            maxTimeText.setText(BaseUtil.getDuration(playingMusic.getDuration() / 1000));
        }

        // Setting the volume bar from code also updates the low-volume icon through the fromUser
        // false branch of its listener.
        volumeSeekBar.setProgress(Instance.getVolume());

        updatePlayIcon(true);
    }

    // 音乐停止
    @Override
    public void onMusicStop(boolean reset) {
        // A reset stop clears the selection and all progress; otherwise the playing row stays
        // highlighted.
        updatePlayIcon(false);
        if (reset) {
            resetPlayback();
        } else {
            if (adapter != null) {
                adapter.selectItem(MusicManageUtil.Companion.getInstance().getPlayingMusicPosition());
            }
        }
    }

    // 自动播下一首
    @Override
    public void onAutoPlay(int currentAudioIndex) {
        // The default implementation runs first, then the row of the track that started
        // automatically is highlighted.
        MusicManageUtil.AudioStatusChange.DefaultImpls.onAutoPlay(this, currentAudioIndex);
        if (adapter != null) {
            adapter.selectItem(currentAudioIndex);
        }
    }

    // 删除音乐
    public final void removeMusic(int index) {
        MusicManageUtil mu = MusicManageUtil.Companion.getInstance();
        MLog.d("musicdev", "removeLocalSP position = " + index + "  / getLocalMusics().size = " + mu.getLocalMusics().size());

        List localMusics = mu.getLocalMusics();
        // An index at or beyond the list size is ignored.
        if (index < localMusics.size()) {
            // The list returned by the singleton is changed in place, set back and written to
            // storage.
            localMusics.remove(index);
            mu.setLocalMusics(localMusics);
            mu.putMusicToSP();

            // Keeps delete mode on so several rows can be removed in a row.
            setEditMode(true);

            MLog.d("musicdev", "removeLocalSP position = " + index + "  / ,playingMusicPosition = " + mu.getPlayingMusicPosition());

            // Deleting the last remaining track stops playback.
            if (localMusics.size() <= 0) {
                MusicManageUtil.Companion.getInstance().stopMusic();
            } else {
                // A row after the playing one does not shift the playing track, so nothing more is
                // needed.
                if (index > mu.getPlayingMusicPosition()) {
                    return;
                }
                // The playing track itself was removed: e.g. with [A,B,C] playing 2, deleting 2
                // leaves size 2, so 2 >= 2 and A plays; with playing 1, deleting 1 plays C, which
                // moved into slot 1.
                if (index == mu.getPlayingMusicPosition()) {
                    if (mu.getPlayingMusicPosition() >= localMusics.size()) {
                        if (adapter != null) {
                            adapter.selectItem(0);
                        }
                        LocalMusic localMusic = (LocalMusic) localMusics.get(0);
                        playLocalMusic(localMusic);
                    } else {
                        if (adapter != null) {
                            adapter.selectItem(mu.getPlayingMusicPosition());
                        }
                        LocalMusic localMusic = (LocalMusic) localMusics.get(mu.getPlayingMusicPosition());
                        playLocalMusic(localMusic);
                    }

                } else {
                    if (localMusics.size() < 1) {
                        MusicManageUtil.Companion.getInstance().stopMusic();
                    } else {
                        // A row before the playing one was removed, so the playing track moved up
                        // one place; e.g. deleting 0 while playing 2 highlights row 1.
                        if (mu.getPlayingMusicPosition() < 1) {
                            LocalMusic localMusic = (LocalMusic) localMusics.get(0);
                            playLocalMusic(localMusic);
                        } else if (adapter != null) {
                            adapter.selectItem(mu.getPlayingMusicPosition() - 1);
                        }
                    }
                }

            }
        }
    }

    // 释放回调与进度更新
    public final void releaseHandler() {
        // Unregistering stops the singleton from calling into a closed dialog, and nulling the
        // handler stops the loop from reposting.
        MusicManageUtil.Companion.getInstance().setCallback(null);
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        handler = null;
    }

    // 更新播放图标
    public final void updatePlayIcon(boolean isPlaying) {
        // The icon shows the current playback state and is reused by every callback that changes
        // it.
        if (isPlaying) {
            changePlayIcon.setImageResource(R.mipmap.icon_music_is_start);
        } else {
            changePlayIcon.setImageResource(R.mipmap.icon_music_is_stop);
        }
    }

    // 播放停止
    public final void resetPlayback() {
        // Returns the dialog to its no-track state: no highlighted row, an empty bar, both times
        // at zero and no loop.
        if (adapter != null) {
            adapter.clearSelection();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        progressSeekBar.setProgress(0);
        position = 0;
        duration = 0;
        maxTimeText.setText(BaseUtil.getDuration(0L));
        durationText.setText(BaseUtil.getDuration(0L));
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }

    }

    // 停止更新进度
    public final void stopProgressUpdates() {
        // Pauses the loop without touching position, duration or the selection.
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    public final void setEditMode(boolean enabled) {
        // Sets delete mode explicitly rather than toggling it, then refreshes the rows through the
        // adapter.
        if (adapter != null) {
            adapter.setDeleteMode(enabled);
            adapter.update();
        }
    }
}
