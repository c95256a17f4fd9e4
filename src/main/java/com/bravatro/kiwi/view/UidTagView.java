/*
 * Shows a user's ID as a list of rows that cannot scroll, in place of or alongside the user's
 * special numbers. update() copies the numbers and tag from a User and refreshes the adapter.
 * getItemCount and bindItem both go through isContentEmpty() and getDisplayUid(position), so the
 * row count and each row's text follow the same branches. With no special number to show, one gray
 * plain-ID row appears; otherwise rows get bold gradient text and an optional SVGA or image tag.
 * Tapping a row copies its shown ID and shows a toast.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

import app.api.BaseApiProvider;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import audio.AudioHelper;

public class UidTagView extends RelativeLayout {

    public RecyclerView recyclerView;
    public ScrollLayoutManager layoutManager;

    public UidTagAdapter adapter;

    public User user;
    public TagInfo tagInfo;
    //当前超级靓号及列表
    public String superNumber;
    /**
     * Replaced by the user's list on each update(), so it may become null; every read of it here
     * checks for null first.
     */
    public List<String> superNumbers;
    //是否显示一个超级靓号
    public boolean superNumberOnly = false;

    //是否显示复制按钮
    public boolean showCopy = false;

    public class UidTagAdapter extends BaseRecyclerAdapter<ItemHolder> {

        @Override
        public int getLayoutResId() {
            return R.layout.item_uid_tag;
        }

        @Override
        public void bindItem(ItemHolder holder, final int position) {
            // Read at bind time, so a setShowCopy change only appears once the list rebinds, for
            // example on the next update().
            holder.setVisibility(R.id.tv_copy_uid, showCopy ? VISIBLE : GONE);
            String displayUid = getDisplayUid(position);
            // Plain-ID style: giving both gradient ends the same color yields flat gray text. A
            // row whose display text is empty, such as an empty entry in the list, also falls back
            // to the user's ID.
            if (isContentEmpty() || TextUtils.isEmpty(displayUid)) {
                AnsenTextView ansenTextView = (AnsenTextView)  holder.getView(R.id.tv_uid);
                ansenTextView.setStartColor(Color.parseColor("#645873"));
                ansenTextView.setEndColor(Color.parseColor("#645873"));
                ansenTextView.getPaint().setFakeBoldText(false);
                holder.setVisibility(R.id.svga_uid_tag, GONE);
                holder.setText(R.id.tv_uid, user != null ? String.valueOf(user.getId()) : "");
            } else {
                holder.setText(R.id.tv_uid, displayUid);
                AnsenTextView uid = (AnsenTextView) holder.getView(R.id.tv_uid);
                uid.setStartColor(Color.parseColor("#FFA900"));
                uid.setEndColor(Color.parseColor("#FF4000"));
                uid.getPaint().setFakeBoldText(true);
                SVGAImageView uidTag = (SVGAImageView) holder.getView(R.id.svga_uid_tag);
                // The tag URL is played as an SVGA animation when the tag type is "svga" and
                // loaded as a static image otherwise.
                if (tagInfo != null) {
                    holder.setVisibility(R.id.svga_uid_tag, VISIBLE);
                    if (TextUtils.equals("svga", tagInfo.getTag_type())) {
                        uidTag.playUrl(tagInfo.getTag_url());
                    } else {
                        holder.loadImage(R.id.svga_uid_tag, tagInfo.getTag_url());
                    }
                } else {
                    // Stopping the animation and clearing the drawable keeps a tag from an earlier
                    // bind of this row view from staying on screen.
                    holder.setVisibility(R.id.svga_uid_tag, GONE);
                    uidTag.stopAnimation();
                    uidTag.setImageDrawable(null);
                }
            }
            // The position passed here is what copyClickListener reads back from the clicked
            // view's tag.
            holder.setItemClickListener(copyClickListener, position);
        }

        @Override
        public int getItemCount() {
            // Example: superNumber empty, superNumbers [A, B] and superNumberOnly false give two
            // rows, A and B; with superNumberOnly true the same data counts as empty and gives one
            // plain-ID row.
            if (isContentEmpty()) {
                return 1;
            } else {
                if (superNumbers == null || superNumbers.isEmpty()) {
                    return 1;
                } else {
                    return superNumberOnly ? 1 : superNumbers.size();
                }
            }
        }

        public OnClickListener copyClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //tag中保存的是条目位置
                int pos = (int) v.getTag(v.getId());
                // Copies the ID shown on this row; falls back to the user's ID when the row has
                // none to show.
                String displayUid = getDisplayUid(pos);
                if (!TextUtils.isEmpty(displayUid)) {
                    AudioHelper.copyToClipboard(displayUid);
                } else {
                    if (user != null) {
                        AudioHelper.copyToClipboard(String.valueOf(user.getId()));
                    }
                }
                BaseApiProvider.getCoreApi().showToast("复制成功");
            }
        };
    }


    public UidTagView(Context context) {
        this(context, null);
    }

    public UidTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UidTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from the three-argument constructor, which the other two constructors reach, so the
     * RecyclerView and adapter exist before any update().
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_uid_tag, this, true);

        recyclerView = findViewById(R.id.rv_container);
        // Starts as an empty list rather than null, though update() may later set it to null.
        superNumbers = new ArrayList<>();
        layoutManager = new ScrollLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Rows are stacked vertically, with scrolling turned off through ScrollLayoutManager.
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UidTagAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setShowCopy(boolean showCopy) {
        this.showCopy = showCopy;
    }

    public void update(User user) {
        // A null user hides the view and leaves the earlier user, tag and numbers in the fields.
        if (user == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.user = user;
        this.tagInfo = user.getId_tag();
        this.superNumber = user.getSuper_number();
        this.superNumbers = user.getSuper_numbers();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否显示一个超级靓号
     *
     */
    public void setSuperNumberOnly(boolean superNumberOnly) {
        // Only stored; like setShowCopy, it takes effect on the next adapter refresh, so call it
        // before update().
        this.superNumberOnly = superNumberOnly;
    }

    /**
     * Returns an empty string when no user is set. Otherwise it gives the plain ID when there is
     * nothing special to show, the single superNumber when the list is empty or superNumberOnly is
     * set, or else the list entry at position, with an empty string past the list's end.
     */
    public final String getDisplayUid(int position) {
        if (user == null) {
            return "";
        }

        if (isContentEmpty()) {
            return String.valueOf(user.getId());
        } else {
            if (superNumbers == null || superNumbers.isEmpty()) {
                return TextUtils.isEmpty(superNumber) ? String.valueOf(user.getId()) : superNumber;
            } else {
                if (superNumberOnly) {
                    return superNumber;
                } else {
                    return position < superNumbers.size() ? superNumbers.get(position) : "";
                }
            }
        }
    }

    //没有可显示的靓号时只显示普通ID
    public final boolean isContentEmpty() {
        // A non-empty superNumber always counts as content, even with superNumberOnly set; without
        // one, superNumberOnly makes the view empty whatever the list holds.
        if (!TextUtils.isEmpty(superNumber)) {
            return false;
        }

        if (superNumberOnly) {
            return true;
        }

        if (superNumbers == null || superNumbers.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty string when the list is null or position is at or past its end.
     */
    public String getSuperNumberAt(int position) {
        return superNumbers != null && position < superNumbers.size() ? superNumbers.get(position) : "";
    }
}
