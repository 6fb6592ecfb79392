package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import com.pos.sdk.Logger;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;

/**
 * NFC卡片读取功能
 * 
 */

public class MifareCardReader {

	// This class provides method to access PICC: M1-S50,M1-S70,M0-UL,M0-UL-C,M0-UL-AES

	private static final String TAG = "PosMifareCardReader";

	private IPosMifareCardReader cardReader;

	private boolean opened;

	private IBinder token;

	/**NFC_TYPE_M1_50卡类型*/
	public static final int NFC_TYPE_M1_50 = 0;
	/**NFC_TYPE_M1_70卡类型*/
	public static final int NFC_TYPE_M1_70 = 1;
	/**NFC_TYPE_M0_UL卡类型*/
	public static final int NFC_TYPE_M0_UL = 2;
	/**PRO_TYPE_A卡类型*/
	public static final int PRO_TYPE_A = 4;
	/**PRO_TYPE_B卡类型*/
	public static final int PRO_TYPE_B = 8;
	/**PRO_DESFIRE卡类型*/
	public static final int PRO_DESFIRE = 'A';
	/**PRO_ULC卡类型*/
	public static final int PRO_ULC = 'B';
	/**NFC_TYPE_AUT卡类型*/
	public static final int NFC_TYPE_AUT = 'T';
	/**NFC_TYPE_SAK0Bit0卡类型*/
	public static final int NFC_TYPE_SAK0_BIT0 = 'S';
	/**NFC_TYPE_SAK0Bit1卡类型*/
	public static final int NFC_TYPE_SAK0_BIT1 = 'M';
	/**NFC_TYPE_SAK1卡类型*/
	public static final int NFC_TYPE_SAK1 = 'N';
	/**NFC_TYPE_AES卡类型*/
	public static final int NFC_TYPE_AES = 'X';
	/**NFC_TYPE_DOUBLE_SIZE卡类型*/
	public static final int NFC_TYPE_DOUBLE_SIZE = '+';
	/**NFC_TYPE_VIRTUAL_CARD卡类型*/
	public static final int NFC_TYPE_VIRTUAL_CARD = '-';
	/**NFC_TYPE_TYPEB卡类型*/
	public static final int NFC_TYPE_TYPEB = '>';


	/**
	 * Same pattern as the memory reader: a fresh local Binder is the token passed to both open and
	 * close.
	 */
	protected MifareCardReader(IBinder binder) {
		cardReader = IPosMifareCardReader.Stub.asInterface(binder);
		opened = false;
		token = new Binder();
	}

	/**
	 * 打开NFC设备（默认参数为2）
	 */
	public int open() {
		// Passes 2 as sak.
		return open(2);
	}

