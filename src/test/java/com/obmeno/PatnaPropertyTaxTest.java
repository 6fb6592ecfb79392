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
import com.rennetix.lib.MosCallback;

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
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import paymenthost.PaymentHost;

/** The app's jobs as React Native drives them: the module opens the screen, events come back. */
@RunWith(RobolectricTestRunner.class)
public class PatnaPropertyTaxTest {
    static final String DETAIL = "{\"Property_No\":\"P-101\",\"Circle\":\"C1\",\"Ward\":\"W7\","
            + "\"Owner_Name\":\"Asha\",\"Guardian_Name\":\"Ravi\",\"Mobile_No\":\"9800000000\","
            + "\"Property_Type\":\"Residential\",\"Total_Plot_Area\":\"1200\",\"Last_Assessment_Year\":\"2023\","
            + "\"Current_Assessment_Year\":\"2024\",\"Total_Holding_Dues\":\"100.00\","
            + "\"Solid_Waste_Usage_Charge\":\"20.50\",\"Payable_Amt\":\"%s\"}";

    final List<JSONObject> events = new ArrayList<>();
    final PrintServiceStandIn printer = new PrintServiceStandIn();
    PaymentHost host;
    ActivityController<PatnaPropertyTax> screen;

    @Before
    public void setUp() throws Exception {
        host = new PaymentHost("city@bank");
        setHostUrl(host.start());
        ShadowServiceManager.addBinderService(MosCallback.PRINT_SERVICE, PrintInterface.class, printer);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static void setHostUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MosCallback.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(MosCallback.KEY_HOST_URL, url).commit();
    }

    static String json(int paymentType, String payable) {
        return "{\"title\":\"Property Tax\",\"paymentType\":\"" + paymentType + "\",\"detail\":"
                + String.format(DETAIL, payable) + ",\"userData\":{\"first_name\":\"Clerk\"},\"orderId\":\"ORD-9\"}";
    }

    /** React Native's part: the module registered by the package opens the screen for JS's call. */
    PatnaPropertyTax open(String data) {
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity jsHost = Robolectric.buildActivity(Activity.class).setup().get();
        react.onHostResume(jsHost);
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
        module.navigateToPaymentPos(data, args -> { });
        Intent intent = shadowOf(jsHost).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(PatnaPropertyTax.class, intent).setup();
        return screen.get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    PatnaPropertyTax qrShown() throws Exception {
        PatnaPropertyTax activity = open(json(1, "120.50"));
        ImageView qr = activity.findViewById(R.id.imgQrCode);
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
        assertTrue(shown(activity, R.id.llProceedForPayment));
    }

    @Test
    public void nothingPayableKeepsProceedHidden() {
        PatnaPropertyTax activity = open(json(1, "0.00"));
        assertFalse(shown(activity, R.id.llProceedForPayment));
    }

    @Test
    public void missingKeyBindsNothingAndStartsNothing() throws Exception {
        PatnaPropertyTax activity = open(json(1, "5.00").replace(",\"orderId\":\"ORD-9\"", ""));
        assertEquals("", text(activity, R.id.txtPropertyNo));
        assertEquals("", text(activity, R.id.tvActionBarTitle));
        assertFalse(shown(activity, R.id.llProceedForPayment));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void upiQrIsDrawnThenStatusButtonAfterCountdown() throws Exception {
        PatnaPropertyTax activity = qrShown();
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
        assertEquals(1, printer.printed().size());
        assertTrue(printer.printed().get(0).contains("QR000001"));
    }

    @Test
    public void unpaidQrStatusSendsFailureEvent() throws Exception {
        PatnaPropertyTax activity = qrShown();
        activity.findViewById(R.id.txtCheckQrStatus).performClick();
        waitFor(activity::isFinishing);
        JSONObject event = events.get(0);
        assertEquals("Pending", event.getString("order_status"));
        assertEquals("09 Payment pending", event.getString("failure_message"));
        assertTrue(printer.printed().isEmpty());
    }

    @Test
    public void failedQrGenerationSendsNothing() throws Exception {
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
    public void upArrowClosesWithoutEvent() {
        PatnaPropertyTax activity = open(json(1, "120.50"));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertTrue(events.isEmpty());
    }
}
