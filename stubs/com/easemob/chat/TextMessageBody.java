/* Stand-in for the Easemob chat SDK's TextMessageBody (the chat service can't be had): the text of a
 * text message. */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
