// Stand-in for the transaction platform's message helper.
package com.brinofen.atc.common;

import com.brinofen.message.HiETF;

import java.util.Map;

public class HiATCUtils {
    /** Puts each map entry into the body as a child of that name. */
    public static void MapToETF(Map<String, String> map, HiETF etf) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            etf.setChildValue(entry.getKey(), entry.getValue());
        }
    }
}
