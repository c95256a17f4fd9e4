/*
 * Holds one feed entry read from JSON that may be an ad, and turns its ad_id, type and child_type
 * into an integer list item type. getItemType does that mapping, and the instance is* checks, the
 * Companion predicates and the static wrappers all compare that integer with private constants.
 * Members marked JSONField(serialize = false) are left out when fastjson writes the object. They
 * are the close flag, the native ad object and the derived getters.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

public class AdProtocol extends BaseProtocol {
	/**
	 * These string fields start as "", so their getters return an empty string rather than null
	 * unless a setter is given null. An empty type falls through to TYPE_DATA.
	 */
	private String type = "";
	private String child_type = "";
	private String title = "";
	private String description = "";
	private String button_text = "";
	private String icon_url = "";
	private String content = "";
	private String like_num = "";
	private String like_num_text = "";
	private String comment_num = "";
	private String comment_num_text = "";
	/**
	 * These fields start as null. For ad_id that matters, because being non-null is enough on its
	 * own to make getItemType report a custom draw video.
	 */
	private String id;
	private String[] preview_urls;
	private String[] file_urls;
	private String ad_id;
	private User user;
	private boolean is_like;
	private TopicSquare talk;
	public String getAd_id() {
		return ad_id;
	}
	public String getButton_text() {
		return button_text;
	}
	public String getChild_type() {
		return child_type;
	}
	public String getComment_num() {
		return comment_num;
	}
	public String getComment_num_text() {
		return comment_num_text;
	}
	public String getContent() {
		return content;
	}
	public String getDescription() {
		return description;
	}
	public String[] getFile_urls() {
		return file_urls;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public String getId() {
		return id;
	}
	public String getLike_num() {
		return like_num;
	}
	public String getLike_num_text() {
		return like_num_text;
	}
	public String[] getPreview_urls() {
		return preview_urls;
	}
	public TopicSquare getTalk() {
		return talk;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public User getUser() {
		return user;
	}
	public boolean is_like() {
		return is_like;
	}
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}
	public void setButton_text(String button_text) {
		this.button_text = button_text;
	}
	public void setChild_type(String child_type) {
		this.child_type = child_type;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public void setComment_num_text(String comment_num_text) {
		this.comment_num_text = comment_num_text;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFile_urls(String[] file_urls) {
		this.file_urls = file_urls;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}
	public void setLike_num_text(String like_num_text) {
		this.like_num_text = like_num_text;
	}
	public void setPreview_urls(String[] preview_urls) {
		this.preview_urls = preview_urls;
	}
	public void setTalk(TopicSquare talk) {
		this.talk = talk;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public void set_like(boolean is_like) {
		this.is_like = is_like;
	}
	/**
	 * Every value getItemType can return is either TYPE_DATA or one of the six ad codes, and this
	 * check covers all six, so it is true exactly when the item type is not 0.
	 */
	@JSONField(serialize = false)
	public final boolean isAd() {
		return Companion.isCustomAd(getItemType()) || Companion.isTopOnAd(getItemType());
	}

	@JSONField(serialize = false)
	public final boolean isFlowAd() {
		return Companion.isFlowAd(getItemType());
	}

	/**
	 * Each of these checks calls getItemType again, so a later setType, setChild_type or setAd_id
	 * changes their answer.
	 */
	@JSONField(serialize = false)
	public final boolean isCusAdVideo() {
		return Companion.isCustomVideoAd(getItemType());
	}

	@JSONField(serialize = false)
	public final boolean isCusAdBanner() {
		return Companion.isCustomBannerAd(getItemType());
	}

	@JSONField(serialize = false)
	public final boolean isCusAdDrawVideo() {
		return Companion.isCustomDrawVideoAd(getItemType());
	}

	@JSONField(serialize = false)
	public final boolean isCusAdImg() {
		return Companion.isCustomImageAd(getItemType());
	}

	@JSONField(serialize = false)
	public final boolean isTopOnAd() {
		return Companion.isTopOnAd(getItemType());
	}

	@JSONField(serialize = false)
	public final boolean isFlowDrawAd() {
		return Companion.isFlowDrawAd(getItemType());
	}

	@JSONField(serialize = false)
	private int itemType;
	@JSONField(serialize = false)
	private boolean isCloseAd;

	// Maps the ad type and child type to the list item type
	public final int getItemType() {
		int i;
		// ad_id takes priority over type. Any non-null ad_id, even "", gives AD_CUSTOM_DRAW_VIDEO
		// (15) whatever type holds.
		if (getAd_id() != null) {
			i = AD_CUSTOM_DRAW_VIDEO;
		} else {
			// For TopOn, "information_flow" gives 10 and "draw_information_flow" gives 11. Any
			// other or empty child type gives TYPE_DATA, so the entry is treated as normal data.
			if ("ad_top_on".equals(getType())) {
				String childType = getChild_type();
				// The null check must come before the switch, because switching on a null String
				// throws NullPointerException.
				if (childType != null && !childType.equals("")) {
					switch (childType) {
						case "information_flow":
							i = AD_TOPON_FLOW;
							break;
						case "draw_information_flow":
							i = AD_TOPON_DRAW;
							break;
						default:
							i = TYPE_DATA;
							break;
					}
				} else {
					i = TYPE_DATA;
				}
			} else if ("ad_cps".equals(getType())) {
				String childType = getChild_type();
				if (childType != null && !childType.equals("")) {
					switch (childType) {
						case "feed_image":
							i = AD_CUSTOM_IMAGE;
							break;
						case "feed_video":
							i = AD_CUSTOM_VIDEO;
							break;
						case "feed_banner":
							i = AD_CUSTOM_BANNER;
							break;
						default:
							i = AD_CUSTOM_IMAGE;
							break;
					}
				} else {
					i = AD_CUSTOM_IMAGE;
				}
			} else {
				// Any other type, including the default "", yields 0.
				i = TYPE_DATA;
			}
		}
		return i;
	}

	/**
	 * The close flag is set only through this setter and is never written to JSON.
	 */
	public void setCloseAd(boolean closeAd) {
		isCloseAd = closeAd;
	}

	public boolean isCloseAd() {
		return isCloseAd;
	}

	@JSONField(serialize = false)
	private Object nativeAdObject;

	/**
	 * Holds a runtime ad object as an untyped Object that is kept out of JSON, so callers must
	 * cast it to whatever they stored.
	 */
	public final Object getNativeAdObject() {
		return nativeAdObject;
	}

	public final void setNativeAdObject(Object nativeAdObject) {
		this.nativeAdObject = nativeAdObject;
	}

	@JSONField(serialize = false)
	public String getVideoPreviewUrl() {
		// A null array returns null. An empty array has index -1 and returns "". Otherwise the
		// first URL is returned; index only serves as the emptiness test.
		if (null != getPreview_urls()) {
			int index = getPreview_urls().length - 1;
			if (index >= 0) {
				return getPreview_urls()[0];
			} else {
				return "";
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// Calls getItemType, so the printed itemType reflects the current ad_id, type and
		// child_type rather than the private itemType field.
		return "ad_id = \'" + getAd_id() + "\', " +
				"type = \'" + getType() + "\', " +
				"child_type = \'" + getChild_type() + "\', " +
				"description = \'" + getDescription() + "\'," +
				"button_text = \'" + getButton_text() + "\', " +
				"itemType = \'" + getItemType() + "\', " +
				"isCloseAd = \'" + isCloseAd() + "\', " +
				"nativeAdObject = \'" + nativeAdObject + "\', ";
	}

	/**
	 * Only TYPE_DATA is public. The ad codes 10 to 15 are offsets from it and private, so outside
	 * code tells ad kinds apart through the predicates.
	 */
	public static final int TYPE_DATA = 0;

	private static final int AD_TOPON_FLOW = TYPE_DATA + 10;
	private static final int AD_TOPON_DRAW = TYPE_DATA + 11;
	private static final int AD_CUSTOM_VIDEO = TYPE_DATA + 12;
	private static final int AD_CUSTOM_BANNER = TYPE_DATA + 13;
	private static final int AD_CUSTOM_IMAGE = TYPE_DATA + 14;
	private static final int AD_CUSTOM_DRAW_VIDEO = TYPE_DATA + 15;

	/**
	 * Single shared instance with a private constructor. The instance is* methods and the static
	 * wrappers below both delegate to it.
	 */
	public static final Companion Companion = new Companion();

	public static final class Companion{

		private Companion() {

		}

		public final int getTYPE_DATA() {
			return TYPE_DATA;
		}

		@JSONField(serialize = false)
		public final boolean isNormalData(int itemType) {
			// True only for 0, the value getItemType uses for non-ad or unrecognised entries.
			return itemType == getTYPE_DATA();
		}

		@JSONField(serialize = false)
		public final boolean isAdData(int itemType) {
			// Gives the same test as the instance isAd but on a given int, so it works on an item
			// type already stored elsewhere.
			return isCustomAd(itemType) || isTopOnAd(itemType);
		}

		@JSONField(serialize = false)
		public final boolean isCustomAd(int itemType) {
			// A custom ad is any of image (14), draw video (15), video (12) or banner (13).
			return isCustomImageAd(itemType) || isCustomDrawVideoAd(itemType) || isCustomVideoAd(itemType) || isCustomBannerAd(itemType);
		}

		@JSONField(serialize = false)
		public final boolean isCustomImageAd(int itemType) {
			return itemType == AD_CUSTOM_IMAGE;
		}

		@JSONField(serialize = false)
		public final boolean isCustomDrawVideoAd(int itemType) {
			return itemType == AD_CUSTOM_DRAW_VIDEO;
		}

		@JSONField(serialize = false)
		public final boolean isCustomVideoAd(int itemType) {
			return itemType == AD_CUSTOM_VIDEO;
		}

		@JSONField(serialize = false)
		public final boolean isCustomBannerAd(int itemType) {
			return itemType == AD_CUSTOM_BANNER;
		}

		@JSONField(serialize = false)
		public final boolean isTopOnAd(int itemType) {
			// A TopOn ad is either flow (10) or draw (11).
			return isFlowAd(itemType) || isFlowDrawAd(itemType);
		}

		@JSONField(serialize = false)
		public final boolean isFlowAd(int itemType) {
			return itemType == AD_TOPON_FLOW;
		}

		@JSONField(serialize = false)
		public final boolean isFlowDrawAd(int itemType) {
			return itemType == AD_TOPON_DRAW;
		}

	}

	/**
	 * Unlike the earlier strings, redirect_url starts as null, and it carries no serialize flag,
	 * so it is written to JSON normally.
	 */
	private String redirect_url;

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	/**
	 * Static entry points for callers that have only an int item type. Each forwards to the
	 * matching Companion method with no extra logic.
	 */
	public static boolean isCustomAd(int itemType) {
		return Companion.isCustomAd(itemType);
	}

	public static boolean isCustomImageAd(int itemType) {
		return Companion.isCustomImageAd(itemType);
	}

	public static boolean isCustomVideoAd(int itemType) {
		return Companion.isCustomVideoAd(itemType);
	}

	public static boolean isCustomBannerAd(int itemType) {
		return Companion.isCustomBannerAd(itemType);
	}

	public static boolean isCustomDrawVideoAd(int itemType) {
		return Companion.isCustomDrawVideoAd(itemType);
	}
}
