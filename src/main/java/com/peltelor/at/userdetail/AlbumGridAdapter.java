/*
 * Lays out a grid of square thumbnails, one per dynamic from the provider, and reports the tapped
 * position to a listener. Each cell shows the first preview URL and a play badge for videos. The
 * click listener is attached once per holder. On each bind the current position is written into
 * the item view's tag, so a reused holder reports its latest position.
 */
package com.peltelor.at.userdetail;

import android.view.View;
import android.view.ViewGroup;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import com.app.model.protocol.bean.Dynamic;
import com.app.util.DisplayHelper;
import com.peltelor.main.at.R;

import data.DynamicProvider;

public class AlbumGridAdapter extends BaseRecyclerAdapter<ItemHolder> {
	public DynamicProvider dataProvider;
	public OnItemClickListener listener;

	public AlbumGridAdapter(DynamicProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onViewHolderCreated(ItemHolder holder) {
		super.onViewHolderCreated(holder);
		// This runs once per holder, not per bind, so the position has to be read from the tag at
		// click time.
		holder.getView(R.id.iv_image).setOnClickListener(new ItemClickListener(holder));
	}

	@Override
	public void bindItem(ItemHolder holder, int position) {
		// This tag is keyed by R.id.iv_image and later read by ItemClickListener. It must be
		// refreshed on every bind because holders are reused.
		holder.itemView.setTag(R.id.iv_image, position);

		View imageView = holder.getView(R.id.iv_image);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// The cell side is (screen width - 75dp) / 6 using integer division. For example, with
		// 1080px and 75dp = 225px, the result is 855 / 6 = 142px.
		layoutParams.width = ((DisplayHelper.getWidthPixels()) -  DisplayHelper.dp2px(75)) / 6;
		layoutParams.height = ((DisplayHelper.getWidthPixels()) -  DisplayHelper.dp2px(75)) / 6;
		imageView.setLayoutParams(layoutParams);

		Dynamic dynamic = dataProvider.getDynamic(position);
		String[] urls = dynamic.getPreview_urls();
		// Only the first preview URL is used. A null or empty array loads no image.
		if (urls != null && urls.length > 0) {
			holder.loadImage(R.id.iv_image, urls[0]);
		}
		holder.setVisible(R.id.iv_play, dynamic.isVideo());
	}

	@Override
	public int getItemCount() {
		return dataProvider.getDynamics().size();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.item_userdetail_album_auth_t;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public class ItemClickListener extends DoubleClickListener {
		public ItemHolder holder;

		public ItemClickListener(ItemHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onNormalClick(View v) {
			// The instanceof check skips a tag that was never set, for example a click before the
			// first bind.
			if (holder.itemView.getTag(R.id.iv_image) instanceof Integer) {
				int position = (Integer) holder.itemView.getTag(R.id.iv_image);
				listener.onItemClick(position);
			}
		}
	}
}
