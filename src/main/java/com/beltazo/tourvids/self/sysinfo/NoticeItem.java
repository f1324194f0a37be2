/*
 * Holds one admin message: its id, text, sender name, time, related activity link and read flag.
 * Each setter returns the item itself, so a parser can fill every field in one chained expression,
 * in any order.
 */
package com.beltazo.tourvids.self.sysinfo;

public class NoticeItem {
    private int msgId; // 管理员消息id
    private String content; // 管理员消息内容
    private String sysUserName; // 管理员用户名
    private long msgTime; // 消息时间
    private String activityUrl; // 消息相关活动链接
    /**
     * Read state lives on the client-side item and changes only through setRead.
     */
    private boolean read; // 消息是否已读

    /**
     * Setters return this, so a caller can write new NoticeItem().setMsgId(id).setContent(text)
     * and keep the finished item.
     */
    public NoticeItem setMsgId(int msgId) {
        this.msgId = msgId;
        return this;
    }

    public NoticeItem setMsgTime(long msgTime) {
        this.msgTime = msgTime;
        return this;
    }

    public NoticeItem setContent(String content) {
        this.content = content;
        return this;
    }

    public NoticeItem setRead(boolean read) {
        this.read = read;
        return this;
    }

    public String getContent() {
        return this.content;
    }

    public int getMsgId() {
        return this.msgId;
    }

    public NoticeItem setSysUserName(String sysUserName) {
        this.sysUserName = sysUserName;
        return this;
    }

    public String getSysUserName() {
        return this.sysUserName;
    }

    public NoticeItem setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
        return this;
    }

    public long getMsgTime() {
        return this.msgTime;
    }

    public String getActivityUrl() {
        return this.activityUrl;
    }

    public boolean isRead() {
        return this.read;
    }


}
