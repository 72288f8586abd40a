package com.brinofen.abc.component;

import com.brinofen.atc.AtomRunner;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessageContext;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Calls atoms as the platform does: arguments from name=value words and a fresh message. */
abstract class AtomTest {
    protected HiMessageContext ctx;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The arguments; also gives ctx a fresh message, so execute(args(...), ctx) reads it. */
    protected HiATLParam args(String... nameValues) {
        ctx = new HiMessageContext();
        return AtomRunner.arguments(nameValues);
    }

    protected String body(String name) {
        return ctx.getCurrentMsg().getETFBody().getChildValue(name);
    }
}
