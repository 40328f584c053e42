/*
 * Holds one chat sender's summary as plain fields with getters and setters, and orders senders
 * newest first by their time string.
 */
package com.fendarix.wyapps.coach.domain;

@SuppressWarnings("serial")
public class MessageSender implements Comparable<MessageSender> {

    private String companyId;
    private String lastContent;
    /**
     * Unread count, kept as a primitive, so it is 0 until set.
     */
    private int notReadNum;
    private String photo;
    private String senderId;
    private String senderName;
    private String senderTime;
    private String userId;

    public String getCompanyId() {
        return companyId;
    }

    public String getLastContent() {
        return lastContent;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderTime() {
        return senderTime;
    }

    public String getUserId() {
        return userId;
    }


    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }


    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }


    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }


    public void setPhoto(String photo) {
        this.photo = photo;
    }


    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }


    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }


    public void setSenderTime(String senderTime) {
        this.senderTime = senderTime;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Reverses the natural String order of senderTime, so sorting puts later times first. The
     * order is character by character: "12:30" sorts before "09:15", but "9:15" sorts before
     * "12:30", so it follows time only when every value uses one fixed-width format. A null
     * senderTime on either object throws NullPointerException.
     */
    @Override
    public int compareTo(MessageSender another) {
        return another.getSenderTime().compareTo(this.getSenderTime());
    }


}
