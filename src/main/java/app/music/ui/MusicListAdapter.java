/*
 * Shows the locally stored music list in a RecyclerView. Each row is numbered and the selected
 * track is highlighted, and in delete mode a delete icon replaces the number. One shared click
 * listener serves both the delete icon and the row, reading the position from the view tag. Delete
 * taps are debounced, and row taps go through selectItem, which repaints the old and new rows and
 * records the playing position in MusicManageUtil before telling the listener. The list is the
 * object from getLocalMusics at construction, and update refills it in place from getMusics.
 */
package app.music.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.LocalMusic;
import com.app.util.BaseUtil;
import com.app.util.MusicManageUtil;

import java.util.List;

import k.i.w.i.m.music_manage.R;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

public class MusicListAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public boolean deleteMode = false;
    public long lastClickTime=0;
    /**
     * Both are -1 when nothing is selected. selectedPosition drives the highlight, while
     * playingPosition decides whether a tap counts as a change.
     */
    public int playingPosition=-1,selectedPosition=-1;
    public OnMusicActionListener actionListener;
    public  List<LocalMusic> musicList= MusicManageUtil.Companion.getInstance().getLocalMusics();
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read from the tag stored under the view's own id.
            int position=(int)v.getTag(v.getId());
            int id = v.getId();
            if (id == R.id.iv_delete) {
                long timeMillis = System.currentTimeMillis();
                // ignore repeated delete taps within 400 ms
                if (timeMillis - lastClickTime < 400) {
                    return;
                }
                lastClickTime = timeMillis;
                if (actionListener != null) {
                    actionListener.onDeleteClick(position);
                }
            } else {
                // onPlayClick fires only when selectItem reports a change, so tapping the row that
                // is already playing does nothing.
                if (selectItem(position)) {
                    if (actionListener != null) {
                        actionListener.onPlayClick(position);
                    }
                }
            }
        }
    };

    public interface OnMusicActionListener {
        void onDeleteClick(int Position);

        void onPlayClick(int Position);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        // This only stores the flag; rows switch between number and delete icon only when they are
        // next bound.
        this.deleteMode = deleteMode;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        try {
            LocalMusic localMusic = musicList.get(position);
            holder.setText(R.id.tv_name, TextUtils.isEmpty(localMusic.getName()) ? "未知 " : localMusic.getName());
            // Duration is stored in milliseconds and formatted as seconds, for example 185000
            // becomes 185.
            holder.setText(R.id.tv_duration, BaseUtil.getDuration(localMusic.getDuration() / 1000L));
            holder.setText(R.id.tv_num, String.valueOf(position + 1));
            holder.setVisible(R.id.tv_num, !deleteMode);
            holder.setVisible(R.id.iv_delete, deleteMode);
            if (selectedPosition == position) {
                holder.setTextColor(R.id.tv_name, Color.parseColor("#FF555E"));
            } else {
                holder.setTextColor(R.id.tv_name, Color.parseColor("#FF333333"));
            }
            holder.setClickListenerWithTag(R.id.iv_delete, itemClickListener, position);
            holder.setItemClickListener(itemClickListener, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_music_show_list;
    }

    public boolean selectItem(int position) {
        // The selection is stored before the equality check, so it updates even when false is
        // returned.
        selectedPosition=position;
        if (playingPosition==selectedPosition){
            return false;
        }
        notifyItemChanged(playingPosition);
        playingPosition = selectedPosition;
        notifyItemChanged(playingPosition);
        MusicManageUtil.Companion.getInstance().setPlayingMusicPosition(selectedPosition);
        return true;
    }


    public void clearSelection() {
        // No rows are notified, so the highlight clears only when rows are rebound.
        this.playingPosition = -1;
        this.selectedPosition = -1;
    }

    public void update() {
        // This mutates the list object obtained at construction instead of replacing the
        // reference, then redraws every row.
        musicList.clear();
        musicList.addAll(MusicManageUtil.Companion.getInstance().getMusics());
        notifyDataSetChanged();
    }

    public void setActionListener(OnMusicActionListener onActionClickTimeListener) {
        actionListener = onActionClickTimeListener;
    }

}
