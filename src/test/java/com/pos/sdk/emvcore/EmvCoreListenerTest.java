/*
 * Checks that EmvCoreListener's stub and proxy carry each callback across a Binder with its
 * arguments intact. A Recorder logs every call as one string. The second test covers the proxy
 * falling back to a static default implementation when the remote side answers nothing.
 */
package com.pos.sdk.emvcore;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class EmvCoreListenerTest {
    /**
     * Logs each callback as a string, reading only the bundle's "k" entry so that a null bundle
     * shows as null.
     */
    static class Recorder extends EmvCoreListener.EmvCoreListenerStub {
        final List<String> calls = new ArrayList<>();
        public void onEvent(int event, Bundle b) { calls.add("event " + event + " " + text(b)); }
        public void onSelectApplication(List<String> apps, boolean force) { calls.add("select " + apps + " " + force); }
        public void onConfirmCardInfo(int code, Bundle b) { calls.add("confirm " + code + " " + text(b)); }
        public void onError(int error) { calls.add("error " + error); }
        public void onFinished() { calls.add("finished"); }
        public void onProcessData(Bundle b) { calls.add("process " + text(b)); }
        public void onRequestOnlineProcess(Bundle b) { calls.add("online " + text(b)); }
        public void onTransactionResult(int result, Bundle b) { calls.add("result " + result + " " + text(b)); }
        private static String text(Bundle b) { return b == null ? "null" : b.getString("k"); }
    }

    private static Bundle bundle(String value) {
        Bundle b = new Bundle();
        b.putString("k", value);
        return b;
    }

    @Test
    public void everyCallbackCrossesTheProxyWithItsBundleOrNull() throws Exception {
        Recorder app = new Recorder();
        // RemoteBinder.of wraps the stub, so asInterface gives a proxy and each call is parcelled
        // across the Binder instead of reaching the stub directly.
        EmvCoreListener listener = EmvCoreListener.EmvCoreListenerStub.asInterface(RemoteBinder.of(app));

        listener.onEvent(1, bundle("card"));
        listener.onSelectApplication(List.of("VISA", "RUPAY"), true);
        listener.onConfirmCardInfo(2, bundle("4111"));
        // A null bundle must arrive at the stub as null, not as an empty bundle.
        listener.onProcessData(null);
        listener.onRequestOnlineProcess(bundle("tags"));
        listener.onTransactionResult(0, bundle("approved"));
        listener.onError(-3);
        listener.onFinished();

        // The list order shows the calls arrived one by one, in the order they were made.
        assertEquals(List.of("event 1 card", "select [VISA, RUPAY] true", "confirm 2 4111", "process null",
                "online tags", "result 0 approved", "error -3", "finished"), app.calls);
    }

    @Test
    public void aListenerThatAnswersNothingFallsBackToTheDefault() throws Exception {
        // The default implementation is static, and the generated setter refuses a second one. It
        // is therefore cleared before setting and again in finally, so other tests are unaffected.
        RemoteBinder.clearDefaultImpl(EmvCoreListener.EmvCoreListenerStub.class);
        Recorder fallback = new Recorder();
        EmvCoreListener.EmvCoreListenerStub.setDefaultImpl(fallback);
        try {
            EmvCoreListener listener = EmvCoreListener.EmvCoreListenerStub.asInterface(RemoteBinder.answeringNothing());
            listener.onTransactionResult(1, null);
            listener.onFinished();
            assertEquals(List.of("result 1 null", "finished"), fallback.calls);
        } finally {
            RemoteBinder.clearDefaultImpl(EmvCoreListener.EmvCoreListenerStub.class);
        }
    }
}
