// Stand-in for the transaction platform's part in running an atom: builds the arguments from
// name=value words, gives the atom a fresh message, calls execute and prints the result.
package com.brinofen.atc;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessageContext;

public class AtomRunner {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: AtomRunner <atom class> [name=value ...]");
            System.exit(2);
        }
        HiATLParam params = new HiATLParam();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq < 0) {
                System.err.println("not name=value: " + args[i]);
                System.exit(2);
            }
            params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        Class<?> atom = Class.forName(args[0]);
        HiMessageContext ctx = new HiMessageContext();
        Object rc = atom.getMethod("execute", HiATLParam.class, HiMessageContext.class)
                .invoke(atom.getDeclaredConstructor().newInstance(), params, ctx);
        System.out.println("return=" + rc);
        System.out.print(ctx.getCurrentMsg().getETFBody());
    }
}
