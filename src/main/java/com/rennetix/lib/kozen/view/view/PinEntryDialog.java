/*
 * Drives one EMV PIN prompt on the terminal's PIN pad and hands the outcome to EmvCoreManager. The
 * constructor reads the PIN parameters from a Bundle, picks plaintext offline, RSA offline or
 * online entry, and shows a full-screen keypad dialog. startPinEntry then registers
 * PinEventListener with the shared HsmManager and starts the matching pad call. Results arrive
 * later through the listener: the pad asks for on-screen key bounds (answered via checkMac) and
 * reports digit counts for the masked field. Finally it reports a verify status or PIN block,
 * passed on through setPin before dismissDialog closes the dialog and detaches the listener.
 */
package com.rennetix.lib.kozen.view.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.rennetix.lib.AppLog;
import com.rennetix.lib.R;
import com.rennetix.lib.TerminalController;
import com.rennetix.lib.kozen.utils.tlv.HexFormatter;
import com.pos.sdk.emvcore.EmvCoreManager;
import com.pos.sdk.emvcore.EmvCoreManager.PinParams;
import com.pos.sdk.security.HsmManager;
import com.pos.sdk.security.PedRsaPinKey;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class PinEntryDialog {
    /**
     * The constructor maps PIN_TYPE 0, 1 and 2 to these; any other value leaves pinType at 0, so
     * startPinEntry returns -1 without calling the pad.
     */
    public static final int PIN_PLAIN = 1;
    public static final int PIN_ONLINE = 2;
    public static final int PIN_OFFLINE_RSA = 3;
    private int pinType;

    /**
     * Passed unchanged as the length list to every pad invoke call in this class.
     */
    private String allowedPinLengths = "0,4,5,6,7,8,9,10,11,12";

    private Dialog dialog;
    private int timeoutMillis = 30000;
    /**
     * 0 when the caller says DUKPT is used, otherwise 10; only the plaintext and RSA offline calls
     * use it, while the online call uses onlinePinMode and keyIndex instead.
     */
    private int pinAlgorithmId;
    private int keyIndex;
    private String title;
    private String message;
    private int onlinePinMode = 2;
    /**
     * Never reassigned in this class, so onKeyboardShow always takes the remapping path and
     * buildKeyCoordinates uses the btn1..btn9, btn0 view order.
     */
    private boolean keypadScrambled = true;

    private boolean pinEncrypted;
    private String pinCardNumber;
    private boolean pinBypassAllowed;
    /**
     * Drives the offline prompt text; stays 0 when the Bundle has no counter.
     */
    private int pinTryCounter;
    private byte[] cardRandom;
    private byte[] rsaModulus;
    private byte[] rsaExponent;

    /**
     * Shared pad instance; pinListener is attached in startPinEntry and detached only in
     * dismissDialog, so every finishing path must call dismissDialog.
     */
    private HsmManager pinPad = HsmManager.getInstance();

    private PinEventListener pinListener = new PinEventListener();

    private TextView messageView;
    private EditText pinInput;
    private Button confirmButton;
    private ImageView clearButton;
    private TextView escButton;
    private TextView digitView0;
    private TextView digitView1;
    private TextView digitView2;
    private TextView digitView3;
    private TextView digitView4;
    private TextView digitView5;
    private TextView digitView6;
    private TextView digitView7;
    private TextView digitView8;
    private TextView digitView9;

    private TerminalController controller;

    /**
     * Reads the parameters and shows the dialog immediately, so it must run on a thread that can
     * show a Dialog, normally the main thread.
     */
    public PinEntryDialog(Activity activity, boolean usesDukpt, Bundle pinParameters, int keyIndex, TerminalController controller) {


        //-------------Field initialization  start---------------------
        this.controller = controller;
        if (usesDukpt) {
            pinAlgorithmId = 0;
        } else {
            pinAlgorithmId = 10;
        }
        this.keyIndex = keyIndex;
        // A missing PIN_TYPE reads as -1 and falls through every case, leaving pinType 0 and the
        // title null.
        switch (pinParameters.getInt(PinParams.PIN_TYPE, -1)) {
            case 0:// Offline PIN, plaintext
                pinType = PIN_PLAIN;
                break;
            case 1:// Online PIN
                pinType = PIN_ONLINE;
                break;
            case 2:// Offline PIN, RSA enciphered
                pinType = PIN_OFFLINE_RSA;
                break;
        }
        // Each optional key is read only when present; absent keys keep the field defaults of
        // false, null or 0.
        if(pinParameters.containsKey(PinParams.PIN_ENCRYPT))
            pinEncrypted = pinParameters.getBoolean(PinParams.PIN_ENCRYPT);
        if(pinParameters.containsKey(PinParams.PIN_CARD))
            pinCardNumber = pinParameters.getString(PinParams.PIN_CARD);

        if(pinParameters.containsKey(PinParams.PIN_BYPASS))
            pinBypassAllowed = pinParameters.getBoolean(PinParams.PIN_BYPASS);

        if(pinParameters.containsKey(PinParams.PIN_COUNTER))
            pinTryCounter = pinParameters.getInt(PinParams.PIN_COUNTER);

        // These three arrays are used only by verifyOfflineRsaPin.
        if(pinParameters.containsKey(PinParams.PIN_CARD_RANDOM))
            cardRandom = pinParameters.getByteArray(PinParams.PIN_CARD_RANDOM);
        if(pinParameters.containsKey(PinParams.PIN_MODULE))
            rsaModulus = pinParameters.getByteArray(PinParams.PIN_MODULE);
        if(pinParameters.containsKey(PinParams.PIN_EXPONENT))
            rsaExponent = pinParameters.getByteArray(PinParams.PIN_EXPONENT);
        //-------------Field initialization  end---------------------


        //--------------Title and message setup start-----------------
        switch (pinType) {
            case PIN_ONLINE:
                title = "Online PIN";
                break;
            case PIN_PLAIN:
            case PIN_OFFLINE_RSA:
                title = "Offline PIN";
                if (pinTryCounter > 1) {
                    message = "PIN " + pinTryCounter + " ";
                } else if (pinTryCounter == 1) {
                    message = "PIN Last Times";
                }
                break;
        }
        //--------------Title and message setup end-----------------

        LayoutInflater inflater = LayoutInflater.from(activity);

        ConstraintLayout layout;
        // The P12 model, matched case-insensitively, gets the smaller layout; both layouts must
        // define every id looked up below.
        if(TerminalController.getModel().equalsIgnoreCase("P12")){
            layout = (ConstraintLayout) inflater.inflate(R.layout.layout_password_small, null);
        }else {
            //Initialization UI Elements
            layout = (ConstraintLayout) inflater.inflate(R.layout.layout_password, null);
        }
        TextView tvTitle = layout.findViewById(R.id.tvTitle);
        messageView = layout.findViewById(R.id.tvMessage);
        pinInput = layout.findViewById(R.id.etPin);
        confirmButton = layout.findViewById(R.id.btnConfirm);
        clearButton = layout.findViewById(R.id.btnClear);
        escButton = layout.findViewById(R.id.btnEsc);
        digitView0 = layout.findViewById(R.id.btn0);
        digitView1 = layout.findViewById(R.id.btn1);
        digitView2 = layout.findViewById(R.id.btn2);
        digitView3 = layout.findViewById(R.id.btn3);
        digitView4 = layout.findViewById(R.id.btn4);
        digitView5 = layout.findViewById(R.id.btn5);
        digitView6 = layout.findViewById(R.id.btn6);
        digitView7 = layout.findViewById(R.id.btn7);
        digitView8 = layout.findViewById(R.id.btn8);
        digitView9 = layout.findViewById(R.id.btn9);
        // parseColor throws on a string it cannot read; the exception is caught so the dialog
        // still builds with the layout's own button background.
        try {
            confirmButton.setBackgroundColor(Color.parseColor(controller.getButtonColor()));
        }catch (Exception e){e.printStackTrace();}

        Group groupKeyboard = layout.findViewById(R.id.groupKeyboard);
        // keyboardHidden is true after KeypadConfig.setKeypadMode(MODE_ON); the group is gone from
        // view but the digit views are still read by buildKeyCoordinates.
        if (KeypadConfig.keyboardHidden) {
            groupKeyboard.setVisibility(View.GONE);
        }

        tvTitle.setText(title);
        messageView.setText(message);

        //UI Show in full screen
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        final Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the blur flag so the translucent theme shows the activity behind without blurring
        // it.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        // Runs after the CENTER attributes were applied, so bottom gravity is what takes effect.
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }


    // Start point of Pin Entry process.
    public int startPinEntry() {
        // The returned code is only the pad call's immediate result; the PIN outcome comes later
        // through PinEventListener. onError can call this again to restart entry, and each call
        // adds the listener again.
        AppLog.logInfo("PIN:::TYPE::: " + pinType);
        pinPad.addListener(pinListener);
        int verify = -1;
        switch (pinType) {
            case PIN_PLAIN:
                verify = verifyPlainPin();
                break;
            case PIN_ONLINE:
                verify = verifyOnlinePin();
                AppLog.logInfo( "Online Pin Result : " + verify );
                break;
            case PIN_OFFLINE_RSA:
                verify = verifyOfflineRsaPin();
                break;
            default:
                verify = -1;
                break;
        }
        return verify;
    }

    // Dismiss Pin entry dialog.
    public void dismissDialog() {
        // Called at the end of every finishing callback; removing the listener here stops later
        // pad events from reaching this dialog.
        dialog.dismiss();
        pinPad.removeListener(pinListener);
    }

    private int verifyPlainPin() {
        // No key object is passed here; the pad's verify status arrives in onPedVerifyPin.
        return pinPad.invokeByName(pinAlgorithmId, 0, timeoutMillis, allowedPinLengths);

    }

    private int verifyOfflineRsaPin() {
        // Only a missing modulus returns -1; the exponent and card random are copied without
        // checks, so both must be present whenever the modulus is.
        if (rsaModulus == null)
            return -1;
        // Fresh copies give PedRsaPinKey arrays that are not shared with the fields.
        byte[] mod = new byte[rsaModulus.length];
        byte[] exp = new byte[rsaExponent.length];
        byte[] cardRand = new byte[cardRandom.length];

        System.arraycopy(rsaModulus, 0, mod, 0, rsaModulus.length);
        System.arraycopy(rsaExponent, 0, exp, 0, rsaExponent.length);
        System.arraycopy(cardRandom, 0, cardRand, 0, cardRandom.length);

        PedRsaPinKey encPinKey = new PedRsaPinKey(mod, exp, cardRand);


        return pinPad.invokeByNameWithCallback(pinAlgorithmId, 0, timeoutMillis, allowedPinLengths, encPinKey);
    }

    private int verifyOnlinePin() {
        pinPad.addListener(pinListener);
        // 24-byte input for the pad: 16 bytes of PAN data followed by 8 zero bytes.
        byte pinInfo[] = new byte[24];
        if (!pinEncrypted) {
            // 16 bytes of PAN block built from the card number
            String panBlock = PanFormatter.formatPanBlock(pinCardNumber);
            System.arraycopy(panBlock.getBytes(), 0, pinInfo, 0, 16);
        } else {
            // 16 bytes of the card field taken as is
            System.arraycopy(pinCardNumber.getBytes(), 0, pinInfo, 0, 16);
        }
        byte padding[] = new byte[8];
        System.arraycopy(padding, 0, pinInfo, 16, padding.length);
        AppLog.logInfo( "Online Pin Data : " + pinInfo.toString() );
        // The PIN block and any KSN come back through onPedPinBlockRet.
        return pinPad.invokeWithTag(onlinePinMode, keyIndex, 0, timeoutMillis, pinInfo, allowedPinLengths);
    }

    /**
     * Reports success with result 0 and counter 0; the PIN block is added only when given, and the
     * KSN is only logged here because onPedPinBlockRet stores it on the controller.
     */
    private void onPinSuccess(byte[] pinBlock, byte[] ksn) {
        AppLog.logInfo("On Pin Success");
        Bundle retParams = new Bundle();
        retParams.putInt(PinParams.OUT_PIN_VERIFY_RESULT, 0);
        retParams.putInt(PinParams.OUT_PIN_TRY_COUNTER, 0);
        if (pinBlock != null) {
            retParams.putByteArray(PinParams.OUT_PIN_BLOCK, pinBlock);
        }
        if (ksn != null) {
            Log.e(null, "KSN " + HexFormatter.bytesToHex(ksn));
        }
        EmvCoreManager.getInstance().setPin(retParams);
    }

    /**
     * Result codes used in this class: 1 for unrecognised outcomes, 2 when no tries remain or the
     * status is 6983/6984, 3 with the remaining tries, and 4 for pad errors in onError.
     */
    private void onPinError(int result, int tryCount) {
        AppLog.logInfo("On Pin Error");
        Bundle retParams = new Bundle();
        retParams.putInt(PinParams.OUT_PIN_VERIFY_RESULT, result);
        retParams.putInt(PinParams.OUT_PIN_TRY_COUNTER, tryCount);
        EmvCoreManager.getInstance().setPin(retParams);
    }

    /**
     * Reads 13 ASCII key bytes and returns 104 bytes, one 8-byte bound per recognised key, also
     * writing each digit view's label. Entries are appended in scan order, so a skipped byte
     * shifts later entries down and leaves zeros at the end.
     */
    private byte[] buildKeyCoordinates(byte[] keyLayout) {
        // Each key gets 8 bytes: startX, startY, endX, endY, two bytes each
        HashMap<String, String> keyMap = new HashMap<>();
        ByteBuffer keyCoords = ByteBuffer.allocate(13 * 8);
        keyMap.put("0", "0");
        keyMap.put("1", "1");
        keyMap.put("2", "2");
        keyMap.put("3", "3");
        keyMap.put("4", "4");
        keyMap.put("5", "5");
        keyMap.put("6", "6");
        keyMap.put("7", "7");
        keyMap.put("8", "8");
        keyMap.put("9", "9");
        // Keys are byte minus 0x30, so bytes 0x1B, 0x0D and 0x08 give -21, -35 and -40.
        keyMap.put("-21", "Esc"); //CANCEL
        keyMap.put("-35", "Enter"); //ENTER
        keyMap.put("-40", "Clear"); //BACKSPACE
        TextView[] digitViews = new TextView[11];
        // In scrambled mode the views are taken as btn1..btn9 then btn0, matching the '1'..'9',
        // '0' order onKeyboardShow writes into its copy.
        if (keypadScrambled) {
            digitViews[0] = digitView1;
            digitViews[1] = digitView2;
            digitViews[2] = digitView3;
            digitViews[3] = digitView4;
            digitViews[4] = digitView5;
            digitViews[5] = digitView6;
            digitViews[6] = digitView7;
            digitViews[7] = digitView8;
            digitViews[8] = digitView9;
            digitViews[9] = digitView0;
        } else {
            digitViews[0] = digitView0;
            digitViews[1] = digitView1;
            digitViews[2] = digitView2;
            digitViews[3] = digitView3;
            digitViews[4] = digitView4;
            digitViews[5] = digitView5;
            digitViews[6] = digitView6;
            digitViews[7] = digitView7;
            digitViews[8] = digitView8;
            digitViews[9] = digitView9;
            digitViews[10] = escButton;
        }
        int digitViewIndex = 0;
        // Always reads indices 0 to 12, so keyLayout must hold at least 13 bytes.
        for (int i = 0; i <= 12; i++) {
            String digitString = "";
            int digit = keyLayout[i] - 0x30;
            digitString = keyMap.get(String.valueOf(digit));
            if (digitString == null) {
                continue;
            }
            View keyView;
            if (digitString.equals("Enter")) {        //ENTER or OK
                keyView = confirmButton;
            } else if (digitString.equals("Clear")) { //BACKSPACE
                keyView = clearButton;
            } else if (digitString.equals("Esc")) {  //CANCEL
                keyView = escButton;
            } else {
                digitViews[digitViewIndex].setText(digitString);
                keyView = digitViews[digitViewIndex];
                digitViewIndex++;
            }
            byte[] coords = new byte[8]; // coordinates of a given key
            int[] location = new int[2];
            // Bounds are screen positions, so the views must already be laid out for these values
            // to be meaningful.
            keyView.getLocationOnScreen(location);
            int keyStartX = location[0];
            int keyStartY = location[1];
            int keyEndX = keyStartX + keyView.getWidth();
            int keyEndY = keyStartY + keyView.getHeight();
            byte[] startXByte = intToBytes(keyStartX);
            byte[] startYByte = intToBytes(keyStartY);
            byte[] endXByte = intToBytes(keyEndX);
            byte[] endYByte = intToBytes(keyEndY);
            // keep only the two low-order bytes of each value
            coords[0] = startXByte[2];
            coords[1] = startXByte[3];
            coords[2] = startYByte[2];
            coords[3] = startYByte[3];
            coords[4] = endXByte[2];
            coords[5] = endXByte[3];
            coords[6] = endYByte[2];
            coords[7] = endYByte[3];
            keyCoords.put(coords);
        }

        return keyCoords.array();
    }


    /**
     * Inner Event Listeners for all PinPad event of Rooted Phone
     */
    private class PinEventListener implements HsmManager.Listener {
        private String TAG = "PinEventListener";

        // PIN input result
        @Override
        public void onPedVerifyPin(HsmManager instance, int errorCode, byte[] data) {
            // Status words are parsed only for errorCode 0x86 or 0x87; any other code reports
            // failure 1 without reading data.
            int sw1 = 0;
            int sw2 = 0;
            AppLog.logInfo("On Ped Verify");
            if (errorCode != 0x86 && errorCode != 0x87) {
                onPinError(1, 0);
            } else {
                // Bytes are signed in Java, so 0x90 reads as -112 and adding 0x100 restores 144.
                sw1 = data[1];
                if (sw1 < 0) {
                    sw1 += 0x100;
                }
                sw2 = data[2];
                if (sw2 < 0) {
                    sw2 += 0x100;
                }
                if (sw1 == 0x90 && sw2 == 0x0) {
                    // Verification succeed
                    onPinSuccess(null, null);
                } else if (sw1 == 0x63 && (sw2 & 0xC0) == 0xC0) {
                    // Return the number of retries
                    int retryCount = sw2 & 0x0F;
                    if (retryCount == 0) {
                        onPinError(2, 0);
                    } else {
                        onPinError(3, retryCount);
                    }
                } else if (sw1 == 0x69 && (sw2 == 0x83 || sw2 == 0x84)) {
                    onPinError(2, 0);
                } else {
                    // other cases
                    onPinError(1, 0);
                }
            }
            // Runs for every status, so the dialog closes after a single verify attempt.
            dismissDialog();
        }

        // Reports the PIN block result
        @Override
        public void onPedPinBlockRet(HsmManager instance, int errorCode, byte[] data) {
            // data holds a length byte, that many PIN block bytes, then an optional KSN length
            // byte and KSN; with data[0] = 8, the block is bytes 1..8, the KSN length is data[9]
            // and the KSN starts at 10.
            byte[] pinBlock = null, ksn = null;
            AppLog.logDebug("PINBLOCK:::DATA:::01 ");
            AppLog.logDebug("PINBLOCK:::DATA:::01 "+data);
            // A zero length skips setPin entirely and only dismisses the dialog.
            if (data[0]!= 0x0) {
                pinBlock = new byte[data[0]];
                System.arraycopy(data, 1, pinBlock, 0, data[0]);
             AppLog.logDebug("PINBLOCK:::DATA:::02 ");
             if (data.length> 1 + data[0] ){
                 ksn = new byte[data[1 + data[0]]];
                 AppLog.logDebug("PINBLOCK:::DATA:::03 "+HexFormatter.bytesToHex(ksn));

                 System.arraycopy(data, 2 + data[0], ksn, 0, data[1 + data[0]]);
                 AppLog.logDebug("PINBLOCK:::KSN::::SUCCESS "+HexFormatter.bytesToHex(ksn));
                 // The KSN is kept on the controller and also stored as hex under tag DFAE05 for
                 // later use.
                 controller.setPinBlockReceived(true);
                 controller.setKsn(ksn);
                 controller.getTagMap().put("DFAE05",HexFormatter.bytesToHex(ksn));
                 onPinSuccess(pinBlock, ksn);
             } else {
                 AppLog.logDebug("PINBLOCK:::KSN::::FAILED ");
                 onPinSuccess(pinBlock,null);
             }

             controller.showStatus("Processing...");
            }
            dismissDialog();

        }

        // Reports the keyboard layout; the key coordinates are passed back to the PIN pad
        @Override
        public void onKeyboardShow(HsmManager instance, byte[] keyboard, int supportCheckMAC) {
            // supportCheckMAC is not read; the pad's layout decides only where each entry is
            // placed.
            AppLog.logInfo("On Key board Show :" + keypadScrambled);
            if (keypadScrambled) {
                byte[] keyboardCloned = new byte[keyboard.length];
                byte[] keyboardShadow = new byte[keyboard.length];
                System.arraycopy(keyboard, 0, keyboardShadow, 0, keyboard.length);
                System.arraycopy(keyboard, 0, keyboardCloned, 0, keyboard.length); // Clone the keyboard
                // Overwrites positions 0..8 with '1'..'9' and 10 with '0', so digits land on fixed
                // views whatever order the pad chose; position 9 keeps the pad's own byte.
                keyboardCloned[0] = 0x31;
                keyboardCloned[1] = 0x32;
                keyboardCloned[2] = 0x33;
                keyboardCloned[3] = 0x34;
                keyboardCloned[4] = 0x35;
                keyboardCloned[5] = 0x36;
                keyboardCloned[6] = 0x37;
                keyboardCloned[7] = 0x38;
                keyboardCloned[8] = 0x39; // Standardized keyboard excluding 0
                keyboardCloned[10] = 0x30; // Standardized keyboard
                byte[] rawCoords = buildKeyCoordinates(keyboardCloned); // Generate coordinate bounds from cloned keys
                byte[] orderedCoords = new byte[rawCoords.length];
                // Moves each fixed key's bounds into the slot the pad's real layout gives that
                // digit, using the untouched shadow copy.
                remapKeyLayout(rawCoords, keyboardShadow, orderedCoords); // Rearrange actual coordinates according to the mapping
                pinPad.checkMac(orderedCoords, 0);
            } else {
                pinPad.checkMac(buildKeyCoordinates(keyboard), 0);
            }

        }

        // Reports the number of PIN digits entered
        @Override
        public void onKeyboardInput(HsmManager instance, int pinLength) {
            // Shows one '*' per entered digit; counts above 12 leave the field's previous text in
            // place.
            StringBuilder stringBuilder = new StringBuilder();
            while (pinLength-- != 0) {
                stringBuilder.append("*");
            }
            if (stringBuilder.length() <= 12) {
                pinInput.setText(stringBuilder.toString());
            }
        }


        @Override
        public void onInfo(HsmManager instance, int status, int secretKeyId) {
            // Informational only; nothing else is done.
            Log.e(TAG, "onInfo");
        }

        // Reports errors and recovery attempts
        @Override
        public void onError(HsmManager instance, int errorCode, int status) {
            Log.e(TAG, "onError:" + status);
            // Statuses are compared as 16-bit values; the trailing notes give the signed form,
            // e.g. 0xFECF is 65536 - 305.
            switch (status) {
                case 0xFECF://-305
                    AppLog.logInfo("Error 4");
                    // Restarts entry on the same dialog without reporting anything to the EMV
                    // core.
                    startPinEntry();
                    break;
                case 0xFFFF://-1
                    AppLog.logInfo("Error 1");
                    controller.setPinPadError(true);
                    onPinError(4, 0);
                    dismissDialog();
                    break;
                case 0xFFFD://-3
                    AppLog.logInfo("Error 1.1");
                    controller.setPinPadFault(true);
                    onPinError(4, 0);
                    dismissDialog();
                    break;
                case 0xFFFC://-4
                    AppLog.logInfo("Error 2");
                    // Only shows the message here; reporting and dismissal follow after the delay
                    // below.
                    messageView.setText("The terminal triggers a security check.");
                    break;
                case 0xFED3://-301
                    AppLog.logInfo("Error 3");
                    messageView.setText("The terminal did not write the PIN key. Please check.");
                    break;
                case 0xFFFA://-6
                    AppLog.logInfo("Error 5");
                    startPinEntry();
                    break;

                default:
                    AppLog.logInfo("Error 6");
                    onPinError(1, 0);
                    dismissDialog();
                    break;
            }
            // Both message-only cases report 4 and close the dialog 2000 ms later on the main
            // thread, giving time to read the text.
            if (status == 0xFED3 || status == 0xFFFC) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                onPinError(4, 0);
                                dismissDialog();
                            }
                        }, 2000);
            }

        }


        @Override
        public void onHwSelfCheckRet(HsmManager instance, int status, int secretKeyId) {
            // These callbacks only log and do not affect the PIN flow.
            Log.e(TAG, "onHwSelfCheckRet");

        }


        @Override
        public void onHwSensorTriggered(HsmManager instance, int bmKeyValue, byte[] bApartPinData, byte[] bApartMacData) {
            Log.e(TAG, "onHwSensorTriggered");
        }


        @Override
        public void onPasswordManageRet(HsmManager instance, int bmKeyValue) {
            Log.e(TAG, "onPedKeyManageRet");

        }
    }

    /**
     * PAN block helpers for online PIN entry
     */
    /* package */
    static class PanFormatter {
        /* package */
        static String panDigits(String pan) {
            // Takes the last 13 then the first 12 characters, dropping the final one. Short input
            // is padded with NUL characters, not '0': "12345" becomes 8 NULs plus "1234".
            String digitsOnly = lastChars(pan, 13);
            digitsOnly = firstChars(digitsOnly, 12);
            return digitsOnly;
        }

        /* package */
        static String formatPanBlock(String pan) {
            // Gives 16 characters for any PAN; a null PAN throws, so pinCardNumber must be set for
            // unencrypted online entry.
            return "0000" + PanFormatter.panDigits(pan);
        }

        /* package */
        static String lastChars(String input, int size) {
            if (input.length() > size) {
                return input.substring(input.length() - size);
            }
            if (input.length() < size)
                return PanFormatter.padLeft(input, size);
            return input;
        }

        /* package */
        static String firstChars(String input, int size) {
            if (input.length() > size) {
                return input.substring(0, size);
            }
            if (input.length() < size)
                return PanFormatter.padLeft(input, size);
            return input;
        }

        /* package */
        static String padLeft(String input, int size) {
            // Trimming first means surrounding spaces are replaced by padding rather than kept.
            input = input.trim();
            StringBuilder sb = new StringBuilder(size);
            int padSize = size - input.length();
            for (; padSize > 0; padSize--) {
                sb.append((char) 0);
            }
            sb.append(input);
            return sb.toString();
        }
    }

    /**
     * Relies on rawLayout having one entry per position 0..10, so slot d-1 holds digit d and slot
     * 10 holds 0.
     */
    private void remapKeyLayout(byte[] rawLayout, byte[] realLayout, byte[] orderedLayout) {
        System.arraycopy(rawLayout, 0, orderedLayout, 0, rawLayout.length);
        for (int i = 0; i < realLayout.length; i++) {
            if (i == 9 || i > 10) {
                continue; // position 9 and positions above 10 keep the raw coordinates
            }
            // Example: realLayout[0] = '7' copies raw bytes 48..55, the bounds of fixed key 7,
            // into bytes 0..7.
            int digit = realLayout[i] - 0x30;
            int srcOffset, dstOffset;
            if (digit != 0) {
                srcOffset = (digit - 1) * 8; // correct key coordinates
            } else {
                srcOffset = 10 * 8;
            }
            dstOffset = i * 8;
            System.arraycopy(rawLayout, srcOffset, orderedLayout, dstOffset, 8);
        }
    }


    /**
     * Convert an integer to a byte array of 4 bytes in big endian.
     *
     * @param num The given integer
     * @return The converted byte array
     */
    private byte[] intToBytes(int num) {
        // For 1080 this returns 00 00 04 38; buildKeyCoordinates keeps only the last two bytes.
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((num >> 24) & 0xFF);
        bytes[1] = (byte) ((num >> 16) & 0xFF);
        bytes[2] = (byte) ((num >> 8) & 0xFF);
        bytes[3] = (byte) (num & 0xFF);
        return bytes;
    }
}
