/*
 * Holds one short message as it moves through sending and replying. Its kind, content type, flag,
 * target range and send status come from this package's enums, while sender, content, timestamps
 * and receivers are plain fields set through setters. Receivers are held in a list that
 * getReceiverList creates on first read, and getReceiverName joins their names for display.
 * Messages sort by sendTime, earliest first, through compareTo.
 */
package com.dravofen.message.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ReportBase;
import unnamed.MessageReceiver;

/**
 * 短消息主表
 *
 */
public class Message extends ReportBase implements Comparable<Message>{
    private MessageType msgType;            //消息类型
    private MessageContentType contentType; //内容类型
    private String nextStep;                //下一步
    private MessageFlag flag;               //是发送还是回复
    private MessageTargetRange range;       //范围
    private String senderId;
    private String senderName;  //发件人
    private String showMode;    // 消息展现方式
    private String content;
    private SendStatus status;
    private String sourceId;
    private String source;     //消息来源
    private Date sendTime;
    private Date sendTime2;
    private Date dueDate;
    private Date replyTime;     //回复时间
    private String replyContent; //回复内容
    // 目标接收人
    private String target;

    private String actType; // 消息行为类型

    private String bizType; // 业务类型
    
    // 是否是 push的消息
    private Boolean isPushMsg = false;

    private DeviceType deviceType;//设备类型
    /**
     * Stays null until it is set, or until getReceiverList is first called.
     */
    private List<MessageReceiver> receiverList;

    public String getActType() {
        return actType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getContent() {
        return content;
    }

    public MessageContentType getContentType() {
        return contentType;
    }

    public DeviceType getDeviceType() {
		return deviceType;
	}

	public Date getDueDate() {
        return dueDate;
    }

    public MessageFlag getFlag() {
        return flag;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public String getNextStep() {
        return nextStep;
    }

    public Boolean getPushMsg() {
        return isPushMsg;
    }

    public MessageTargetRange getRange() {
        return range;
    }

    /**
     * Creates and stores an empty list on the first call, so callers can add receivers straight to
     * the returned list and later calls see them.
     */
    public List<MessageReceiver> getReceiverList() {
    	if(receiverList==null)
    		receiverList= new ArrayList<MessageReceiver>();
        return receiverList;
    }
    
	/**
	 * Returns "" when no list exists and does not create one. Otherwise it appends each receiver
	 * name plus a comma and then drops the trailing comma, so receivers A and B give "A,B," and
	 * then "A,B".
	 */
	public String getReceiverName() {
    	if(receiverList==null)
    		return "";
		StringBuilder rUser = new StringBuilder();
		for(MessageReceiver user:receiverList)
		{
			rUser.append(user.getReceiverName());
			rUser.append(",");
		}
		// An empty list leaves the builder at length 0, which skips the removal and returns "".
		if(rUser.length() > 1)
			rUser.deleteCharAt(rUser.length() - 1);
		return rUser.toString();
	}

    public Date getSendTime() {
        return sendTime;
    }

    public Date getSendTime2() {
        return sendTime2;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
		return senderName;
	}

	public String getShowMode() {
        return showMode;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public SendStatus getStatus() {
        return status;
    }

    public String getTarget() {
        return target;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(MessageContentType contentType) {
        this.contentType = contentType;
    }

    public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setFlag(MessageFlag flag) {
        this.flag = flag;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public void setPushMsg(Boolean isPushMsg) {
        this.isPushMsg = isPushMsg;
    }

    public void setRange(MessageTargetRange range) {
        this.range = range;
    }

    public void setReceiverList(List<MessageReceiver> receiverList) {
        this.receiverList = receiverList;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public void setReplyTime(Date replyTime) {
        this.replyTime = replyTime;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setSendTime2(Date sendTime2) {
        this.sendTime2 = sendTime2;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setShowMode(String showMode) {
        this.showMode = showMode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatus(SendStatus status) {
        this.status = status;
    }

    public void setTarget(String target) {
        this.target = target;
    }

	/**
	 * Negating o's comparison gives the sign of this.sendTime.compareTo(o.sendTime), so sorting
	 * puts the earliest message first. With this at 10:00 and o at 11:00, the inner call gives 1,
	 * times -1 is -1, so this comes first. Both messages must have sendTime set, since a null one
	 * makes the call throw NullPointerException.
	 */
	@Override
	public int compareTo(Message o) {
		return (o.getSendTime().compareTo(this.getSendTime())*-1);
	}
}
