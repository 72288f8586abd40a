// Stand-in for the transaction platform's message body: named children in the order they were set.
package com.brinofen.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiETF {
    private final Map<String, String> children = new LinkedHashMap<String, String>();

    public void setChildValue(String name, String value) {
        children.put(name, value);
    }

    public String getChildValue(String name) {
        return children.get(name);
    }

    /** One name=value line a child. */
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> child : children.entrySet()) {
            text.append(child.getKey()).append('=').append(child.getValue()).append('\n');
        }
        return text.toString();
    }
}
