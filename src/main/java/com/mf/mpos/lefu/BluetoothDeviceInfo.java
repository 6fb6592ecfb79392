/*
 * Holds a device's connection type, address and name in public fields. Setters write all three,
 * and only the address has a getter.
 */
package com.mf.mpos.lefu;

import com.mf.mpos.pub.TerminalDevice;

public class BluetoothDeviceInfo {
    public TerminalDevice.ConnectType connectType;
    public String address;
    public String name;

    public String getAddress() {
        return address;
    }

    public void setConnectType(TerminalDevice.ConnectType connectType) {
        this.connectType = connectType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }
}
