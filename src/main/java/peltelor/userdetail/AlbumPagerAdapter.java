/*
 * Pages through a list of albums, giving each page one center-cropped ImageView that loads the
 * album's file URL through ImageLoader, or shows a placeholder mipmap when the URL is empty. Pages
 * are added to the container when built and removed when destroyed, and the ImageView itself is
 * the page key. Taps report the page position to an optional listener.
 */
package peltelor.userdetail;

import app.ui.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;

import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {

	public Context               context;
	public List<Album>           albums;
	public OnPhotoClickListener  listener;
	public ImageLoader           imageLoader;


	public AlbumPagerAdapter(Context context, List<Album> albums) {
		super();
		this.context = context;
		this.albums = albums;
		imageLoader = new ImageLoader(-1);
	}


	public void setListener(OnPhotoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so instantiateItem is never asked for a position outside
		// the list.
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = albums.get(position).getFile_url();
		if (!TextUtils.isEmpty(url)){
			imageLoader.display(url, imageView, R.mipmap.bg_user_detail_kiwi);
		}else{
			imageView.setImageResource(R.mipmap.bg_user_detail_kiwi);
		}
		// The listener field is read at click time, so setListener also works for pages built
		// before it was called.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onItemClick(position);
				}
			}
		});
		viewGroup.addView(imageView);
		return imageView;
	}
	
	public void setAlbums(List<Album> albums) {
		this.albums = albums;
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the very ImageView it added.
		return view == object;
	}

	public interface OnPhotoClickListener{
		void onItemClick(int position);
	}
}
