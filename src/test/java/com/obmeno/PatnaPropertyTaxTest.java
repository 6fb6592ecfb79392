/*
 * Runs the property-tax payment screen the way the React Native module opens it, against a local
 * PaymentHost, a print service registered through ShadowServiceManager, and terminal security and
 * EMV services built from a Properties card. open creates a React context and registers an emitter
 * that parses each onPaymentSuccess payload into events. It then calls ActivityStarterModule and
 * builds the started intent into a PatnaPropertyTax activity. Tests pay by QR or by card, drive
 * the PIN pad with SecurityService.type, and check the JSON event, the host balance and the
 * printed receipts. setUp stores the new host's URL where the app reads it, and tearDown stops the
 * host and turns keypad mode off.
 */
package com.obmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fenlanix.yxz.printservice.PrintServiceStandIn;
import com.fenlanix.yxz.printservice.ui.PrintInterface;
import com.pos.sdk.emvcore.EmvCoreManager;
import com.pos.sdk.emvcore.EmvTransactionData;
import com.pos.sdk.emvcore.IPosEmvCore;
import com.pos.sdk.security.HsmManager;
import com.pos.sdk.security.IPosSecurity;
import com.pos.sdk.utils.ByteUtils;
import com.pos.service.Card;
import com.pos.service.EmvCoreService;
import com.pos.service.SecurityService;
import com.rennetix.lib.MosCallback;
import com.rennetix.lib.ResultData;
import com.rennetix.lib.TerminalController;
import com.rennetix.lib.kozen.view.view.KeypadConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import paymenthost.PaymentHost;

/** The app's jobs as React Native drives them: the module opens the screen, events come back. */
@RunWith(RobolectricTestRunner.class)
public class PatnaPropertyTaxTest {
    /**
     * Property detail JSON with only Payable_Amt left open as %s, which json fills with the amount
     * under test.
     */
    static final String DETAIL = "{\"Property_No\":\"P-101\",\"Circle\":\"C1\",\"Ward\":\"W7\","
            + "\"Owner_Name\":\"Asha\",\"Guardian_Name\":\"Ravi\",\"Mobile_No\":\"9800000000\","
            + "\"Property_Type\":\"Residential\",\"Total_Plot_Area\":\"1200\",\"Last_Assessment_Year\":\"2023\","
            + "\"Current_Assessment_Year\":\"2024\",\"Total_Holding_Dues\":\"100.00\","
            + "\"Solid_Waste_Usage_Charge\":\"20.50\",\"Payable_Amt\":\"%s\"}";

    /**
     * Parsed onPaymentSuccess payloads in arrival order. It starts empty in each test because
     * JUnit creates a new test instance per method.
     */
    final List<JSONObject> events = new ArrayList<>();
    /**
     * Receives print jobs through the binder service registered in setUp, and printed() returns
     * them as text for the receipt checks.
     */
    final PrintServiceStandIn printer = new PrintServiceStandIn();
    PaymentHost host;
    /**
     * Controller of the screen most recently built by open.
     */
    ActivityController<PatnaPropertyTax> screen;

    @Before
    public void setUp() throws Exception {
        // The host gets the payee identifier, and its start address is saved as the app's host URL
        // before any screen opens.
        host = new PaymentHost("city@bank");
        setHostUrl(host.start());
        // Registers the printer under the name the app binds its print service by.
        ShadowServiceManager.addBinderService(MosCallback.PRINT_SERVICE, PrintInterface.class, printer);
    }

    @After
    public void tearDown() {
        // Stopping the host and resetting the static keypad mode keep one test's settings out of
        // the next.
        host.stop();
        KeypadConfig.setKeypadMode(KeypadConfig.MODE_OFF);
    }

