/*
 * Shows a property-tax bill taken from the intent's "data" JSON and collects its payment on a card
 * terminal through MosCallback, reporting the outcome to the React side. onCreate parses the
 * payload, initControls fills the screen and at once calls startPosMachine, which opens a blocking
 * dialog and starts either a card sale or a UPI QR request. The terminal answers through
 * onCommand, which shows its prompts in that dialog, and onResult, which branches on the shared
 * fields paymentType and paymentStatusCheck. Card results and QR status-check results become a
 * PropertySuccessModel that is emitted through ActivityStarterModule before the activity finishes.
 * A QR generation result instead draws the code, keeps its transaction id in qrTid for a later
 * checkQrStatus call, and starts a 20-second countdown.
 */
package com.obmeno;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.obmeno.utils.Utils;
import com.obmeno.view.TypefaceTextView;
import com.facebook.react.ReactActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rennetix.lib.Currency;
import com.rennetix.lib.MosCallback;
import com.rennetix.lib.ResultData;
import com.rennetix.lib.TransactionResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class PatnaPropertyTax extends ReactActivity implements View.OnClickListener, TransactionResult {
    /**
     * Holds the last bitmap built by StringToBitMap, or null after a failed decode.
     */
    Bitmap bitmap;
    private AppCompatImageView imgQrCode;
    private FrameLayout container;
    /**
     * details supplies the bill fields and the amount charged; userData supplies the "first_name"
     * that is passed to the terminal on every initialise call.
     */
    private JSONObject details, userData;
    private LinearLayout llCheckQrStatus, llQrCode;
    private ScrollView scroll;
    private LinearLayout llProceedForPayment;
    private TextView tvActionBarTitle;
    private TypefaceTextView txtCountDown,
            txtPropertyNo, tvCircle, tvWard, tvOwnerName, tvGuardianName, tvMobileNo, tvPropertyType,
            tvTotalPlotArea, tvLastAssessmentYear, tvCurrentAssessmentYear, tvTotalHoldingDues,
            tvSolidWasteUsageCharge, tvPayableAmt, txtProceedForPayment, txtCheckQrStatus;
    private String title, orderId = "", tenement_no = "";
    /**
     * paymentType 0 means card and any other value means QR. paymentStatusCheck 1 means the next
     * QR result answers a status check, while 0 means it carries a freshly generated code.
     */
    private int paymentType = 0, paymentStatusCheck = 0;
    private MosCallback mosCallback;
    /**
     * Transaction id of the last generated QR, later sent as both identifiers in the status check;
     * empty until a generation succeeds.
     */
    private String qrTid = "";
    private CountDownTimer countDownTimer;
    /**
     * Created anew by each startPosMachine call; onResult and onCommand act on whichever instance
     * is current.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_tax_detail);
        // With no extras the layout is shown but no view is bound and no payment starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String data = "";
            // A missing "data" key leaves an empty string, so the JSONObject constructor throws
            // and initControls is skipped.
            if (bundle.containsKey("data")) {
                data = bundle.getString("data");
            }
            try {
                JSONObject object = new JSONObject(data);
                title = object.getString("title");
                // paymentType arrives as a JSON string, so a value such as "1" parses to 1; a
                // non-numeric value throws NumberFormatException, which this catch does not
                // handle.
                paymentType = Integer.parseInt(object.getString("paymentType"));
                details = object.getJSONObject("detail");
                userData = object.getJSONObject("userData");
                orderId = object.getString("orderId");
                // Runs only after every field above is parsed, because it reads details, userData
                // and orderId.
                initControls();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each getString throws JSONException when a key is absent. That stops binding at the first
     * missing key, leaves the payment unstarted and is caught in onCreate.
     */
    void initControls() throws JSONException {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvActionBarTitle = findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setText(title);
        txtPropertyNo = findViewById(R.id.txtPropertyNo);
        tvCircle = findViewById(R.id.tvCircle);
        tvWard = findViewById(R.id.tvWard);
        tvOwnerName = findViewById(R.id.tvOwnerName);
        tvGuardianName = findViewById(R.id.tvGuardianName);
        tvMobileNo = findViewById(R.id.tvMobileNo);
        tvPropertyType = findViewById(R.id.tvPropertyType);
        tvTotalPlotArea = findViewById(R.id.tvTotalPlotArea);
        tvLastAssessmentYear = findViewById(R.id.tvLastAssessmentYear);
        tvCurrentAssessmentYear = findViewById(R.id.tvCurrentAssessmentYear);
        tvTotalHoldingDues = findViewById(R.id.tvTotalHoldingDues);
        tvSolidWasteUsageCharge = findViewById(R.id.tvSolidWasteUsageCharge);
        imgQrCode = findViewById(R.id.imgQrCode);
        tvPayableAmt = findViewById(R.id.tvPayableAmt);
        scroll = findViewById(R.id.scroll);
        txtProceedForPayment = findViewById(R.id.txtProceedForPayment);
        llProceedForPayment = findViewById(R.id.llProceedForPayment);
        llQrCode = findViewById(R.id.llQrCode);
        txtCountDown = findViewById(R.id.txtCountDown);
        llCheckQrStatus = findViewById(R.id.llCheckQrStatus);
        txtCheckQrStatus = findViewById(R.id.txtCheckQrStatus);
        container = findViewById(R.id.frameContainer);
        txtProceedForPayment.setOnClickListener(this);
        txtCheckQrStatus.setOnClickListener(this);
        txtPropertyNo.setText(details.getString("Property_No"));
        tvCircle.setText(details.getString("Circle"));
        tvWard.setText(details.getString("Ward"));
        tvOwnerName.setText(details.getString("Owner_Name"));
        tvGuardianName.setText(details.getString("Guardian_Name"));
        tvMobileNo.setText(details.getString("Mobile_No"));
        tvPropertyType.setText(details.getString("Property_Type"));
        tvTotalPlotArea.setText(details.getString("Total_Plot_Area"));
        tvLastAssessmentYear.setText(details.getString("Last_Assessment_Year"));
        tvCurrentAssessmentYear.setText(details.getString("Current_Assessment_Year"));
        tvTotalHoldingDues.setText(details.getString("Total_Holding_Dues"));
        tvSolidWasteUsageCharge.setText(details.getString("Solid_Waste_Usage_Charge"));
        tvPayableAmt.setText(details.getString("Payable_Amt"));
        // The comparison is on exact text, so only "0.00" hides the proceed button; "0" or "0.0"
        // would still show it.
        if (!details.getString("Payable_Amt").equals("0.00")) {
            llProceedForPayment.setVisibility(View.VISIBLE);
        }
        // A payment starts as soon as the screen opens, using the paymentType from the payload,
        // before the user presses anything.
        startPosMachine();
    }

    /**
     * Shows a blocking dialog, then starts either a card sale or UPI QR generation on the
     * terminal, depending on paymentType. Any failure is only logged, and the dialog is closed so
     * the screen stays usable.
     */
    private void startPosMachine() {
        try {
            pd = new ProgressDialog(PatnaPropertyTax.this);
            Log.d("POS_PAGE", "startPosMachine: " + paymentType);

            if (paymentType == 0) {
                pd.setMessage("Please insert/swipe/tap card now.");
            } else {
                pd.setMessage("Please wait loading qrcode....");
            }
            // The dialog cannot be dismissed by the user. Only onResult, or a failure to start,
            // closes it.
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.show();
            // The terminal callback has to be fully set up (initialise, signature view, fields,
            // internal UI) before processTransaction or generateUPIQR is called.
            mosCallback = new MosCallback(getApplicationContext());
            mosCallback.initialise(userData.getString("first_name"), "YOUR_POS_PIN", PatnaPropertyTax.this);
            mosCallback.initializeSignatureView(container, "#55004A", "#750F5A");
            // The current time in milliseconds is passed as text in this field, so each start
            // sends a different value.
            mosCallback.initialiseFields("SALE", "", "", false, "",
                    "merchantRef1", "SERIAL", System.currentTimeMillis() + "", "00");
            mosCallback.setInternalUi(this, false);
            if (paymentType == 0) {
                // The payable amount is parsed and passed twice. A value that is not numeric
                // throws NumberFormatException, which the catch below turns into a closed dialog.
                mosCallback.processTransaction(details.getString("Property_No"), orderId,
                        Double.parseDouble(details.getString("Payable_Amt")),
                        Double.parseDouble(details.getString("Payable_Amt")),
                        "879209", Currency.INR);
            } else {
                // Its result reaches onResult with paymentStatusCheck 0, and that branch draws the
                // QR.
                mosCallback.generateUPIQR(Double.parseDouble(details.getString("Payable_Amt")), details.getString("Property_No"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Closing the dialog here keeps the screen usable, because onResult will not arrive to
            // close it.
            pd.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtProceedForPayment) {
            try {
                // Clearing qrTid and resetting paymentType before the option dialog means a stale
                // QR id is never reused after the user picks a new method.
                qrTid = "";
                paymentType = 0;
                choosePaymentDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.txtCheckQrStatus) {
            try {
                // Uses the existing mosCallback and the qrTid from the last QR generation, so it
                // depends on startPosMachine having run first.
                checkQrStatus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkQrStatus() throws JSONException {
        // Must be set before the terminal answers so that onResult takes the status-check branch
        // rather than redrawing a QR.
        paymentStatusCheck = 1;
        mosCallback.initialise(userData.getString("first_name"), "YOUR_POS_PIN", PatnaPropertyTax.this);
        mosCallback.initializeSignatureView(container, "#55004A", "#750F5A");
        mosCallback.initialiseFields("SALE", "", "", false, "",
                "merchantRef1", "SERIAL", System.currentTimeMillis() + "", "00");
        mosCallback.setInternalUi(this, false);
        // Sends qrTid as both identifiers, with today's date as yyyy-MM-dd and the same payable
        // amount that was used to generate the QR.
        mosCallback.checkBharatQRStatus(
                Double.parseDouble(details.getString("Payable_Amt")),
                Utils.getCurrentDate("yyyy-MM-dd"), qrTid, qrTid);
    }

    private void choosePaymentDialog() {
        // Create the AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the dialog title
        builder.setTitle("Payment Options");

        // Add the items to the dialog
        String[] options = {"Card Payment", "Qr Code"};
        // The item index maps directly to paymentType: 0 is a card sale and 1 is a QR.
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 'which' is the index of the selected item
                switch (which) {
                    case 0:
                        paymentType = 0;
                        break;
                    case 1:
                        paymentType = 1;
                        break;
                }
                // Reset so that the result of the new start is read as a fresh transaction or QR,
                // not as a status check.
                paymentStatusCheck = 0;
                // Close the dialog
                dialog.dismiss();
                // Builds a new dialog and a new terminal callback for the chosen method.
                startPosMachine();
            }
        });

        // Create and show the dialog
        builder.create().show();
    }

    /**
     * The terminal calls this once per operation. The outcome is chosen by paymentType first and
     * then, for QR, by paymentStatusCheck, giving five paths: card approved, card declined, QR
     * drawn, QR paid and QR unpaid.
     */
    @Override
    public void onResult(ResultData resultData) {
        // Every result closes the waiting dialog, including the QR generation result that leaves
        // the screen open.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (paymentType == 0) {
            if (resultData.getResult()) {
                try {
                    // A card type or holder name that the data lacks stays empty. If reading the
                    // transaction data or its date throws, the catch below reports this approved
                    // result as a failure built from the same data. The receipt is printed only
                    // once every field has been read.
                    PropertySuccessModel model = new PropertySuccessModel();
                    model.setOrder_id(orderId);
                    model.setTracking_id(resultData.getTransactionId());
                    model.setAmount(resultData.getAmount());
                    JSONObject object = new JSONObject(resultData.getTransactionData());
                    model.setTrans_date(object.getString("date"));
                    model.setFailure_message(resultData.getReason());
                    model.setOrder_status("Approved");
                    model.setPayment_mode("POS");
                    model.setCard_name(object.optString("fullCardType"));
                    model.setCurrency("INR");
                    model.setBilling_name(object.optString("cardHolderName"));
                    mosCallback.printReceipt(resultData.getTransactionId(), 1);
                    Log.e("paymentSuccess", "True");
                    processTOReactCode(model, true);
                } catch (Exception e) {
                    try {
                        PropertySuccessModel model = new PropertySuccessModel();
                        model.setOrder_id(orderId);
                        model.setTracking_id(resultData.getTransactionId());
                        JSONObject object = new JSONObject(resultData.getTransactionData());
                        model.setTrans_date("");
                        model.setFailure_message(resultData.getReasonCode() + " " + resultData.getReason());
                        model.setOrder_status(object.getString("result"));
                        model.setPayment_mode("POS");
                        model.setCard_name("");
                        model.setCurrency("INR");
                        model.setBilling_name("");
                        Log.e("paymentSuccess", "Exception: " + e.getLocalizedMessage());
                        processTOReactCode(model, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // Declined cards report the terminal's "result" field as the status, with failure
                // text such as "<code> <reason>". If that field is missing, nothing is emitted and
                // the activity stays open.
                try {
                    PropertySuccessModel model = new PropertySuccessModel();
                    model.setOrder_id(orderId);
                    model.setTracking_id(resultData.getTransactionId());
                    JSONObject object = new JSONObject(resultData.getTransactionData());
                    model.setTrans_date("");
                    model.setFailure_message(resultData.getReasonCode() + " " + resultData.getReason());
                    model.setOrder_status(object.getString("result"));
                    model.setPayment_mode("POS");
                    model.setCard_name("");
                    model.setCurrency("INR");
                    model.setBilling_name("");
                    Log.e("paymentSuccess", "Fail");
                    processTOReactCode(model, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With paymentStatusCheck 0 this is a generation result; a failed generation only
            // closes the dialog and leaves the screen as it was.
            if (paymentStatusCheck == 0) {
                if (resultData.getResult()) {
                    try {
                        JSONObject object = new JSONObject(resultData.getTransactionData());
                        // The "message" field is Base64; StringToBitMap decodes it to text and
                        // redraws that text as a QR image. A null bitmap clears the image view.
                        imgQrCode.setImageBitmap(StringToBitMap(object.getString("message")));
                        startTimer();
                        // Stored only after startTimer returns, so if drawing the QR throws, qrTid
                        // keeps its earlier value.
                        qrTid = resultData.getTransactionId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (resultData.getResult()) {
                    try {
                        PropertySuccessModel model = new PropertySuccessModel();
                        model.setOrder_id(orderId);
                        model.setTracking_id(resultData.getTransactionId());
                        model.setAmount(resultData.getAmount());
                        // parsed only to reject malformed transaction data
                        new JSONObject(resultData.getTransactionData());
                        // The QR paths use today's date because no date is read from the
                        // transaction data.
                        model.setTrans_date(Utils.getCurrentDate("yyyy-MM-dd"));
                        model.setFailure_message("Transaction Success");
                        model.setOrder_status("Approved");
                        model.setPayment_mode("POS");
                        model.setCard_name("Bharat_QR");
                        model.setCurrency("INR");
                        model.setBilling_name("");
                        mosCallback.printReceipt(resultData.getTransactionId(), 1);
                        Log.e("paymentSuccess", "True");
                        processTOReactCode(model, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        PropertySuccessModel model = new PropertySuccessModel();
                        model.setOrder_id(orderId);
                        model.setTracking_id(resultData.getTransactionId());
                        // A parse failure or a missing "result" key skips the emit, so the user
                        // stays on the QR screen and can check again.
                        JSONObject object = new JSONObject(resultData.getTransactionData());
                        model.setTrans_date(Utils.getCurrentDate("yyyy-MM-dd"));
                        model.setFailure_message(resultData.getReasonCode() + " " + resultData.getReason());
                        model.setOrder_status(object.getString("result"));
                        model.setPayment_mode("POS");
                        model.setCard_name("Bharat_QR");
                        model.setCurrency("INR");
                        model.setBilling_name("");
                        Log.e("paymentSuccess", "Fail");
                        processTOReactCode(model, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Logged on every path after the branches, unless processTOReactCode has already called
        // finish; finish does not stop this method.
        Log.e("pos==>>", "Result : " + resultData.getResult()
                + "\nReason code: " + resultData.getReasonCode()
                + "\nReason: " + resultData.getReason()
                + "\nTranaction Id: " + resultData.getTransactionId()
                + "\nTransactin amount: " + resultData.getAmount()
                + "\nTransactin data: " + resultData.getTransactionData());
    }


    /**
     * Every completed card or QR status outcome ends here. The event goes to the React module and
     * the activity closes, so the user cannot retry on this screen.
     */
    private void processTOReactCode(PropertySuccessModel model, Boolean success) {
        ActivityStarterModule.emitPaymentEvent(model);
        finish();
    }


    /**
     * Any failure returns null, whether from bad Base64, which Base64.decode rejects with
     * IllegalArgumentException, or from QR encoding in encodeAsBitmap.
     */
    public Bitmap StringToBitMap(String encodedString) {
        Log.d("Rennetix", "Encoded String : " + encodedString);
        bitmap = null;
        try {
            byte[] decodedByte = Base64.decode(encodedString, Base64.DEFAULT);

            bitmap = encodeAsBitmap(new String(decodedByte, "UTF-8"));

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The 400 by 400 size is the requested minimum, so width and height are read back from the
     * matrix. Pixels are stored row by row: with w = 400, the module at (3, 2) goes to index 2 *
     * 400 + 3 = 803. Set modules become black and all others white.
     */
    public Bitmap encodeAsBitmap(String contents) throws WriterException {
        BitMatrix result = new QRCodeWriter().encode(contents,
                BarcodeFormat.QR_CODE, 400, 400);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Runs for 20 seconds, ticking each second. Integer division truncates, so 19,400 ms left
     * shows 19. Each tick swaps the bill scroll view for the QR layout and hides the check button,
     * so the user waits before checking.
     */
    public void startTimer() {
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                txtCountDown.setText("Please wait while we process your payment. " +
                        "This may take a moment..." + String.valueOf(seconds));
                txtCountDown.setVisibility(View.VISIBLE);
                llQrCode.setVisibility(View.VISIBLE);
                scroll.setVisibility(View.GONE);
                llCheckQrStatus.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                // Once time runs out the countdown text is hidden and the check-status button
                // appears, which leads to checkQrStatus.
                txtCountDown.setVisibility(View.GONE);
                llCheckQrStatus.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from touching views after the activity is gone; the timer is
        // null if no QR was ever drawn.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Shows each terminal prompt in the progress dialog and reopens it if it was closed, for
     * example during a status check, which does not create a new dialog.
     */
    @Override
    public void onCommand(String command) {
        Log.e("pos==>>", " process call " + command);
        if (pd != null) {
            pd.setMessage(command);
            if (!pd.isShowing()) {
                pd.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without emitting any payment event.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
