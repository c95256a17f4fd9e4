/*
 * Carries one PK fight message between two voice rooms. This room's side (name, avatar, score, mic
 * status, ranks) is mirrored by the other_ fields for the opposing room. action names the event,
 * and the annotated predicates test it. step holds the fight phase and result its outcome, and
 * each is matched against the public static codes. The two tokens, other_channel_no and
 * fight_channel_info hold channel data. fromHttp is a flag set only through its setter in the code
 * shown here.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class LantaRenFight extends BaseProtocol {

	/**
	 * These are the codes stored in result. They are static but not final, so they are not
	 * compile-time constants: they cannot serve as switch case labels, and assigning to one
	 * changes the value for every reader.
	 */
	public static int LOSE = 0; // 输
	public static int WIN = 1; // 赢
	public static int TIE = 2; // 平局

	// 对战流程
	private int step = -1;// 这是对战的步骤标示(1 准备阶段  2 对战中  4 结束阶段)，不是对战的结果

	/**
	 * These are the codes for step. INVITING is 0, which the step comment does not list. The field
	 * starts at -1, so a new instance matches none of these codes until a payload or setStep sets
	 * it. There is no constant for 3.
	 */
	public static int FIGHT_STEP_INVITING = 0;//未开启PK 发出邀请中
	public static int FIGHT_STEP_READY = 1;//发出邀请后，准备阶段
	public static int FIGHT_STEP_PK_ING = 2;//PK中
	public static int FIGHT_STEP_CLOSE = 4;//PK结束后

	private String action;

	private int fight_id;

	// 这是对战的结果
	private int result; // 对战结果 0 输 1 赢 2 平局

	private int voice_room_id;

	private int other_voice_room_id;

	private int mic_status;

	private int other_mic_status;

	private String other_avatar_url;
	private String other_name;
	private int other_score;
	private String other_score_text;

	/**
	 * These timing values are plain ints with no conversion here, so whatever unit the payload
	 * uses passes through unchanged.
	 */
	private int begin_at;
	private int end_at;
	private int seconds;
	private int total_seconds;
	private int duration;

	private String name;
	private String avatar_url;

	// 房间对应token
	private String src_token;

	private String dest_token;

	private int score;
	private String score_text;

	// pk PK详情
	private List<User> ranks;
	/**
	 * Mirrors ranks for the opposing room. Either list stays null when its key is missing from the
	 * payload.
	 */
	private List<User> other_ranks;

	private String title;
	private String tips;

	private FightChannelInfo fight_channel_info;

	private int total_score;
	private boolean is_red_team;
	private boolean is_redirect;

	public boolean isIs_redirect() {
		return is_redirect;
	}

	public void setIs_redirect(boolean is_redirect) {
		this.is_redirect = is_redirect;
	}

	public boolean isIs_red_team() {
		return is_red_team;
	}

	public void setIs_red_team(boolean is_red_team) {
		this.is_red_team = is_red_team;
	}

	public int getTotal_score() {
		return total_score;
	}

	public void setTotal_score(int total_score) {
		this.total_score = total_score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@JSONField(serialize = false)
	public boolean isPkClose() {
		return TextUtils.equals(action, "pk_close");
	}

	@JSONField(serialize = false)
	public boolean isCreate() {
		return TextUtils.equals(action, "create");
	}

	@JSONField(serialize = false)
	public boolean isInvited() {
		return TextUtils.equals(action, "invite");
	}

	@JSONField(serialize = false)
	public boolean isRejectInvite() {
		return TextUtils.equals(action, "reject_invite");
	}

	@JSONField(serialize = false)
	public boolean isPassiveRejectInvite() {
		return TextUtils.equals(action, "passive_reject_invite");
	}

	@JSONField(serialize = false)
	public boolean isCancelInvite() {
		return TextUtils.equals(action, "cancel_invite");
	}

	@JSONField(serialize = false)
	public boolean isPkBegin() {
		return TextUtils.equals(action, "pk_begin");
	}

	@JSONField(serialize = false)
	public boolean isUpdateChannelInfo() {
		// These predicates put the literal first, while the ones above put action first.
		// TextUtils.equals is symmetric, so the order makes no difference to the result.
		return TextUtils.equals("update_channel_info", action);
	}

	@JSONField(serialize = false)
	public boolean isUpdateMicStatus() {
		return TextUtils.equals("update_mic_status", action);
	}

	@JSONField(serialize = false)
	public boolean isUpdateRank() {
		return TextUtils.equals("update_rank", action);
	}

	@JSONField(serialize = false)
	public boolean isUpdateScore() {
		return TextUtils.equals("update_score", action);
	}

	//倒计时状态
	@JSONField(serialize = false)
	public boolean isPkTips() {
		// Needs both a positive fight_id and the action tips. A tips message whose fight_id is 0,
		// the default when the key is absent, returns false, so a tips message without a fight
		// does not count as a fight countdown.
		return fight_id > 0 && TextUtils.equals(action, "tips");
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getFight_id() {
		return fight_id;
	}

	public void setFight_id(int fight_id) {
		this.fight_id = fight_id;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getScore_text() {
		return score_text;
	}

	public void setScore_text(String score_text) {
		this.score_text = score_text;
	}


	public int getMic_status() {
		return mic_status;
	}

	public void setMic_status(int mic_status) {
		this.mic_status = mic_status;
	}

	public int getOther_mic_status() {
		return other_mic_status;
	}

	public void setOther_mic_status(int other_mic_status) {
		this.other_mic_status = other_mic_status;
	}

	public int getBegin_at() {
		return begin_at;
	}

	public void setBegin_at(int begin_at) {
		this.begin_at = begin_at;
	}

	public int getEnd_at() {
		return end_at;
	}

	public void setEnd_at(int end_at) {
		this.end_at = end_at;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getTotal_seconds() {
		return total_seconds;
	}

	public void setTotal_seconds(int total_seconds) {
		this.total_seconds = total_seconds;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getSrc_token() {
		return src_token;
	}

	public void setSrc_token(String src_token) {
		this.src_token = src_token;
	}

	public String getDest_token() {
		return dest_token;
	}

	public void setDest_token(String dest_token) {
		this.dest_token = dest_token;
	}

	public FightChannelInfo getFight_channel_info() {
		return fight_channel_info;
	}

	public void setFight_channel_info(FightChannelInfo fight_channel_info) {
		this.fight_channel_info = fight_channel_info;
	}

	public int getVoice_room_id() {
		return voice_room_id;
	}

	public void setVoice_room_id(int voice_room_id) {
		this.voice_room_id = voice_room_id;
	}

	public int getOther_voice_room_id() {
		return other_voice_room_id;
	}

	public void setOther_voice_room_id(int other_voice_room_id) {
		this.other_voice_room_id = other_voice_room_id;
	}

	public String getOther_avatar_url() {
		return other_avatar_url;
	}

	public void setOther_avatar_url(String other_avatar_url) {
		this.other_avatar_url = other_avatar_url;
	}

	public String getOther_name() {
		return other_name;
	}

	public void setOther_name(String other_name) {
		this.other_name = other_name;
	}

	public int getOther_score() {
		return other_score;
	}

	public void setOther_score(int other_score) {
		this.other_score = other_score;
	}

	public String getOther_score_text() {
		return other_score_text;
	}

	public void setOther_score_text(String other_score_text) {
		this.other_score_text = other_score_text;
	}

	public String getOther_channel_no() {
		return other_channel_no;
	}

	public void setOther_channel_no(String other_channel_no) {
		this.other_channel_no = other_channel_no;
	}

	/**
	 * Declared after its accessors. Field order affects neither them nor fastjson, which maps the
	 * field by name.
	 */
	private String other_channel_no;

	// 这是对战的步骤标示(1 准备阶段  2 对战中  4 结束阶段)，不是对战的结果
	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public int getChat_status() {
		return chat_status;
	}

	public void setChat_status(int chat_status) {
		this.chat_status = chat_status;
	}

	private int chat_status;//0 不能聊 1能聊

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public List<User> getOther_ranks() {
		return other_ranks;
	}

	public void setOther_ranks(List<User> other_ranks) {
		this.other_ranks = other_ranks;
	}

	public List<User> getRanks() {
		return ranks;
	}

	public void setRanks(List<User> ranks) {
		this.ranks = ranks;
	}

	/**
	 * Starts at false and changes only through setFromHttp in the code shown here. Apart from
	 * isFromHttp, no method shown here reads it.
	 */
	private boolean fromHttp = false;

	public void setFromHttp(boolean fromHttp) {
		this.fromHttp = fromHttp;
	}

	public boolean isFromHttp() {
		return fromHttp;
	}
}
