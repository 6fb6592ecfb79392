// Stand-in for the terminal's print service (the device side of PrintInterface): it keeps, as
// text, each receipt packet it is sent instead of printing it. The host registers it with
// ServiceManager under SERVICE_NAME, where the SDK looks it up.
package com.fenlanix.yxz.printservice;

import com.fenlanix.yxz.printservice.ui.PrintInterface;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PrintServiceStandIn extends PrintInterface.PrintInterfaceStub {
    public static final String SERVICE_NAME = "com.fenlanix.yxz.printservice";

    private final List<String> printed = new ArrayList<>();
    private boolean enabled = true;

    public synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    @Override
    public boolean isPrinterReady() {
        return enabled;
    }

    @Override
    public void resetPrinter() {
        enabled = true;
    }

    @Override
    public synchronized int transmitPacket(byte[] buff, int length) {
        if (!enabled) {
            return -1;
        }
        printed.add(new String(buff, 0, length, StandardCharsets.UTF_8));
        return length;
    }

    @Override
    public int receivePacket(byte[] buff, int length) {
        return 0;
    }

    @Override
    public void setPrintEnabled(boolean enablePrint) {
        enabled = enablePrint;
    }

    @Override
    public boolean getSetable() {
        return true;
    }
}
