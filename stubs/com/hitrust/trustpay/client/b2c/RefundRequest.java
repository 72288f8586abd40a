// Stand-in for the bank's TrustPay Java client (not to be had here): a refund under a new order
// number (Refund).
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.TrxRequest;
import com.hitrust.trustpay.client.XMLDocument;

public class RefundRequest extends TrxRequest {
    private String orderNo;
    private String newOrderNo;
    private double trxAmount;

    public RefundRequest() {
        super("Refund");
    }

    protected String getFields() {
        return XMLDocument.element("OrderNo", orderNo) + XMLDocument.element("NewOrderNo", newOrderNo)
                + XMLDocument.element("TrxAmount", XMLDocument.amount(trxAmount));
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setNewOrderNo(String newOrderNo) {
        this.newOrderNo = newOrderNo;
    }

    public void setTrxAmount(double trxAmount) {
        this.trxAmount = trxAmount;
    }
}
