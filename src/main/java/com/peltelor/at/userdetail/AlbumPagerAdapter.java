/*
 * Pages through a list of albums, creating a new cropped ImageView for each page. Each page shows
 * the album file URL, or a placeholder when the URL is empty. Taps report the page position to an
 * optional listener. getItemPosition always returns POSITION_NONE, so setAlbums makes the pager
 * rebuild every page.
 */
package com.peltelor.at.userdetail;

import app.ui.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;
import com.peltelor.main.at.R;

import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {

	public Context context;
	public List<Album> albums;
	public OnAlbumClickListener listener;
	public ImageLoader imageLoader;

	public AlbumPagerAdapter(Context context, List<Album> albums) {
		this.context = context;
		this.albums = albums;
		imageLoader = new ImageLoader(-1);
	}

	public void setListener(OnAlbumClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return null == albums ? 0 : albums.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// This uses the position captured for this page. A shorter list only takes effect after
		// setAlbums has triggered a rebuild.
		String url = albums.get(position).getFile_url();
		if (!TextUtils.isEmpty(url)) {
			// The placeholder also stands in while the remote image loads.
			imageLoader.display(url, imageView, R.mipmap.bg_user_detail_auth_t);
		} else {
			imageView.setImageResource(R.mipmap.bg_user_detail_auth_t);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAlbumClick(position);
				}
			}
		});
		container.addView(imageView);
		// The view itself is the page key, which is why isViewFromObject compares by identity and
		// destroyItem casts the key back to a View.
		return imageView;
	}

	public void setAlbums(List<Album> albums) {
		this.albums = albums;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page rather than
		// keep stale images.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public interface OnAlbumClickListener {

		void onAlbumClick(int pos);
	}
}
