// Stand-in for the bank's TrustPay Java client (not to be had here): a B2C order, as the merchant
// sets it for a payment request and as the bank answers it to a query.
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.DataVerifier;
import com.hitrust.trustpay.client.XMLDocument;

import java.util.ArrayList;

public class Order {
    private String orderNo;
    private String orderDesc;
    private String orderDate;
    private String orderTime;
    private double orderAmount;
    private String orderURL;
    private double payAmount;
    private double refundAmount;
    private String orderStatus;
    private final ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();

    public Order() {
    }

    /** The order from the bank's Order element; its OrderItem children become the items. */
    public Order(XMLDocument order) {
        orderNo = order.getValue("OrderNo");
        orderDesc = order.getValue("OrderDesc");
        orderDate = order.getValue("OrderDate");
        orderTime = order.getValue("OrderTime");
        orderAmount = amount(order.getValue("OrderAmount"));
        orderURL = order.getValue("OrderURL");
        payAmount = amount(order.getValue("PayAmount"));
        refundAmount = amount(order.getValue("RefundAmount"));
        orderStatus = order.getValue("OrderStatus");
        for (String item : order.getElements("OrderItem")) {
            orderItems.add(new OrderItem(new XMLDocument(item)));
        }
    }

    static double amount(String text) {
        return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
    }

    /** An order number, a valid date and time, and an amount above 0. */
    public boolean isValid() {
        return orderNo != null && !orderNo.trim().isEmpty() && DataVerifier.isValidDate(orderDate)
                && DataVerifier.isValidTime(orderTime) && orderAmount > 0;
    }

    /** The Order element that a payment request carries. */
    String toXML() {
        return "<Order>" + XMLDocument.element("OrderNo", orderNo) + XMLDocument.element("OrderDesc", orderDesc)
                + XMLDocument.element("OrderDate", orderDate) + XMLDocument.element("OrderTime", orderTime)
                + XMLDocument.element("OrderAmount", XMLDocument.amount(orderAmount))
                + XMLDocument.element("OrderURL", orderURL) + "</Order>";
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderURL(String orderURL) {
        this.orderURL = orderURL;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getOrderURL() {
        return orderURL;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }
}
