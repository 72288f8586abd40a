// Stand-in for the transaction platform's message context; a new one holds a fresh message.
package com.brinofen.message;

public class HiMessageContext {
    private final HiMessage current = new HiMessage();

    public HiMessage getCurrentMsg() {
        return current;
    }
}
