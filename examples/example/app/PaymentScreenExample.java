/*
 * Starts the app's React Native entry point and the terminal under Robolectric, then follows the
 * payment screen to its end. With a card= setting it registers EMV core and security binder
 * services for that card, loads three RIDs and a random DUKPT initial key given also to the
 * PaymentHost, and opens the card's account at the host. The JSON file goes to the ActivityStarter
 * module's navigateToPaymentPos as JS would send it, and PatnaPropertyTax is built from the intent
 * that call started. The main looper is then pumped while log prompts and JS events are printed,
 * and the QR steps run only if the screen shows a QR bitmap.
 */
package example.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fenlanix.yxz.printservice.PrintServiceStandIn;
import com.fenlanix.yxz.printservice.ui.PrintInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obmeno.ActivityStarterPackage;
import com.obmeno.PatnaPropertyTax;
import com.obmeno.R;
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
import com.rennetix.lib.TerminalController;
import com.rennetix.lib.kozen.view.view.KeypadConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import example.RobolectricMain;
import paymenthost.PaymentHost;

/**
 * The start of the app: does React Native's part (the JS side's activity, the event emitter, the
 * ActivityStarter module from its package) and plays the terminal and the payment host.
 * Arguments: the JSON file JS sends, then key=value settings: for a card sale card=(card file),
 * balance=(the card's account at the host), typed=(keys typed on the PIN pad, e.g. 1234E);
 * for a UPI QR paid=yes|no (whether the payer pays during the countdown).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreenExample {

    public static void main(String[] args) {
        RobolectricMain.run(PaymentScreenExample.class, args);
    }

    @Test
    public void run() throws Exception {
        String[] args = RobolectricMain.args();
        // The first argument is the path of the JSON file, read as UTF-8.
        String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        Map<String, String> settings = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            // Splits at the first '=' only, so values may contain '='; an argument without '='
            // throws ArrayIndexOutOfBoundsException at kv[1].
            String[] kv = args[i].split("=", 2);
            settings.put(kv[0], kv[1]);
        }

        // The payment host, reached at the URL in the SDK's setting, and the terminal's devices.
        PaymentHost host = new PaymentHost("citycorp@upi");
        // Stores the host's URL under the SDK's preference key with commit, which writes it before
        // the screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(MosCallback.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(MosCallback.KEY_HOST_URL, host.start()).commit();
        PrintServiceStandIn printer = new PrintServiceStandIn();
        // The printer is registered before any activity starts, so every receipt lands in
        // printer.printed().
        ShadowServiceManager.addBinderService(MosCallback.PRINT_SERVICE, PrintInterface.class, printer);
        if (settings.containsKey("card")) {
            // The terminal: EMV core and PIN pad with the card, its AIDs and DUKPT PIN key.
            Card card = Card.load(settings.get("card"));
            SecurityService pinPad = new SecurityService("SN0001", card);
            ShadowServiceManager.addBinderService("com.pos.service.security", IPosSecurity.class, pinPad);
            ShadowServiceManager.addBinderService("com.pos.service.emvcore", IPosEmvCore.class, new EmvCoreService(card));
            for (String rid : new String[]{"A000000003", "A000000004", "A000000524"}) {
                EmvTransactionData aid = new EmvTransactionData();
                aid.AID = ByteUtils.hexToBytes(rid);
                EmvCoreManager.getInstance().setTransactionData(aid);
            }
            // A fresh random 16-byte initial key each run, stored at the PIN key index with
            // KeypadConfig's KSN; the same key goes to the host.
            byte[] ipek = new byte[16];
            new SecureRandom().nextBytes(ipek);
            HsmManager.getInstance().storeWithLabel(TerminalController.PIN_KEY_INDEX, 0, 0, ipek, "PIN",
                    ByteUtils.hexToBytes(KeypadConfig.DUKPT_KSN));
            host.setPinKey(ipek);
            // Without a typed setting the PIN pad gets an empty string of keys.
            pinPad.type(settings.getOrDefault("typed", ""));
            host.addAccount(card.pan, card.expiry, settings.get("balance"), card.pin);
        }

        // React Native's part: the current activity, the JS event emitter, the app's package.
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity jsActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes jsActivity the current activity, so the module starts the screen from it and its
        // shadow records the intent.
        react.onHostResume(jsActivity);
        react.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> {
                    // Prompts are flushed first, so they print before the event that follows them.
                    printPrompts();
                    System.out.println("JS event " + name + ": " + data);
                });
        ReactPackage appPackage = new ActivityStarterPackage();
        for (NativeModule module : appPackage.createNativeModules(react)) {
            if (module.getName().equals("ActivityStarter")) {
                callFromJs(module, "navigateToPaymentPos", json,
                        (Callback) result -> System.out.println("JS callback: " + result.length));
            }
        }
        // The intent navigateToPaymentPos started; building PatnaPropertyTax from it passes along
        // what the module put in it.
        Intent intent = shadowOf(jsActivity).getNextStartedActivityForResult().intent;
        PatnaPropertyTax screen = Robolectric.buildActivity(PatnaPropertyTax.class, intent).setup().get();
        react.onHostResume(screen);
        System.out.println("Screen: " + text(screen, R.id.tvActionBarTitle) + ", property "
                + text(screen, R.id.txtPropertyNo) + ", payable " + text(screen, R.id.tvPayableAmt)
                + ", Proceed " + (shown(screen, R.id.llProceedForPayment) ? "shown" : "hidden"));
        printPrompts();

        ImageView qrView = screen.findViewById(R.id.imgQrCode);
        // Pumps until a QR bitmap appears, the screen closes or the round limit is reached.
        run(screen, () -> qrView.getDrawable() instanceof BitmapDrawable);
        if (!screen.isFinishing() && qrView.getDrawable() instanceof BitmapDrawable) {
            String payload = readQr(((BitmapDrawable) qrView.getDrawable()).getBitmap());
            System.out.println("QR shown: " + payload);
            String countdown = "";
            // Moves the looper clock on one second at a time until the status-check view shows,
            // printing the countdown each time its text changes.
            while (!shown(screen, R.id.llCheckQrStatus)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (shown(screen, R.id.txtCountDown) && !text(screen, R.id.txtCountDown).equals(countdown)) {
                    countdown = text(screen, R.id.txtCountDown);
                    System.out.println("Countdown: " + countdown);
                }
            }
            if ("yes".equals(settings.get("paid"))) {
                String qrId = payload.replaceAll(".*[?&]tr=([^&]*).*", "$1");
                System.out.println("Payer pays " + qrId + ": " + host.payQr(qrId));
            }
            System.out.println("Status button shown; pressing it");
            screen.findViewById(R.id.txtCheckQrStatus).performClick();
            // done never holds, so the flow runs until the screen closes or 3000 rounds pass.
            run(screen, () -> false);
        }
        for (String receipt : printer.printed()) {
            System.out.println("Receipt printed:\n" + receipt);
        }
        System.out.println("Screen " + (screen.isFinishing() ? "closed" : "still open"));
        host.stop();
    }

    /** Calls a native method by its JS name, as React Native's bridge does. */
    private static void callFromJs(NativeModule module, String name, Object... args) throws Exception {
        // Invokes every public method with that name that carries @ReactMethod; the arguments must
        // fit its parameters.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                method.setAccessible(true);
                method.invoke(module, args);
            }
        }
    }

    /**
     * Index of the next unread log entry for the tag, kept across calls so each prompt prints
     * once.
     */
    private static int promptsSeen;

    /** Lets the flow run, printing each prompt the screen shows, until it closes or done holds. */
    private static void run(Activity screen, java.util.function.BooleanSupplier done) throws Exception {
        // At most 3000 rounds of idle plus a 10 ms sleep, roughly 30 seconds, giving background
        // threads time to post to the looper.
        for (int i = 0; i < 3000 && !screen.isFinishing() && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            printPrompts();
            Thread.sleep(10);
        }
    }

    /** PatnaPropertyTax.onCommand logs each prompt as it puts it in the progress dialog. */
    private static void printPrompts() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("pos==>>");
        for (; promptsSeen < logs.size(); promptsSeen++) {
            if (logs.get(promptsSeen).msg.startsWith(" process call ")) {
                // Drops the 14-character " process call " prefix.
                System.out.println("Prompt: " + logs.get(promptsSeen).msg.substring(14));
            }
        }
    }

    private static String readQr(Bitmap bitmap) throws Exception {
        // Pixels row by row with the width as stride, the layout RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
