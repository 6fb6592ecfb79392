package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import com.pos.sdk.Logger;
import com.pos.sdk.utils.PosByteArray;

/**
 * 存储卡读卡器
 * 
 */

public class MemoryCardReader {

	private static final String TAG = "PosMemoryCardReader";

	private IPosMemoryCardReader cardReader;

	private boolean opened;

	private IBinder token;

	private int slot;

	public static final int PROTOCOL_FIELD_0 = 0X00;
	public static final int PROTOCOL_FIELD_1 = 0X01;
	public static final int PROTOCOL_FIELD_2 = 0X02;
	public static final int PROTOCOL_FIELD_3 = 0X03;
	public static final int PROTOCOL_FIELD_4 = 0X04;
	public static final int PROTOCOL_FIELD_5 = 0X05;
	public static final int PROTOCOL_FIELD_6 = 0X06;
	public static final int PROTOCOL_FIELD_7 = 0X07;
	public static final int PROTOCOL_FIELD_8 = 0X08;
	public static final int PROTOCOL_FIELD_9 = 0X09;
	public static final int PROTOCOL_FIELD_10 = 0X0A;
	public static final int FUNCTION_BLOCK_0 = 0X00;
	public static final int FUNCTION_BLOCK_1 = 0X01;
	public static final int FUNCTION_BLOCK_2 = 0X02;
	public static final int FUNCTION_BLOCK_3 = 0X03;
	public static final int FUNCTION_BLOCK_4 = 0X04;
	public static final int FUNCTION_BLOCK_5 = 0X05;
	public static final int FUNCTION_BLOCK_6 = 0X06;
	public static final int FUNCTION_BLOCK_7 = 0X07;
	public static final int FUNCTION_BLOCK_8 = 0X08;
	public static final int FUNCTION_BLOCK_9 = 0X09;
	public static final int DATA_ITEM_0 = 0X00;
	public static final int DATA_ITEM_1 = 0X01;
	public static final int DATA_ITEM_2 = 0X02;
	public static final int DATA_ITEM_3 = 0X03;
	public static final int DATA_ITEM_4 = 0X04;
	public static final int DATA_ITEM_5 = 0X05;
	public static final int DATA_ITEM_6 = 0X06;
	public static final int DATA_ITEM_7 = 0X07;
	public static final int DATA_ITEM_16 = 0X10;
	public static final int DATA_ITEM_17 = 0X11;
	public static final int DATA_ITEM_18 = 0X12;
	public static final int DATA_ITEM_19 = 0X13;
	public static final int DATA_ITEM_20 = 0X14;
	public static final int DATA_ITEM_21 = 0X15;
	public static final int DATA_ITEM_22 = 0X16;
	public static final int DATA_ITEM_23 = 0X17;
	public static final int DATA_ITEM_24 = 0X18;
	public static final int DATA_ITEM_25 = 0X19;
	public static final int TABLE_ITEM_0 = 0X00;
	public static final int TABLE_ITEM_1 = 0X01;
	public static final int TABLE_ITEM_2 = 0X02;
	public static final int KEY_0 = 0X00;
	public static final int KEY_1 = 0X01;
	public static final int KEY_2 = 0X02;
	public static final int KEY_3 = 0X03;
	public static final int SECTION_7 = 0X07;
	public static final int SECTION_8 = 0X08;
	public static final int SECTION_9 = 0X09;
	public static final int SECTION_10 = 0X0A;
	public static final int SECTION_1 = 0X01;
	public static final int SECTION_2 = 0X02;
	public static final int FLAG_1_OFF = 0X00;
	public static final int FLAG_1_ON = 0X01;
	public static final int FLAG_2_OFF = 0X00;
	public static final int FLAG_2_ON = 0X01;
	public static final int FLAG_3_OFF = 0X00;
	public static final int FLAG_3_ON = 0X01;
	public static final int FLAG_4_OFF = 0X00;
	public static final int FLAG_4_ON = 0X01;
	public static final int FLAG_5_OFF = 0X00;
	public static final int FLAG_5_ON = 0X01;
	public static final int FLAG_6_OFF = 0X00;
	public static final int FLAG_6_ON = 0X01;
	public static final int FLAG_7_OFF = 0X00;
	public static final int FLAG_7_ON = 0X01;
	public static final int FLAG_8_OFF = 0X00;
	public static final int FLAG_8_ON = 0X01;
	public static final int LINE_BLOCK_10 = 0X0A;
	public static final int LINE_BLOCK_11 = 0X0B;
	public static final int LINE_BLOCK_12 = 0X0C;
	public static final int LINE_BLOCK_13 = 0X0D;
	public static final int LINE_BLOCK_14 = 0X0E;
	public static final int LINE_BLOCK_15 = 0X0F;
	public static final int LINE_BLOCK_16 = 0X10;
	public static final int LINE_BLOCK_17 = 0X11;
	public static final int LINE_BLOCK_18 = 0X12;
	public static final int LINE_BLOCK_19 = 0X13;
	public static final int LINE_BLOCK_20 = 0X14;
	public static final int LINE_BLOCK_21 = 0X15;
	public static final int LINE_BLOCK_22 = 0X16;
	public static final int LINE_BLOCK_0 = 0X00;
	public static final int LINE_BLOCK_1 = 0X01;
	public static final int LINE_BLOCK_2 = 0X02;
	public static final int LINE_BLOCK_3 = 0X03;
	public static final int LINE_BLOCK_4 = 0X04;
	public static final int LINE_BLOCK_5 = 0X05;
	public static final int LINE_AREA_0 = 0X00;
	public static final int LINE_AREA_1 = 0X01;
	public static final int LINE_AREA_2 = 0X02;
	public static final int LINE_AREA_3 = 0X03;
	public static final int LINE_AREA_4 = 0X04;
	public static final int LINE_AREA_5 = 0X05;
	public static final int LINE_AREA_6 = 0X06;

