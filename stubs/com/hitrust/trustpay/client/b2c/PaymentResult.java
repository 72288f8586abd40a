// Stand-in for the bank's TrustPay Java client (not to be had here): the bank's payment
// notification, one message like any answer of the bank.
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.TrxResponse;
import com.hitrust.trustpay.client.XMLDocument;

public class PaymentResult extends TrxResponse {
    public PaymentResult(String notifyMsg) {
        super(new XMLDocument(notifyMsg));
    }
}
