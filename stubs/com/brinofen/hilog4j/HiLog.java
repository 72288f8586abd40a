// Stand-in for the transaction platform's trace log factory.
package com.brinofen.hilog4j;

public class HiLog {
    public static Logger getLogger(String traceFile) {
        return new Logger(traceFile);
    }
}
