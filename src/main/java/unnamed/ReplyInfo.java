/*
 * Carries one reply to a message: the id of the message, the content with its content type, and
 * the receiver's id and display name. Each accessor stores or returns its value unchanged.
 */
package unnamed;

import com.dravofen.message.domain.MessageContentType;

/**
 * 消息回复
 */
public class ReplyInfo extends ReportBase {

    private String messageId;    // 消息
    /**
     * Nothing here ties contentType to what content actually holds.
     */
    private MessageContentType contentType;    // 内容类型
    private String content;    // 回复内容
    /**
     * Receiver id and name are separate fields, so they can disagree; no setter keeps them in
     * step.
     */
    private String receiverId;    // 接收人
    private String receiverName;    // 接收人姓名

    public String getMessageId() {
        return messageId;
    }

    public MessageContentType getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setContentType(MessageContentType contentType) {
        this.contentType = contentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
