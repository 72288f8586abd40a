package com.brinofen.abc.component;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessageContext;

/** Calls atoms as the platform does: arguments from name=value words and a fresh message. */
abstract class AtomTest {
    protected HiMessageContext ctx;

    /** The arguments; also gives ctx a fresh message, so execute(args(...), ctx) reads it. */
    protected HiATLParam args(String... nameValues) {
        ctx = new HiMessageContext();
        HiATLParam params = new HiATLParam();
        for (String nameValue : nameValues) {
            int eq = nameValue.indexOf('=');
            params.put(nameValue.substring(0, eq), nameValue.substring(eq + 1));
        }
        return params;
    }

    protected String body(String name) {
        return ctx.getCurrentMsg().getETFBody().getChildValue(name);
    }
}
