package com.mf.mpos.pub.param;

import com.dorvafen.codes.PacketEncoder;

/** Data item describing a display or input field. */
public class DataItem {

    /**
     * Byte type of data display
     * 0->Displayed in ASCII mode,01->Displayed in HEX mode
     */
    private byte type = 0;
    /**
     * Starting offset of display
     * eg:1234567890 offset=2 Display 34567890
     */
    private int offset = 0;

    /*
     * Display length
     * Len= 5 display 12345
     */
    private int length = 0;

    /*
     * 长度+数据[ASCII码  显示不需要填写此字节]
     */
    private byte[] data;

    /**
     * TAG
     * 	 类型1：{byte tag=1}//显示
     *   类型2：{byte tag=2}//收集输入
     *   类型3：{byte tag=3;byte offset=0;byte len=0}//显示
     *   类型4：{byte tag=4;byte offset=0;byte len=0;byte[] Data}//显示
     *   类型5：{byte tag=5;byte offset=0;byte len=0}//收集输入
     *   类型6：{byte tag=6;byte offset=0;byte len=0;byte[] Data}//收集输入
     *   类型7：{byte tag=7;byte offset=0;byte len=0}//密码键盘状态
     *   类型8：{byte tag=8;byte offset=0;byte len=0;byte[] Data}//密码键盘状态
     *   类型9：{byte tag=9;byte type=0;String Data}//密码键盘状态
     */
    private byte tag;

    /**
     * The int tag is cast to a byte, keeping only the low 8 bits: 257 becomes 1.
     */
    public DataItem(int tag) {
        setTag((byte) tag);
    }

    public DataItem(int tag, int offset, int len) {
        setTag((byte) tag);
        setOffset(offset);
        setLength(len);
    }

    /**
     * length stays 0 here; only offset and data are set.
     */
    public DataItem(int tag, int offset, byte[] data) {
        setTag((byte) tag);
        setOffset(offset);
        setData(data);
    }

    /**
     * style becomes the type byte; offset and length stay 0.
     */
    public DataItem(int tag, byte[] data, int style) {
        setTag((byte) tag);
        setData(data);
        setType((byte) style);
    }

    /** TYPE 01: {@code {byte tag=01}} Show. */
    public static DataItem createTypeOne() {
        // For tags 1, 2, 3, 5 and 7, data stays null, and writeTo still passes it to putLenBytes.
        return new DataItem(1);
    }

    /** TYPE 02: {@code {byte tag=02}} Collect input. */
    public static DataItem createTypeTwo() {
        return new DataItem(2);
    }

    /** TYPE 03: {@code {byte tag=03; byte offset=0; byte len=0}} Show. */
    public static DataItem createTypeThree(int offset, int len) {
        return new DataItem(3, offset, len);
    }

    /** TYPE 04: {@code {byte tag=04; byte offset=0; byte len=0; byte[] Data}} Show. */
    public static DataItem createTypeFour(int offset, byte[] data) {
        return new DataItem(4, offset, data);
    }

    /** TYPE 05: {@code {byte tag=05; byte offset=0; byte len=0}} Collect input. */
    public static DataItem createTypeFive(int offset, int len) {
        return new DataItem(5, offset, len);
    }

    /** TYPE 06: {@code {byte tag=06; byte offset=0; byte len=0; byte[] Data}} Collect input. */
    public static DataItem createTypeSix(int offset, byte[] data) {
        return new DataItem(6, offset, data);
    }

    /** TYPE 07: {@code {byte tag=07; byte offset=0; byte len=0}} Password keyboard status. */
    public static DataItem createTypeSeven(int offset, int len) {
        return new DataItem(7, offset, len);
    }

    /** TYPE 08: {@code {byte tag=08; byte offset=0; byte len=0; byte[] Data}} Password keyboard status. */
    public static DataItem createTypeEight(int offset, byte[] data) {
        return new DataItem(8, offset, data);
    }

    /** TYPE 09: {@code {byte tag=09; byte type=00; String Data}} Password keyboard status. */
    public static DataItem createTypeNine(int type, byte[] data) {
        // type is passed as the third constructor argument, after data, and becomes the type byte.
        return new DataItem(9, data, type);
    }

    /** Sets the tag. */
    public void setTag(byte tag) {
        this.tag = tag;
    }

    public byte[] getData() { return data; }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getTag() { return tag; }

    public byte getType() { return type; }

    public void setType(byte type) {
        this.type = type;
    }

    /** Returns the display offset. */
    public int getOffset() {
        return offset;
    }

    /** Sets the display offset. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() { return length; }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Writes this data item to the encoder.
     */
    public void writeTo(PacketEncoder encoder) {
        // Every tag is written with the same layout (tag, type, offset, length, then
        // length-prefixed data), whichever fields its type uses. Unused fields go out as their
        // defaults, so this order must stay fixed for the device to parse it.
        encoder.putByte(getTag());
        encoder.putByte(getType());
        encoder.putInt(getOffset());
        encoder.putInt(getLength());
        encoder.putLenBytes(getData());
    }
}
