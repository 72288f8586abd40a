// Stand-in for the transaction platform's trace logger: each line goes to standard error behind
// the trace file's name.
package com.brinofen.hilog4j;

public class Logger {
    private final String traceFile;

    public Logger(String traceFile) {
        this.traceFile = traceFile;
    }

    public void info(String msg) {
        System.err.println("[" + traceFile + "] " + msg);
    }

    public void info(String msg, Object obj) {
        info(msg + obj);
    }

    public void error(String msg, Object obj) {
        info(msg, obj);
    }

    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isErrorEnabled() {
        return true;
    }
}
