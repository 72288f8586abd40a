// Stand-in for the transaction platform's argument helper.
package com.brinofen.atc.common;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;

public class HiArgUtils {
    /** The argument's value; a missing or empty argument is a HiException. */
    public static String getStringNotNull(HiATLParam args, String name) throws HiException {
        String value = args.get(name);
        if (value == null || value.isEmpty()) {
            throw new HiException("argument " + name + " is missing or empty");
        }
        return value;
    }
}
