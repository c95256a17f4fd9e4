/*
 * Holds an action string, a model string and a comma-joined chat id string, which addChatIds
 * extends from a list of ids.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ReportMsgModel {

	private String action;
	private String chat_ids;
	private String model;

	@JSONField(serialize = false)
	public void addChatIds(List<String> chatIds) {
		if (chatIds == null || chatIds.isEmpty()) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(chat_ids)) {
			builder.append(chat_ids).append(",");
		}
		for (String chat : chatIds) {
			builder.append(chat).append(",");
		}
		chat_ids = builder.toString();
	}

	public String getAction() {
		return action;
	}

	public String getChat_ids() {
		return chat_ids;
	}

	public String getModel() {
		return model;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setChat_ids(String chat_ids) {
		this.chat_ids = chat_ids;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
