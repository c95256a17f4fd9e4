/*
 * Holds the fields of one product entry: its prices and price texts, tag texts and links, bonus
 * amounts granted with it, a selection flag and a list of nested GuideInfo entries. Each field is
 * read and written only through its own getter and setter, with no checks or derived values.
 * Recharge keeps a list of these objects. Apart from the two boolean flags and the one long
 * amount, every field stays null until its setter is called.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class Product {

	private String amount;
	/**
	 * The bonus diamond count is the only numeric amount here. It reads 0 when never set, while
	 * the String amounts beside it read null.
	 */
	private long give_diamond_amount;
	private String give_noble_amount;
	private String give_text;
	private String give_vip_amount;
	/**
	 * The setter stores the caller's list reference as is, and the getter returns that same list.
	 * A change made through either side shows up in both.
	 */
	private List<GuideInfo> guide_infos;
	private String id;
	/**
	 * Starts false until setIs_selected is called.
	 */
	private boolean is_selected;
	private String name;
	private String original_price;
	private String price;
	private String price_text;
	private String tag;
	private String tag_text;
	private String tag_url;
	private String type;

	public String getAmount() {
		return amount;
	}

	public long getGive_diamond_amount() {
		return give_diamond_amount;
	}

	public String getGive_noble_amount() {
		return give_noble_amount;
	}

	public String getGive_text() {
		return give_text;
	}

	public String getGive_vip_amount() {
		return give_vip_amount;
	}

	public List<GuideInfo> getGuide_infos() {
		return guide_infos;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_text() {
		return price_text;
	}

	public String getTag() {
		return tag;
	}

	public String getTag_text() {
		return tag_text;
	}

	public String getTag_url() {
		return tag_url;
	}

	public String getType() {
		return type;
	}

	/**
	 * Accessor names mirror the field names, so this boolean is read through isIs_selected rather
	 * than isSelected.
	 */
	public boolean isIs_selected() {
		return is_selected;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setGive_diamond_amount(long give_diamond_amount) {
		this.give_diamond_amount = give_diamond_amount;
	}

	public void setGive_noble_amount(String give_noble_amount) {
		this.give_noble_amount = give_noble_amount;
	}

	public void setGive_text(String give_text) {
		this.give_text = give_text;
	}

	public void setGive_vip_amount(String give_vip_amount) {
		this.give_vip_amount = give_vip_amount;
	}

	public void setGuide_infos(List<GuideInfo> guide_infos) {
		this.guide_infos = guide_infos;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrice_text(String price_text) {
		this.price_text = price_text;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTag_text(String tag_text) {
		this.tag_text = tag_text;
	}

	public void setTag_url(String tag_url) {
		this.tag_url = tag_url;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Non-static inner class, so each instance is bound to an enclosing Product. Code outside
	 * Product can only create one from an existing Product instance, for example outer.new
	 * GuideInfo().
	 */
	public class GuideInfo {

		private String bg_url;
		private String client_url;
		private String content;
		private String image_url;
		/**
		 * Defaults to true, unlike every other field in this class. An entry whose flag is never
		 * set reads as true, and only setIs_show(false) changes that.
		 */
		private boolean is_show = true;
		private String name;
		private String tag_url;

		public String getBg_url() {
			return bg_url;
		}

		public String getClient_url() {
			return client_url;
		}

		public String getContent() {
			return content;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getName() {
			return name;
		}

		public String getTag_url() {
			return tag_url;
		}

		public boolean isIs_show() {
			return is_show;
		}

		public void setBg_url(String bg_url) {
			this.bg_url = bg_url;
		}

		public void setClient_url(String client_url) {
			this.client_url = client_url;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public void setIs_show(boolean is_show) {
			this.is_show = is_show;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTag_url(String tag_url) {
			this.tag_url = tag_url;
		}
		
	}
}
