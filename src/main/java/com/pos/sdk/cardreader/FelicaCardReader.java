/*
 * Wraps a remote FeliCa reader service behind a client-side open/closed flag. open registers this
 * object's Binder token with the service, and every other reader call is refused with a logged -1
 * or null until that open succeeds. Each operation converts its Java arguments into the form the
 * service takes (PosByteArray lists or a flattened FelicaParameters), makes one remote call and
 * returns the service result unchanged. A RemoteException is printed and mapped to the same -1 or
 * null used for the not-opened case, so callers see one failure value for both. close hands the
 * same token back to the service.
 */
package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.pos.sdk.Logger;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosParameters;

import java.util.ArrayList;
import java.util.List;

public class FelicaCardReader {

  private static final String TAG = "PosFelicaCardReader";

  public static final int OPTION_FELICA_1 = 1;
  public static final int OPTION_FELICA_2 = 2;

  public static final int FRAME_FLAG_8 = 8;
  public static final int FRAME_FLAG_8_2 = 8;
  public static final int FRAME_FLAG_2 = 2;
  public static final int CARD_RATE_1 = 1;

  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_2_2 = 2;
  public static final int MODE_3 = 3;

  public static final int FLAG_16 = 16;

  /**
   * Null when the constructor was given a null binder, because asInterface returns null in that
   * case. Each public method checks this first and throws NullPointerException instead of
   * returning an error code.
   */
  private PosFelicaCardReader cardReader;

  /**
   * Created once per instance and passed to both openReader and closeReader, so the open and the
   * close of this object carry the same token.
   */
  private IBinder token;

  /**
   * Set only by a zero result from openReader and cleared only by a zero result from closeReader.
   * Every other method returns early while it is false.
   */
  private boolean opened;

  protected FelicaCardReader(IBinder binder) {
    cardReader = PosFelicaCardReader.Stub.asInterface(binder);
    opened = false;
    token = new Binder();
  }

  public int open() {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    // A second open on a live instance is refused locally without contacting the service, so the
    // existing session stays as it is and -1 is returned.
    if (opened) {
      Logger.log(TAG, "open:: device is already opened!");
      return -1;
    }
    int ret = -1;
    try {
      ret = cardReader.openReader(token);
      // A non-zero result leaves opened false so open can be tried again. A RemoteException also
      // leaves it false and returns -1.
      opened = ret == 0;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * 设置felica参数
   */
  public int setParameters(FelicaParameters parameters) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "setParameters:: device is not opened!");
      return -1;
    }
    try {
      // parameters must be non-null: a null throws NullPointerException inside the try, and the
      // handler only catches RemoteException. flatten serialises the values stored through the
      // FelicaParameters setters.
      return cardReader.setParameters(parameters.flatten());
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * 获取felica参数
   */
  public FelicaParameters getParameters() {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "getParameters:: device is not opened!");
      return null;
    }

