/*
 * A mutable, serializable record of one premium purchase, holding its token, order ID, SKU, a
 * timestamp and a flag for whether it has been sent to a server; it only stores values and applies
 * no checks.
 */
package com.valretec.BillingGoogleTools;

import java.io.Serializable;

/**
 * Implementing Serializable lets whole instances go through standard Java serialization, for
 * example in object streams or Intent extras.
 */
public class TransactionPremium implements Serializable{
    private String Token;
    private String OrderId;
    private String sku;
    private long TimeStamp;
    private boolean SendServer;

    /**
     * Stores every argument exactly as given, so any string field may be null.
     */
    public TransactionPremium(String Token, String OrderId, String sku, long TimeStamp, boolean SendServer){
        this.Token = Token;
        this.OrderId = OrderId;
        this.sku = sku;
        this.TimeStamp = TimeStamp;
        this.SendServer = SendServer;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        TimeStamp = timeStamp;
    }

    public boolean isSendServer() {
        return SendServer;
    }

    public void setSendServer(boolean sendServer) {
        SendServer = sendServer;
    }
}
