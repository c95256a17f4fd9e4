/*
 * Holds the current user's User object together with the id, nickname, token and avatar, and
 * starts every object field non-null. The default constructor fills in empty strings and a new
 * User, and the other constructor copies the id from the given User. setUser and setUserId keep
 * userId and the user's own id equal.
 */
package app.album;

import androidx.annotation.NonNull;

import com.app.model.protocol.bean.User;

/**
 * 用户状态类
 */
public class UserState {
	public int userId;
	@NonNull
	public User user;
	@NonNull
	public String nickname;
	@NonNull
	public String token;
	@NonNull
	public String avatar;

	public UserState() {
		this.userId = 0;
		this.user = new User();
		this.nickname = "";
		this.token = "";
		this.avatar = "";
	}

	public UserState(@NonNull User user, @NonNull String nickname) {
		this.token = "";
		this.avatar = "";
		this.user = user;
		this.userId = user.getId();
		this.nickname = nickname;
	}

	/**
	 * 设置userid
	 */
	public void setUserId(int userId) {
		// Sets both the field and the held User, so that getUserId and getUser().getId() stay
		// equal; setUser also goes through here.
		this.userId = userId;
		this.user.setId(userId);
	}

	/**
	 * 设置token
	 */
	public void setToken(@NonNull String token) {
		this.token = token;
	}

	/**
	 * 设置user
	 * 注意:这里将会主动设置userid
	 */
	public void setUser(@NonNull User user) {
		this.user = user;
		this.setUserId(user.getId());
	}

	public void setNickname(@NonNull String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(@NonNull String avatar) {
		this.avatar = avatar;
	}

	public int getUserId() {
		return userId;
	}

	@NonNull
	public String getToken() {
		return token;
	}

	@NonNull
	public User getUser() {
		return user;
	}

	@NonNull
	public String getNickname() {
		return nickname;
	}

	@NonNull
	public String getAvatar() {
		return avatar;
	}
}