    /** The terminal with a card (VISA, PIN 1234) and its AIDs and DUKPT PIN key; the host's account. */
    SecurityService terminal(String cvm, String expiry, String balance) {
        Properties p = new Properties();
        p.setProperty("pan", "4761739001010010");
        p.setProperty("name", "ASHA KUMARI");
        p.setProperty("expiry", expiry);
        p.setProperty("applications", "A0000000031010:VISA CREDIT");
        p.setProperty("pin", "1234");
        p.setProperty("cvm", cvm);
        // cvm chooses how the card verifies the holder; the tests use online, offline,
        // offlineEnciphered and none.
        Card card = new Card(p);
        SecurityService pad = new SecurityService("SN1", card);
        // Both services are registered before the sale, so the security and EMV core service names
        // resolve to objects that share this card.
        ShadowServiceManager.addBinderService("com.pos.service.security", IPosSecurity.class, pad);
        ShadowServiceManager.addBinderService("com.pos.service.emvcore", IPosEmvCore.class, new EmvCoreService(card));
        EmvTransactionData aid = new EmvTransactionData();
        aid.AID = ByteUtils.hexToBytes("A000000003");
        // Sets the AID bytes as the EMV core's transaction data before the sale starts.
        EmvCoreManager.getInstance().setTransactionData(aid);
        // The same ipek is stored in the terminal at PIN_KEY_INDEX with the keypad's starting KSN
        // and given to the host, so the host can check PIN blocks the terminal makes.
        byte[] ipek = ByteUtils.hexToBytes("6AC292FAA1315B4D858AB3A3D7D5933A");
        HsmManager.getInstance().storeWithLabel(TerminalController.PIN_KEY_INDEX, 0, 0, ipek, "PIN",
                ByteUtils.hexToBytes(KeypadConfig.DUKPT_KSN));
        host.setPinKey(ipek);
        // A null balance leaves the card unknown to the host, which the decline test relies on for
        // "14 Invalid card number".
        if (balance != null) {
            host.addAccount(card.pan, expiry, balance, card.pin);
        }
        return pad;
    }

    JSONObject cardSale() throws Exception {
        // Opens a card sale (paymentType 0) for 1300.00, waits for the screen to finish, and
        // removes the single event so that repeated sales in one test each find exactly one event.
        PatnaPropertyTax activity = open(json(0, "1300.00"));
        waitFor(activity::isFinishing);
        assertEquals(1, events.size());
        return events.remove(0);
    }

    /** The PIN entry screen once it is up. */
    Dialog pinDialog() throws Exception {
        // Polled because the PIN dialog appears from background work. The etPin check skips other
        // dialogs that may be the latest first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.etPin) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void setHostUrl(String url) {
        // commit writes at once, so the screen reads the new URL when it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences(MosCallback.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(MosCallback.KEY_HOST_URL, url).commit();
    }

    static String json(int paymentType, String payable) {
        // paymentType is sent as a quoted string. The fixed orderId and userData fields are what
        // some tests remove or rename to check missing keys.
        return "{\"title\":\"Property Tax\",\"paymentType\":\"" + paymentType + "\",\"detail\":"
                + String.format(DETAIL, payable) + ",\"userData\":{\"first_name\":\"Clerk\"},\"orderId\":\"ORD-9\"}";
    }

