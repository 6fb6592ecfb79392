/*
 * Wraps a PSAM card-reader binder service as a stateful client. The open variants validate their
 * codes, pack each one as a one-byte TLV item and hand the block to openDevice. Every call except
 * getVersion and the open variants returns -1 or null, or simply returns, until openDevice has
 * succeeded. The shared state is the opened flag and the remembered slot: openDevice and
 * switchSlotInternal set the slot on success, close resets it to SLOT_DEFAULT, and setBaudrate and
 * setPowerVoltage reuse it. RemoteException is printed and mapped to -1 or null, while a null
 * service throws NullPointerException from each entry point that reaches the service.
 */
package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import com.pos.sdk.Logger;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.TlvReader;

public class PsamCardReader {
	private static final String TAG = "PosPsamCardReader";
	/**
	 * Slot used until an open or a slot switch succeeds, and restored by a successful close.
	 */
	public final static int SLOT_DEFAULT = 1;

	private PosPsamCardReader cardReaderService = null;
	/**
	 * Becomes true only when the service's open returns 0, and false only when its close returns
	 * 0.
	 */
	private boolean opened;
	/**
	 * A fresh Binder per instance; the same token is passed to the service on both open and close.
	 */
	private IBinder clientToken = null;
	/**
	 * Slot last accepted by the service; setBaudrate and setPowerVoltage send their parameter to
	 * this slot rather than taking one.
	 */
	private int slot;

	/**
	 * Starts closed on SLOT_DEFAULT; if asInterface yields null, as it does for a null binder,
	 * later service calls throw NullPointerException.
	 */
	protected PsamCardReader(IBinder binder) {
		cardReaderService = PosPsamCardReader.Stub.asInterface(binder);
		opened = false;
		clientToken = new Binder();
		slot = SLOT_DEFAULT;
	}

