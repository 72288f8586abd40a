/*
 * Plain stand-in for the bank's TrustPay server (not to be had here): an HTTP server on this
 * machine that holds orders in memory and answers the client replacement's messages.
 *   POST /trustpay            PayReq, Query, VoidPay, Refund, Settle
 *   GET  /pay?OrderNo=...     the pay page: plays the customer paying and answers with the payment
 *                             notification that the bank sends to ResultNotifyURL (it calls no URL)
 * Failure codes (this stand-in's own):
 *   2001 the message is not understood (unknown TrxType, a missing or malformed field)
 *   2002 the order number is already used
 *   2003 no such order
 *   2004 the order's status doesn't allow it
 *   2005 the amount is out of range
 * Order statuses: 01 awaiting payment, 02 paid, 03 voided, 04 refunded in full.
 * PaymentType 3 stands for credit card: those payments, and their refunds, make the CREDIT_TRX file.
 * Start: java -cp target/classes com.hitrust.trustpay.server.TrustPayServer [port, default 8089]
 */
package com.hitrust.trustpay.server;

import com.hitrust.trustpay.client.XMLDocument;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrustPayServer {
    static final String AWAITING = "01", PAID = "02", VOIDED = "03", REFUNDED = "04", CREDIT_CARD = "3";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    static class Order {
        String no, desc, date, time, url, items, paymentType, notifyType, remarks, status = AWAITING;
        long amount, refunded;
    }

    /** A transaction on an order at this moment: a payment (P), a refund (R) or a void (V). */
    static class Trx {
        final String kind, no, voucher;
        final long amount;
        final LocalDateTime time = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        final Order order;

        Trx(String kind, String no, long amount, int voucher, Order order) {
            this.kind = kind;
            this.no = no;
            this.amount = amount;
            this.voucher = String.format("%06d", voucher);
            this.order = order;
        }

        StringBuilder hostFields() {
            return fields("BatchNo", time.format(DateTimeFormatter.BASIC_ISO_DATE), "VoucherNo", voucher,
                    "HostDate", time.format(DATE), "HostTime", time.format(TIME));
        }
    }

    static class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final List<String> refundNos = new ArrayList<String>();
    private final List<Trx> trxs = new ArrayList<Trx>();
    private int vouchers;

    public static HttpServer start(int port) throws IOException {
        TrustPayServer bank = new TrustPayServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/trustpay", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, bank.answer(new XMLDocument(request), exchange.getRequestHeaders().getFirst("Host")));
        });
        server.createContext("/pay", exchange -> {
            String orderNo = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("OrderNo=")) {
                    orderNo = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
                }
            }
            reply(exchange, bank.pay(orderNo));
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("TrustPay stand-in listening on http://localhost:" + port + "/trustpay");
    }

    private static void reply(HttpExchange exchange, String message) throws IOException {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String message(String code, String errorMessage, String trxType, StringBuilder fields) {
        return "<MSG>" + XMLDocument.element("ReturnCode", code) + XMLDocument.element("ErrorMessage", errorMessage)
                + XMLDocument.element("TrxType", trxType) + fields + "</MSG>";
    }

    private static StringBuilder fields(String... namesAndValues) {
        StringBuilder fields = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.append(XMLDocument.element(namesAndValues[i], namesAndValues[i + 1]));
        }
        return fields;
    }

    static long cents(String amount) throws Refused {
        try {
            return new BigDecimal(amount.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            throw new Refused("2005", "amount " + amount + " is not an amount");
        }
    }

    static String amount(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String required(XMLDocument request, String name) throws Refused {
        String value = request.getValue(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused("2001", name + " is missing");
        }
        return value;
    }

    private Order order(String no) throws Refused {
        Order order = orders.get(no);
        if (order == null) {
            throw new Refused("2003", "no order " + no);
        }
        return order;
    }

    private String unused(String no) throws Refused {
        if (orders.containsKey(no) || refundNos.contains(no)) {
            throw new Refused("2002", "order number " + no + " is already used");
        }
        return no;
    }

    private Trx trx(String kind, String no, long amount, Order order) {
        Trx trx = new Trx(kind, no, amount, ++vouchers, order);
        if (!"V".equals(kind)) {
            trxs.add(trx);
        }
        return trx;
    }

    synchronized String answer(XMLDocument request, String host) {
        String trxType = request.getValue("TrxType");
        try {
            if ("PayReq".equals(trxType)) {
                return payRequest(request, host);
            } else if ("Query".equals(trxType)) {
                return query(request);
            } else if ("VoidPay".equals(trxType)) {
                return voidPayment(request);
            } else if ("Refund".equals(trxType)) {
                return refund(request);
            } else if ("Settle".equals(trxType)) {
                return settle(request);
            }
            throw new Refused("2001", "unknown TrxType " + trxType);
        } catch (Refused e) {
            return message(e.code, e.getMessage(), trxType, new StringBuilder());
        }
    }

    private String payRequest(XMLDocument request, String host) throws Refused {
        Order order = new Order();
        order.no = unused(required(request, "OrderNo"));
        order.amount = cents(required(request, "OrderAmount"));
        if (order.amount <= 0) {
            throw new Refused("2005", "OrderAmount must be above 0");
        }
        order.desc = request.getValue("OrderDesc");
        order.date = request.getValue("OrderDate");
        order.time = request.getValue("OrderTime");
        order.url = request.getValue("OrderURL");
        order.items = request.getValue("OrderItems");
        order.paymentType = request.getValue("PaymentType");
        order.notifyType = request.getValue("NotifyType");
        order.remarks = request.getValue("MerchantRemarks");
        orders.put(order.no, order);
        String payUrl = "http://" + host + "/pay?OrderNo=" + URLEncoder.encode(order.no, StandardCharsets.UTF_8);
        return message("0000", "", "PayReq", fields("PaymentURL", payUrl));
    }

    /** The customer pays the whole order; the answer is the bank's payment notification. */
    synchronized String pay(String orderNo) {
        try {
            Order order = order(orderNo);
            if (!AWAITING.equals(order.status)) {
                throw new Refused("2004", "order " + orderNo + " is not awaiting payment");
            }
            order.status = PAID;
            Trx trx = trx("P", order.no, order.amount, order);
            return message("0000", "", "PayResult", fields("OrderNo", order.no, "Amount", amount(order.amount))
                    .append(trx.hostFields()).append(fields("MerchantRemarks", order.remarks, "PayType", order.paymentType,
                            "NotifyType", order.notifyType)));
        } catch (Refused e) {
            return message(e.code, e.getMessage(), "PayResult", fields("OrderNo", orderNo));
        }
    }

    private String query(XMLDocument request) throws Refused {
        Order order = order(required(request, "OrderNo"));
        long paid = AWAITING.equals(order.status) ? 0 : order.amount;
        StringBuilder xml = fields("OrderNo", order.no, "OrderDesc", order.desc, "OrderDate", order.date,
                "OrderTime", order.time, "OrderAmount", amount(order.amount), "OrderURL", order.url,
                "PayAmount", amount(paid), "RefundAmount", amount(order.refunded), "OrderStatus", order.status);
        if ("true".equals(request.getValue("QueryDetail")) && order.items != null) {
            xml.append("<OrderItems>").append(order.items).append("</OrderItems>");
        }
        return message("0000", "", "Query", new StringBuilder("<Order>").append(xml).append("</Order>"));
    }

    private String voidPayment(XMLDocument request) throws Refused {
        Order order = order(required(request, "OrderNo"));
        if (!PAID.equals(order.status) || order.refunded > 0) {
            throw new Refused("2004", "order " + order.no + " is not paid, or has a refund");
        }
        order.status = VOIDED;
        return message("0000", "", "VoidPay", fields("OrderNo", order.no, "TrxAmount", amount(order.amount))
                .append(trx("V", order.no, order.amount, order).hostFields()));
    }

    private String refund(XMLDocument request) throws Refused {
        Order order = order(required(request, "OrderNo"));
        if (!PAID.equals(order.status)) {
            throw new Refused("2004", "order " + order.no + " is not paid, or is refunded in full");
        }
        String newOrderNo = unused(required(request, "NewOrderNo"));
        long amount = cents(required(request, "TrxAmount"));
        if (amount <= 0 || amount > order.amount - order.refunded) {
            throw new Refused("2005", "TrxAmount must be above 0 and at most " + amount(order.amount - order.refunded));
        }
        order.refunded += amount;
        if (order.refunded == order.amount) {
            order.status = REFUNDED;
        }
        refundNos.add(newOrderNo);
        return message("0000", "", "Refund", fields("OrderNo", order.no, "NewOrderNo", newOrderNo,
                "TrxAmount", amount(amount)).append(trx("R", newOrderNo, amount, order).hostFields()));
    }

    private String settle(XMLDocument request) throws Refused {
        String settleDate = required(request, "SettleDate");
        String settleType = required(request, "SettleType");
        LocalTime start = LocalTime.MIN, end = LocalTime.MAX;
        try {
            LocalDate day = LocalDate.parse(settleDate, DATE);
            if ("TRXBYHOUR".equals(settleType)) {
                start = LocalTime.parse(required(request, "SettleStartHour"), TIME);
                end = LocalTime.parse(required(request, "SettleEndHour"), TIME);
            } else if (!"TRX".equals(settleType) && !"SETTLE".equals(settleType) && !"CREDIT_TRX".equals(settleType)) {
                throw new Refused("2001", "unknown SettleType " + settleType);
            }
            int payments = 0, refunds = 0;
            long payAmount = 0, refundAmount = 0;
            StringBuilder paymentRecords = new StringBuilder(), refundRecords = new StringBuilder();
            for (Trx trx : trxs) {
                LocalTime time = trx.time.toLocalTime();
                if (!trx.time.toLocalDate().equals(day) || time.isBefore(start) || time.isAfter(end)
                        || ("P".equals(trx.kind) && VOIDED.equals(trx.order.status))
                        || ("CREDIT_TRX".equals(settleType) && !CREDIT_CARD.equals(trx.order.paymentType))) {
                    continue;
                }
                String record = XMLDocument.element("Record", trx.kind + "," + trx.no + "," + amount(trx.amount) + ","
                        + trx.voucher + "," + trx.time.format(DATE) + " " + trx.time.format(TIME));
                if ("P".equals(trx.kind)) {
                    payments++;
                    payAmount += trx.amount;
                    paymentRecords.append(record);
                } else {
                    refunds++;
                    refundAmount += trx.amount;
                    refundRecords.append(record);
                }
            }
            return message("0000", "", "Settle", fields("SettleDate", settleDate, "SettleType", settleType,
                    "NumOfPayments", String.valueOf(payments), "SumOfPayAmount", amount(payAmount),
                    "NumOfRefunds", String.valueOf(refunds), "SumOfRefundAmount", amount(refundAmount))
                    .append("<DetailRecords>").append(paymentRecords).append(refundRecords).append("</DetailRecords>"));
        } catch (java.time.format.DateTimeParseException e) {
            throw new Refused("2001", e.getMessage());
        }
    }
}
