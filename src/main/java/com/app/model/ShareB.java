/*
 * Carries the data for one share action: title, link, content, icon, bitmaps and file fields, plus
 * a target uri. The isQQFriend/isQQZone/isWXFriend/isWXMoments checks compare that uri with fixed
 * strings. The callback field receives the outcome, and the ERROR/CANCEL/COMPLETE constants name
 * its result codes.
 */
package com.app.model;

import android.graphics.Bitmap;

import download.DownloadCallback;

public class ShareB {
	// 分享失败
	public static final int ERROR = -2;
	// 分享取消
	public static final int CANCEL = -1;
	// 分享成功
	public static final int COMPLETE = 0;

	/**
	 * Defaults to "", so the target checks return false until setUri is called; setUri(null) makes
	 * them throw NullPointerException.
	 */
	private String uri = "";//分享目标位置
	public String title = ""; //分享标题
	public String url = "";//分享链接
	public String content = ""; //分享内容
	private boolean isSelect;

	public String icon = ""; // 分享图标
	public DownloadCallback callback = null; //分享回调
	public String from = "";
	public boolean isMements = false;
	public boolean isShareImg = false;
	private String app_name = "";
	private String file_path = "";
	private String file_url = "";
	private String type = "";

	/**
	 * Holds the compressed bitmap, alongside img_bitmap; both stay null until set.
	 */
	public Bitmap compress_bitmap;
	public Bitmap img_bitmap;

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public boolean isSelect() {return isSelect;}

	public void setSelect(boolean select) {isSelect = select;}

	public boolean isMements() {
		return isMements;
	}

	public void setMements(boolean mements) {
		isMements = mements;
	}

	public boolean isShareImg() {
		return isShareImg;
	}

	public void setShareImg(boolean shareImg) {
		isShareImg = shareImg;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getImg_bitmap() {
		return img_bitmap;
	}

	public void setImg_bitmap(Bitmap img_bitmap) {
		this.img_bitmap = img_bitmap;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Bitmap getCompress_bitmap() {
		return compress_bitmap;
	}

	public void setCompress_bitmap(Bitmap compress_bitmap) {
		this.compress_bitmap = compress_bitmap;
	}

	/**
	 * Only an exact, case-sensitive match counts; any other uri makes all four checks false.
	 */
	public boolean isQQFriend(){
		return uri.equals("app://share/qq/friend");
	}
	public boolean isQQZone(){
		return uri.equals("app://share/qq/zone");
	}
	public boolean isWXFriend(){
		return uri.equals("app://share/wx/friend");
	}
	public boolean isWXMoments(){
		return uri.equals("app://share/wx/moments");
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
