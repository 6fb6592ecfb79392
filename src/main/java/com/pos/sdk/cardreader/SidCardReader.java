/*
 * Wraps an SID card-reader binder service with an open-then-use rule. Open records success in the
 * opened flag, and detection, info, command transmission, card removal, parameter exchange and
 * close all return -1 or null without calling the service until that flag is set. Parameters
 * travel as a flattened string: setParameters flattens a SidReaderParameters, and getParameters
 * unflattens the service's string into a new one. RemoteException is printed and reported as -1 or
 * null, and a null service throws NullPointerException from each reader method that reaches it.
 */
package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import com.pos.sdk.Logger;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosParameters;

public class SidCardReader {

	private static final String TAG = "PosSidCardReader";
	private ISidCardReaderService cardReaderService;
	/**
	 * Set only by a 0 return from open and cleared only by a 0 return from close.
	 */
	private boolean opened;
	/**
	 * Per-instance Binder passed to the service on both open and close.
	 */
	private IBinder clientToken = null;

	protected SidCardReader(IBinder binder) {

		cardReaderService = ISidCardReaderService.Stub
				.asInterface(binder);
		opened = false;
		clientToken = new Binder();
	}

	/**
	 * A second open while opened is refused with -1; a nonzero return or a RemoteException leaves
	 * the reader closed.
	 */
	public int open() {

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened) {
			Logger.error(TAG, "open:: device is already opened!");
			return -1;
		}

		int ret = -1;
		try {
			ret = cardReaderService.open(clientToken);
			opened = (ret == 0) ? true : false;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public int detect() {

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.error(TAG, "detect:: device is not opened!");
			return -1;
		}

		try {
			return cardReaderService.detect();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	public CardInfo getCardReaderInfo() {

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.error(TAG, "getCardReaderInfo:: device is not opened!");
			return null;
		}

		try {
			return cardReaderService.getInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * outData is passed to the service to be filled; the result is the service's code, or -1 when
	 * closed or on RemoteException.
	 */
	public int transmitCmd(byte[] inData, PosByteArray outData) {

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.error(TAG, "transmitCmd:: device is not opened!");
			return -1;
		}
		try {
			return cardReaderService.transmitCmd(inData, outData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Same guard and error mapping as transmitCmd; only the service method called differs.
	 */
	public int transmitRawCmd(byte[] inData, PosByteArray outData) {

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.error(TAG, "transmitRawCmd:: device is not opened!");
			return -1;
		}

		try {
			return cardReaderService.transmitRawCmd(inData, outData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	public int removeCard() {
		return removeCardInternal(-1, -1);
	}

	public int removeCardWithFlag(int flag) {
		return removeCardInternal(flag, -1);
	}

	/**
	 * removeCard and removeCardWithFlag pass -1 for the arguments they do not take, and this
	 * method forwards both values unchanged to the service.
	 */
	public int removeCardInternal(int flag, int timeout) {

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.error(TAG, "removeCard:: device is not opened!");
			return -1;
		}

		try {
			return cardReaderService.removeCard(flag, timeout);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;

	}

	/**
	 * A nonzero return keeps opened true, so the reader stays usable and a retried close is not
	 * refused.
	 */
	public int close() {

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.error(TAG, "close:: device is not opened!");
			return -1;
		}

		int ret = -1;
		try {
			ret = cardReaderService.close(clientToken);
			opened = (ret != 0) ? true : false;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * A null param throws NullPointerException from flatten, which the RemoteException handler
	 * does not catch.
	 */
	public int setParameters(SidReaderParameters param) {

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.error(TAG, "setParameters:: device is not opened!");
			return -1;
		}

		try {
			return cardReaderService.setParameters(param.flatten());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Returns null when the reader is closed or the service call throws; the object is created
	 * only after the string arrives, so a RemoteException never yields a half-filled object.
	 */
	public SidReaderParameters getParameters() {

		SidReaderParameters param = null;

		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.error(TAG, "getParameters:: device is not opened!");
		} else {
			try {
				String str = cardReaderService.getParameters();
				param = new SidReaderParameters();
				param.unflatten(str);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return param;
	}

	/**
	 * Typed accessors over PosParameters that store each setting under one of the sid- keys; these
	 * keys are what setParameters flattens and what getParameters reads back.
	 */
	public static class SidReaderParameters extends PosParameters {

		public static final String KEY_TYPE = "sid-type";
		public static final String KEY_READER_RATE = "sid-reader-rate";
		public static final String KEY_CARD_RATE = "sid-card-rate";
		public static final String KEY_FRAME_MODE = "sid-frame-mode";
		public static final String KEY_FRAME_WAIT_TIME = "sid-frame-wait-time";
		public static final String KEY_FRAME_GUARD_TIME = "sid-frame-guard-time";
		public static final String KEY_FRAME_SIZE = "sid-frame-size";
		public static final String KEY_CRC_ENABLE = "sid-crc-enable";

		public void setType(int type) {

			set(KEY_TYPE, type);
		}

		public int getType() {

			return getInt(KEY_TYPE);
		}

		public void setReaderRate(int rate) {

			set(KEY_READER_RATE, rate);
		}

		public int getReaderRate() {

			return getInt(KEY_READER_RATE);
		}

		public void setCardRate(int rate) {

			set(KEY_CARD_RATE, rate);
		}

		public int getCardRate() {

			return getInt(KEY_CARD_RATE);
		}

		public void setFrameMode(int mode) {

			set(KEY_FRAME_MODE, mode);
		}

		public int getFrameMode() {

			return getInt(KEY_FRAME_MODE);
		}

		public void setFrameWaitTime(int time) {

			set(KEY_FRAME_WAIT_TIME, time);
		}

		public int getFrameWaitTime() {

			return getInt(KEY_FRAME_WAIT_TIME);
		}

		public void setFrameGuardTime(int time) {

			set(KEY_FRAME_GUARD_TIME, time);
		}

		public int getFrameGuardTime() {

			return getInt(KEY_FRAME_GUARD_TIME);
		}

		public void setFrameSize(int size) {

			set(KEY_FRAME_SIZE, size);
		}

		public int getFrameSize() {

			return getInt(KEY_FRAME_SIZE);
		}

		/**
		 * The CRC flag is stored as a boolean, unlike the int settings, and read back with
		 * getBoolean.
		 */
		public void setCrcEnable(boolean enable) {

			set(KEY_CRC_ENABLE, enable);
		}

		public boolean getCrcEnable() {

			return getBoolean(KEY_CRC_ENABLE);
		}
	}

}
