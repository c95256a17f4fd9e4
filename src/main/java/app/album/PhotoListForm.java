/*
 * Carries the data for viewing photos, built either from a list of Album objects (first
 * constructor) or from raw image strings plus title, like state, id and position (second
 * constructor). Readers use getImageUrls, which prefers the imageUrls list over imageArray, and
 * isEmpty, which also counts albums. The setters change flags on the same instance.
 */
package app.album;

import androidx.annotation.NonNull;

import com.app.model.form.Form;
import com.app.model.protocol.bean.Album;

import java.util.List;

/**
 * 相册查看 表单类
 */
public class PhotoListForm extends Form {
	public int userId;
	public String content;
	public String title;
	public String[] imageArray;
	public List<String> imageUrls;
	public boolean like;
	public int type = 0;
	public boolean visible;
	/**
	 * -1 means no position; only the second constructor assigns it.
	 */
	public int position = -1;
	public boolean favorite = false;
	public String id;
	public List<Album> albums;

	public PhotoListForm(int userId,
	                     @NonNull String content,
	                     int type,
	                     @NonNull List<Album> albums) {
		this.userId = userId;
		this.content = content;
		this.type = type;
		this.albums = albums;
	}


	/**
	 * The varargs imgs array is kept by reference; called with no images, it is an empty array,
	 * which getImageUrls treats as absent.
	 */
	public PhotoListForm(int userId, String id, @NonNull String content, boolean like, int position, @NonNull String title, int type, @NonNull String... imgs) {
		this.content = content;
		this.title = title;
		this.imageArray = imgs;
		this.like = like;
		this.type = type;
		this.position = position;
		this.id = id;
		this.userId = userId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSelectable(boolean selectable) {

	}

	public void setNickname(String nickname) {

	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public int getPosition() {
		return position;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public int getType() {
		return type;
	}

	public List<Album> getAlbums() {
		return albums;
	}

	public String getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isLike() {
		return like;
	}

	public String getTitle() {
		return title;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Returns imageUrls as a new array when it has entries, otherwise imageArray when it has
	 * entries, otherwise null; for example, an empty imageUrls with a two-string imageArray
	 * returns that same two-element array.
	 */
	public String[] getImageUrls() {
		if (null != imageUrls && !imageUrls.isEmpty())
			return imageUrls.toArray(new String[imageUrls.size()]);
		if (null != imageArray && imageArray.length > 0)
			return imageArray;
		return null;
	}

	/**
	 * True only when imageUrls, imageArray and albums are each null or empty.
	 */
	public boolean isEmpty() {
		return ((null == imageUrls || imageUrls.isEmpty()) && (null == imageArray || imageArray.length < 1)) && (null == albums || albums.isEmpty());
	}
}
