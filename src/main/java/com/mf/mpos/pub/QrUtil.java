package com.mf.mpos.pub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** QR codes for the reader's monochrome screen, encoded by ZXing. */
public class QrUtil {
    public static class Result {
        /** Side in dots; 0 when the text could not be encoded. */
        public int width;
        /** Rows of width dots, one bit a dot (1 = black), each row padded to whole bytes. */
        public byte[] data;
    }

    public static Result encode(String text) {
        return encode(text, 0);
    }

    /** width 0 gives one dot a module. */
    public static Result encode(String text, int width) {
        Result r = new Result();
        try {
            // ZXing raises a width below the code's size, quiet-zone margin included, up to that
            // size.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, width);
            int w = m.getWidth();
            // Rows round up to whole bytes: a 29-dot side gives 4 bytes a row, with the last 3
            // bits 0.
            int rowBytes = (w + 7) / 8;
            r.data = new byte[rowBytes * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < w; x++) {
                    if (m.get(x, y)) {
                        // The leftmost dot is the high bit: x = 9 sets 0x40 of the row's second
                        // byte.
                        r.data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
            }
            r.width = w;
        } catch (WriterException | IllegalArgumentException e) {
            // width stays 0 here, which is how a caller tells the text failed to encode.
            r.data = new byte[0];
        }
        return r;
    }
}
