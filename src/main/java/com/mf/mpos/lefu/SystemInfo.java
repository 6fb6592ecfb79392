/*
 * Plain holder of name, serial, version, model and two byte arrays.
 */
package com.mf.mpos.lefu;

public class SystemInfo {
    public String name;
    public String serialNumber;
    public String version;
    public String model;
    public byte[] serialBytes;
    public byte[] idBytes;
}