    try {
      // A new object is built on each call from the flattened form the service returns. Changing
      // it has no effect on the reader until it is passed back through setParameters.
      FelicaParameters params = new FelicaParameters();
      params.unflatten(cardReader.getParameters());

      return params;
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * 寻卡
   */
  public int detectCard() {
    // The timeout 0 is passed straight through to detect; what 0 means is decided by the service.
    return detect(0);
  }

  public int detect(int timeout) {
    // The fixed two-byte buffer is sent with a length of 1 through the same exchangeData path that
    // detectWithBuffer uses.
    byte[] buffer = {(byte) 0xff, (byte) 0xff};
    int length = 1;

    return detectWithBuffer(buffer, length, timeout);
  }

  /**
   * Shared by detectCard and detect. The buffer, length and timeout reach exchangeData unchanged,
   * and its int result is returned as is.
   */
  public int detectWithBuffer(byte[] buffer, int length, int timeout) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "detect:: device is not opened!");
      return -1;
    }

    try {
      return cardReader.exchangeData(buffer, length, timeout);
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    return -1;
  }

  /**
   * 获取读卡器信息
   */
  public CardInfo getCardReaderInfo() {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "getCardReaderInfo:: device is not opened!");
      return null;
    }

    try {
      return cardReader.getCardInfo();
    } catch (RemoteException e) {

      e.printStackTrace();
    }
    return null;
  }

  public int requestService(
      byte[] pmm, List<byte[]> services, PosByteArray response) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "requestService:: device is not opened!");
      return -1;
    }

    try {
      // Each service code is wrapped together with its own full length. services and its elements
      // must be non-null: a null throws NullPointerException, which the RemoteException handler
      // does not catch.
      List<PosByteArray> byteArray = new ArrayList<>();
      for (byte[] bs : services) {
        byteArray.add(new PosByteArray(bs, bs.length));
      }

      return cardReader.pollCards(pmm, byteArray, response);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * 读数据
   */
  public int readNoSecure(
      byte[] pmm,
      List<byte[]> services,
      List<byte[]> blocks,
      PosByteArray response) {

    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "readNoSecure:: device is not opened!");
      return -1;
    }

    try {
      // Services and blocks are wrapped into two separate lists. Each list keeps the caller's
      // order and element lengths.
      List<PosByteArray> byteArrayServices = new ArrayList<>();
      for (byte[] bs : services) {
        byteArrayServices.add(new PosByteArray(bs, bs.length));
      }
      List<PosByteArray> byteArrayBlocks = new ArrayList<>();
      for (byte[] bs : blocks) {
        byteArrayBlocks.add(new PosByteArray(bs, bs.length));
      }
      return cardReader.pollCardsFiltered(
          pmm, byteArrayServices, byteArrayBlocks, response);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * 写数据
   */
  public int writeNoSecure(
      byte[] pmm,
      List<byte[]> services,
      List<byte[]> blocks,
      List<byte[]> contents,
      PosByteArray response) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "writeNoSecure:: device is not opened!");
      return -1;
    }

    try {
      // All three lists are built the same way and keep the caller's order. response is passed to
      // the service as given.
      List<PosByteArray> byteArrayServices = new ArrayList<>();
      for (byte[] bs : services) {
        byteArrayServices.add(new PosByteArray(bs, bs.length));
      }
      List<PosByteArray> byteArrayBlocks = new ArrayList<>();
      for (byte[] bs : blocks) {
        byteArrayBlocks.add(new PosByteArray(bs, bs.length));
      }
      List<PosByteArray> byteArrayContents = new ArrayList<>();
      for (byte[] bs : contents) {
        byteArrayContents.add(new PosByteArray(bs, bs.length));
      }
      return cardReader.pollCardsMulti(
          pmm,
          byteArrayServices,
          byteArrayBlocks,
          byteArrayContents,
          response);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

  public int transmitCmd(byte[] apdu, PosByteArray rapdu) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "transmitCmd:: device is not opened!");
      return -1;
    }

    try {
      // apdu and the rapdu holder are forwarded to readBlockData, and its int result is returned.
      return cardReader.readBlockData(apdu, rapdu);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

  public int transmitRawCmd(byte[] data, PosByteArray received) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "transmitRawCmd:: device is not opened!");
      return -1;
    }

    try {
      // data and the received holder are forwarded to writeBlockData, and its int result is
      // returned.
      return cardReader.writeBlockData(data, received);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

  public int removeCard() {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "removeCard:: device is not opened!");
      return -1;
    }

    try {
      // Does not act locally; it returns whatever reader state getReaderState reports.
      return cardReader.getReaderState();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

  public int close() {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      // Closing a reader that is not open returns -1 without contacting the service.
      Logger.log(TAG, "close:: device is not opened!");
      return -1;
    }
    int ret = -1;
    try {
      ret = cardReader.closeReader(token);
      // A result of 0 clears opened. Any other value keeps it set, so close can be called again.
      opened = ret != 0;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Parameter bag that setParameters sends via flatten and getParameters rebuilds via unflatten.
   * Each setter/getter pair stores and reads one of the string keys below.
   */
  public static class FelicaParameters extends PosParameters {

    /**
     * These strings are the keys that the setters store values under, so changing one changes what
     * flatten hands to the service.
     */
    public static final String KEY_TYPE = "felica-type";
    public static final String KEY_READER_RATE = "felica-reader-rate";
    public static final String KEY_CARD_RATE = "felica-card-rate";
    public static final String KEY_FRAME_MODE = "felica-frame-mode";
    public static final String KEY_FRAME_WAIT_TIME = "felica-frame-wait-time";
    public static final String KEY_FRAME_GUARD_TIME = "felica-frame-guard-time";
    public static final String KEY_FRAME_SIZE = "felica-frame-size";
    public static final String KEY_CRC_ENABLE = "felica-crc-enable";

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

    public void setCrcEnable(boolean enable) {
      set(KEY_CRC_ENABLE, enable);
    }

    /**
     * Read with getBoolean because setCrcEnable stores a boolean, whereas every other key here
     * holds an int.
     */
    public boolean isCrcEnable() {
      return getBoolean(KEY_CRC_ENABLE);
    }
  }
}
