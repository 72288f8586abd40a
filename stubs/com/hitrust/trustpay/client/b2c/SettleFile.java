// Stand-in for the bank's TrustPay Java client (not to be had here): the check file in the bank's
// answer to a Settle request.
package com.hitrust.trustpay.client.b2c;

import com.hitrust.trustpay.client.TrxResponse;
import com.hitrust.trustpay.client.XMLDocument;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class SettleFile {
    private final TrxResponse response;
    private final List<String> records;

    public SettleFile(TrxResponse response) {
        this.response = response;
        this.records = new XMLDocument(response.getValue("DetailRecords")).getElements("Record");
    }

    public String getSettleDate() {
        return response.getValue("SettleDate");
    }

    public String getSettleType() {
        return response.getValue("SettleType");
    }

    public int getNumOfPayments() {
        return Integer.parseInt(response.getValue("NumOfPayments"));
    }

    public double getSumOfPayAmount() {
        return Order.amount(response.getValue("SumOfPayAmount"));
    }

    public int getNumOfRefunds() {
        return Integer.parseInt(response.getValue("NumOfRefunds"));
    }

    public double getSumOfRefundAmount() {
        return Order.amount(response.getValue("SumOfRefundAmount"));
    }

    /** Each record as &lt;Record&gt;...&lt;/Record&gt;. */
    public String[] getDetailRecords() {
        return records.toArray(new String[0]);
    }

    /** Writes the records' text to the file, one a line. */
    public void save(String path) throws IOException {
        try (FileWriter file = new FileWriter(path, false)) {
            for (String record : records) {
                file.write(new XMLDocument(record).getValue("Record") + "\n");
            }
        }
    }
}
