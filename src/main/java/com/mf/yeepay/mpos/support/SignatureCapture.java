/*
 * Offers three ways to capture a signature, from a file name or from a Bitmap, each reporting back
 * through a CaptureListener; isSupported returns a boolean.
 */
package com.mf.yeepay.mpos.support;

import android.graphics.Bitmap;

public interface SignatureCapture {
    void startCapture(String fileName, int width, CaptureListener listener);

    boolean isSupported();

    void captureSignature(String fileName, int width, CaptureFormat format, CaptureListener listener);

    void processImage(Bitmap bitmap, int width, CaptureListener listener);
}
