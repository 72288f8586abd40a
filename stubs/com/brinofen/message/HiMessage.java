// Stand-in for the transaction platform's message.
package com.brinofen.message;

public class HiMessage {
    private final HiETF body = new HiETF();

    public HiETF getETFBody() {
        return body;
    }
}
