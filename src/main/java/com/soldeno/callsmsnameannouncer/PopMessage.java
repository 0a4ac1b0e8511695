/*
 * Serializable holder for one SMS: sender, receive time and joined body. The fixed
 * serialVersionUID lets the same class read the object back after it passes through an Intent
 * extra.
 */
package com.soldeno.callsmsnameannouncer;

import java.io.Serializable;

/**
 * An incoming SMS as SmsRecever hands it to SmsPopUpActivity in the "msg" extra.
 */
public class PopMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sender;
    private long timestamp;
    private String body;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
