// Stand-in for the bank's TrustPay Java client (not to be had here): the bank's answer, one
// message whose children are ReturnCode, ErrorMessage and the named fields.
package com.hitrust.trustpay.client;

public class TrxResponse {
    public static final String SUCCESS = "0000";

    private final XMLDocument message;

    public TrxResponse(XMLDocument message) {
        this.message = message;
    }

    public String getReturnCode() {
        return message.getValue("ReturnCode");
    }

    public String getErrorMessage() {
        return message.getValue("ErrorMessage");
    }

    public boolean isSuccess() {
        return SUCCESS.equals(getReturnCode());
    }

    public String getValue(String name) {
        return message.getValue(name);
    }
}
