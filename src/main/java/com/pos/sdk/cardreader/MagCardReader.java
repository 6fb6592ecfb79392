/*
 * Wraps a remote magnetic card reader service with a client-side opened flag and a per-instance
 * Binder token. open and openWithParams both go through openWithFullParams, which refuses a second
 * open locally and sets the flag only when the service returns 0. While the reader is open, detect
 * returns the service status. The three track-data getters pass the caller's index to readTrack1,
 * readTrack2 or readTrack3 and return the bytes as is, or null when the reader is not open or a
 * RemoteException occurs. close hands the token back and clears the flag only on a zero result.
 */
package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.pos.sdk.Logger;

public class MagCardReader {

  /**
   * Null when the constructor was given a null binder; each public call checks it and throws
   * NullPointerException.
   */
  private PosMagCardReader cardReader;

  /**
   * The same token is passed to both the service open and close for this instance.
   */
  private IBinder token;

  private boolean opened;

  protected MagCardReader(IBinder binder) {
    cardReader = PosMagCardReader.Stub.asInterface(binder);
    opened = false;
    token = new Binder();
  }

  private static final String TAG = "PosMagCardReader";

  public static final int TRACK_FLAG_1 = 1;
  public static final int TRACK_FLAG_2 = 2;
  public static final int TRACK_FLAG_3 = 3;
  public static final int TRACK_FLAG_4 = 4;

  public static final int CARD_TYPE_1 = 1;

  public static final int CARD_TYPE_2 = 2;

  public static final int CARD_TYPE_3 = 3;

  public static final int CARD_TYPE_4 = 4;

  public static final int CARD_TYPE_5 = 5;

  /**
   * OPTION_1 is the first argument that open passes to openWithFullParams, and OPTION_2 is the one
   * that openWithParams passes.
   */
  public static final int OPTION_1 = 1;
  public static final int OPTION_2 = 2;

  public static final int FLAG_0 = 0;
  public static final int FLAG_1 = 1;
  public static final int FLAG_2 = 2;
  public static final int FLAG_3 = 3;

  public int open() {
    // Passes OPTION_1 with -1 for timeout, card type and flag, and a null
    // wkIndex. Only openWithParams supplies real values for these.
    return openWithFullParams(OPTION_1, -1, -1, -1, (byte) 48, null);
  }

  public int openWithParams(
      int timeout,
      int cardType,
      int flag,
      byte wkOption,
      byte[] wkIndex) {
    // Always uses OPTION_2.
    return openWithFullParams(OPTION_2, timeout, cardType, flag, wkOption, wkIndex);
  }

  public int openWithFullParams(
      int option,
      int timeout,
      int cardType,
      int flag,
      byte wkOption,
      byte[] wkIndex) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    // A second open is refused locally without calling the service, so the current session is
    // kept.
    if (opened) {
      Logger.log(TAG, "open:: device is already opened!");
      return -1;
    }
    int ret = -1;
    try {
      // Arguments are forwarded in order with this instance's token last. wkIndex may be null, as
      // it is when called from open.
      ret =
          cardReader.open(
              option,
              timeout,
              cardType,
              flag,
              wkOption,
              wkIndex,
              token);
      // Only a 0 result marks the reader open. A RemoteException leaves ret at -1 and opened
      // false.
      opened = ret == 0;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * 检测刷卡状态
   */
  public int detect() {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "detect:: device is not opened!");
      return -1;
    }

    try {
      // The service status code is returned unchanged.
      return cardReader.getStatus();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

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

  public byte[] getTraceData(int which) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "getTraceData:: device is not opened!");
      return null;
    }

    try {
      // which is passed unchanged to readTrack1, and the returned array comes straight from the
      // service.
      return cardReader.readTrack1(which);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return null;
  }

  public byte[] getTraceDataKsn(int which) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "getTraceDataKsn:: device is not opened!");
      return null;
    }

    try {
      // which is passed unchanged to readTrack2; the result is null when the reader is not open or
      // the call fails.
      return cardReader.readTrack2(which);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return null;
  }

  public byte[] getTraceMaskData(int which) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "getTraceMaskData:: device is not opened!");
      return null;
    }
    try {
      // which is passed unchanged to readTrack3; the result is null when the reader is not open or
      // the call fails.
      return cardReader.readTrack3(which);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return null;
  }

  public int close() {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "close:: device is not opened!");
      return -1;
    }
    int ret = -1;
    try {
      ret = cardReader.close(token);
      // A result of 0 clears opened. Any other value keeps it set so close can be called again.
      opened = ret != 0;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return ret;
  }
}
