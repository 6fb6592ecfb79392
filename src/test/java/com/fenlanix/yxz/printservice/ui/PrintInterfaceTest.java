/*
 * Drives a PrintInterface proxy against an in-memory Printer stub and checks that byte buffers
 * cross the proxy in both directions. What transmitPacket sends is recorded on the service, and
 * the service's write into that buffer shows in the caller's array. receivePacket fills the
 * caller's array with the status bytes. The test also checks that the enable switch gates
 * transmission and that resetPrinter empties what was printed.
 */
package com.fenlanix.yxz.printservice.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class PrintInterfaceTest {
    /** A printer that keeps what it is sent and answers with its status bytes. */
    static class Printer extends PrintInterface.PrintInterfaceStub {
        /**
         * Collects every byte transmitted while printing is enabled. resetPrinter empties it.
         */
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        boolean enabled;
        byte[] status = {0x10, 0x20};
        public boolean isPrinterReady() { return enabled; }
        public void resetPrinter() { printed.reset(); }
        /**
         * While disabled, returns -1 and records nothing. Otherwise it records length bytes, then
         * writes 0xAA into buff[0] so the test can see a change made by the service come back to
         * the caller.
         */
        public int transmitPacket(byte[] buff, int length) {
            if (!enabled) return -1;
            printed.write(buff, 0, length);
            buff[0] = (byte) 0xAA;
            return length;
        }
        /**
         * Copies at most length bytes of status. A 4-byte buffer against 2 status bytes copies 2
         * and returns 2, leaving buff[2] and buff[3] untouched.
         */
        public int receivePacket(byte[] buff, int length) {
            int n = Math.min(length, status.length);
            System.arraycopy(status, 0, buff, 0, n);
            return n;
        }
        public void setPrintEnabled(boolean enablePrint) { enabled = enablePrint; }
        public boolean getSetable() { return true; }
    }

    @Test
    public void aReceiptSentThroughTheProxyIsPrintedAndTheBuffersComeBack() throws Exception {
        Printer service = new Printer();
        PrintInterface printer = PrintInterface.PrintInterfaceStub.asInterface(RemoteBinder.of(service));

        assertFalse(printer.isPrinterReady());
        byte[] line = "TOTAL 10.00\n".getBytes();
        // A clone is sent so that line itself stays unchanged for the comparisons further down.
        assertEquals(-1, printer.transmitPacket(line.clone(), line.length));
        printer.setPrintEnabled(true);
        assertTrue(printer.isPrinterReady());
        assertTrue(printer.getSetable());

        byte[] out = line.clone();
        assertEquals(line.length, printer.transmitPacket(out, line.length));
        assertEquals("TOTAL 10.00\n", service.printed.toString());
        // The cast is needed because Java bytes are signed. The 0xAA in out shows the service's
        // write reached the caller's array.
        assertEquals((byte) 0xAA, out[0]);

        byte[] in = new byte[4];
        assertEquals(2, printer.receivePacket(in, in.length));
        // The last two bytes stay 0, since the service copied only its 2 status bytes.
        assertArrayEquals(new byte[] {0x10, 0x20, 0, 0}, in);

        printer.resetPrinter();
        assertEquals(0, service.printed.size());
    }
}
