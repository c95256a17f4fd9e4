/*
 * A header bar for a room: it inflates its own layout of avatar, nickname, ID text, close button
 * and a horizontal online list, then fills them from a FamilyLantaRenP through update and from a
 * RoomRank through updateOnlineList. Clicks on the info area and the close button go to a
 * TopCallBack, which setCallBack also hands to the list adapter. Clicks before a callback is set
 * do nothing.
 */
package com.module.lantaren.newviews;

import adapter.BaseRecyclerAdapter;

import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.RoomRank;
import com.module.lantaren.R;

/**
 * 房间信息、关闭、在线列表
 */
public class LantaRenTopView extends ConstraintLayout {

    public AnsenImageView avatarView;
    public ImageView closeButton;
    public ConstraintLayout infoContainer;
    public RecyclerView onlineList;
    public TextView nicknameView;
    public TextView uidView;
    public TopCallBack callBack;
    public ImageLoader imageLoader;
    public BaseRecyclerAdapter onlineAdapter;

    /**
     * One listener serves both clickable views and tells them apart by view id; any other id is
     * ignored.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.acl_info_container) {
                if (callBack != null) {
                    callBack.onInfoClick();
                }
            } else if (v.getId() == R.id.iv_close) {
                if (callBack != null) {
                    callBack.onCloseClick();
                }
            }
        }
    };

    /**
     * Passes null attributes so code-created and XML-inflated instances both run initViews.
     */
    public LantaRenTopView(Context context) {
        this(context, null);
    }

    public LantaRenTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(Context context) {
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_lantaren_top_info, this, true);
        imageLoader=new ImageLoader(-1);
        avatarView = findViewById(R.id.iv_avatar);
        closeButton = findViewById(R.id.iv_close);
        infoContainer = findViewById(R.id.acl_info_container);
        onlineList = findViewById(R.id.recyclerView_online_list);
        nicknameView = findViewById(R.id.tv_nickname);
        uidView = findViewById(R.id.tv_uid);

        onlineAdapter = new BaseRecyclerAdapter();
        // The list scrolls left to right, with no reversed order.
        onlineList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        onlineList.setAdapter(onlineAdapter);
        infoContainer.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    public void updateOnlineList(RoomRank roomRank) {
        if (onlineAdapter != null) {
            // The adapter gets the new ranking, then the whole list redraws, since no finer change
            // events are sent.
            onlineAdapter.update(roomRank);
            onlineAdapter.notifyDataSetChanged();
        }
    }

    public void setCallBack(TopCallBack callBack) {
        this.callBack = callBack;
        if (onlineAdapter != null) {
            // The adapter keeps its own reference, so calling this again replaces the callback in
            // both places.
            onlineAdapter.setCallBack(callBack);
        }
    }

    public void update(FamilyLantaRenP bean) {
        // A null room hides the whole view. A later non-null update makes it visible
        // again.
        if (bean==null){
            setVisibility(GONE);
            return ;
        }
        setVisibility(VISIBLE);
        imageLoader.displayImage(bean.getAvatar_url(),avatarView);
        nicknameView.setText(bean.getTheme());
        // For example, a family id of 1024 shows as "ID: 1024".
        uidView.setText(String.format("ID: %d", bean.getFamily_id()));
    }

    /**
     * The listener above calls onInfoClick and onCloseClick.
     */
    public interface TopCallBack {
        void onInfoClick();
        void onCloseClick();
        void onOnlineListClick();
    }
}
