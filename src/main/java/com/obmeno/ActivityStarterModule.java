/*
 * Exposes a React Native module named "ActivityStarter" that lets JavaScript open the
 * PatnaPropertyTax activity, passing a data string as an extra. It also pushes payment results
 * back to JavaScript as an "onPaymentSuccess" event carrying Gson JSON. The context is kept in a
 * static field set by the constructor. emitPaymentEvent therefore depends on a module having been
 * constructed and uses the context of the most recently constructed one.
 */
package com.obmeno;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

final class ActivityStarterModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;
    private static final int REQUEST_CODE = 1;

    ActivityStarterModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "ActivityStarter";
    }

    @ReactMethod
    public void navigateToPaymentPos(String data, Callback response) {
        Activity currentActivity = getCurrentActivity();
        // With no foreground activity the call does nothing and no activity is started.
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, PatnaPropertyTax.class);
            intent.putExtra("data", data);
            currentActivity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static void emitPaymentEvent(PropertySuccessModel data) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onPaymentSuccess", new Gson().toJson(data));
    }

}
