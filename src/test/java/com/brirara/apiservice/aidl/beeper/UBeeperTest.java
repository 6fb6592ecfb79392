/*
 * Checks the UBeeper proxy built by Stub.asInterface over a RemoteBinder. Calls made through it
 * reach a recording stub in the order made and with their arguments. When the remote side answers
 * nothing, the same calls go to the implementation set with setDefaultImpl. The second test clears
 * that class-level default both before and after its run, so it cannot leak between tests.
 */
package com.brirara.apiservice.aidl.beeper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class UBeeperTest {
    /**
     * Each call is recorded as its name followed by its arguments, so one list comparison checks
     * both the order and the values.
     */
    static class Recorder extends UBeeper.Stub {
        final List<String> calls = new ArrayList<>();
        public void startBeep(int value) { calls.add("start " + value); }
        public void stopBeep() { calls.add("stop"); }
        public void startBeepNew(int first, int second) { calls.add("new " + first + " " + second); }
        public void beep(int first, int second, int third) { calls.add("beep " + first + " " + second + " " + third); }
    }

    @Test
    public void callsThroughTheProxyReachTheServiceWithTheirArgumentsInOrder() throws Exception {
        Recorder service = new Recorder();
        UBeeper beeper = UBeeper.Stub.asInterface(RemoteBinder.of(service));

        beeper.startBeep(300);
        beeper.startBeepNew(1000, 200);
        beeper.beep(1, 2, 3);
        beeper.stopBeep();

        assertEquals(List.of("start 300", "new 1000 200", "beep 1 2 3", "stop"), service.calls);
    }

    @Test
    public void aServiceThatAnswersNothingFallsBackToTheDefaultImplementation() throws Exception {
        // The default implementation is set on Stub as a whole. Clearing it first stops a default
        // left by an earlier test from answering here.
        RemoteBinder.clearDefaultImpl(UBeeper.Stub.class);
        Recorder fallback = new Recorder();
        UBeeper.Stub.setDefaultImpl(fallback);
        try {
            // The remote answers nothing, so both calls below should land on the fallback recorder
            // in the order made.
            UBeeper beeper = UBeeper.Stub.asInterface(RemoteBinder.answeringNothing());
            beeper.beep(4, 5, 6);
            beeper.startBeep(7);
            assertEquals(List.of("beep 4 5 6", "start 7"), fallback.calls);
        } finally {
            // Cleared in finally so that this test's recorder does not serve another test's
            // unanswered calls, even if an assertion above fails.
            RemoteBinder.clearDefaultImpl(UBeeper.Stub.class);
        }
    }
}
