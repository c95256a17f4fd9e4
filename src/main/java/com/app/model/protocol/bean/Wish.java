/*
 * Holds one wish with its gift details, progress values, a contribution ranking and a return-way
 * choice. Most fields start from non-null defaults. Three fields, gift_num, return_way_id and
 * select_way_text, carry @JSONField(serialize = false) on the field, getter and setter, so
 * fastjson leaves them out of JSON written from a Wish; only serialization is switched off for
 * them.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class Wish extends BaseProtocol {

    /**
     * contribute_rank has no initializer, so it stays null until set, and code iterating it has to
     * allow for null.
     */
    private List<ContributeRank> contribute_rank;
    /**
     * The defaults of 0, false and empty strings mean the getters return "" rather than null for a
     * Wish that was built but never filled, unless a setter later stores null.
     */
    private int id = 0;
    private boolean is_finished = false;
    private String gift_id = "";
    private String gift_image_url = "";
    private String gift_name = "";
    @JSONField(serialize = false)
    private int gift_num = 0;
    /**
     * progress_bar has no initializer and relies on the int default of 0.
     */
    private int progress_bar;
    private String progress_text = "";
    private String title = "";
    @JSONField(serialize = false)
    private int return_way_id = 0;
    /**
     * return_way_text is written to JSON while return_way_id and select_way_text are not, so
     * output carries this text but not the id.
     */
    private String return_way_text = "";
    @JSONField(serialize = false)
    private String select_way_text = "";

    public List<ContributeRank> getContribute_rank() {
        return this.contribute_rank;
    }

    public String getGift_id() {
        return this.gift_id;
    }

    public String getGift_image_url() {
        return this.gift_image_url;
    }

    public String getGift_name() {
        return this.gift_name;
    }

    @JSONField(serialize = false)
    public int getGift_num() {
        return this.gift_num;
    }

    public int getId() {
        return this.id;
    }

    public int getProgress_bar() {
        return this.progress_bar;
    }

    public String getProgress_text() {
        return this.progress_text;
    }

    @JSONField(serialize = false)
    public int getReturn_way_id() {
        return this.return_way_id;
    }

    public String getReturn_way_text() {
        return this.return_way_text;
    }

    @JSONField(serialize = false)
    public String getSelect_way_text() {
        return this.select_way_text;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isIs_finished() {
        return this.is_finished;
    }

    public void setContribute_rank(List<ContributeRank> contribute_rank) {
        this.contribute_rank = contribute_rank;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_image_url(String gift_image_url) {
        this.gift_image_url = gift_image_url;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    @JSONField(serialize = false)
    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public void setProgress_bar(int progress_bar) {
        this.progress_bar = progress_bar;
    }

    public void setProgress_text(String progress_text) {
        this.progress_text = progress_text;
    }

    @JSONField(serialize = false)
    public void setReturn_way_id(int return_way_id) {
        this.return_way_id = return_way_id;
    }

    public void setReturn_way_text(String return_way_text) {
        this.return_way_text = return_way_text;
    }

    @JSONField(serialize = false)
    public void setSelect_way_text(String select_way_text) {
        this.select_way_text = select_way_text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
