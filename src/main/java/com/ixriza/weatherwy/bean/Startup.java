/*
 * Serializable aggregate of what one startup payload carries: an Affiche, a Domain, editor address
 * and password strings, two unread counters, a last-read timestamp, a qq string and a User, each
 * held by reference behind plain getters and setters.
 */
package com.ixriza.weatherwy.bean;

import java.io.Serializable;

/**
 * 启动实体bean类。
 */

public class Startup implements Serializable{

    private Affiche affiche;   //公告
    private Domain domains;    //端点地址对象
    private String editorUrl;  //富文本编辑器地址
    private String editorPwd;  //富文本编辑器密码
    /**
     * Counters are plain ints with no bounds check; nothing here keeps them non-negative or links
     * them to messageLastReadAt.
     */
    private int messageCount; //私信未读数
    private long messageLastReadAt; //消息最近阅读时间戳
    private int postMessageUnreadCount; //帖子/评论消息未读数
    private String qq;
    private User user;   //用户信息


    public Affiche getAffiche() {
        return affiche;
    }

    public Domain getDomains() {
        return domains;
    }

    public String getEditorPwd() {
        return editorPwd;
    }

    public String getEditorUrl() {
        return editorUrl;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public long getMessageLastReadAt() {
        return messageLastReadAt;
    }

    public int getPostMessageUnreadCount() {
        return postMessageUnreadCount;
    }

    public String getQq() {
        return qq;
    }

    public User getUser() {
        return user;
    }

    public void setAffiche(Affiche affiche) {
        this.affiche = affiche;
    }

    public void setDomains(Domain domains) {
        this.domains = domains;
    }

    public void setEditorPwd(String editorPwd) {
        this.editorPwd = editorPwd;
    }

    public void setEditorUrl(String editorUrl) {
        this.editorUrl = editorUrl;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessageLastReadAt(long messageLastReadAt) {
        this.messageLastReadAt = messageLastReadAt;
    }

    public void setPostMessageUnreadCount(int postMessageUnreadCount) {
        this.postMessageUnreadCount = postMessageUnreadCount;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
