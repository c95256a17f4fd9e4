/*
 * Describes one row of a profile-editing list: its kind, given by an EDIT_* constant, its title or
 * resource id, its key, the displayed content, and layout flags for editing and dividers. The
 * constructors fill different subsets of these. Two key constructors record the starting content
 * in oldValue, and the tag constructor records a comma-joined snapshot in oldTagStr. hasChnaged
 * compares the current state against those snapshots to tell whether the row was edited. canSelect
 * checks the key against a fixed key list.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;

public class EditInfoB {

    public static final int EDIT_SUBTITLE = 1;
    public static final int EDIT_AUDIO = 2;
    public static final int EDIT_NOMAL = 3;
    public static final int EDIT_TAG = 4;
    public static final int EDIT_AVATAR = 5;  // 头像
    public static final int EDIT_ALBUM = 6; // 相册
    public static final int EDIT_COVER_VIDEO = 7; // 首页封面视频
    public static final int EDIT_MONOLOGUE = 8; // 独白
    /**
     * canSelect matches a row's key against these keys with exact, case-sensitive string equality.
     */
    public static final String[] canSelectKeys = new String[]{"age","height","weight",
            "physique","attractive_part","income","education","marriage",
            "house","car","living","cohabitation","appointment","drink",
            "smoke","cook","home_province_name","home_city_name", "condition_friend_income","condition_friend_education"};
    /**
     * enableEdit and bottomLine default to true and topTap to false; only constructors that take
     * these flags change them.
     */
    private boolean enableEdit = true;
    private boolean topTap = false;
    private boolean bottomLine = true;
    private int type;
    private int resId;
    private String title;
    private CharSequence content;
    private String key;
    private String oldValue;
    private String defaultValue; // 默认内容
    private UserTag tagData; // 标签数据
    private String tag_title; // 标签标题
    private String oldTagStr;  // 用于判断是否编辑再修改了

    public EditInfoB(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Copies content into oldValue, so hasChnaged reports false until content changes.
     */
    public EditInfoB(int type, String title, String key, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.oldValue = content;
        this.key = key;
    }

    public EditInfoB(int type, String title, CharSequence content,
                     boolean enableEdit, boolean topTap, boolean bottomLine) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.enableEdit = enableEdit;
        this.topTap = topTap;
        this.bottomLine = bottomLine;
    }

    public EditInfoB(int type, int resId, String content, UserTag tag,
                     boolean enableEdit, boolean bottomLine) {
        this.type = type;
        this.resId = resId;
        this.content = content;
        this.tagData = tag;
        this.enableEdit = enableEdit;
        this.bottomLine = bottomLine;
    }

    public EditInfoB(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    /**
     * This constructor leaves oldValue null. For an EDIT_NOMAL or EDIT_AVATAR row, hasChnaged then
     * returns true whenever content is non-null.
     */
    public EditInfoB(int type, String title, String key, String content, boolean enableEdit) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.key = key;
        this.enableEdit = enableEdit;
    }

    public EditInfoB(int type, String title, String key, String content, String defaultValue) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.oldValue = content;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Takes the tag snapshot at construction, so tag edits made afterwards, through setTagData or
     * on the list itself, can be detected against it.
     */
    public EditInfoB(int type, int resId, String key, String tag_title, String content, UserTag tagData, boolean bottomLine) {
        this.type = type;
        this.resId = resId;
        this.key = key;
        this.content = content;
        this.tag_title = tag_title;
        this.tagData = tagData;
        this.bottomLine = bottomLine;
        toOldTagStr();
    }

    private void toOldTagStr(){
        oldTagStr = toTagStr(tagData);
    }

    /**
     * Joins the tag list with commas and cuts the trailing comma. Example: ["a", "b"] builds
     * "a,b," and then "a,b". A null tag, a null list or an empty list gives "". Each element is
     * cast to String, so a non-string element throws ClassCastException.
     */
    private String toTagStr(UserTag tag){
        String prvicTagStr = "";
        if(tag== null || tag.getList()==null || tag.getList().size()==0) return prvicTagStr;
        Iterator iterator = tag.getList().iterator();
        while (iterator.hasNext()) {
            prvicTagStr += (String) iterator.next() +",";
        }
        prvicTagStr = prvicTagStr.substring(0, prvicTagStr.length() - 1);
        return prvicTagStr;
    }

    /**
     * Uses list equality, so a null key matches nothing and returns false.
     */
    public boolean canSelect(){
        return Arrays.asList(canSelectKeys).contains(key);
    }

    public CharSequence getCharSequenceContent() {
        return content;
    }

    /**
     * Never returns null; a missing content becomes "". Use getCharSequenceContent to keep any
     * styling.
     */
    public String getContent() {
        return content!=null?content.toString():"";
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getKey() {
        return key;
    }

    public int getResId() {
        return resId;
    }

    public UserTag getTagData() {
        return tagData;
    }

    /**
     * Returns the snapshot taken at construction, not a string rebuilt from the current tagData.
     * It stays null for rows built by the other constructors.
     */
    public String getTagStr() {
        return oldTagStr;
    }

    public String getTag_title() {
        return tag_title;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * A row with an empty key never counts as changed. EDIT_NOMAL and EDIT_AVATAR rows compare
     * oldValue with content character by character. EDIT_TAG rows compare the snapshot with a
     * freshly joined tag string. Every other type returns false.
     */
    public boolean hasChnaged(){
        if(TextUtils.isEmpty(key)) return false;
        if(type == EDIT_NOMAL || type == EDIT_AVATAR)
            return !TextUtils.equals(oldValue, content);
        else if(type == EDIT_TAG){
            // The comparison depends on order: tags ["a", "b"] changed to ["b", "a"] give "a,b"
            // against "b,a" and count as edited.
            return !TextUtils.equals(oldTagStr, toTagStr(tagData));
        }
        return false;
    }

    public boolean isBottomLine() {
        return bottomLine;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    /**
     * True only for EDIT_NOMAL rows whose content is non-empty and not exactly one space. Example:
     * " " gives false, but two spaces give true.
     */
    public boolean isHasValue() {
        return EDIT_NOMAL == type && !TextUtils.isEmpty(content) && !TextUtils.equals(content," ");
    }

    public boolean isHomeTown(){
        return TextUtils.equals("home", key);
    }

    public boolean isMonologue(){
        return TextUtils.equals("monologue", key);
    }

    public boolean isNickName(){
        return TextUtils.equals("nickname", key);
    }

    public boolean isOccupation(){
        return TextUtils.equals("occupation", key);
    }

    public boolean isTagDataEmpty(){
        return tagData == null || tagData.getList()==null || tagData.getList().isEmpty();
    }

    public boolean isTopTap() {
        return topTap;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTagData(UserTag tagData) {
        this.tagData = tagData;
    }

    public void setTag_title(String tag_title) {
        this.tag_title = tag_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopTap(boolean topTap) {
        this.topTap = topTap;
    }

    public void setType(int type) {
        this.type = type;
    }
}
