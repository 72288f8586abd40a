// Stand-in for the bank's TrustPay Java client (not to be had here): what every request shares.
// postRequest sends the request as one XML message by HTTP POST to the bank's URL, the system
// property trustpay.url (default http://localhost:8089/trustpay), and never throws: a bank that
// can't be reached comes back with ReturnCode 9999 and the reason in ErrorMessage.
package com.hitrust.trustpay.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public abstract class TrxRequest {
    public static final String DEFAULT_URL = "http://localhost:8089/trustpay";
    public static final String UNREACHABLE = "9999";

    private final String trxType;

    protected TrxRequest(String trxType) {
        this.trxType = trxType;
    }

    /** The request's own fields as XML elements. */
    protected abstract String getFields();

    public TrxResponse postRequest() {
        String url = System.getProperty("trustpay.url", DEFAULT_URL);
        String message = "<MSG>" + XMLDocument.element("TrxType", trxType) + getFields() + "</MSG>";
        try {
            HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                    .connectTimeout(Duration.ofSeconds(10)).build();
            HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
                    .header("Content-Type", "text/xml; charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(message)).build();
            HttpResponse<String> reply = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (reply.statusCode() != 200) {
                return failure("bank at " + url + " answered HTTP " + reply.statusCode());
            }
            return new TrxResponse(new XMLDocument(reply.body()));
        } catch (Exception e) {
            return failure("bank at " + url + " can't be reached: " + e);
        }
    }

    private static TrxResponse failure(String reason) {
        return new TrxResponse(new XMLDocument("<MSG>" + XMLDocument.element("ReturnCode", UNREACHABLE)
                + XMLDocument.element("ErrorMessage", reason) + "</MSG>"));
    }
}
