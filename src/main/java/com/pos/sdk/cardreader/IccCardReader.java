/*
 * Wraps a remote ICC reader service using the same client-side opened flag and per-instance Binder
 * token as the other readers, but its open and parameter calls take a byte payload. The payload is
 * a leading flag byte of 0 followed by TLV entries built with TlvReader.encodeByteTlv. The open
 * variants and setBaudrate/setPowerVol accept a baudrate of 17, 18 or 19 and a voltage of 0, 1 or
 * 2. They encode each value as a one-byte TLV under tag 65 or 66 and pass the payload to
 * openDevice or setParameters. Once the reader is open, detect, reset, the timeout and
 * response-type setters and transmitApdu forward directly to the service, and close clears the
 * flag only on a zero result.
 */
package com.pos.sdk.cardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.pos.sdk.Logger;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.TlvReader;

public class IccCardReader {

  private static final String TAG = "PosIccCardReader";

  /**
   * Null when the binder given to the constructor was null; each public call checks it and throws
   * NullPointerException.
   */
  private PosIccCardReader cardReader;

  /**
   * The same token goes to both open and close for this instance.
   */
  private IBinder token;

  private boolean opened;

  protected IccCardReader(IBinder binder) {
    cardReader = PosIccCardReader.Stub.asInterface(binder);
    opened = false;
    token = new Binder();
  }

  public int open() {
    // The payload is just the flag byte 0, with no TLV entries after it.
    byte[] data = new byte[1];
    data[0] = 0;

    return openDevice(data);
  }

  /**
   * @param baudrate 波特率
   */
  public int open(int baudrate) {
    // A rejected value never reaches the service. The method returns -1 and leaves opened
    // untouched.
    if (!isValidBaudrate(baudrate)) {
      Logger.log(TAG, "open:: invalid parameters: baudrate= " + baudrate);
      return -1;
    }

    // length starts at 1 for the flag byte and grows by the encoded size of each TLV. For a TLV of
    // n bytes, the array is 1 + n long.
    int length = 1;
    // tag 65: baudrate
    byte[] baudrateTag =
        TlvReader.encodeByteTlv(65, (byte) (baudrate & 0xFF));
    length += baudrateTag.length;

    byte[] data = new byte[length];
    int offset = 0;
    data[offset++] = 0;
    // The TLV is copied in from index 1, directly after the flag byte.
    System.arraycopy(baudrateTag, 0, data, offset, baudrateTag.length);

    return openDevice(data);
  }

  /**
   * @param baudrate 波特率
   * @param voltage  电压
   */
  public int openWithBaudrateAndVol(int baudrate, int voltage) {
    // Both values must pass validation; if either fails, nothing is sent.
    if (!isValidBaudrate(baudrate) || !isValidVoltage(voltage)) {
      Logger.log(TAG, "open:: invalid parameters: baudrate= "
          + baudrate
          + ", voltage= "
          + voltage);
      return -1;
    }

    int length = 1;
    byte[] baudrateTag =
        TlvReader.encodeByteTlv(65, (byte) (baudrate & 0xFF));
    length += baudrateTag.length;
    byte[] voltageTag =
        TlvReader.encodeByteTlv(66, (byte) (voltage & 0xFF));
    length += voltageTag.length;

    byte[] data = new byte[length];
    int offset = 0;
    data[offset++] = 0;
    System.arraycopy(baudrateTag, 0, data, offset, baudrateTag.length);
    // Moving offset past the baudrate TLV keeps the voltage TLV from overwriting it. The resulting
    // order is flag byte, baudrate TLV, voltage TLV.
    offset += baudrateTag.length;
    System.arraycopy(voltageTag, 0, data, offset, voltageTag.length);

    return openDevice(data);
  }

  /**
   * @param voltage 电压
   */
  public int openWithPowerVol(int voltage) {
    if (!isValidVoltage(voltage)) {
      Logger.log(TAG, "openWithPowerVol:: invalid parameters: voltage= " + voltage);
      return -1;
    }

    int length = 1;
    // tag 66: power-up voltage
    byte[] voltageTag =
        TlvReader.encodeByteTlv(66, (byte) (voltage & 0xFF));
    length += voltageTag.length;

    byte[] data = new byte[length];
    int offset = 0;
    data[offset++] = 0;
    System.arraycopy(voltageTag, 0, data, offset, voltageTag.length);

    return openDevice(data);
  }

