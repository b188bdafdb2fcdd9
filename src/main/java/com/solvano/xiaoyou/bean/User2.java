/*
 * Serializable value holder for a user's id, channel id, nickname, head-icon number and group
 * number. None of these fields is checked, and each getter returns what the constructor or setter
 * last stored.
 */
package com.solvano.xiaoyou.bean;

import java.io.Serializable;

public class User2 implements Serializable{

    /**
     * The UID is fixed at 1, so serialized instances can be read back only while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These are null after the no-argument constructor, and toString then prints "null" for each
     * of them.
     */
    private String userId,channelId,nick;

    private int headIcon;//头像

    private int group;

    public User2(String userId, String channelId, String nick,  int headIcon, int group) {
        this.userId = userId;
        this.channelId = channelId;
        this.nick = nick;
        this.headIcon = headIcon;
        this.group = group;
    }

    public User2() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return "User [UserId=" + userId + ", channelId=" + channelId + ", nick=" + nick + ", headIcon=" + headIcon + ", group=" + group + "]";
    }

    
}
