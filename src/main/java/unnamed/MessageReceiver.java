/*
 * Adds one receiver name, stored as given, to the fields inherited from ReportBase.
 */
package unnamed;

/**
 * 消息接收人
 */
public class MessageReceiver extends ReportBase {

    private String receiverName;    // 接收人姓名

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