	/**
	 * 打开NFC设备
	 *
	 */
	public int open(int sak) {

		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		// A second open without close returns -1 without calling the service.
		if (opened) {
			Logger.log(TAG, "open:: device is already opened!");
			return -1;
		}

		try {
			int ret = cardReader.open(sak, token);
			// Only a 0 result marks the device open, so a failed open can be retried.
			opened = (ret == 0);
			return ret;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取PICC是否在位
	 */
	public int getVersion() {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		// Unlike MemoryCardReader.getReaderState, this needs an open device and returns -1
		// otherwise.
		if (!opened) {
			Logger.log(TAG, "detect:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.getVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取卡片类型
	 */
	public CardInfo getReaderInfo() {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		// Returns null both when the device is not open and on remote failure, so callers must
		// check the result before using it.
		if (!opened) {
			Logger.log(TAG, "getCardReaderInfo:: device is not opened!");
			return null;
		}

		try {
			return cardReader.getInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 处理指令
	 * @param data 需要传入的数组
	 * @param buffer 返回信息
	 * @return 成功返回0,错误返回负数
	 */
	public int transmitApdu(byte[] data, PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "transmitApdu:: device is not opened!");
			return -1;
		}

		try {
			// transmitApdu and transmitRaw both send through the same request call and behave the
			// same.
			return cardReader.request(data, buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 打开寻卡
	 * @param data 传入command
	 * @param buffer 返回信息
	 * @return 成功返回0,错误返回负数
	 */
	public int transmitRaw(byte[] data, PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "transmitRawCmd:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.request(data, buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 对默认密钥进行校验
	 * @param keyBlock 密钥标识块
	 * @param keyType 密钥类型：10（A密钥）/11（B密钥）
	 * @param data 密钥
	 * @return 成功返回0,错误返回负数
	 */
	public int authDefault(int keyBlock, int keyType, byte[] data) {
		// Passes null as sn.
		return auth(keyBlock, keyType, data, null);
	}

	/**
	 * 对密钥进行校验
	 * @param keyBlock 密钥标识块
	 * @param keyType 密钥类型：10（A密钥）/11（B密钥）
	 * @param data 密钥
	 * @param sn 卡片UID
	 * @return 成功返回0,错误返回负数
	 */
	public int auth(int keyBlock, int keyType, byte[] data, byte[] sn) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");
		if (!opened) {
			Logger.log(TAG, "auth:: device is not opened!");
			return -1;
		}
		try {
			return cardReader.auth(keyBlock, keyType, data, sn);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 读默认扇区块数据
	 * @param dataBlock 读取数据（扇区号）
	 * @param buffer 承载数据
	 * @return 成功返回0,错误返回负数
	 */
	public int readBlockDefault(int dataBlock, PosByteArray buffer) {
		// Uses slot 0 and type 16.
		return readBlock(0, dataBlock, 16, buffer);
	}

	/**
	 * 读卡片指定地址扇区块数据
	 * @param dataBlock 读取数据（扇区号）
	 * @param type 读取类型
	 * @param buffer 承载数据
	 * @return 成功返回0,错误返回负数
	 */
	public int readBlockAt(int dataBlock, int type, PosByteArray buffer) {
		// slot is fixed at 0.
		return readBlock(0, dataBlock, type, buffer);
	}

	/**
	 * 读卡片数据
	 * @param slot 卡槽
	 * @param dataBlock 读取数据（扇区号）
	 * @param type 读取类型
	 * @param buffer 承载数据
	 * @return 成功返回0,错误返回负数
	 */
	public int readBlock(int slot, int dataBlock, int type,
						 PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "read:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.read(slot, dataBlock, type, buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 往默认扇区块中写入数据
	 * @param dataBlock  写入数据（扇区号）
	 * @param buffer 写入数据（长度）
	 * @return 成功返回0,错误返回负数
	 */
	public int write(int dataBlock, byte[] buffer) {
		return write(dataBlock, 16, buffer);
	}

	/**
	 * 往指定扇区块中写入数据
	 * @param dataBlock  写入数据（扇区号）
	 * @param type 写入数据（长度）
	 * @param buffer 写入数据（传入数据）
	 * @return 成功返回0,错误返回负数
	 */
	public int write(int dataBlock, int type, byte[] buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "write:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.write(dataBlock, type, buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 设置钱包金额（往钱包中充值）
	 * @param keyBlock  设置密钥标识块 0~63
	 * @param dataBlock 设置钱包金额信息（扇区号）0~63
	 * @param type 密钥类型 10（A密钥）/11（B密钥）
	 * @param value 钱包金额值
	 * @return 成功返回0,错误返回负数
	 */
	public int operateWithValue(int keyBlock, int type, int dataBlock,
			int value) {
		// Argument order is keyBlock, type, dataBlock. doubt is fixed at 0, and the int is turned
		// into a byte array by ByteUtils.intToLittleEndian before it is sent.
		return operate(keyBlock, 0, type, dataBlock,
				ByteUtils.intToLittleEndian(value));
	}

	/**
	 * 设置扇区块钱包金额（往扇区块钱包中充值）
	 * @param keyBlock 设置密钥标识块 0~63
	 * @param type 密钥类型 10（A密钥）/11（B密钥）
	 * @param dataBlock 设置钱包金额信息（扇区号）0~63
	 * @param var 传入数据
	 * @return 成功返回0,错误返回负数
	 */
	public int operateBlock(int keyBlock, int type, int dataBlock, byte[] var) {
		// doubt is fixed at 0, and var is passed as given.
		return operate(keyBlock, 0, type, dataBlock, var);
	}

	/**
	 * 设置钱包金额（往钱包中充值）
	 * @param keyBlock 设置密钥标识块 0~63
	 * @param doubt 国家码
	 * @param type 密钥类型 10（A密钥）/11（B密钥）
	 * @param dataBlock 设置钱包金额信息（扇区号）0~63
	 * @param var 传入数据
	 * @return 成功返回0,错误返回负数
	 */
	public int operate(int keyBlock, int doubt, int type, int dataBlock,
			byte[] var) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "operate:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.transceive(keyBlock, doubt, type, dataBlock, var);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 移除DF寻卡
	 * @return 成功返回0,错误返回负数
	 */
	public int removeCardDefault() {
		// -1 fills every argument the caller does not supply. removeCardAt supplies only doubt.
		return removeCard(-1, -1);
	}

	public int removeCardAt(int doubt) {
		return removeCard(doubt, -1);
	}

	/**
	 * 移除MF And  DF 寻卡
	 * @param doubt 需要传的参数（国家码）
	 * @param keyDouble 需要传递的参数（密钥信息）
	 * @return 成功返回0,错误返回负数
	 */
	public int removeCard(int doubt, int keyDouble) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "removeCard:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.loadKey(doubt, keyDouble);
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
			// A nonzero result keeps the device marked open so close can be retried. A
			// RemoteException leaves the flag unchanged.
			opened = (ret != 0);
			return ret;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 选择设备
	 * @param type 选择设备id
	 * @return 成功返回0,错误返回负数
	 */
	public int detectByType(int type) {
		// The type becomes its decimal string, for example 4 becomes "4" and 65 becomes "65". It
		// then goes through detectEx, so the open check applies here too.
		return detectEx(Integer.toString(type));
	}

	/**
	 * 卡片选择设备id
	 * @param id 逗号隔开的字符串参数（PICC（NFC设备），ICC（ICC设备），设备id）
	 * @return 成功返回0,错误返回负数
	 */
	public int detectEx(String id) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "detectEx:: device is not opened!");
			return -1;
		}

		try {
			// The string is passed unchanged, with no parsing or null check here.
			return cardReader.setDeviceName(id);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 *  设置卡片类型
	 * @param cardType
	 * 		- NFC_TYPE_M1_50 = 0;
	 * 		- NFC_TYPE_M1_70 = 1;
	 * 		- NFC_TYPE_M0_UL = 2;
	 * 		- PRO_TYPE_A = 4;
	 * 		- PRO_TYPE_B = 8;
	 * 		- PRO_DESFIRE = 65;
	 * 		- PRO_ULC = 66;
	 * 		- NFC_TYPE_AUT = 84;
	 * 		- NFC_TYPE_SAK0_BIT0 = 83;
	 * 		- NFC_TYPE_SAK0_BIT1 = 77;
	 * 		- NFC_TYPE_SAK1 = 78;
	 * 		- NFC_TYPE_AES = 88;
	 * 		- NFC_TYPE_DOUBLE_SIZE = 43;
	 * 		- NFC_TYPE_VIRTUAL_CARD = 45;
	 * 		- NFC_TYPE_TYPEB = 62;
	 * @return 成功返回0,错误返回负数
	 */
	public int setCardType(int cardType) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "setCardType:: device is not opened!");
			return -1;
		}

		try {
			// Values are passed as given. The char constants reach the service as their character
			// codes, for example PRO_DESFIRE as 65.
			return cardReader.setCardType(cardType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

}
