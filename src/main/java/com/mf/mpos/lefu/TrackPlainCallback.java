/*
 * Gives three track strings on success, or onError with a code.
 */
package com.mf.mpos.lefu;

public interface TrackPlainCallback extends ErrorCallback {
    void onTrack(String track1, String track2, String track3);
}