	public static final int SLOT_4 = 0X04;
	public static final int SLOT_5 = 0X05;
	public static final int SLOT_6 = 0X06;
	public static final int SLOT_7 = 0X07;
	public static final int SLOT_8 = 0X08;

	/**
	 * Wraps the service binder in the remote interface and starts closed on SECTION_7. The token
	 * field is not the service binder. It is a fresh local Binder that serves as this instance's
	 * token, and the same object is passed to both open and close.
	 */
	protected MemoryCardReader(IBinder binder) {
		cardReader = IPosMemoryCardReader.Stub.asInterface(binder);
		// All the convenience overloads use this slot until setSlot or a successful openSlot
		// changes it.
		slot = SECTION_7;
		opened = false;
		token = new Binder();
	}

	/**
	 * 获取存储卡状态
	 * @return 存储卡状态
	 */
	public int getStatus() {
		// A null interface is a setup error and throws. Remote failures instead come back as -1.
		// This call does not require open().
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		try {
			return cardReader.getStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 判断存储卡是否在位
	 * @param cardType 存储卡协议类型
	 * @return true:已插入；false：未插入
	 */
	public boolean isPresent(int cardType) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		try {
			// Does not require open(). A RemoteException returns false, which looks the same as a
			// card that is not present.
			return cardReader.isActive(cardType);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 设置卡槽
	 * @param slot 卡槽号
	 */
	public synchronized void setSlot(int slot) {
		// Only changes which slot later calls use. It does not reopen the card, so set it before
		// open() or open again after close().
		this.slot = slot;
	}

	/**
	 * 打开存储卡
	 * @return 成功返回0,错误返回负数
	 */
	public int open() {
		// Passes a null buffer. openWith passes the caller's buffer for the reply, and both use
		// the current slot.
		return openSlot(slot, null);
	}

	/**
	 * 使存储卡复位
	 * @param buffer 返回的卡片应答信息
	 * @return 成功返回0,错误返回负数
	 */
	public int openWith(PosByteArray buffer) {
		return openSlot(slot, buffer);
	}

	/**
	 * 使存储卡复位
	 * @param slot 存储卡协议类型
	 * @param buffer 返回的卡片应答信息
	 * @return 成功返回0,错误返回负数
	 */
	public int openSlot(int slot, PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		// A second open without close is refused with -1 before the service is called. Callers
		// cannot tell this apart from a failed open.
		if (opened) {
			Logger.log(TAG, "open:: device is already opened!");
			return -1;
		}

		try {
			int ret = cardReader.open(slot, buffer, token);
			// Only a 0 result marks the reader open. Any other code leaves it closed, so open can
			// be retried.
			opened = (ret == 0);
			if (opened) {
				// The slot is kept only on success, so later overloads address the slot that
				// actually opened.
				this.slot = slot;
			}
			return ret;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 关闭存储卡
	 * @return 成功返回0,错误返回负数
	 */
	public int close() {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		// Closing a reader that is not open returns -1 without calling the service.
		if (!opened) {
			Logger.log(TAG, "close:: device is not opened!");
			return -1;
		}

		try {
			int ret = cardReader.close(token);
			// A nonzero result keeps the reader marked open, so close can be called again. On
			// RemoteException the flag is left unchanged, so the reader stays open.
			opened = (ret != 0);
			return ret;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 读取数据
	 * @param offset 读取偏移量
	 * @param length 读取长度
	 * @param buffer 读取返回数据
	 * @return 成功返回0,错误返回负数
	 */
	public int readAt(int offset, int length, PosByteArray buffer) {
		// offset and length go into the doubt and index positions of readBlock, and country, area
		// and offset are 0. For example, readAt(16, 4, buf) becomes readBlock(slot, 0, 16, 4, 0,
		// 0, buf).
		return readBlock(slot, 0, offset, length, 0, 0, buffer);
	}

	/**
	 * 读取数据
	 * @param area 读取扇区
	 * @param offset 读取偏移量
	 * @param length 读取长度
	 * @param buffer 读取返回数据
	 * @return 成功返回0,错误返回负数
	 */
	public int readRange(int area, int offset, int length, PosByteArray buffer) {
		// Same shift as readAt, with area in the country position. For example, readRange(2, 16,
		// 4, buf) becomes readBlock(slot, 2, 16, 4, 0, 0, buf).
		return readBlock(slot, area, offset, length, 0, 0, buffer);
	}

	/**
	 * 读取数据
	 * @param country 国家码选择
	 * @param doubt 货币代码选择
	 * @param index 索引选择
	 * @param area 读取扇区
	 * @param offset 读取偏移量
	 * @param buffer 读取返回数据
	 * @return 成功返回0,错误返回负数
	 */
	public int readEx(int country, int doubt, int index, int area,
			int offset, PosByteArray buffer) {
		return readBlock(slot, country, doubt, index, area, offset, buffer);
	}

	/**
	 * 读取数据
	 * @param slot 存储卡协议类型
	 * @param country 国家码选择
	 * @param doubt 货币代码选择
	 * @param index 索引选择
	 * @param area 读取扇区
	 * @param offset 读取偏移量
	 * @param buffer 读取返回数据
	 * @return 成功返回0,错误返回负数
	 */
	public int readBlock(int slot, int country, int doubt, int index, int area,
			int offset, PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		// Every data call needs a successful open first. When closed it logs and returns -1
		// without a remote call. Error codes from the service are passed through unchanged.
		if (!opened) {
			Logger.log(TAG, "read:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.read(slot, country, doubt, index, area, offset,
					buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 写入数据
	 * @param offset 写入偏移量
	 * @param data 写入array
	 * @return 成功返回0,错误返回负数
	 */
	public int write(int offset, byte[] data) {
		// offset goes into the doubt position, and country, index and area are 0, as in readAt.
		return writeData(slot, 0, offset, 0, 0, data);
	}

	/**
	 * 写入数据
	 * @param area 写入扇区
	 * @param offset 写入偏移量
	 * @param data 写入array
	 * @return 成功返回0,错误返回负数
	 */
	public int write(int area, int offset, byte[] data) {
		// area goes into the country position and offset into doubt. For example, write(1, 8, d)
		// becomes writeData(slot, 1, 8, 0, 0, d).
		return writeData(slot, area, offset, 0, 0, data);
	}

	/**
	 * 写入数据
	 * @param country 国家码选择
	 * @param doubt 货币代码选择
	 * @param index 索引选择
	 * @param area 写入扇区
	 * @param data 写入array
	 * @return 成功返回0,错误返回负数
	 */
	public int writeBlock(int country, int doubt, int index, int area,
						  byte[] data) {
		return writeData(slot, country, doubt, index, area, data);
	}

	/**
	 * 写入数据
	 * @param slot 卡槽号
	 * @param country 国家码选择
	 * @param doubt 货币代码选择
	 * @param index 索引选择
	 * @param area 写入扇区
	 * @param data 写入array
	 * @return 成功返回0,错误返回负数
	 */
	public int writeData(int slot, int country, int doubt, int index,
						 int area, byte[] data) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "write:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.write(slot, country, doubt, index, area, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 默认存储卡密钥认证
	 * @param data 传入array
	 * @return 成功返回0,错误返回负数
	 */
	public int verifyDefault(byte[] data) {
		return verifyKey(slot, data);
	}

	/**
	 * 存储卡密钥认证
	 * @param keyType 密钥类型
	 * @param data 传入array
	 * @return 成功返回0,错误返回负数
	 */
	public int verifyKey(int keyType, byte[] data) {
		// keyType goes into the country position, with doubt and index 0.
		return verifyData(slot, keyType, 0, 0, data);
	}

	/**
	 * 存储卡密钥认证
	 * @param keyType 密钥类型
	 * @param area 写入扇区
	 * @param offset 写入偏移量
	 * @param data 传入array
	 * @return 成功返回0,错误返回负数
	 */
	public int verifyBlock(int keyType, int area, int offset, byte[] data) {
		// keyType, area and offset map to country, doubt and index, in that order.
		return verifyData(slot, keyType, area, offset, data);
	}

	/**
	 * 存储卡密钥认证
	 * @param slot 卡槽
	 * @param country 国家码选择
	 * @param doubt 货币代码选择
	 * @param index 索引选择
	 * @param data 传入array
	 * @return 成功返回0,错误返回负数
	 */
	public int verifyData(int slot, int country, int doubt, int index,
						  byte[] data) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "verify:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.verify(slot, country, doubt, index, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 更新默认存储卡密钥
	 * @param data 传入array（12）
	 * @return 成功返回0,错误返回负数
	 */
	public int updateDefault(byte[] data) {
		return updateKey(slot, data);
	}

	/**
	 * 更新存储卡密钥
	 * @param keyType 密钥类型
	 * @param data 传入array(12)
	 * @return 成功返回0,错误返回负数
	 */
	public int updateKey(int keyType, byte[] data) {
		// keyType goes into the country position, with doubt and index 0, the same as verifyKey.
		return updateData(slot, keyType, 0, 0, data);
	}

	/**
	 * 更新存储卡密钥
	 * @param area 写入扇区
	 * @param offset 写入偏移量
	 * @param keyType 密钥类型
	 * @param data 传入array(12)
	 * @return 成功返回0,错误返回负数
	 */
	public int updateBlock(int keyType, int area, int offset, byte[] data) {
		// keyType, area and offset map to country, doubt and index, matching verifyBlock.
		return updateData(slot, keyType, area, offset, data);
	}

	/**
	 * 更新存储卡密钥
	 * @param slot 卡槽
	 * @param country 国家码选择
	 * @param doubt 货币代码选择
	 * @param index 索引选择
	 * @param data 传入array
	 * @return 成功返回0,错误返回负数
	 */
	public int updateData(int slot, int country, int doubt, int index,
						  byte[] data) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "update:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.update(slot, country, doubt, index, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 读取默认存储卡内部信息
	 * @param buffer 返回存储卡内部信息
	 * @return 成功返回0,错误返回负数
	 */
	public int pacDefault(PosByteArray buffer) {
		// All three selectors are 0. Only the slot varies.
		return pacData(slot, 0, 0, 0, buffer);
	}

	/**
	 * 读取存储卡内部信息
	 * @param keyType 密钥类型
	 * @param buffer 返回存储卡内部信息
	 * @return 成功返回0,错误返回负数
	 */
	public int pacKey(int keyType, PosByteArray buffer) {
		// keyType goes into the country position, and doubt and index are 0.
		return pacData(slot, keyType, 0, 0, buffer);
	}

	/**
	 * 读取存储卡内部信息
	 * @param keyType 密钥类型
	 * @param area 写入扇区
	 * @param offset 写入偏移量
	 * @param buffer 返回存储卡内部信息
	 * @return 成功返回0,错误返回负数
	 */
	public int pacBlock(int keyType, int area, int offset, PosByteArray buffer) {
		return pacData(slot, keyType, area, offset, buffer);
	}

	/**
	 * 读取存储卡内部信息
	 * @param slot 卡槽
	 * @param country 国家码选择
	 * @param doubt 货币代码选择
	 * @param index 索引选择
	 * @param buffer 读取存储卡内部信息
	 * @return 成功返回0,错误返回负数
	 */
	public int pacData(int slot, int country, int doubt, int index,
					   PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "pac:: device is not opened!");
			return -1;
		}

		try {
			return cardReader.readInfo(slot, country, doubt, index, buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取读卡器状态
	 * @return 16进制状态码
	 */
	public int getReaderState() {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		try {
			// Unlike the data calls, this does not require open(), so it can be queried before a
			// card is opened.
			return cardReader.getVersion();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 打开读取存储卡命令请求
	 * @param data 传入array
	 * @param buffer 返回内容
	 * @return  成功返回0,错误返回负数
	 */
	public int transmitRaw(byte[] data, PosByteArray buffer) {
		if (null == cardReader)
			throw new NullPointerException("mCardReader is null!!");

		if (!opened) {
			Logger.log(TAG, "transmitRawCmd:: device is not opened!");
			return -1;
		}

		try {
			// No slot is passed here. Only the open state is checked before the exchange.
			return cardReader.exchange(data, buffer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

}
