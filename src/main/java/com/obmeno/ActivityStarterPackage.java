/*
 * Hands React Native a single native module, an ActivityStarterModule bound to the application
 * context it receives.
 */
package com.obmeno;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers the ActivityStarter native module with React Native.
 */
public final class ActivityStarterPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module object is built each time React Native asks this package for its modules.
        return Collections.<NativeModule>singletonList(new ActivityStarterModule(reactContext));
    }
}
