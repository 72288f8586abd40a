// Stand-in for the bank's TrustPay Java client (not to be had here): the void of a payment (VoidPay).
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.TrxRequest;
import com.hitrust.trustpay.client.XMLDocument;

public class VoidPaymentRequest extends TrxRequest {
    private String orderNo;

    public VoidPaymentRequest() {
        super("VoidPay");
    }

    protected String getFields() {
        return XMLDocument.element("OrderNo", orderNo);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