    /** React Native's part: the module registered by the package opens the screen for JS's call. */
    PatnaPropertyTax open(String data) {
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity jsHost = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the context gives it a current activity, which the module uses to start the
        // payment screen for a result.
        react.onHostResume(jsHost);
        // Every emitted event must be named onPaymentSuccess, declines included. Its string
        // payload is parsed as JSON, and a parse failure fails the test.
        react.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, payload) -> {
            assertEquals("onPaymentSuccess", name);
            try {
                events.add(new JSONObject((String) payload));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ActivityStarterModule module = (ActivityStarterModule) new ActivityStarterPackage()
                .createNativeModules(react).get(0);
        assertEquals("ActivityStarter", module.getName());
        // The callback passed to the module is ignored. The intent it started is read back from
        // the JS host's shadow and built into the real screen.
        module.navigateToPaymentPos(data, args -> { });
        Intent intent = shadowOf(jsHost).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(PatnaPropertyTax.class, intent).setup();
        return screen.get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times, about five seconds, idling the main looper between sleeps so
        // posted UI work runs while background threads proceed. It then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE are both treated as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    PatnaPropertyTax qrShown() throws Exception {
        PatnaPropertyTax activity = open(json(1, "120.50"));
        ImageView qr = activity.findViewById(R.id.imgQrCode);
        // The QR image arrives only after the host round trip, so the wait ends when the ImageView
        // holds a bitmap.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        return activity;
    }

    @Test
    public void opensScreenWithTitleAndPropertyFields() {
        PatnaPropertyTax activity = open(json(1, "120.50"));
        assertEquals("Property Tax", text(activity, R.id.tvActionBarTitle));
        assertEquals("P-101", text(activity, R.id.txtPropertyNo));
        assertEquals("Residential", text(activity, R.id.tvPropertyType));
        assertEquals("20.50", text(activity, R.id.tvSolidWasteUsageCharge));
        assertEquals("120.50", text(activity, R.id.tvPayableAmt));
        // A non-zero payable amount shows the proceed button.
        assertTrue(shown(activity, R.id.llProceedForPayment));
    }

    @Test
    public void nothingPayableKeepsProceedHidden() {
        PatnaPropertyTax activity = open(json(1, "0.00"));
        // A payable of 0.00 keeps the proceed button hidden.
        assertFalse(shown(activity, R.id.llProceedForPayment));
    }

    @Test
    public void missingKeyBindsNothingAndStartsNothing() throws Exception {
        // Without orderId the screen binds no field, not even the title, and starts no payment, so
        // no dialog is created.
        PatnaPropertyTax activity = open(json(1, "5.00").replace(",\"orderId\":\"ORD-9\"", ""));
        assertEquals("", text(activity, R.id.txtPropertyNo));
        assertEquals("", text(activity, R.id.tvActionBarTitle));
        assertFalse(shown(activity, R.id.llProceedForPayment));
        assertEquals(null, ShadowDialog.getLatestDialog());
        // With first_name renamed in userData, a dialog exists but is not showing.
        open(json(1, "5.00").replace("\"first_name\":\"Clerk\"", "\"last_name\":\"Clerk\""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void upiQrIsDrawnThenStatusButtonAfterCountdown() throws Exception {
        PatnaPropertyTax activity = qrShown();
        // One second in, the QR and a countdown are shown while the details and the status button
        // are hidden. By 21 seconds the countdown has gone and the status button shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(activity, R.id.llQrCode));
        assertTrue(text(activity, R.id.txtCountDown).startsWith("Please wait"));
        assertFalse(shown(activity, R.id.scroll));
        assertFalse(shown(activity, R.id.llCheckQrStatus));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(shown(activity, R.id.llCheckQrStatus));
        assertFalse(shown(activity, R.id.txtCountDown));
    }

    @Test
    public void paidQrStatusSendsApprovedEventAndPrints() throws Exception {
        PatnaPropertyTax activity = qrShown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // Marks the test's first QR, tracking id QR000001, as paid on the host before the status
        // check.
        assertTrue(host.payQr("QR000001"));
        activity.findViewById(R.id.txtCheckQrStatus).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals("Approved", event.getString("order_status"));
        assertEquals("QR000001", event.getString("tracking_id"));
        assertEquals("120.50", event.getString("amount"));
        assertEquals("Bharat_QR", event.getString("card_name"));
        assertEquals("ORD-9", event.getString("order_id"));
        // A paid QR prints exactly one receipt, and that receipt carries the tracking id.
        assertEquals(1, printer.printed().size());
        assertTrue(printer.printed().get(0).contains("QR000001"));
    }

    @Test
    public void unpaidQrStatusSendsFailureEvent() throws Exception {
        PatnaPropertyTax activity = qrShown();
        // Checking before any payment reports Pending with the host's code 09 and prints nothing.
        activity.findViewById(R.id.txtCheckQrStatus).performClick();
        waitFor(activity::isFinishing);
        JSONObject event = events.get(0);
        assertEquals("Pending", event.getString("order_status"));
        assertEquals("09 Payment pending", event.getString("failure_message"));
        assertTrue(printer.printed().isEmpty());
    }

    @Test
    public void failedQrGenerationSendsNothing() throws Exception {
        // With the host stopped, the QR request fails. The progress dialog closes, but no event is
        // sent and the screen stays open.
        host.stop();
        PatnaPropertyTax activity = open(json(1, "120.50"));
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertTrue(events.isEmpty());
        assertFalse(activity.isFinishing());
        assertFalse(shown(activity, R.id.llQrCode));
    }

    @Test
    public void proceedOffersCardOrQrAndStartsAgain() throws Exception {
        PatnaPropertyTax activity = qrShown();
        // Proceed offers two choices with QR at index 1. Picking it requests a second QR
        // (QR000002), and the wait ends once a newer dialog has closed.
        activity.findViewById(R.id.txtProceedForPayment).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, choice.getListView().getCount());
        assertEquals("Qr Code", choice.getListView().getItemAtPosition(1));
        shadowOf(choice.getListView()).performItemClick(1);
        waitFor(() -> ShadowDialog.getLatestDialog() != choice && !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.txtCheckQrStatus).performClick();
        waitFor(activity::isFinishing);
        assertEquals("QR000002", events.get(0).getString("tracking_id"));
    }

    @Test
    public void approvedCardSaleWithOnlinePinSendsEventAndPrints() throws Exception {
        SecurityService pad = terminal("online", "2812", "5000.00");
        // The keys are queued on the pad before the sale opens, so PIN entry needs no clicks.
        pad.type("1234E");
        JSONObject event = cardSale();
        assertEquals("Approved", event.getString("order_status"));
        assertEquals("TXN000001", event.getString("tracking_id"));
        assertEquals("1300.00", event.getString("amount"));
        assertEquals("VISA CREDIT", event.getString("card_name"));
        assertEquals("ASHA KUMARI", event.getString("billing_name"));
        // 5000.00 minus the 1300.00 sale leaves 3700.00 on the host account.
        assertEquals("3700.00", host.balance("4761739001010010"));
        // The pad received 104 bytes of key layout, which is 13 slots of 8 bytes; the cancel test
        // reads slot 10 from it.
        assertEquals(104, pad.keyCoordinates().length);
        // The screen logs its PIN prompt under the pos==>> tag.
        assertTrue(ShadowLog.getLogsForTag("pos==>>").stream()
                .anyMatch(log -> log.msg.equals(" process call Please enter PIN")));
        // The receipt masks the PAN, keeping its first six and last four digits.
        assertTrue(printer.printed().get(0).contains("476173******0010"));
    }

    @Test
    public void hostDeclinesWrongOnlinePin() throws Exception {
        // A wrong online PIN is declined by the host with code 55, and no receipt is printed.
        terminal("online", "2812", "5000.00").type("1111E");
        assertEquals("55 Incorrect PIN", cardSale().getString("failure_message"));
        assertTrue(printer.printed().isEmpty());
    }

    @Test
    public void hostDeclinesUnknownExpiredAndUnfundedCards() throws Exception {
        // Each case gives the expiry, the host balance and the expected failure: no account, an
        // expiry the host treats as past, and a balance below 1300.00.
        String[][] cases = {{"2812", null, "14 Invalid card number"}, {"2001", "5000.00", "54 Expired card"},
                {"2812", "100.00", "51 Insufficient funds"}};
        for (String[] c : cases) {
            // Each pass registers a fresh card and services over the previous ones, and cvm none
            // means no PIN is asked for.
            terminal("none", c[0], c[1]);
            JSONObject event = cardSale();
            assertEquals("Declined", event.getString("order_status"));
            assertEquals(c[2], event.getString("failure_message"));
            // Declined events carry an empty card_name.
            assertEquals("", event.getString("card_name"));
        }
        assertTrue(printer.printed().isEmpty());
    }

    @Test
    public void approvedResultMissingCardDataStaysApproved() {
        PatnaPropertyTax activity = open(json(1, "120.50").replace("\"paymentType\":\"1\"", "\"paymentType\":\"0\""));
        // onResult is called directly with a receipt that has no card fields. The event stays
        // Approved with an empty card_name, and the screen finishes.
        activity.onResult(new ResultData(true, "00", "Approved", "T1", "120.50", "{\"date\":\"d\",\"result\":\"Approved\"}"));
        JSONObject event = events.get(events.size() - 1);
        assertEquals("Approved", event.optString("order_status"));
        assertEquals("Approved", event.optString("failure_message"));
        assertEquals("120.50", event.optString("amount"));
        assertEquals("", event.optString("card_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlinePinIsVerifiedByCardWithRetryCount() throws Exception {
        SecurityService pad = terminal("offline", "2812", "5000.00");
        pad.type("9999E");
        PatnaPropertyTax activity = open(json(0, "1300.00"));
        // The wrong offline PIN is refused by the card, and the message then shows 2 tries left
        // before the correct PIN is typed.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.findViewById(R.id.tvMessage) != null
                    && "PIN 2 ".equals(((TextView) d.findViewById(R.id.tvMessage)).getText().toString());
        });
        pad.type("1234E");
        waitFor(activity::isFinishing);
        assertEquals("Approved", events.get(0).getString("order_status"));
    }

    @Test
    public void offlineEncipheredPinReachesCard() throws Exception {
        // The enciphered offline PIN reaches the card and the sale is approved.
        terminal("offlineEnciphered", "2812", "5000.00").type("1234E");
        assertEquals("Approved", cardSale().getString("order_status"));
    }

    @Test
    public void pinPadCancelEndsSaleDeclined() throws Exception {
        SecurityService pad = terminal("online", "2812", "5000.00");
        PatnaPropertyTax activity = open(json(0, "1300.00"));
        Dialog pin = pinDialog();
        assertEquals("Online PIN", ((TextView) pin.findViewById(R.id.tvTitle)).getText().toString());
        // The key layout is sent only after the dialog is laid out, so the test waits for it.
        waitFor(() -> pad.keyCoordinates() != null);
        // The PIN pad's layout puts '0' in slot 10: that slot carries btn0's bounds on screen.
        View zero = pin.findViewById(R.id.btn0);
        int[] at = new int[2];
        zero.getLocationOnScreen(at);
        // Each slot holds left, top, right and bottom as four-digit uppercase hex, 16 digits in
        // all, so slot 10 spans digits 160 to 175.
        String bounds = String.format("%04X%04X%04X%04X", at[0], at[1], at[0] + zero.getWidth(), at[1] + zero.getHeight());
        assertEquals(bounds, ByteUtils.bytesToHexString(pad.keyCoordinates()).toUpperCase().substring(160, 176));
        // X cancels the pad. The failure message, with its numeric code stripped, reads PIN pad
        // error, the sale is declined, the dialog closes and the balance is untouched.
        pad.type("X");
        waitFor(activity::isFinishing);
        assertEquals("PIN pad error", events.get(0).getString("failure_message").replaceAll("^-?\\d+ ", ""));
        assertEquals("Declined", events.get(0).getString("order_status"));
        assertFalse(pin.isShowing());
        assertEquals("5000.00", host.balance("4761739001010010"));
    }

    @Test
    public void keypadModeOnHidesOnScreenKeypad() throws Exception {
        SecurityService pad = terminal("online", "2812", "5000.00");
        KeypadConfig.setKeypadMode(KeypadConfig.MODE_ON);
        open(json(0, "1300.00"));
        // With keypad mode on, the on-screen digit buttons are GONE.
        assertEquals(View.GONE, pinDialog().findViewById(R.id.btn5).getVisibility());
        KeypadConfig.setKeypadMode(KeypadConfig.MODE_OFF);
        // Mode is reset and the pad cancelled so the pending sale ends inside the test.
        pad.type("X");
    }

    @Test
    public void upArrowClosesWithoutEvent() {
        PatnaPropertyTax activity = open(json(1, "120.50"));
        // The up arrow finishes the screen without sending any event.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertTrue(events.isEmpty());
    }
}
