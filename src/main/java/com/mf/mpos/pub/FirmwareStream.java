package com.mf.mpos.pub;

import java.io.IOException;

/** A firmware image that Controller.updateFirmware sends, with progress reports. */
public interface FirmwareStream {
    void onProgress(int total, int current);

    /**
     * The signatures match InputStream's available and read, so an InputStream can back this by
     * delegation.
     */
    int available() throws IOException;

    int read(byte[] buffer, int offset, int len) throws IOException;
}
