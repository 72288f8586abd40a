/*
 * Drives the atoms that call the bank against an HTTP server from TrustPayServer, which is started
 * on a free port before each test and stopped after it. The server's URL reaches the atoms through
 * the trustpay.url system property, which TrxRequest reads on each post. pay makes a payment
 * request, then fetches the returned PaymentURL, whose page text is the payment notification. This
 * lets the later tests query, refund or settle an order that is already paid.
 */
package com.brinofen.abc.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hitrust.trustpay.server.TrustPayServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs that talk to the bank, against the bank stand-in on a free port. */
public class BankFlowTest extends AtomTest {
    private HttpServer bank;

    @Before
    public void startBank() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress then reports for the URL.
        bank = TrustPayServer.start(0);
        System.setProperty("trustpay.url", "http://localhost:" + bank.getAddress().getPort() + "/trustpay");
    }

    @After
    public void stopBank() {
        bank.stop(0);
        // Clearing the property sends any later request to DEFAULT_URL instead of this stopped
        // server.
        System.clearProperty("trustpay.url");
    }

    private int sign(String orderNo, String amount) throws Exception {
        return new ABCSignature().execute(args("OrderNo=" + orderNo, "OrderDesc=Game cards", "OrderDate=20261217",
                "OrderTime=235530", "OrderAmount=" + amount, "OrderURL=http://shop", "ProductType=1", "PaymentType=1",
                "NotifyType=0", "ResultNotifyURL=http://shop/notify", "MerchantRemarks=r1", "PaymentLinkType=1"), ctx);
    }

    /** Orders and pays; the pay page's answer is the notification. */
    private String pay(String orderNo, String amount) throws Exception {
        assertEquals(0, sign(orderNo, amount));
        try (InputStream page = new URL(body("PaymentURL")).openStream()) {
            return new String(page.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void paymentRequestGivesThePayPage() throws Exception {
        assertEquals(0, sign("ON1", "12.50"));
        assertEquals("0000", body("RespCode"));
        assertTrue(body("PaymentURL"), body("PaymentURL").matches("http://localhost:\\d+/pay\\?OrderNo=ON1&language=ZH"));
        // A second request for the same order number is refused with 2002, and the fresh message
        // from args has no PaymentURL.
        assertEquals(-1, sign("ON1", "12.50"));
        assertEquals("2002", body("RespCode"));
        assertNull(body("PaymentURL"));
    }

    @Test
    public void thePaymentNotificationIsVerified() throws Exception {
        String notify = pay("ON1", "12.50");
        assertEquals(0, new ABCVerifySignature().execute(args("notifyMsg=" + notify), ctx));
        assertEquals("ON1", body("OrderNo"));
        assertEquals("12.50", body("Amount"));
        assertEquals("r1", body("MerchantRemarks"));
        // The pay page stamps the payment with the current date and time, so only the date's value
        // and the time's shape can be checked.
        assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), body("HostDate"));
        assertTrue(body("HostTime").matches("\\d{6}"));
    }

    @Test
    public void queryOrder() throws Exception {
        pay("ON1", "12.50");
        assertEquals(0, new ABCQueryOrder().execute(args("OrderNo=ON1", "DetailQuery=0"), ctx));
        // The 12.50 sent comes back as 12.5, and the lack of a refund comes back as 0.0.
        assertEquals("12.5", body("OrderAmount"));
        assertEquals("12.5", body("PayAmount"));
        assertEquals("0.0", body("RefundAmount"));
        assertNull(body("OrderDesc"));
        // DetailQuery 1 adds the order's details, giving the sent 20261217 and 235530 back as
        // 2026/12/17 and 23:55:30.
        assertEquals(0, new ABCQueryOrder().execute(args("OrderNo=ON1", "DetailQuery=1"), ctx));
        assertEquals("Game cards", body("OrderDesc"));
        assertEquals("2026/12/17", body("OrderDate"));
        assertEquals("23:55:30", body("OrderTime"));
        assertEquals("http://shop", body("OrderURL"));
        assertEquals(-1, new ABCQueryOrder().execute(args("OrderNo=ON9", "DetailQuery=0"), ctx));
        assertEquals("2003", body("RespCode"));
    }

    @Test
    public void refundAndVoid() throws Exception {
        pay("ON1", "12.50");
        assertEquals(0, new ABCRefund().execute(args("OrderNo=ON1", "RefundType=2", "RFDOrderNo=RF1", "TrxAmount=10"), ctx));
        assertEquals("RF1", body("NewOrderNo"));
        assertEquals("10.00", body("TrxAmount"));
        // After refunding 10 of 12.50, only 2.50 is left, so 2.51 is refused with 2005.
        assertEquals(-1, new ABCRefund().execute(args("OrderNo=ON1", "RefundType=2", "RFDOrderNo=RF2", "TrxAmount=2.51"), ctx));
        assertEquals("2005", body("RespCode"));
        pay("ON2", "3");
        // RefundType 1 voids the whole payment, 3.00 here, and names no new order.
        assertEquals(0, new ABCRefund().execute(args("OrderNo=ON2", "RefundType=1"), ctx));
        assertEquals("VoidPay", body("TrxType"));
        assertEquals("3.00", body("TrxAmount"));
        assertNull(body("NewOrderNo"));
    }

    @Test
    public void checkFileOfTheDay() throws Exception {
        pay("ON1", "12.50");
        new ABCRefund().execute(args("OrderNo=ON1", "RefundType=2", "RFDOrderNo=RF1", "TrxAmount=2.5"), ctx);
        pay("ON2", "3");
        new ABCRefund().execute(args("OrderNo=ON2", "RefundType=1"), ctx);
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(0, new ABCGetChkFile().execute(args("SettleDate=" + today, "SettleType=1"), ctx));
        // ON2 was voided, so the day counts one payment of 12.5 and the one refund of 2.5 from
        // ON1.
        assertEquals("1", body("NumOfPayments"));
        assertEquals("12.5", body("SumOfPayAmount"));
        assertEquals("1", body("NumOfRefunds"));
        assertEquals("2.5", body("SumOfRefundAmount"));
        String records = body("Records");
        assertTrue(records, records.matches("P\\|ON1\\|12.50\\|\\d{6}\\|" + today + "\\d{6}\\|&R\\|RF1\\|2.50\\|\\d{6}\\|" + today + "\\d{6}\\|&"));

        File file = new File(dir.getRoot(), "refunds.dat");
        assertEquals(0, new ABCChkFileSave().execute(args("Records=" + records, "FileSavePath=" + file, "FileType=R"), ctx));
        // RF1 is the last record, so the expected file is the text from R| up to but not including
        // the final &, plus a newline.
        assertEquals(records.substring(records.indexOf("R|"), records.length() - 1) + "\n",
                new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // A settle window from 00:00:00 to 00:00:00 holds no records, which gives -1, 2101 and a
        // count of 0.
        assertEquals(-1, new ABCGetChkFile().execute(args("SettleDate=" + today, "SettleType=2",
                "SettleStartHour=00:00:00", "SettleEndHour=00:00:00"), ctx));
        assertEquals("2101", body("RespCode"));
        assertEquals("0", body("NumOfPayments"));
    }
}
