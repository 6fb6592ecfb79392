// Stand-in for the payment host (the acquirer's server the SDK talks to): a small HTTP server on
// loopback that keeps the card accounts and UPI QR transactions a run gives it. POST bodies and
// answers are JSON objects:
//   /sale      {pan, amount, ...}          -> {approved, transactionId, responseCode, reason, date}
//   /qr        {amount, reference}         -> {approved, transactionId, payload}
//   /qr/status {transactionId, date}       -> {approved, transactionId, amount, responseCode, reason, status}
// A sale is approved only for a known, unexpired card whose balance covers the amount (then
// deducted), whose online PIN block (opened with the DUKPT key of the KSN sent) holds the account's
// PIN and whose TVR (tag 95) shows no failed cardholder verification, else 55; a QR stays pending
// until payQr, the payer's side, pays it.
package paymenthost;

import com.pos.sdk.utils.ByteUtils;
import com.pos.service.Crypto;
import com.pos.service.Dukpt;
import com.pos.service.Tlv;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PaymentHost {
    private static final class Account {
        final String expiryYyMm;
        final String pin;
        BigDecimal balance;

        Account(String expiryYyMm, BigDecimal balance, String pin) {
            this.expiryYyMm = expiryYyMm;
            this.balance = balance;
            this.pin = pin;
        }
    }

    private static final class Qr {
        final BigDecimal amount;
        final String reference;
        final String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean paid;

        Qr(BigDecimal amount, String reference) {
            this.amount = amount;
            this.reference = reference;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Qr> qrs = new HashMap<>();
    private final String payeeAddress;
    private HttpServer server;
    private int nextId = 1;
    private byte[] pinKey;

    /** @param payeeAddress the merchant's UPI address that QR payloads carry */
    public PaymentHost(String payeeAddress) {
        this.payeeAddress = payeeAddress;
    }

    /** The terminal's DUKPT PIN key (IPEK), the one loaded into its PIN pad. */
    public synchronized void setPinKey(byte[] ipek) {
        pinKey = ipek;
    }

    public synchronized void addAccount(String pan, String expiryYyMm, String balance, String pin) {
        accounts.put(pan, new Account(expiryYyMm, new BigDecimal(balance), pin));
    }

    public synchronized String balance(String pan) {
        return accounts.get(pan).balance.toPlainString();
    }

    /** The payer's side: pays a pending QR. */
    public synchronized boolean payQr(String transactionId) {
        Qr qr = qrs.get(transactionId);
        if (qr == null || qr.paid) {
            return false;
        }
        qr.paid = true;
        return true;
    }

    /** Starts on a free loopback port and returns the base URL to give the SDK. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        try {
            JSONObject request = new JSONObject(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (exchange.getRequestURI().getPath()) {
                case "/sale":
                    answer = sale(request);
                    break;
                case "/qr":
                    answer = createQr(request);
                    break;
                case "/qr/status":
                    answer = qrStatus(request);
                    break;
                default:
                    status = 404;
                    answer = new JSONObject().put("reason", "No such service");
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject();
            try {
                answer.put("reason", "Bad request: " + e.getMessage());
            } catch (Exception ignored) {
                // a plain string key cannot fail
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject sale(JSONObject request) throws Exception {
        BigDecimal amount = new BigDecimal(request.getString("amount"));
        Account account = accounts.get(request.getString("pan"));
        JSONObject answer = new JSONObject().put("transactionId", newId("TXN"))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        if (account == null) {
            return decline(answer, "14", "Invalid card number");
        }
        if (account.expiryYyMm.compareTo(new SimpleDateFormat("yyMM", Locale.US).format(new Date())) < 0) {
            return decline(answer, "54", "Expired card");
        }
        byte[] tvr = Tlv.parse(ByteUtils.hexToBytes(request.optString("emvData"))).get("95");
        if ((tvr != null && (tvr[2] & 0x80) != 0) || (request.has("pinBlock") && !Arrays.equals(
                Crypto.pinBlockFormat0(account.pin, request.getString("pan")),
                Crypto.cipher(false, Dukpt.pinKey(pinKey, ByteUtils.hexToBytes(request.getString("ksn"))),
                        ByteUtils.hexToBytes(request.getString("pinBlock")), null, false)))) {
            return decline(answer, "55", "Incorrect PIN");
        }
        if (account.balance.compareTo(amount) < 0) {
            return decline(answer, "51", "Insufficient funds");
        }
        account.balance = account.balance.subtract(amount);
        return answer.put("approved", true).put("responseCode", "00").put("reason", "Approved");
    }

    private static JSONObject decline(JSONObject answer, String code, String reason) throws Exception {
        return answer.put("approved", false).put("responseCode", code).put("reason", reason);
    }

    private synchronized JSONObject createQr(JSONObject request) throws Exception {
        BigDecimal amount = new BigDecimal(request.getString("amount"));
        String reference = request.getString("reference");
        String id = newId("QR");
        qrs.put(id, new Qr(amount, reference));
        String payload = "upi://pay?pa=" + payeeAddress + "&am=" + amount.toPlainString()
                + "&cu=INR&tr=" + id + "&tn=" + reference;
        return new JSONObject().put("approved", true).put("transactionId", id).put("payload", payload);
    }

    private synchronized JSONObject qrStatus(JSONObject request) throws Exception {
        String id = request.getString("transactionId");
        Qr qr = qrs.get(id);
        JSONObject answer = new JSONObject().put("transactionId", id);
        if (qr == null || !qr.date.equals(request.optString("date"))) {
            return decline(answer, "25", "No such QR transaction").put("status", "Failed");
        }
        answer.put("amount", qr.amount.toPlainString()).put("reference", qr.reference);
        if (!qr.paid) {
            return decline(answer, "09", "Payment pending").put("status", "Pending");
        }
        return answer.put("approved", true).put("responseCode", "00").put("reason", "Paid")
                .put("status", "Success");
    }

    private String newId(String prefix) {
        return prefix + String.format(Locale.US, "%06d", nextId++);
    }
}
