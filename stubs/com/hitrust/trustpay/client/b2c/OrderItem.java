// Stand-in for the bank's TrustPay Java client (not to be had here): one item of an order.
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.XMLDocument;

public class OrderItem {
    private final String productID;
    private final String productName;
    private final double unitPrice;
    private final int qty;

    OrderItem(XMLDocument item) {
        productID = item.getValue("ProductID");
        productName = item.getValue("ProductName");
        unitPrice = Order.amount(item.getValue("UnitPrice"));
        String qtyText = item.getValue("Qty");
        qty = qtyText == null || qtyText.trim().isEmpty() ? 0 : Integer.parseInt(qtyText.trim());
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public int getQty() {
        return qty;
    }
}