	/**
	 * Needs no open device and returns the service's getStatus result, or -1 on RemoteException,
	 * so a -1 from the service itself looks the same.
	 */
	public int getVersion() {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		try {
			return cardReaderService.getStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}
	
	/**
	 * Opens the remembered slot, which is SLOT_DEFAULT on a fresh or closed reader, with no
	 * parameter block.
	 */
	public int open() {
		return openDevice(slot, null);
	}

	public int open(int slot) {
		return openDevice(slot, null);
	}
	
	/**
	 * Any baudrate code other than 17, 18 or 19 returns -1 before the service is touched;
	 * otherwise a single TLV item tagged 0x41 carries the code's low byte.
	 */
	public int openWithBaudrate(int slot, int baudrate) {
		if (isValidBaudrate(baudrate) == false) {
			Logger.error(TAG, "open:: invalid parameters: baudrate= " + baudrate);
			return -1;
		}

		byte[] param = null;
		param = TlvReader.encodeByteTlv(0x41, (byte)(baudrate & 0x00ff));
		
		return openDevice(slot, param);
	}

	/**
	 * Both codes are checked first, and if either is invalid, -1 is returned and nothing is sent.
	 */
	public int open(int slot, int baudrate, int powerVoltage) {
		if (isValidBaudrate(baudrate) == false ||
			isValidVoltage(powerVoltage) == false) {
			Logger.error(TAG, "open:: invalid parameters: baudrate= " + baudrate + ", voltage= " + powerVoltage);
			return -1;
		}

		int tlvLength = 0;
		byte[] tlvBaudrate = null;
		tlvBaudrate = TlvReader.encodeByteTlv(0x41, (byte)(baudrate & 0x00ff));
		tlvLength += tlvBaudrate.length;

		byte[] tlvPowerVoltage = null;
		tlvPowerVoltage = TlvReader.encodeByteTlv(0x42, (byte)(powerVoltage & 0x00ff));
		tlvLength += tlvPowerVoltage.length;

		// Concatenates the two items, baudrate item first, into one block; for example, two 3-byte
		// items give a 6-byte block with the voltage item at offset 3.
		byte[] param = new byte[tlvLength];
		System.arraycopy(tlvBaudrate, 0, param, 0, tlvBaudrate.length);
		System.arraycopy(tlvPowerVoltage, 0, param, tlvBaudrate.length, tlvPowerVoltage.length);
		
		return openDevice(slot, param);
	}

	/**
	 * Sends only the 0x42 voltage item; voltage codes 0, 1 and 2 are the ones accepted.
	 */
	public int openWithPowerVoltage(int slot, int powerVoltage) {
		if (isValidVoltage(powerVoltage) == false) {
			Logger.error(TAG, "openWithPowerVol:: invalid parameters: voltage= " + powerVoltage);
			return -1;
		}

		int tlvLength = 0;
		byte[] tlvPowerVoltage = null;
		tlvPowerVoltage = TlvReader.encodeByteTlv(0x42, (byte)(powerVoltage & 0x00ff));
		tlvLength += tlvPowerVoltage.length;

		byte[] param = new byte[tlvLength];
		System.arraycopy(tlvPowerVoltage, 0, param, 0, tlvPowerVoltage.length);
		
		return openDevice(slot, param);
	}

	/**
	 * openFlag is not validated and only its low byte goes out under tag 0x43, so 256 sends the
	 * same byte as 0.
	 */
	public int openWithFlag(int slot, int openFlag) {
		byte[] tlvData = null;
		tlvData = TlvReader.encodeByteTlv(0x43, (byte)(openFlag & 0x00ff));

		return openDevice(slot, tlvData);
	}

	/**
	 * Common path for every open variant, and param may be null. A second open while opened
	 * returns -1 without calling the service. Only a 0 return marks the reader opened and records
	 * slot; any other return, or a RemoteException that leaves ret at -1, keeps the reader closed
	 * with the old slot.
	 */
	public int openDevice(int slot, byte[] param) {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened) {
			Logger.error(TAG, "open:: device is already opened!");
			return -1;
		}

		int ret = -1;
		try {
			ret = cardReaderService.open(slot, param, clientToken);
			opened = (ret == 0) ? true : false;
			if (opened) {
				this.slot = slot;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Requires an open reader and forwards the service's getVersion result; it returns -1 when the
	 * reader is closed or on RemoteException.
	 */
	public int detect() {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened == false) {
			Logger.error(TAG, "detect:: device is not opened!");
			return -1;
		}

		try {
			return cardReaderService.getVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Returns -1 without calling the service when the reader is not opened.
	 */
	public int reset() {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened == false) {
			Logger.error(TAG, "mIsOpened:: device is not opened!");
			return -1;
		}

		try {
			return cardReaderService.reset();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Returns null both when the reader is not opened and when the service call throws, so callers
	 * must check for null.
	 */
	public CardInfo getCardReaderInfo() {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened == false) {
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
	 * Only logs when the reader is closed, so the timeout reaches the service only if it is set
	 * after a successful open.
	 */
	public void setTransmitApduTimeout(long millis) {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened == false) {
			Logger.error(TAG, "setTransmitApduTimeout:: device is not opened!");
			return;
		}

		try {
			cardReaderService.setTimeout(millis);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The type is passed straight to the service's setSlot, but this.slot is not changed.
	 */
	public void setTransmitApduGetRspType(int getRspType) {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened == false) {
			Logger.error(TAG, "setTransmitApduGetRspType:: device is not opened!");
			return;
		}

		try {
			cardReaderService.setSlot(getRspType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * lcd and rsp are passed to the service as they are, for it to fill; the result is the
	 * service's code, or -1 when closed or on RemoteException.
	 */
	public int transmitApdu(byte[] buff, PosByteArray lcd, PosByteArray rsp) {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened == false) {
			Logger.error(TAG, "transmitApdu:: device is not opened!");
			return -1;
		}
		try {
			return cardReaderService.transmit(buff, lcd, rsp);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Leaves opened true whenever the service returns nonzero, so a failed close is not refused on
	 * retry; only a 0 return resets slot to SLOT_DEFAULT. A RemoteException returns -1 and keeps
	 * the reader open.
	 */
	public int close() {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened == false) {
			Logger.error(TAG, "close:: device is not opened!");
			return -1;
		}

		int ret = -1;
		try {
			ret = cardReaderService.close(clientToken);
			opened = (ret != 0) ? true : false;
			if (!opened) {
				slot = SLOT_DEFAULT;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Unlike the open variants, switching requires a reader that is already opened, which
	 * switchSlotInternal checks after the code is validated.
	 */
	public int switchSlotWithBaudrate(int slot, int baudrate) {
		// invalid parameter
		if (isValidBaudrate(baudrate) == false) {
			Logger.error(TAG, "switchSlot:: invalid parameters: baudrate= " + baudrate);
			return -1;
		}

		byte[] param = null;
		param = TlvReader.encodeByteTlv(0x41, (byte)(baudrate & 0x00ff));

		return switchSlotInternal(slot, param);
	}

	/**
	 * Builds the same two-item block as the two-code open, baudrate item before voltage item.
	 */
	public int switchSlotWithBaudrateAndVoltage(int slot, int baudrate, int powerVoltage) {
		// invalid parameter
		if (isValidBaudrate(baudrate) == false ||
			isValidVoltage(powerVoltage) == false) {
			Logger.error(TAG, "switchSlot:: invalid parameters baudrate= " + baudrate + ", voltage= " + powerVoltage);
			return -1;
		}

		int tlvLength = 0;
		byte[] tlvBaudrate = null;
		tlvBaudrate = TlvReader.encodeByteTlv(0x41, (byte)(baudrate & 0x00ff));
		tlvLength += tlvBaudrate.length;

		byte[] tlvPowerVoltage = null;
		tlvPowerVoltage = TlvReader.encodeByteTlv(0x42, (byte)(powerVoltage & 0x00ff));
		tlvLength += tlvPowerVoltage.length;

		byte[] param = new byte[tlvLength];
		System.arraycopy(tlvBaudrate, 0, param, 0, tlvBaudrate.length);
		System.arraycopy(tlvPowerVoltage, 0, param, tlvBaudrate.length, tlvPowerVoltage.length);

		return switchSlotInternal(slot, param);
	}

	public int switchSlotWithPowerVoltage(int slot, int powerVoltage) {
		// invalid parameter
		if (isValidVoltage(powerVoltage) == false) {
			Logger.error(TAG, "switchSlotWithPowerVol:: invalid parameters: voltage= " + powerVoltage);
			return -1;
		}

		int tlvLength = 0;
		byte[] tlvPowerVoltage = null;
		tlvPowerVoltage = TlvReader.encodeByteTlv(0x42, (byte)(powerVoltage & 0x00ff));
		tlvLength += tlvPowerVoltage.length;

		byte[] param = new byte[tlvLength];
		System.arraycopy(tlvPowerVoltage, 0, param, 0, tlvPowerVoltage.length);

		return switchSlotInternal(slot, param);
	}

	/**
	 * Sends slot and param through the service's sendCommand. Only a 0 return makes slot the
	 * remembered one, so after a failed switch setBaudrate and setPowerVoltage still target the
	 * previous slot.
	 */
	public int switchSlotInternal(int slot, byte[] param) {
		if (cardReaderService == null)
			throw new NullPointerException("mCardReader is null!!");

		if (opened == false) {
			Logger.error(TAG, "switchSlot:: device is not opened!");
			return -1;
		}

		int ret = -1;
		try {
			ret = cardReaderService.sendCommand(slot, param);
			if (ret == 0) {
				this.slot = slot;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Reuses the slot-switch command with the remembered slot, so the slot stays the same and only
	 * the baudrate item is sent.
	 */
	public int setBaudrate(int baudrate) {
		// invalid parameter
		if (isValidBaudrate(baudrate) == false) {
			Logger.error(TAG, "setBaudrate:: invalid parameters: baudrate= " + baudrate);
			return -1;
		}

		byte[] param = null;
		param = TlvReader.encodeByteTlv(0x41, (byte)(baudrate & 0x00ff));

		return switchSlotInternal(this.slot, param);
	}

	/**
	 * Like setBaudrate, but sends the 0x42 voltage item to the remembered slot.
	 */
	public int setPowerVoltage(int powerVoltage) {
		// invalid parameter
		if (isValidVoltage(powerVoltage) == false) {
			Logger.error(TAG, "setPowerVol:: invalid parameters: voltage= " + powerVoltage);
			return -1;
		}

		byte[] param = null;
		param = TlvReader.encodeByteTlv(0x42, (byte)(powerVoltage & 0x00ff));

		return switchSlotInternal(this.slot, param);
	}

	// accepted baud rate codes
	private static boolean isValidBaudrate(int value) {
		switch (value) {
		case 17:
		case 18:
		case 19:
			return true;
		}

		return false;
	}

	// accepted power voltage codes
	private static boolean isValidVoltage(int value) {
		if (value == 0 ||
			value == 1 ||
			value == 2)
			return true;

		return false;
	}
}