  /**
   * @param data 第一个 byte 为标志，接下来依次是 TLV 命令
   */
  public int openDevice(byte[] data) {
    // data is forwarded unchecked, so a direct caller must build the flag byte and the TLV entries
    // itself. Like the other open variants, it is refused locally if the reader is already open.
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened) {
      Logger.log(TAG, "open:: device is already opened!");
      return -1;
    }
    int ret = -1;
    try {
      ret = cardReader.open(data, token);
      // Only a 0 result marks the reader open. A RemoteException leaves ret at -1 and opened
      // false.
      opened = ret == 0;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * 检测是否有IC 卡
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

  public int reset() {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "reset:: device is not opened!");
      return -1;
    }

    try {
      return cardReader.reset();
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

  public void setTransmitApduTimeout(long timeout) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "setTransmitApduTimeout:: device is not opened!");
      // These void setters give no result. When the reader is not open, or the remote call fails,
      // they only log or print, so the caller cannot tell whether the value was applied.
      return;
    }

    try {
      cardReader.setTimeout(timeout);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void setTransmitApduGetRspType(int getRspType) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "setTransmitApduGetRspType:: device is not opened!");
      return;
    }

    try {
      // getRspType is forwarded as the service mode value unchanged.
      cardReader.setMode(getRspType);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * 收发APDU命令
   */
  public int transmitApdu(byte[] apdu, PosByteArray rapdu, PosByteArray status) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "transmitApdu:: device is not opened!");
      return -1;
    }

    try {
      // rapdu and status are handed to the service together with apdu, and its int result is
      // returned.
      return cardReader.transceive(apdu, rapdu, status);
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
      Logger.log(TAG, "close:: device is not opened!");
      return -1;
    }
    int ret = -1;
    try {
      ret = cardReader.close(token);
      // A result of 0 clears opened. Any other value keeps it set so close can be retried.
      opened = ret != 0;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Builds the same flag-plus-tag-65 payload as open(int) but sends it through setParameters, so
   * the reader must already be open. Validation runs first, so an invalid value returns -1 before
   * the open check is reached.
   */
  public int setBaudrate(int baudrate) {
    if (!isValidBaudrate(baudrate)) {
      Logger.log(TAG, "setBaudrate:: invalid parameters: voltage= " + baudrate);
      return -1;
    }

    int length = 1;
    byte[] baudrateTag =
        TlvReader.encodeByteTlv(65, (byte) (baudrate & 0xFF));
    length += baudrateTag.length;

    byte[] data = new byte[length];
    int offset = 0;
    data[offset++] = 0;
    System.arraycopy(baudrateTag, 0, data, offset, baudrateTag.length);

    return setParameters(data);
  }

  /**
   * Builds the same flag-plus-tag-66 payload as openWithPowerVol and sends it through
   * setParameters on an open reader.
   */
  public int setPowerVol(int voltage) {
    if (!isValidVoltage(voltage)) {
      Logger.log(TAG, "setPowerVol:: invalid parameters: voltage= " + voltage);
      return -1;
    }

    int length = 1;
    byte[] voltageTag =
        TlvReader.encodeByteTlv(66, (byte) (voltage & 0xFF));
    length += voltageTag.length;

    byte[] data = new byte[length];
    int offset = 0;
    data[offset++] = 0;
    System.arraycopy(voltageTag, 0, data, offset, voltageTag.length);

    return setParameters(data);
  }

  public int setParameters(byte[] data) {
    if (cardReader == null) {
      throw new NullPointerException("mCardReader is null!!");
    }

    if (opened == false) {
      Logger.log(TAG, "setParameters:: device is not opened!");
      return -1;
    }
    try {
      return cardReader.setParameters(data);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * Accepts exactly 0, 1 and 2; any other value, including a negative one, is rejected.
   */
  private static boolean isValidVoltage(int voltage) {
    boolean ret = false;
    switch (voltage) {
      case 0:
      case 1:
      case 2:
        ret = true;
        break;
      default:
        ret = false;
        break;
    }
    return ret;
  }

  /**
   * Accepts exactly 17, 18 and 19, so the byte cast in the callers never truncates an accepted
   * value.
   */
  private static boolean isValidBaudrate(int baudrate) {
    boolean ret = false;
    switch (baudrate) {
      case 17:
      case 18:
      case 19:
        ret = true;
        break;
      default:
        ret = false;
        break;
    }
    return ret;
  }
}
