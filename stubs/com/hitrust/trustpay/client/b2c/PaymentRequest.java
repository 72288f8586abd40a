// Stand-in for the bank's TrustPay Java client (not to be had here): the payment request (PayReq).
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.TrxRequest;
import com.hitrust.trustpay.client.XMLDocument;

public class PaymentRequest extends TrxRequest {
    private Order order;
    private String productType;
    private String paymentType;
    private String notifyType;
    private String resultNotifyURL;
    private String merchantRemarks;
    private String paymentLinkType;

    public PaymentRequest() {
        super("PayReq");
    }

    protected String getFields() {
        return (order == null ? "" : order.toXML()) + XMLDocument.element("ProductType", productType)
                + XMLDocument.element("PaymentType", paymentType) + XMLDocument.element("NotifyType", notifyType)
                + XMLDocument.element("ResultNotifyURL", resultNotifyURL)
                + XMLDocument.element("MerchantRemarks", merchantRemarks)
                + XMLDocument.element("PaymentLinkType", paymentLinkType);
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public void setResultNotifyURL(String resultNotifyURL) {
        this.resultNotifyURL = resultNotifyURL;
    }

    public void setMerchantRemarks(String merchantRemarks) {
        this.merchantRemarks = merchantRemarks;
    }

    public void setPaymentLinkType(String paymentLinkType) {
        this.paymentLinkType = paymentLinkType;
    }
}
