/*
 * Holds the operator's credentials, the receipt fields and the listener, then runs each payment
 * call: card sales go to a new TerminalController, while QR generation and status checks post JSON
 * to the payment host from a new background thread. Every outcome passes through deliver, which
 * stores approved transactions by id so printReceipt can format them later. post adds the
 * credentials and fields to each request. initialise must run before any payment call, and the
 * host URL must already be in preferences.
 */
package com.rennetix.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Base64;
import android.widget.FrameLayout;

import com.fenlanix.yxz.printservice.ui.PrintInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's entry point: card sales on the terminal, UPI QR and its status through the payment
 * host, and receipts on the terminal's printer. Each call but printReceipt ends with one
 * {@link TransactionResult#onResult} on the main thread; prompts go to onCommand meanwhile.
 * The payment host's base URL is the setting {@link #KEY_HOST_URL} in the shared preferences
 * {@link #PREFERENCES}.
 */
public class MosCallback {
    public static final String PREFERENCES = "rennetix_sdk";
    public static final String KEY_HOST_URL = "host_url";
    public static final String PRINT_SERVICE = "com.fenlanix.yxz.printservice";

    /**
     * Used only to reach the shared preferences that hold the host URL.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Approved transactions keyed by transaction id; deliver writes them on the main thread and
     * printReceipt reads them.
     */
    private final Map<String, JSONObject> transactions = new HashMap<>();
    private String user;
    private String pin;
    private TransactionResult listener;
    private FrameLayout signatureContainer;
    private String buttonColor;
    private String signatureColor;
    /**
     * Starts as an empty array, so requests made before initialiseFields send "fields" as [].
     */
    private JSONArray fields = new JSONArray();
    private Activity activity;
    private boolean internalUi;

    public MosCallback(Context context) {
        this.context = context;
    }

    /**
     * Must run before any payment call, because deliver and command hand every result and prompt
     * to this listener.
     */
    public void initialise(String user, String pin, TransactionResult listener) {
        this.user = user;
        this.pin = pin;
        this.listener = listener;
    }

    public void initializeSignatureView(FrameLayout container, String buttonColor, String signatureColor) {
        this.signatureContainer = container;
        this.buttonColor = buttonColor;
        this.signatureColor = signatureColor;
    }

    public void initialiseFields(String transactionType, String field2, String field3, boolean flag,
                                 String field5, String merchantRef, String serial, String uniqueRef,
                                 String field9) {
        // Order matters: printReceipt prints element 0, the transaction type, as the receipt's
        // second line, and the whole array goes to the host as "fields".
        fields = new JSONArray().put(transactionType).put(field2).put(field3).put(flag).put(field5)
                .put(merchantRef).put(serial).put(uniqueRef).put(field9);
    }

    /**
     * The activity is the one TerminalController opens the PIN dialog on.
     */
    public void setInternalUi(Activity activity, boolean showOwnUi) {
        this.activity = activity;
        this.internalUi = showOwnUi;
    }

    /** A card sale on the terminal's EMV core, authorised online by the payment host. */
    public void processTransaction(String invoice, String orderId, double amount, double amountTotal,
                                   String mobile, Currency currency) {
        try {
            // Amounts travel as two-decimal strings; for example 12.5 becomes "12.50".
            JSONObject sale = new JSONObject().put("invoice", invoice).put("orderId", orderId)
                    .put("amount", format(amount)).put("amountTotal", format(amountTotal))
                    .put("mobile", mobile).put("currency", currency.name());
            // A new controller is made for each sale, so no sale state carries over; its result
            // arrives later through deliver.
            new TerminalController(this, activity, buttonColor).startSale(sale);
        } catch (JSONException e) {
            // Only an error while building the JSON lands here, reported as code 96 with an empty
            // transaction id.
            deliver(failure("96", e.getMessage(), "", format(amount)));
        }
    }

    public void generateUPIQR(final double amount, final String reference) {
        command("Generating QR...");
        // Network work runs off the main thread; deliver moves the result back to it.
        new Thread(() -> {
            ResultData result;
            try {
                JSONObject answer = post("/qr", new JSONObject()
                        .put("amount", format(amount)).put("reference", reference));
                // An approved answer carries the QR payload, which is Base64-encoded and wrapped
                // as {"message": ...} in the transaction data; the transaction id comes from the
                // host.
                if (answer.optBoolean("approved")) {
                    String payload = Base64.encodeToString(
                            answer.getString("payload").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    result = new ResultData(true, "00", "QR generated", answer.getString("transactionId"),
                            format(amount), new JSONObject().put("message", payload).toString());
                } else {
                    // A decline keeps the host's responseCode and falls back to 96 when the answer
                    // has none.
                    result = failure(answer.optString("responseCode", "96"), answer.optString("reason"),
                            "", format(amount));
                }
            } catch (IOException | JSONException e) {
                // Network and parsing failures, including an unset host URL, are reported as code
                // 91.
                result = failure("91", "Payment host unavailable: " + e.getMessage(), "", format(amount));
            }
            deliver(result);
        }).start();
    }

    public void checkBharatQRStatus(final double amount, final String date, final String transactionId,
                                    final String reference) {
        command("Checking payment status...");
        new Thread(() -> {
            ResultData result;
            try {
                JSONObject answer = post("/qr/status", new JSONObject().put("amount", format(amount))
                        .put("date", date).put("transactionId", transactionId).put("reference", reference));
                // The status data always names the card type "UPI QR", so a receipt printed later
                // shows it.
                JSONObject data = new JSONObject().put("result", answer.optString("status"))
                        .put("date", date).put("fullCardType", "UPI QR");
                // Approval and codes come straight from the host; keys it leaves out read as false
                // or as empty strings.
                result = new ResultData(answer.optBoolean("approved"), answer.optString("responseCode"),
                        answer.optString("reason"), transactionId, format(amount), data.toString());
            } catch (IOException | JSONException e) {
                result = failure("91", "Payment host unavailable: " + e.getMessage(), transactionId,
                        format(amount));
            }
            deliver(result);
        }).start();
    }

    /** Prints the receipt of a transaction this SDK reported; sends no result. */
    public void printReceipt(String transactionId, int copies) {
        // Only transactions that deliver stored as approved can be printed; an unknown id or a
        // missing print service just logs and returns.
        JSONObject txn = transactions.get(transactionId);
        IBinder binder = ServiceManager.getService(PRINT_SERVICE);
        if (txn == null || binder == null) {
            AppLog.logInfo("No receipt printed for " + transactionId);
            return;
        }
        PrintInterface printer = PrintInterface.PrintInterfaceStub.asInterface(binder);
        String receipt = user + "\n" + fields.optString(0) + "\n"
                + "Date: " + txn.optString("date") + "\n"
                + "Txn ID: " + transactionId + "\n"
                + "Card: " + txn.optString("fullCardType") + " " + txn.optString("cardNumber") + "\n"
                + "Name: " + txn.optString("cardHolderName") + "\n"
                + "Amount: INR " + txn.optString("amount") + "\n"
                + txn.optString("result") + "\n";
        byte[] bytes = receipt.getBytes(StandardCharsets.UTF_8);
        try {
            // Readiness is checked before each copy, so printing stops at the first copy the
            // printer is not ready for; copies of 0 or less print nothing.
            for (int i = 0; i < copies && printer.isPrinterReady(); i++) {
                printer.transmitPacket(bytes, bytes.length);
            }
        } catch (RemoteException e) {
            AppLog.logInfo("Printer failed: " + e.getMessage());
        }
    }

    /** Sends a request to the payment host with the operator's credentials and fields. */
    JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // The URL is read on every call, so a changed preference takes effect on the next request.
        String base = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_HOST_URL, null);
        if (base == null) {
            throw new IOException("no payment host set");
        }
        // Adds user, pin and fields to the caller's own body object before sending it.
        body.put("user", user).put("pin", pin).put("fields", fields);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Waits up to 15 s to connect and 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // For status 400 and above the error stream is read, so the host's message ends up in
            // the exception text.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the end of the stream (-1); a null stream leaves the body empty.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            if (status >= 400) {
                // Produces, for example, "HTTP 500 <body>"; the callers turn this into code 91.
                throw new IOException("HTTP " + status + " " + text);
            }
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            // Runs on success and on every exception.
            connection.disconnect();
        }
    }

    /** Hands a result to the listener on the main thread, keeping approved ones for receipts. */
    void deliver(final ResultData result) {
        // Posting to the main looper keeps all writes to transactions and all listener calls on
        // one thread.
        mainHandler.post(() -> {
            if (result.getResult()) {
                try {
                    // Stores the transaction data plus the amount, which printReceipt prints; data
                    // that is not JSON is logged and not stored, but the listener still gets the
                    // result.
                    transactions.put(result.getTransactionId(), new JSONObject(result.getTransactionData())
                            .put("amount", result.getAmount()));
                } catch (JSONException e) {
                    AppLog.logInfo("Unreadable transaction data: " + e.getMessage());
                }
            }
            listener.onResult(result);
        });
    }

    void command(final String text) {
        mainHandler.post(() -> listener.onCommand(text));
    }

    /**
     * Builds a declined result whose data is {"result":"Failed"}; the catch is only a fallback to
     * "{}".
     */
    static ResultData failure(String code, String reason, String transactionId, String amount) {
        String data;
        try {
            data = new JSONObject().put("result", "Failed").toString();
        } catch (JSONException e) {
            data = "{}";
        }
        return new ResultData(false, code, reason, transactionId, amount, data);
    }

    static String format(double amount) {
        // Locale.US keeps '.' as the decimal separator on any device locale; for example 1234.567
        // gives "1234.57".
        return String.format(Locale.US, "%.2f", amount);
    }
}
