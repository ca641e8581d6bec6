/*
 * Wraps one int message id, which must be given to the only constructor because there is no
 * no-argument one.
 */
package com.pelrilia.app.model.cloud;

public class MessageId {
    private int MessageId;

    public MessageId(int messageId) {
        // The field shares the class name, and this assignment resolves to the field.
        MessageId = messageId;
    }

    public int getMessageId() {
        return MessageId;
    }

    public void setMessageId(int messageId) {
        MessageId = messageId;
    }

}
