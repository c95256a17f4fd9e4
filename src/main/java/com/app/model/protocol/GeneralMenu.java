/*
 * One settings menu entry with a title, a key and a numeric status. isFeedNoticeStatus identifies
 * the entry by its key.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class GeneralMenu extends BaseProtocol {

    /**
     * Leaves title and key null and status at 0.
     */
    public GeneralMenu(){

    }
    private String title;//标题
    private String key;//关键字
    private int status;//状态

    public GeneralMenu(String title, String key, int status){
        this.title = title;
        this.key = key;
        this.status = status;
    }

    /**
     * Status 0 counts as closed and 1 as open; any other value is neither.
     */
    private boolean isClose(){
        return status == 0;
    }

    private boolean isOpen(){
        return status == 1;
    }

    @JSONField(serialize = false)
    public boolean isFeedNoticeStatus(){
        return "feed_notice_status".equals(key);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
