// Stand-in for the bank's TrustPay Java client (not to be had here): the check file request (Settle).
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.TrxRequest;
import com.hitrust.trustpay.client.XMLDocument;

public class SettleRequest extends TrxRequest {
    private String settleDate;
    private String settleType;
    private String settleStartHour;
    private String settleEndHour;

    public SettleRequest() {
        super("Settle");
    }

    protected String getFields() {
        return XMLDocument.element("SettleDate", settleDate) + XMLDocument.element("SettleType", settleType)
                + XMLDocument.element("SettleStartHour", settleStartHour)
                + XMLDocument.element("SettleEndHour", settleEndHour);
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public void setSettleStartHour(String settleStartHour) {
        this.settleStartHour = settleStartHour;
    }

    public void setSettleEndHour(String settleEndHour) {
        this.settleEndHour = settleEndHour;
    }
}
