// Stand-in for the bank's TrustPay Java client (not to be had here): the order query (Query).
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.TrxRequest;
import com.hitrust.trustpay.client.XMLDocument;

public class QueryOrderRequest extends TrxRequest {
    private String orderNo;
    private boolean detailQuery;

    public QueryOrderRequest() {
        super("Query");
    }

    protected String getFields() {
        return XMLDocument.element("OrderNo", orderNo) + XMLDocument.element("QueryDetail", String.valueOf(detailQuery));
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void enableDetailQuery(boolean detailQuery) {
        this.detailQuery = detailQuery;
    }
}
