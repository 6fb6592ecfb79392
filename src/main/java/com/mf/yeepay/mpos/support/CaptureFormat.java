package com.mf.yeepay.mpos.support;

/**
 * The image format a SignatureCapture writes.
 */
public enum CaptureFormat {
}
