/*
 * Shows one user's feed in a SwipeRecyclerView, with UserDynamicPresenter holding the data and
 * DynamicAdapter drawing the rows; pull-to-refresh is turned off and load-more stays on. The
 * presenter is created lazily by getPresenter. bindUser stores the user id and a total listener,
 * then starts a refresh. Results come back through the AudioStateListener callbacks, which rebind
 * the adapter or patch a row that is on screen. EventBus registration runs from onCreateContent to
 * onDestroy. Adapter audio is stopped or released on pause, resume, refresh and destroy.
 */
package peltelor.userdynamic;

import app.ui.BaseRequestPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.user.feed.AudioStateListener;
import app.user.feed.DynamicAdapter;
import app.user.feed.UserDynamicPresenter;

import peltelor.userdetail.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.opensource.svgaplayer.SVGACallback;

public class UserDynamicFragment extends BaseFragment implements AudioStateListener {
	public UserDynamicPresenter presenter;
	public DynamicAdapter adapter;
	public SwipeRecyclerView    recyclerView;
	public OnTotalChangeListener totalListener;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		MLog.i("dev", "onActivityResult");
		// Request code 25 with result code 200 returns a position, a like count and a liked flag.
		// These are copied onto the presenter's item, and only that row is rebound.
		if ( 25 == requestCode) {
			if (resultCode == 200) {
				if (intent.getExtras() != null) {
					int position = intent.getExtras().getInt("ADAPTER_POSITION");
					String likeNum = intent.getExtras().getString("LIKE_NUM");
					boolean isLike = intent.getExtras().getBoolean("IS_LIKE");
					// A null item for the returned position ends the update before any setter is
					// called.
					if(presenter.getDynamic(position) == null){
						return;
					}
					presenter.getDynamic(position).setIs_like(isLike);
					presenter.getDynamic(position).setLike_num(likeNum);
					if (adapter != null) {
						adapter.notifyItemChanged(position);
					}
				}
			}
		}
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_user_dynamic);
		super.onCreateContent(savedInstanceState);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		// Pull-down refresh is disabled. Paging still reaches onLoadMore.
		smartRefreshLayout.setEnableRefresh(false);
		initRecyclerView();
		EventBus.getDefault().register(this);
	}

	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.stopAudio();
		}
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(Integer action) {
		// For event 18, like states are restored in the presenter and only the pending row is
		// rebound. A pending position of -1 means there is no row to rebind.
		if (18 == action) {
			if (adapter != null) {
				presenter.restoreLikeStates();
				if(presenter.getPendingPosition() == -1){
					return;
				}
				adapter.notifyItemChanged(presenter.getPendingPosition());
			}
		}
	}

	public void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);
	}

	public void initRecyclerView() {
		recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
		// Without an item animator, notifyItemChanged rebinds a row in place without a change
		// animation.
		recyclerView.setItemAnimator(null);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
		// The adapter gets the presenter field as it is now, which is null if getPresenter has not
		// run yet.
		adapter = new DynamicAdapter(getContext(), presenter);
		recyclerView.setAdapter(adapter);
	}

	public void addViewAction() {
		super.addViewAction();
	}


	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		presenter.loadMore();
	}

	public void onPause() {
		super.onPause();
		if (adapter != null && adapter.isAudioPlaying()) {
			adapter.releaseAudio();
		}
	}


	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		//停止播放
		if (adapter != null && adapter.isAudioPlaying()) {
			adapter.releaseAudio();
		}
		presenter.refresh();
	}

	public void onRegisterActivityResult(SimpleCoreActivity activity) {
		activity.registerActivityResult(this);
	}

	public BaseRequestPresenter getPresenter() {
		if (presenter == null) {
			presenter = new UserDynamicPresenter(this);
		}
		return presenter;
	}

	public void reloadData() {
		getPresenter();
		presenter.refresh();
	}


	public void onResume() {
		super.onResume();
		// The presenter must already exist here, because it is dereferenced without a null check.
		presenter.notifyDynamicChanged();
		//回来的时候停止播放
		if (adapter != null && adapter.isAudioPlaying()) {
			adapter.stopAudio();
		}
	}

	public void onItemAction(int position, String seeNum) {
		if (recyclerView != null) {
			if (recyclerView.getLayoutManager() != null) {
				if(!TextUtils.isEmpty(seeNum)){
					// findViewByPosition returns null for rows off screen, so only a visible row
					// has its view count updated, directly and without a rebind.
					View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
					if(itemView!=null){
						TextView seeNumText = (TextView) itemView.findViewById(R.id.tv_see_num_text);
						setText(seeNumText, seeNum);
					}

				}

			}
		}

	}

	@Override
	public void onLikeChanged(boolean isSuccess, int position) {
		// Besides likes, this ends the current load: it reports whether the list's last page is
		// reached and sets tv_empty's visibility from isSuccess.
		requestDataFinish(presenter.getDynamicList().isLastPaged());
		setVisibility(R.id.tv_empty, isSuccess);
		if (adapter == null) {
			return;
		}
		// Position -1 stands for the whole list: all rows are rebound and the list's total is
		// passed to the listener. Any other position rebinds that row alone.
		if (position == -1) {
			adapter.notifyDataSetChanged();
			if(totalListener != null){
				totalListener.onTotalChanged(presenter.getDynamicList().getTotal_entries());
			}
		} else {
			adapter.notifyItemChanged(position);
		}
	}


	@Override
	public void onFollowChanged(final boolean isSuccess, int position) {
		if(recyclerView == null){return;}
		// The layout manager is used unchecked. initRecyclerView sets it.
		View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
		if(itemView == null){
			return;
		}

		final SVGAImageView svgaImageView = itemView.findViewById(R.id.svga_accost);
		final AnsenTextView container = itemView.findViewById(R.id.iv_svga_container);
		// The accost container is deselected while the animation plays once, then selected again
		// in onFinished.
		container.setSelected(false);
		svgaImageView.setCallback(new SVGACallback() {
			@Override
			public void onPause() {

			}

			@Override
			public void onFinished() {
				container.setSelected(true);
			}

			@Override
			public void onRepeat() {

			}

			@Override
			public void onStep(int i, double v) {

			}
		});
		svgaImageView.setLoops(1);
		svgaImageView.playAsset("svag_dynamic_accost.svga");


	}
	@Override
	public void onRingChanged(boolean isSuccess, int position) {
		if(recyclerView == null){return;}
		View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
		if(itemView == null){
			return;
		}
		//添加点赞特效
		final SVGAImageView svgaImageView = itemView.findViewById(R.id.svga_like);
		final AnsenImageView ivLike =  itemView.findViewById(R.id.iv_like);
		final TextView tvLike = itemView.findViewById(R.id.tv_like);
		final TextView seeNumText = (TextView) itemView.findViewById(R.id.tv_see_num_text);
		// The view-count text is overwritten only when the item has a non-empty value. The like
		// count is always written.
		if(!TextUtils.isEmpty(presenter.getDynamic(position).getSee_num_text())){
			seeNumText.setText(presenter.getDynamic(position).getSee_num_text());
		}
		tvLike.setText(presenter.getDynamic(position).getLike_num());

		ivLike.setSelected(false);
		// The like icon is hidden while the one-loop like animation plays, then shown and selected
		// when it finishes.
		ivLike.setVisibility(View.INVISIBLE);
		svgaImageView.setCallback(new SVGACallback() {
			@Override
			public void onPause() {

			}

			@Override
			public void onFinished() {
				ivLike.setVisibility(View.VISIBLE);
				ivLike.setSelected(true);
			}

			@Override
			public void onRepeat() {

			}

			@Override
			public void onStep(int i, double v) {

			}
		});
		svgaImageView.setLoops(1);
		svgaImageView.playAsset("svag_dynamic_like.svga");


	}

	public void bindUser(int id, OnTotalChangeListener listener){
		this.totalListener = listener;
		getPresenter();
		presenter.setUserId(id);
		if(adapter != null){
			// Deletion is allowed only when the bound id equals the id of the user from getUser2.
			// This is applied only if the adapter already exists.
			adapter.setCanDelete(id == presenter.getUser2().getId());
		}

		reloadData();
	}


	public interface OnTotalChangeListener{
		void onTotalChanged(int total);
	}


}
