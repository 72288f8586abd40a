/*
 * Runs the atoms that work without the bank, and the input checks that end the other atoms before
 * any bank call. Each result is read from the return code and the body's children. Saving
 * check-file records and formatting dates need nothing else, and verifying a notification only
 * parses the XML it is given. The order helper supplies a full set of payment arguments, so each
 * refusal test changes one value.
 */
package com.brinofen.abc.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The jobs that need no bank, and the checks that answer before the bank is asked. */
public class AtomsWithoutBankTest extends AtomTest {
    /**
     * Each record ends with & and splits its fields on |: type, order number, amount, a number and
     * a 14-digit time. Both records here are of type P.
     */
    private static final String RECORDS = "P|ON1|0.01|52|20110421125546|&P|ON2|0.02|53|20110421125547|&";

    @Test
    public void chkFileSaveKeepsTheRecordsOfTheType() throws Exception {
        File out = new File(dir.getRoot(), "chk.dat");
        String records = RECORDS + "R|RF1|0.01|54|20110421125548|&";
        assertEquals(0, new ABCChkFileSave().execute(args("Records=" + records, "FileSavePath=" + out, "FileType=P"), ctx));
        assertEquals("0000", body("RespCode"));
        // Only records of FileType are kept, each written without its closing & and ended by a
        // newline, so the R record is dropped.
        assertEquals("P|ON1|0.01|52|20110421125546|\nP|ON2|0.02|53|20110421125547|\n",
                new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    }

    @Test
    public void chkFileSaveWithoutRecordsOfTheTypeWritesNothing() throws Exception {
        File out = new File(dir.getRoot(), "chk.dat");
        assertEquals(0, new ABCChkFileSave().execute(args("Records=" + RECORDS, "FileSavePath=" + out, "FileType=R"), ctx));
        // Having no record of the type still returns 0, but it answers 2101 and creates no file.
        assertEquals("2101", body("RespCode"));
        assertFalse(out.exists());
    }

    @Test
    public void chkFileSaveFailures() throws Exception {
        File out = new File(dir.getRoot(), "chk.dat");
        // An empty Records fails with -1 before any RespCode is set.
        assertEquals(-1, new ABCChkFileSave().execute(args("Records=", "FileSavePath=" + out, "FileType=P"), ctx));
        assertNull(body("RespCode"));
        File notADir = dir.newFile("plain");
        // A plain file can't hold a child path, so writing under it fails and answers 2102.
        assertEquals(-1, new ABCChkFileSave().execute(args("Records=" + RECORDS, "FileSavePath=" + notADir + "/chk.dat", "FileType=P"), ctx));
        assertEquals("2102", body("RespCode"));
    }

    @Test
    public void dateTimeFMTModes() {
        DateTimeFMT fmt = new DateTimeFMT();
        // Mode 0 drops the separators, mode 4 turns yyyyMMdd into yyyy/MM/dd and mode 5 turns
        // HHmmss into HH:mm:ss. A non-digit or an already formatted input gives ErrFMT, and a
        // blank gives the text null.
        assertEquals("20110329142333", fmt.dateTimeFMT("2011/03/29 14:23:33", 0));
        assertEquals("2026/12/17", fmt.dateTimeFMT("20261217", 4));
        assertEquals("23:55:30", fmt.dateTimeFMT("235530", 5));
        assertEquals("ErrFMT", fmt.dateTimeFMT("2026a217", 4));
        assertEquals("ErrFMT", fmt.dateTimeFMT("2026/12/17", 4));
        assertEquals("null", fmt.dateTimeFMT(" ", 5));
    }

    @Test
    public void verifySignatureOfASuccessNotification() throws Exception {
        String notify = "<MSG><ReturnCode>0000</ReturnCode><ErrorMessage>OK</ErrorMessage><TrxType>PayResult</TrxType>"
                + "<OrderNo>ON1</OrderNo><Amount>12.50</Amount><BatchNo>20261217</BatchNo><VoucherNo>000007</VoucherNo>"
                + "<HostDate>2026/12/17</HostDate><HostTime>09:05:01</HostTime><MerchantRemarks>a &amp; b</MerchantRemarks>"
                + "<PayType>1</PayType><NotifyType>0</NotifyType></MSG>";
        assertEquals(0, new ABCVerifySignature().execute(args("notifyMsg=" + notify), ctx));
        assertEquals("ON1", body("OrderNo"));
        assertEquals("12.50", body("Amount"));
        assertEquals("000007", body("VoucherNo"));
        // The notification's 2026/12/17 and 09:05:01 come back as 20261217 and 090501, and the
        // escaped &amp; in MerchantRemarks comes back as &.
        assertEquals("20261217", body("HostDate"));
        assertEquals("090501", body("HostTime"));
        assertEquals("a & b", body("MerchantRemarks"));
        assertEquals("0000", body("RespCode"));
    }

    @Test
    public void verifySignatureOfAFailureNotification() throws Exception {
        String notify = "<MSG><ReturnCode>2003</ReturnCode><ErrorMessage>no such order</ErrorMessage></MSG>";
        // A ReturnCode other than 0000 returns -1 and carries ReturnCode and ErrorMessage into
        // RespCode and RespMsg, with no order fields set.
        assertEquals(-1, new ABCVerifySignature().execute(args("notifyMsg=" + notify), ctx));
        assertEquals("2003", body("RespCode"));
        assertEquals("no such order", body("RespMsg"));
        assertNull(body("OrderNo"));
    }

    private String[] order(String... more) {
        String[] base = {"OrderNo=ON1", "OrderDate=20261217", "OrderTime=235530", "OrderAmount=10", "OrderURL=http://shop",
                "ProductType=1", "PaymentType=1", "NotifyType=0", "ResultNotifyURL=http://shop/notify", "PaymentLinkType=1"};
        // The extra words go after the base ones, and arguments puts each word into a map, so a
        // repeated name such as OrderDate=2026/13/45 replaces the base value.
        String[] all = java.util.Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    @Test
    public void signatureRefusesBadInputBeforeTheBank() throws Exception {
        assertEquals(-1, new ABCSignature().execute(args(order("OrderDate=2026/13/45")), ctx));
        assertEquals("2101", body("RespCode"));
        assertEquals("OrderDateError", body("RespMsg"));
        assertEquals(-1, new ABCSignature().execute(args(order("OrderTime=25:00:00")), ctx));
        assertEquals("OrderTimeError", body("RespMsg"));
        assertEquals(-1, new ABCSignature().execute(args(order("OrderAmount=0")), ctx));
        assertEquals("2101", body("RespCode"));
        assertEquals("OrderParametersInputError", body("RespMsg"));
        // An empty OrderNo fails with -1 but sets no RespCode, unlike the checks above.
        assertEquals(-1, new ABCSignature().execute(args(order("OrderNo=")), ctx));
        assertNull(body("RespCode"));
    }

    @Test
    public void getChkFileAndRefundRefuseAnUnknownType() throws Exception {
        assertEquals(-1, new ABCGetChkFile().execute(args("SettleDate=20261217", "SettleType=9"), ctx));
        assertEquals("GETFLERROR", body("RespCode"));
        assertEquals("SettleTypeError", body("RespMsg"));
        assertEquals(-1, new ABCGetChkFile().execute(args("SettleDate=2026/02/30", "SettleType=1"), ctx));
        assertEquals("SettleDateError", body("RespMsg"));
        // Types 1 and 2 are the void and the partial refund used in BankFlowTest, so 3 is refused
        // with RefundTypeError.
        assertEquals(-1, new ABCRefund().execute(args("OrderNo=ON1", "RefundType=3"), ctx));
        assertEquals("2101", body("RespCode"));
        assertEquals("RefundTypeError", body("RespMsg"));
    }
}
