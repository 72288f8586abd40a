// Stand-in for the transaction platform's part in running an atom: builds the arguments from
// name=value words, gives the atom a fresh message, calls execute and prints the result.
package com.brinofen.atc;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessageContext;

import java.util.Arrays;

public class AtomRunner {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: AtomRunner <atom class> [name=value ...]");
            System.exit(2);
        }
        HiATLParam params = null;
        try {
            params = arguments(Arrays.copyOfRange(args, 1, args.length));
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
        }
        Class<?> atom = Class.forName(args[0]);
        HiMessageContext ctx = new HiMessageContext();
        Object rc = atom.getMethod("execute", HiATLParam.class, HiMessageContext.class)
                .invoke(atom.getDeclaredConstructor().newInstance(), params, ctx);
        System.out.println("return=" + rc);
        System.out.print(ctx.getCurrentMsg().getETFBody());
    }

    /** The atom's arguments from name=value words. */
    public static HiATLParam arguments(String... nameValues) {
        HiATLParam params = new HiATLParam();
        for (String nameValue : nameValues) {
            int eq = nameValue.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("not name=value: " + nameValue);
            }
            params.put(nameValue.substring(0, eq), nameValue.substring(eq + 1));
        }
        return params;
    }
}
