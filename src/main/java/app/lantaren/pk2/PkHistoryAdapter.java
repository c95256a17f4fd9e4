/*
 * Lists past PK matches with a result icon, avatar, name and time, plus an invite button whose
 * text and colors depend on the presenter's pending invite and the room's status. Rows, the
 * pending invite and each room's countdown all come from LantaRenPkInvitePresenter, and refresh
 * rebinds every row after they change. A tap on the invite button asks the presenter to challenge
 * that history entry.
 */
package app.lantaren.pk2;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import android.view.View;

import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.LantaRenInvite;
import com.app.util.MLog;
import com.module.lantaren.R;

public class PkHistoryAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public LantaRenPkInvitePresenter presenter;
    public ImageLoader imageLoader;


    public PkHistoryAdapter(LantaRenPkInvitePresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);

        // One listener per holder serves both the invite button and the whole row; it reads the
        // adapter position at click time, so it stays correct after rows move without being
        // rebuilt on bind.
        HistoryClickListener historyClickListener = new HistoryClickListener(holder);

        holder.setClickListenerWithAccessibility(R.id.tv_invite,historyClickListener ,false );

        holder.itemView.setOnClickListener(historyClickListener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        LantaRenInvite invite = presenter.getHistoryAt(position);
        // A missing entry leaves the recycled row showing whatever it was last bound to.
        if (invite == null)
            return; // 对象未找到
        holder.itemView.setTag(R.id.iv_avatar, position);
        holder.itemView.setTag(holder);


        // 1: 成功  0：失败 2：平局
        if(invite.getResult()==0){
            holder.setImageResource(R.id.iv_pk_result,R.mipmap.icon_lantaren_pk_history_lose);
        }else if(invite.getResult()==1){
            holder.setImageResource(R.id.iv_pk_result,R.mipmap.icon_lantaren_pk_history_win);
        }else {
            holder.setImageResource(R.id.iv_pk_result,R.mipmap.icon_lantaren_pk_history_tie);
        }

        imageLoader.loadAvatar(invite.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setTextIfNotNull(R.id.tv_nickname, invite.getName());
        holder.setTextIfNotNull(R.id.tv_time, invite.getCreated_at_text());
        AnsenTextView tvInviteState = (AnsenTextView) holder.getView(R.id.tv_invite);

        // The countdown comes from the invite entry with the same voice room, not from the history
        // entry; the presenter must return one for every history room id, since it is dereferenced
        // without a null check.
        LantaRenInvite inviteDur = presenter.getInviteByRoomId(invite.getVoice_room_id());

        if(position ==0){
            MLog.d("PKInviteListAdapter 0"," getDuration "+inviteDur.getDuration());
        } else  if(position ==1){
            MLog.d("PKInviteListAdapter 1"," getDuration "+inviteDur.getDuration());
            MLog.d("PKInviteListAdapter","------------------------------------");
        }

        // A row counts as calling when its room matches the pending invite; its text then carries
        // that entry's duration in seconds through %d and gets style 0.
        if (presenter.getPendingInvite() != null && presenter.getPendingInvite().getVoice_room_id() == inviteDur.getVoice_room_id()){ // 呼叫
            tvInviteState.setText(String.format("申请PK中%ds", inviteDur.getDuration()));
            applyInviteStyle(holder,0);
        } else {

            // Both non-pending branches show the same text and differ only in style: 1 when the
            // room status is 0, 2 otherwise.
            if(invite.getVoice_room_status()==0){
                tvInviteState.setText("邀请PK");
                applyInviteStyle(holder,1);
            }else {
                tvInviteState.setText("邀请PK");
                applyInviteStyle(holder,2);
            }
        }
    }

        /**
         * Sets the gradient ends of the button container and label and the label's text color for
         * style 0, 1 or anything else, then resets both backgrounds for every style.
         */
        public final void applyInviteStyle(ItemHolder holder,int inviteStyle){
                AnsenRelativeLayout rl_invite = (AnsenRelativeLayout) holder.getView(R.id.rl_invite);
                AnsenTextView tvInviteState = (AnsenTextView)holder.getView(R.id.tv_invite);

                //邀请状态
                if(inviteStyle==0){
                    //点击邀请 并且 申请PK中
                    rl_invite.setStartColor(0xffff792e);
                    rl_invite.setEndColor(0xffec0f8c);

                    tvInviteState.setStartColor(0xffffffff);
                    tvInviteState.setEndColor(0xffffffff);
                    tvInviteState.setTextColor(0xffff792e);

                }else if(inviteStyle==1){
                    // Style 1 uses one value for all four gradient ends.
                    rl_invite.setStartColor(0xffd8d8d8);
                    rl_invite.setEndColor(0xffd8d8d8);

                    tvInviteState.setStartColor(0xffd8d8d8);
                    tvInviteState.setEndColor(0xffd8d8d8);

                    tvInviteState.setTextColor(0xffffffff);

                }else {
                    rl_invite.setStartColor(0xffff792e);
                    rl_invite.setEndColor(0xffec0f8c);

                    tvInviteState.setStartColor(0x1000000);
                    tvInviteState.setEndColor(0x1000000);

                    tvInviteState.setTextColor(0xffffffff);

                }
            rl_invite.resetBackground();
            tvInviteState.resetBackground();

        }


    @Override
    public int getItemCount() {
        return presenter.getHistoryList().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_lantaren_pk_history;
    }

    /**
     * 列表项点击监听器
     */
    public class HistoryClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public HistoryClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(final View view) {
            final int index = holder.getAdapterPosition();
            // Row taps reach this listener too, but only the invite button triggers a challenge.
            if (view.getId() == R.id.tv_invite) {
                presenter.challengeHistoryAt(index);
            }
        }
    }
}
