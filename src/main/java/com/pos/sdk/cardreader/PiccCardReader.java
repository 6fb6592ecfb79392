/*
 * Wraps a remote contactless card reader service behind an open/close lifecycle kept by one local
 * flag. The constructor turns the binder into the service interface and makes a private token used
 * by both open and close. Once open succeeds, the other methods each check the flag and forward
 * one call to the service. A closed reader yields -1, or null for card info, and a RemoteException
 * is printed and gives the same result.
 */
package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import com.pos.sdk.Logger;
import com.pos.sdk.utils.PosByteArray;

/**
 * NFC非接卡读取功能
 * 
 */

public class PiccCardReader {

	private static final String TAG = "PosPiccCardReader";

	/**
	 * If asInterface returns null here, every public method throws NullPointerException instead of
	 * returning an error code.
	 */
	private PosPiccCardReader cardReader;

	/**
	 * Set only when open returns exactly 0 and cleared only when close returns exactly 0, so it
	 * mirrors what this instance saw, not the device itself.
	 */
	private boolean opened;

	private IBinder token;

	public static final int PICC_TYPE_A = 0;
	public static final int PICC_TYPE_B = 1;
	/**
	 * These are char literals, so PICC_TYPE_C holds 65 and PICC_TYPE_D holds 66.
	 */
	public static final int PICC_TYPE_C = 'A';
	public static final int PICC_TYPE_D = 'B';

	protected PiccCardReader(IBinder binder) {
		cardReader = PosPiccCardReader.Stub.asInterface(binder);
		opened = false;
		// One local Binder per instance, passed as the same object to open and close.
		token = new Binder();
	}

	/**
	 * 打开NFC设备
	 */
	public int open() {

		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		// A second open is refused before any service call, so callers must close first.
		if (opened) {
			Logger.log(TAG, "open:: device is already opened!");
			return -1;
		}

		try {
			int ret = cardReader.open(token);
			// Any nonzero result, positive or negative, leaves the reader closed but is still
			// returned to the caller.
			opened = (ret == 0);
			return ret;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 同detectEx
	 */
	public int detect() {
		return detectEx(null);
	}

	/**
	 * 检测是否在位（单纯寻卡）
	 */
	public int detectEx(String type) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "detect:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.selectDevice(type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取非接卡卡片信息
	 */
	public CardInfo getReaderInfo() {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "getCardReaderInfo:: device is not opened!");
			// Callers must null-check, since both the closed case and a RemoteException return
			// null.
			return null;
		}

		try {
			return cardReader.getCardInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * ICC指令处理
	 * @param send commend
	 * @param length 长度
	 * @param buffer 数据
	 */
	public int transmitApdu(byte[] send, PosByteArray length, PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "transmitApdu:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.exchangeData(send, length, buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 发送ICC SAM 指令
	 * @param data 需要发送的数据
	 * @param buffer 返回的数据
	 */
	public int transmitRaw(byte[] data, PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "transmitRawCmd:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.readData(data, buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取非接卡当前状态
	 */
	public int getCurrentOperation() {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "getCurrentOperation:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.getStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 取消寻卡
	 */
	public int removeCardDefault() {
		// Both arguments fall back to -1, while removeCardAt supplies only the first.
		return removeCard(-1, -1);
	}

	/**
	 * 取消寻卡
	 */
	public int removeCardAt(int type) {
		return removeCard(type, -1);
	}

	/**
	 * 取消寻卡
	 */
	public int removeCard(int type, int time) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "removeCard:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.setConfig(type, time);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 关闭NFC设备
	 */
	public int close() {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "close:: device is not opened!");
			return -1;
		}

		try {
			int ret = cardReader.close(token);
			// A nonzero result keeps the reader open so close can be retried; a RemoteException
			// also leaves opened unchanged.
			opened = (ret != 0);
			return ret;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

}
