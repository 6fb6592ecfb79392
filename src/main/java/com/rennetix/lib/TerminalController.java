/*
 * Drives one card sale through the EMV core: startSale gives the core the amount, and
 * SaleListener's callbacks answer application choice and card confirmation, open the PIN dialog,
 * send the online request through MosCallback.post and build the final result. Every path ends in
 * end, which lets only the first result through to MosCallback.deliver. The PIN dialog reports
 * back through the public setters, and tagMap, exposed by getTagMap, supplies the KSN under
 * DFAE05. Listener callbacks run on the core's thread, so UI work is posted to the main handler.
 */
package com.rennetix.lib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pos.sdk.emvcore.EmvCoreListener;
import com.pos.sdk.emvcore.EmvCoreManager;
import com.pos.sdk.emvcore.EmvCoreManager.CardData;
import com.pos.sdk.emvcore.EmvCoreManager.CommonParams;
import com.pos.sdk.emvcore.EmvCoreManager.ErrorCodes;
import com.pos.sdk.emvcore.EmvCoreManager.OnlineResult;
import com.pos.sdk.emvcore.EmvCoreManager.PinParams;
import com.pos.sdk.emvcore.EmvCoreManager.TransactionConfig;
import com.pos.sdk.emvcore.EmvErrorCodes;
import com.rennetix.lib.kozen.utils.tlv.HexFormatter;
import com.rennetix.lib.kozen.view.view.PinEntryDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs one card sale on the Kozen terminal and keeps its state: the EMV tags for the host, the
 * PIN pad's outcome and the KSN.
 */
public class TerminalController {
    /** The PIN pad slot of the terminal's DUKPT PIN key. */
    public static final int PIN_KEY_INDEX = 1;
    /**
     * Passed to the PIN dialog together with PIN_KEY_INDEX to pick the DUKPT key.
     */
    public static final boolean PIN_KEY_DUKPT = true;

    private final EmvCoreManager emvCore = EmvCoreManager.getInstance();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JSONObject sale;
    private JSONObject hostAnswer;
    /**
     * Set once the first result is delivered; end reads and sets it under the object's lock.
     */
    private boolean finished;
    private final MosCallback sdk;
    private final Activity activity;
    private final String buttonColor;
    private final Map<String, String> tagMap = new HashMap<>();
    private boolean pinBlockReceived;
    /**
     * Volatile because the setters can run on a different thread from the core's callback thread
     * that reads these flags in onError.
     */
    private volatile boolean pinPadError;
    private volatile boolean pinPadFault;
    private byte[] ksn;

    TerminalController(MosCallback sdk, Activity activity, String buttonColor) {
        this.sdk = sdk;
        this.activity = activity;
        this.buttonColor = buttonColor;
    }

