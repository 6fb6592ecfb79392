/*
 * Converts between strings, hex text and byte arrays, and stores values in Map<String, Object> as
 * byte arrays. Strings go in and come out as GBK bytes, so putString pairs with getStringValue.
 * putByte pairs with getByteValue, which reads the first element of the stored array.
 */
package com.mf.mpos.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

public class ByteUtil {

	//把字符串转换为byte数组
	public static byte[] getBytes(String str){
		return getBytes(str,"GBK");
	}
	
	private static byte[] getBytes(String str,String charset){
		return str.getBytes(Charset.forName(charset));
	}

	//把byte数组的第1位转为byte
	public static byte getByteValue(Map<String, Object> be, String key){
		// Throws if the key is absent, maps to an empty array, or maps to a value that is not a
		// byte[].
		return firstByte((byte[])be.get(key));
	}
	
	private static byte firstByte(byte[] value){
		return value[0];
	}
	
	private static String getString(byte[] bs){
		return getString(bs, "GBK");
	}
	private static String getString(byte[] bs,String charset){
		return new String(bs,Charset.forName(charset));
	}
	//把字节数组转换为字符串
	public static String getStringValue(Map<String, Object> be, String key){
		
		return  getString((byte[])be.get(key));
	}
	/**
	 * Returns null for null, odd-length or non-hex input; e.g. "1A" gives 1 << 4 + 10 = 26 in one
	 * byte.
	 */
	public static byte[] hexToBytes(String hexString) {
		if (hexString == null){
			return null;
		}
		if (hexString.length() % 2 != 0) {
			return null;
		}
		byte[] buffer = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			char char1 = hexString.charAt(2 * i);
			char char2 = hexString.charAt(2 * i + 1);
			byte byte1 = hexCharToNibble(char1);
			byte byte2 = hexCharToNibble(char2);
			if (byte1 < 0 || byte2 < 0) {
				return null;
			}
			// The sum reaches 255 for "FF", which the cast stores as -1.
			buffer[i] = (byte) ((byte1 << 4) + byte2);
		}
		return buffer;
	}
	/**
	 * Joins the arrays in list order; an empty list gives an empty array.
	 */
	public static byte[] concatBytes(List<byte[]> list) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			for (byte[] temp : list) {
				baos.write(temp);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
			}
		}
		return null;
	}
	//获取key所对应的value转换为byte数组
	public static byte[] getBytesValue(Map<String, Object> be, String key){
		return ((byte[])be.get(key));
	}
	//将字符串放入map中
	public static void putString(Map<String, Object> be, String key, String value){
	  be.put(key, ByteUtil.getBytes(value));
	}
	//将byte数组putmap
	public static void putBytes(Map<String, Object> be, String key, byte[] value){
		be.put(key, value);
	}
	private static byte[] getBytes(byte value){
		return new byte[]{value};
	}
	public static void putByte(Map<String, Object> be, String key, byte value){
		be.put(key, getBytes(value));
	}
	//byte数组转为空格间隔的字符串
	public static String toSpacedHex(byte[] bytes, int length) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0XFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			stringBuilder.append(hex.toUpperCase() + " ");
		}
		return stringBuilder.toString();
	}
	//把byte数组转为字符串
	public static String toHex(byte[] bytes, int length) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0XFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			stringBuilder.append(hex.toUpperCase());
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns -1 for any non-hex character, the value hexToBytes checks for.
	 */
	public static byte hexCharToNibble(char hexChar) {
		if (hexChar >= '0' && hexChar <= '9') {
			return (byte) (hexChar - '0');
		} else if (hexChar >= 'a' && hexChar <= 'f') {
			return (byte) (hexChar - 'a' + 10);
		} else if (hexChar >= 'A' && hexChar <= 'F') {
			return (byte) (hexChar - 'A' + 10);
		} else {
			return -1;
		}
	}
}
