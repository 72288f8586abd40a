// Stand-in for the bank's TrustPay Java client (not to be had here): one XML message as text,
// read by element name. Plain text is escaped when written and unescaped when read.
package com.hitrust.trustpay.client;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class XMLDocument {
    private final String text;

    public XMLDocument(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * The content of the first element of that name, or null when there is none: XML stays as
     * it is, plain text comes back unescaped.
     */
    public String getValue(String name) {
        int start = text.indexOf("<" + name + ">");
        int end = start < 0 ? -1 : text.indexOf("</" + name + ">", start);
        if (end < 0) {
            return null;
        }
        String content = text.substring(start + name.length() + 2, end);
        if (content.indexOf('<') >= 0) {
            return content;
        }
        return content.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** Every element of that name, each with its tags. */
    public List<String> getElements(String name) {
        List<String> elements = new ArrayList<String>();
        String close = "</" + name + ">";
        int start = text.indexOf("<" + name + ">");
        while (start >= 0) {
            int end = text.indexOf(close, start);
            if (end < 0) {
                break;
            }
            elements.add(text.substring(start, end + close.length()));
            start = text.indexOf("<" + name + ">", end);
        }
        return elements;
    }

    public String toString() {
        return text;
    }

    /** An element holding the value as escaped text; null gives an empty element. */
    public static String element(String name, String value) {
        String content = value == null ? ""
                : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + content + "</" + name + ">";
    }

    /** An amount as the messages carry it, with two decimals. */
    public static String amount(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