    /** The terminal's model; "P12" has the small screen. */
    public static String getModel() {
        return Build.MODEL;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public Map<String, String> getTagMap() {
        return tagMap;
    }

    public void showStatus(String status) {
        sdk.command(status);
    }

    public void setPinBlockReceived(boolean pinBlockReceived) {
        this.pinBlockReceived = pinBlockReceived;
    }

    public void setKsn(byte[] ksn) {
        this.ksn = ksn;
    }

    /** A PIN pad error ends the sale, declined. */
    public void setPinPadError(boolean pinPadError) {
        this.pinPadError = pinPadError;
        // Cancelling stops the sale; the flag lets onError name the PIN pad as the reason.
        emvCore.cancelTransaction(new Bundle());
    }

    /** A PIN pad fault ends the sale, declined. */
    public void setPinPadFault(boolean pinPadFault) {
        this.pinPadFault = pinPadFault;
        emvCore.cancelTransaction(new Bundle());
    }

    /** Starts the EMV sale; the core calls back on a thread of its own. */
    void startSale(JSONObject sale) {
        this.sale = sale;
        Bundle config = new Bundle();
        // Converted to minor units: "12.50" is read as 12.5 and rounded to 1250.
        config.putLong(TransactionConfig.TRANS_AMOUNT, Math.round(sale.optDouble("amount") * 100));
        config.putInt(TransactionConfig.TRANS_TYPE, 0);
        showStatus("Please insert/swipe/tap card now.");
        int started = emvCore.startWithCallback(config, new SaleListener());
        // If the core refuses to start, no callback follows, so the failure is reported here with
        // the core's code and its text.
        if (started != EmvErrorCodes.EMV_OK) {
            end(MosCallback.failure(String.valueOf(started), emvCore.getStringValue(started), "",
                    sale.optString("amount")));
        }
    }

    /**
     * The lock and the flag give one delivery even if onTransactionResult, onError and onFinished
     * all fire.
     */
    private synchronized void end(ResultData result) {
        if (!finished) {
            finished = true;
            sdk.deliver(result);
        }
    }

    private String tag(int tag) {
        Bundle b = new Bundle();
        // Returns "" when the core has no such tag or no data for it, so receipt fields are blank
        // rather than null.
        if (emvCore.getDataObject(tag, b) != EmvErrorCodes.EMV_OK || b.getByteArray(CommonParams.DATA) == null) {
            return "";
        }
        // Decodes the bytes as UTF-8 and trims them, which suits text tags such as 50 and 5F20.
        return new String(b.getByteArray(CommonParams.DATA), StandardCharsets.UTF_8).trim();
    }

    private static String mask(String pan) {
        // Keeps the first 6 and last 4 digits, so 4111111111111111 becomes 411111******1111; a
        // null PAN or one under 10 characters gives "".
        return pan == null || pan.length() < 10 ? "" : pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }

    private final class SaleListener extends EmvCoreListener.EmvCoreListenerStub {
        /**
         * Set at card confirmation and used for the masked number in the final transaction data.
         */
        private String pan;

        @Override
        public void onEvent(int event, final Bundle bundle) {
            // EVENT_16 gets the card-detected prompt; any other event whose bundle has a PIN type
            // opens PIN entry.
            if (event == EmvCoreManager.EVENT_16) {
                showStatus("Card detected, please wait...");
            } else if (bundle != null && bundle.containsKey(PinParams.PIN_TYPE)) {
                showStatus("Please enter PIN");
                // The dialog needs the main thread, so it is posted there; it reports back through
                // this controller's setters.
                mainHandler.post(() -> new PinEntryDialog(activity, PIN_KEY_DUKPT, bundle, PIN_KEY_INDEX,
                        TerminalController.this).startPinEntry());
            }
        }

        @Override
        public void onSelectApplication(List<String> applications, boolean forceSelect) {
            // Always picks the first application and answers index 0, whatever forceSelect says.
            showStatus("Selected " + applications.get(0));
            Bundle choice = new Bundle();
            choice.putInt(CommonParams.DATA, 0);
            emvCore.setTransactionInfo(choice);
        }

        @Override
        public void onConfirmCardInfo(int infoCode, Bundle cardInfo) {
            pan = cardInfo.getString(CardData.CARD);
            showStatus("Card " + mask(pan));
            Bundle confirm = new Bundle();
            // Confirms the card without asking the cardholder.
            confirm.putBoolean(CardData.CONFIRM, true);
            emvCore.setTransactionInfo(confirm);
        }

        @Override
        public void onRequestOnlineProcess(Bundle online) {
            showStatus("Processing online...");
            Bundle answer = new Bundle();
            try {
                // Works on a copy so the host request can add card data without changing sale; the
                // KSN comes from tagMap's DFAE05 entry.
                JSONObject request = new JSONObject(sale.toString())
                        .put("pan", online.getString(CardData.CARD))
                        .put("track2", online.getString(CardData.TRACK2))
                        .put("emvData", online.getString(OnlineResult.EMV_DATA))
                        .put("ksn", tagMap.get("DFAE05"));
                byte[] pinBlock = online.getByteArray(PinParams.OUT_PIN_BLOCK);
                if (pinBlock != null) {
                    request.put("pinBlock", HexFormatter.bytesToHex(pinBlock));
                }
                // Blocking HTTP call made on the core's callback thread.
                hostAnswer = sdk.post("/sale", request);
            } catch (IOException | JSONException e) {
                // On failure the core still gets an answer, with response code 91 and a reason
                // kept for the result.
                hostAnswer = new JSONObject();
                try {
                    hostAnswer.put("responseCode", "91").put("reason", "Payment host unavailable: " + e.getMessage());
                } catch (JSONException ignored) {
                    // plain string values cannot fail
                }
            }
            answer.putString(OnlineResult.OUT_AUTH_RESP_CODE, hostAnswer.optString("responseCode"));
            // The host's transaction id is passed to the core as the authorisation code.
            answer.putString(OnlineResult.OUT_AUTH_CODE, hostAnswer.optString("transactionId"));
            emvCore.setTransactionInfo(answer);
        }

        @Override
        public void onTransactionResult(int result, Bundle data) {
            // Only RESULT_0 counts as approved.
            boolean approved = result == ErrorCodes.RESULT_0;
            // hostAnswer is still null when onRequestOnlineProcess never ran; then every host
            // field reads as empty.
            JSONObject host = hostAnswer == null ? new JSONObject() : hostAnswer;
            try {
                JSONObject txn = new JSONObject()
                        .put("date", host.optString("date",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())))
                        .put("fullCardType", tag(0x50))
                        .put("cardHolderName", tag(0x5F20))
                        .put("cardNumber", mask(pan))
                        .put("result", approved ? "Approved" : "Declined");
                // With host code "00" but no approval, the reason becomes "Declined by card"; with
                // any other code, for example "05", the host's own reason is kept.
                String reason = approved || !host.optString("responseCode").equals("00")
                        ? host.optString("reason") : "Declined by card";
                end(new ResultData(approved, host.optString("responseCode"), reason,
                        host.optString("transactionId"), sale.optString("amount"), txn.toString()));
            } catch (JSONException e) {
                end(MosCallback.failure("96", e.getMessage(), host.optString("transactionId"), sale.optString("amount")));
            }
        }

        @Override
        public void onError(int error) {
            // The PIN pad flags take precedence over the core's error text.
            String reason = pinPadError ? "PIN pad error" : pinPadFault ? "PIN pad fault" : emvCore.getStringValue(error);
            end(new ResultData(false, String.valueOf(error), reason, "", sale.optString("amount"),
                    "{\"result\":\"Declined\"}"));
        }

        @Override
        public void onFinished() {
            // If a result was already delivered, end drops this one; otherwise the sale closes as
            // failure 96.
            end(MosCallback.failure("96", "Transaction ended without result", "", sale.optString("amount")));
        }

        @Override
        public void onProcessData(Bundle bundle) {
            AppLog.logDebug("EMV process data");
        }
    }
}
