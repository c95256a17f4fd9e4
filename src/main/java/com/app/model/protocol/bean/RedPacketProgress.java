/*
 * Carries a time window given by begin_at and end_at, button and tip texts, and a reply_type
 * string. Two derived checks turn reply_type into audio or text flags, and serialize=false keeps
 * those flags out of fastjson output.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

public class RedPacketProgress extends BaseProtocol {

	/**
	 * Both bounds read 0 when never set.
	 */
	private long begin_at;
	private String button_content;
	private long end_at;
	private String end_tip;
	private String reply_type;
	private String tip;

	public long getBegin_at() {
		return begin_at;
	}

	public String getButton_content() {
		return button_content;
	}

	public long getEnd_at() {
		return end_at;
	}

	public String getEnd_tip() {
		return end_tip;
	}

	public String getReply_type() {
		return reply_type;
	}

	public String getTip() {
		return tip;
	}

	@JSONField(serialize = false)
	public boolean isAudioReply() {
		// The two reply checks exclude each other. A null or any other reply_type value makes both
		// return false.
		return "audio".equals(reply_type);
	}

	@JSONField(serialize = false)
	public boolean isTextReply() {
		return "text".equals(reply_type);
	}

	public void setBegin_at(long begin_at) {
		this.begin_at = begin_at;
	}

	public void setButton_content(String button_content) {
		this.button_content = button_content;
	}

	public void setEnd_at(long end_at) {
		this.end_at = end_at;
	}

	public void setEnd_tip(String end_tip) {
		this.end_tip = end_tip;
	}

	public void setReply_type(String reply_type) {
		this.reply_type = reply_type;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	@Override
	public String toString() {
		// Leaves out reply_type, so two instances that differ only in reply_type print the same
		// text.
		return "RedPacketProgress{" + "end_at=" + end_at + ", begin_at="
				+ begin_at + ", tip='" + tip + '\'' + ", end_tip='" + end_tip
				+ '\'' + ", button_content='" + button_content + '\'' + '}';
	}
}
