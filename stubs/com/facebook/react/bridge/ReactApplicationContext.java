// Stand-in for React Native's ReactApplicationContext. The real one is backed by the JS engine;
// here the host (the start or a test) sets the current activity and hands in the JavaScript side
// of each JavaScriptModule, e.g. the event emitter that receives events.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();
    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /** Called by the host when an activity comes to the front, as React Native does. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public <T extends JavaScriptModule> void registerJSModule(Class<T> type, T jsSide) {
        jsModules.put(type, jsSide);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        // Unregistered types throw here. React Native builds a proxy for any JavaScriptModule
        // interface.
        T module = type.cast(jsModules.get(type));
        if (module == null) {
            throw new IllegalStateException("JavaScript module not registered: " + type.getName());
        }
        return module;
    }
}
