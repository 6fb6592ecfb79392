/*
 * Adapts a card-reader terminal to the PosManager interface. Each public method runs a blocking
 * call through Controller or SdkContext via the inner DeviceCommands helper, then reports to the
 * delegate with either a success callback or a numbered error through reportError. Bluetooth
 * scanning combines startScan, a delayed stop posted on a main-looper Handler, and a
 * BroadcastReceiver that forwards found devices and restarts discovery once the adapter turns on.
 * The delegate is static and replaced on each getInstance call, so callbacks go to the most
 * recently supplied one. A successful card read stores the card number, which getCardNumber later
 * returns.
 */
package com.mf.mpos.zfzf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.FirmwareStream;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.result.DataResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.CardResult;
import com.mf.mpos.pub.result.KeyCheckResult;
import com.mf.mpos.pub.result.KeyVerifyResult;
import com.mf.mpos.pub.result.UcbResult;
import com.mf.mpos.pub.result.AuthReply;
import com.mf.mpos.pub.result.ProtocolResponse;
import com.mf.mpos.pub.result.SignatureData;
import com.mf.mpos.pub.result.ApduResponse;
import com.mf.mpos.pub.result.EmvInitResult;
import com.mf.mpos.pub.param.TransParam;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;
import com.mf.mpos.yj.ConnectionManager;
import com.dorvafen.codes.ReaderDataSource;
import com.dorvafen.codes.SdkContext;
import com.dorvafen.command.Command;
import com.zfzf.depend.PosManager;
import com.zfzf.depend.PosManagerDelegate;
import com.zfzf.depend.entity.CardInfoEntity;
import com.zfzf.depend.entity.CardReadEntity;
import com.zfzf.depend.entity.DeviceInfoEntity;
import com.zfzf.depend.entity.EMVOnlineData;
import com.zfzf.depend.entity.InputInfoEntity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class MFPosManager implements PosManager {
	/**
	 * Singleton slot filled by getInstance; the constructor is public too, and any instance built
	 * either way shares the static delegate.
	 */
	public static MFPosManager instance;

	public final static String TAG = "MFPosManager";

	/**
	 * Static, so the plugin listener, the receiver and DeviceCommands all reach whichever delegate
	 * the constructor or getInstance set last.
	 */
	private static PosManagerDelegate delegate;

	private final Context context;

	private BluetoothReceiver receiver;

	private Handler handler = null;

	/**
	 * Pending scan timeout: set by startScan and cleared by stopScan, so non-null means a scan is
	 * in progress, which the receiver checks.
	 */
	private Runnable scanStop;

	/**
	 * Every PosManager call reaches the terminal through this helper; the ConnectionManager is
	 * given its own separate DeviceCommands instance.
	 */
	private final DeviceCommands commands;

	private final ConnectionManager device;

	/**
	 * PAN from the last successful readCardInfo, empty until then; getCardNumber returns it
	 * without contacting the terminal.
	 */
	private String cardNumber = "";

	public MFPosManager(Context context, PosManagerDelegate delegate) {
		Controller.initWithManufacturer(context, TerminalDevice.ConnectType.BLUETOOTH, 0x10);
		this.context = context;
		MFPosManager.delegate = delegate;
		registerBluetoothReceiver();
		// Built on the main looper, so scan timeouts and found-device callbacks posted here run on
		// the main thread.
		handler = new Handler(context.getMainLooper());
		device = new ConnectionManager(new DeviceCommands(), context);
		// The ConnectionManager shares this handler instead of getting its own.
		device.handler = handler;
		commands = new DeviceCommands();
		// Controller.pluginListener is a single static slot, so constructing another manager
		// replaces this listener.
		Controller.pluginListener = new Controller.PluginListener() {
			@Override
			public void onPlugin(String path) {
				Log.i(TAG, "listener device_Plugin " + path);
			}

			@Override
			public void onPlugout(String path) {
				Log.i(TAG, "listener device_Plugout " + path);
				// Unplug events go to whichever delegate is current at that moment, because the
				// static field is read, not the constructor's parameter.
				MFPosManager.delegate.onDeviceDisConnected();
			}
		};
	}

	/**
	 * Creates the instance on the first call only; later calls ignore the context but still
	 * replace the static delegate, so the newest caller receives all callbacks.
	 */
	public static MFPosManager getInstance(Context context, PosManagerDelegate delegate) {
		if (MFPosManager.instance == null) {
			MFPosManager.instance = new MFPosManager(context, delegate);
		}
		MFPosManager.delegate = delegate;
		return MFPosManager.instance;
	}

	private void logDebug(String msg) {
		Log.v(TAG, msg);
	}

	/**
	 * Registered on the application context so the receiver is not bound to the caller's lifetime;
	 * a failure is printed and otherwise ignored.
	 */
	private void registerBluetoothReceiver() {
		try {
			receiver = new BluetoothReceiver();

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.getApplicationContext().registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The exception unregisterReceiver throws when the receiver was never registered is printed
	 * and swallowed.
	 */
	void unregisterBluetoothReceiver() {
		try {
			context.getApplicationContext().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 开始扫描bluetooth device */
	@Override
	public void startScan(int seconds) {
		// seconds sets the scan length; for example, 10 posts the stop 10000 ms later.
		final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}
		// Any open terminal link is dropped first, so scanning always begins disconnected.
		Controller.disconnectPos();
		logDebug("Searching for devices.");
		// Discovery is cancelled before it is started again, so a scan already running is
		// restarted instead of overlapping. Enabling is asynchronous: while Bluetooth is still
		// turning on this start fails, and the receiver starts the discovery once it is on.
		bluetoothAdapter.cancelDiscovery();
		bluetoothAdapter.startDiscovery();
		// The stop of an earlier scan is removed, so it cannot end this one.
		handler.removeCallbacks(scanStop);
		// The runnable is kept in scanStop so stopScan and the next startScan can remove it.
		handler.postDelayed(scanStop = new Runnable() {
			@Override
			public void run() {
				stopScan();
			}
		}, seconds * 1000);
	}

	/* 停止扫描Bluetooth device */
	public void stopScan() {
		// Clearing scanStop also stops the receiver from restarting discovery when the adapter
		// later turns on; connect calls this before each connection attempt.
		handler.removeCallbacks(scanStop);
		scanStop = null;
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
	}

	/* 连接Bluetooth device */
	@Override
	public void connectDevice(String bluetoothName) {
		// connect returns once Controller.connectPos does, so the state can be checked right away;
		// a failed attempt is reported as error code 2.
		commands.connect(bluetoothName);
		if (Controller.isConnected()) {
			delegate.onDeviceConnected();
		}else {
			delegate.onReceiveErrorCode(2,"Connected device error");
		}
	}

	@Override
	public boolean isConnected() {
		return Controller.isConnected();
	}

	/* 断开已经连接的设备 */
	@Override
	public void disconnectDevice() {
		// The delegate hears of the disconnect whether or not a link existed.
		commands.disconnect();
		delegate.onDeviceDisConnected();
	}
	
	@Override
	public void onReceiveDeviceEvent(int code, String message) {

	}
	
	/* 获取设备信息 */
	@Override
	public void getDeviceInfo() {
		// On failure queryDeviceInfo has already reported error 5, so null only suppresses the
		// info callback.
		DeviceInfoEntity deviceInfoEntity = commands.queryDeviceInfo();
		if (deviceInfoEntity != null)
			delegate.onGetDeviceInfo(deviceInfoEntity);
	}
	
	@Override
	public void fetchSessionKey(String sessionKey) {
		// An empty string marks failure, for which loadTransportKey has already sent error 14 or
		// 6.
		String sessionKeyResult = commands.loadTransportKey(sessionKey);
		if (sessionKeyResult.length() > 0) {
			delegate.onGetTransportSessionKey(sessionKeyResult);
		}
	}

	@Override
	public void updateMasterKey(String data) {
		// false means the helper already reported error 7, so only success needs a callback here.
		if(commands.updateMasterKeyData(data)) {
			delegate.onUpdateMasterKeySuccess();
		}
	}

	@Override
	public void updateWorkingKey(String data) {
		// false means error 8 was already reported by the helper.
		if (commands.updateWorkingKeyData(data)) {
			delegate.onUpdateWorkingKeySuccess();
		}
	}

	@Override
	public void addAid(String aidParam) {
		// false means error 9 was already reported.
		if(commands.addAidKey(aidParam)) {
			delegate.onAddAidSuccess();
		}
	}

	@Override
	public void addRid(String ridParam) {
		// false means error 10 was already reported.
		if (commands.addRidKey(ridParam)) {
			delegate.onAddRidSuccess();
		}
	}

	@Override
	public void getCardNumber(int mode) {
		// mode is not consulted; the value is whatever the last successful read stored, or an
		// empty string before any.
		delegate.onGetCardNumber(cardNumber);
	}

	@Override
	public void getDeviceBattery() {
		// Only batteryLevel decides, true above 2; the query's comm result is not examined.
		delegate.onGetDeviceBattery(commands.isBatterySufficient());
	}

	@Override
	public void readCard(CardReadEntity cardReadEntity) {
		// Blocks for the whole read; a failure has been reported inside readCardInfo, or for
		// unlisted card-type codes not at all.
		CardInfoEntity cardInfoEntity = commands.readCardInfo(cardReadEntity);
		if (cardInfoEntity != null) {
			delegate.onGetReadCardInfo(cardInfoEntity);
		}
	}

	@Override
	public void readInput(InputInfoEntity inputInfoEntity) {
		// Both null and empty skip the callback; empty also results from input types other than 0
		// and 1, which report no error.
		String msg = commands.readInputData(inputInfoEntity);
		if (msg != null && msg.length() > 0) {
			delegate.onGetReadInputInfo(msg);
		}
	}

	@Override
	public void writeBackIcCard(EMVOnlineData emvOnlineData) {
		// Only success is forwarded, so onGetICCardWriteback is never called with false; failures
		// arrive as error 16.
		boolean success = commands.writeBackIcData(emvOnlineData);
		if (success) {
			delegate.onGetICCardWriteback(success);
		}
	}

	@Override
	public void cancelReadCard() {
		// The cancel callback is sent unconditionally once cancelComm returns.
		Controller.cancelComm();
		delegate.onCancelReadCard();
	}

	@Override
	public void calcMac(String data) {
		// null means error 18 was already reported.
		String mac = commands.calcMacData(data);
		if (mac !=null) {
			delegate.onGetCalcMacResult(mac);
		}
	}

	@Override
	public void updateFirmware(String filePath) {
		// false means error 19 was reported for an unopenable file; an incomplete update sends no
		// callback.
		if(commands.updateFirmwareFile(filePath)) {
			delegate.onUpdateFirmwareSuccess();
		}
	}

	@Override
	public void generateQrCode(int index, String qrCode) {
		// false means error 20 was already reported.
		if (commands.generateQrCodeData(index, qrCode)) {
			delegate.onGenerateQRCodeSuccess();
		}
	}

	@Override
	public void setTransactionInfo(String info) {
		// storeTransactionInfo sends the success callback itself; its Boolean result is dropped
		// here.
		commands.storeTransactionInfo(info);
	}

	@Override
	public void getTransactionInfo() {
		// fetchTransactionInfo delivers the text to the delegate itself; the returned string is
		// dropped.
		commands.fetchTransactionInfo();
	}

	/**
	 * Runs each terminal exchange and turns failures into numbered onReceiveErrorCode calls;
	 * callers learn of a failure only through those calls and a false, null or empty return.
	 */
	private class DeviceCommands {
		public void reportError(int errorCode, String msg) {
			delegate.onReceiveErrorCode(errorCode, msg);
		}

		public void connect(String name) {
			// Stops any running discovery and its pending timeout before connecting.
			stopScan();
			Controller.connectPos(name);
		}

		public void disconnect() {
			Controller.disconnectPos();
		}

		public DeviceInfoEntity queryDeviceInfo() {
			// Only NOERROR yields an entity: the device type is fixed at 0, the label becomes the
			// KSN and the battery level the current charge.
			DeviceInfoResult dir = Controller.queryPosInfo();
			if (dir.commResult == TerminalDevice.ErrorCode.NOERROR) {
				DeviceInfoEntity deviceInfo = new DeviceInfoEntity();
				deviceInfo.setDeviceType(0);
				deviceInfo.setKsn(dir.label);
				deviceInfo.setCurrentElePer(dir.batteryLevel);
				deviceInfo.setFirmwareVer(dir.firmware);
				return deviceInfo;
			}
			reportError(5, "Error getting device information");
			return null;
		}

		/**
		 * Uses the provider's default RSA transformation; any exception is printed and gives null.
		 */
		public byte[] rsaEncrypt(byte[] data, PublicKey pubKey) {
			try {
				Cipher cipher = Cipher.getInstance("RSA");
				cipher.init(Cipher.ENCRYPT_MODE, pubKey);
				return cipher.doFinal(data);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Builds a key from a hex modulus and the fixed exponent 0x010001, which is 65537; a
		 * non-hex string makes BigInteger throw NumberFormatException.
		 */
		public PublicKey buildRsaPublicKey(String strPubKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
			BigInteger publicExponent = new BigInteger("010001", 16);
			BigInteger modulus = new BigInteger(strPubKey, 16);
			RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, publicExponent);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			return (RSAPublicKey)kf.generatePublic(spec);
		}

		/**
		 * Sends the hex key as the payload of a LOAD_RSA_KEY command. A terminal error is reported
		 * as 14 and a thrown exception, such as from bad hex, as 6; both fall through to an empty
		 * string.
		 */
		public String loadTransportKey(String strPubKey) {
			try {
				byte[] pubKey = ByteUtil.hexToBytes(strPubKey);
				HexUtil.logBytes(TAG, "pubkey", pubKey);
				Command cmd = new Command(Command.LOAD_RSA_KEY);
				cmd.setPayload(pubKey);
				ReaderDataSource rds = SdkContext.execute(cmd);
				TerminalDevice.ErrorCode err = rds.getErrorCode();
				if (err == TerminalDevice.ErrorCode.NOERROR) {
					// The response holds a 4-byte field before 128 bytes; the result puts the 128
					// bytes first, giving 256 hex chars followed by 8.
					byte[] mod = rds.readBytes(4);
					return HexUtil.toHex(rds.readBytes(128)) + HexUtil.toHex(mod);
				}
				reportError(14, err.getMessage());
			} catch (Exception e) {
				reportError(6, e.getMessage());
			}
			return "";
		}

		public CardInfoEntity readCardInfo(CardReadEntity cardReadEntity) {
			// PIN mode 0; trade type 1 names the function for card-number reads and 0 for sales,
			// while other types leave the name unset.
			TransParam transParam = new TransParam();
			transParam.setPinMode((byte) 0);
			if (cardReadEntity.getTradeType() == 1) {
				transParam.setCustomFuncName("Get card number");
			}else if (cardReadEntity.getTradeType() == 0) {
				transParam.setCustomFuncName("consumption");
			}
			// Only the low 8 bits of the timeout survive the cast; 300 becomes 44.
			transParam.setReadTimeout((byte) cardReadEntity.getTimeout());
			// getAmount is a decimal string; a balance or card-number read may come with none,
			// which is read as 0. Long.parseLong still throws on a sale without one or on
			// non-numeric input.
			String amount = cardReadEntity.getAmount();
			transParam.setAmount(cardReadEntity.getTradeType() != 0 && (amount == null || amount.length() == 0)
					? 0 : Long.parseLong(amount));
			// Type 0 runs a sale; every other type, 1 included, runs a balance function.
			transParam.setFunction(cardReadEntity.getTradeType() == 0 ? TerminalDevice.FuncType.FUNC_SALE : TerminalDevice.FuncType.FUNC_BALANCE);
			CardResult cardResult = Controller.startSaleTransaction(transParam);
			if (cardResult.isSuccess()) {


				// Stored for getCardNumber before the entity is built.
				cardNumber = cardResult.pan;
				CardInfoEntity cardInfoEntity = new CardInfoEntity();
				cardInfoEntity.setCardNumber(cardResult.pan);
				// map the reader's card type codes to the delegate's
				if (cardResult.cardType == 1) {
					cardInfoEntity.setCardType(0);
				} else if (cardResult.cardType == 2) {
					cardInfoEntity.setCardType(1);
				} else if (cardResult.cardType == 3) {
					cardInfoEntity.setCardType(2);
				} else {
					// Codes other than 1, 2 and 3 pass through unchanged.
					cardInfoEntity.setCardType(cardResult.cardType);
				}
				cardInfoEntity.setTrack1("");
				if (cardResult.track2Len % 2 == 1 && cardResult.track2.length() % 2 == 1) {// 如果磁道二数据长度为奇数
					// Padding makes the hex length even; a 37-digit track 2 becomes 38 chars. Both
					// the declared length and the string length must be odd.
					cardResult.track2 = cardResult.track2 + "F";
				}
				if (cardResult.track3Len % 2 == 1 && cardResult.track3.length() % 2 == 1) {// 如果磁道三数据长度为奇数
					cardResult.track3 = cardResult.track3 + "F";
				}
				cardInfoEntity.setTrack2(cardResult.track2);
				if (cardResult.track3 == null) {
					cardInfoEntity.setTrack3("");
				} else {
					cardInfoEntity.setTrack3(cardResult.track3);
				}
				cardInfoEntity.setExpDate(cardResult.cardExpiry);
				cardInfoEntity.setEncryptPin(cardResult.pinBlock);
				cardInfoEntity.setCsn(cardResult.cardSerialNo);
				cardInfoEntity.setIc55Data(cardResult.icData);
				// A second exchange fetches authentication data for the PAN; its TUSN, encrypted
				// serial and random value fill the last fields, with the random value stored as
				// the KSN.
				ProtocolResponse protocolResponse = Controller.getAuthInfo(cardResult.pan);
				cardInfoEntity.setTusn(protocolResponse.tusnValue);
				cardInfoEntity.setEncryptedSN(protocolResponse.sndataValue);
				cardInfoEntity.setKsn(protocolResponse.randomValue);
				cardInfoEntity.setDeviceType("03");
				return cardInfoEntity;
			} else {
				// A comm failure is error 11; otherwise cardType gives the reason: 0x00 cancel
				// (13), 0x05 timeout and 0x06 read failure (both 11). Any other code returns null
				// with no error sent.
				if (!cardResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
					reportError(11, "Swipe error");
				} else {
					switch (cardResult.cardType) {
						case 0x00:
							reportError(13, "Cancel card reading");
							break;
						case 0x05:
							reportError(11, "Card timeout");
							break;
						case 0x06:
							reportError(11, "Card reading failed");
							break;
						default:
							break;
					}
				}
			}
			return null;
		}

		public Boolean addAidKey(String strAid) {
			// Adds the hex AID entry to the terminal; a comm error becomes code 9 carrying the
			// terminal's message.
			byte aid[] = ByteUtil.hexToBytes(strAid);
			SignatureData sigResult = Controller.updateAid(TerminalDevice.AidOp.ADD, aid);
			if (sigResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
				return true;
			}
			else {
				reportError(9, sigResult.commResult.getMessage());
				return false;
			}
		}

		public Boolean addRidKey(String strApdu) {
			// Same pattern for a public-key entry, with code 10.
			byte[] apdu = ByteUtil.hexToBytes(strApdu);
			ApduResponse apduResult = Controller.updateCapk(TerminalDevice.CapkOp.ADD, apdu);
			if (apduResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
				return true;
			}
			else {
				reportError(10, apduResult.commResult.getMessage());
				return false;
			}
		}

		public Boolean updateMasterKeyData(String data) {
			// Needs at least 40 hex chars: key halves at 0 to 15 and 16 to 31 and a check value at
			// 32 to 39; shorter input throws StringIndexOutOfBoundsException. The key is loaded as
			// the key-encryption key at index 0, and a failed check gives code 7.
			byte[] value1 = ByteUtil.hexToBytes(data.substring(0, 16));
			byte[] value2 = ByteUtil.hexToBytes(data.substring(16, 32));
			byte[] check = ByteUtil.hexToBytes(data.substring(32, 40));
			KeyVerifyResult kvResult = Controller.loadMainKey(TerminalDevice.KeyType.KEK, TerminalDevice.KeyIndex.INDEX0, TerminalDevice.KeyAlgo.DOUBLE, value1, value2, check);
			if (kvResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
				if (kvResult.valid)
					return true;
				else
					reportError(7, "Update master key error");
			}
			else {
				reportError(7, kvResult.commResult.getMessage());
			}
			return false;
		}

		public Boolean updateWorkingKeyData(String data) {
			byte[] secondKey;
			byte[] trailingBlock = null, secondKeyCheck, firstBlock;
			// Four hex lengths are laid out: 64 (0x40), 80 (0x50), 104 (0x68) and 120 (0x78), each
			// opening with a 40-char first block. For 104 and 120 a 40-char trailing block follows
			// at pos, which ends at 64 or 80. Any other length leaves secondKey null.
			int pos = 64;
			int klen = data.length();
			Log.w(TAG, "updateWorkingKey: klen=" + klen);
			firstBlock = ByteUtil.hexToBytes(data.substring(0, 40));
			// For 64 and 104 the second key and its check follow the first block directly, at 40
			// to 55 and 56 to 63.
			if (klen == 0x40 || klen == 0x68) {
				secondKey = ByteUtil.hexToBytes(data.substring(40, 56));
				secondKeyCheck = ByteUtil.hexToBytes(data.substring(56, 64));
			} else {
				// Any other length resets pos to 40 and starts with no second key.
				pos = 40;
				secondKey = null;
				secondKeyCheck = null;
			}
			// For 80 or 120 chars, the second key is read at pos 40, then pos skips 32 chars, so
			// secondKeyCheck comes from 72 to 80 and pos ends at 80.
			if (klen == 0x50 || klen == 0x78) {
				secondKey = ByteUtil.hexToBytes(data.substring(pos, pos + 16));
				pos += 32;
				secondKeyCheck = ByteUtil.hexToBytes(data.substring(pos, pos + 8));
				pos += 8;
			}
			if (klen == 0x78 || klen == 0x68) {
				trailingBlock = ByteUtil.hexToBytes(data.substring(pos, pos + 40));
			}
			TerminalDevice.CryptoMode mode = TerminalDevice.CryptoMode.DOUBLE;
			int bytesOfKey = 40;
			// A trailing block switches the load to DOUBLEMAG and grows the buffer from 40 to 60
			// bytes.
			if (trailingBlock != null) {
				mode = TerminalDevice.CryptoMode.DOUBLEMAG;
				bytesOfKey = 60;
			}
			// Buffer layout: bytes 0 to 19 hold firstBlock, bytes 20 to 27 and 28 to 35 both hold
			// the same 8 bytes of secondKey, and bytes 36 to 39 hold secondKeyCheck. Bytes 40 to 59 hold
			// trailingBlock when present.
			byte[] combinedData = new byte[bytesOfKey];
			HexUtil.copy(combinedData, 0, firstBlock, 0, 20);
			HexUtil.copy(combinedData, 20, secondKey, 0, 8);
			HexUtil.copy(combinedData, 28, secondKey, 0, 8);
			HexUtil.copy(combinedData, 36, secondKeyCheck, 0, 4);
			if (trailingBlock != null) {
				HexUtil.copy(combinedData, 40, trailingBlock, 0, 20);
			}
			// Loaded as the work key at index 0; a comm error or failed check gives code 8.
			KeyCheckResult kcResult = Controller.loadWorkKey(TerminalDevice.KeyIndex.INDEX0, mode, combinedData, combinedData.length);
			if (kcResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
				if (kcResult.valid) {
					return true;
				}
				else {
					reportError(8, "Update work key error");
				}
			}
			else {
				reportError(8, kcResult.commResult.getMessage());
			}
			return false;
		}

		public Boolean writeBackIcData(EMVOnlineData emvOnlineData) {
			String msg55 = emvOnlineData.getOnlineData();
			byte[] output = ByteUtil.hexToBytes(msg55);
			// processGac gets true only when the host response code equals "00"; the online data
			// is hex-decoded first.
			EmvInitResult eiResult = Controller.processGac("00".equals(emvOnlineData.getResponseCode()), output, output.length);
			// Code 16 covers both a comm failure and an unsuccessful outcome.
			if (eiResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
				if (eiResult.outcome.equals(TerminalDevice.SuccessFlag.SUCC)) {
					return true;
				}
				else {
					reportError(16, "Write back IC card information error");
				}
			}
			else {
				reportError(16, eiResult.commResult.getMessage());
			}
			return false;
		}

		public String calcMacData(String msg) {
			byte[] data = ByteUtil.hexToBytes(msg);
			// MAC over the hex-decoded message; only firstHalf is returned as hex, and a comm
			// error gives code 18 and null.
			UcbResult ucbResult = Controller.calcMac(TerminalDevice.MacType.ENCRYPTION_MAC_UPAY, data, data.length);
			if (ucbResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
				return HexUtil.toHex(ucbResult.firstHalf);
			}
			else {
				reportError(18, ucbResult.commResult.getMessage());
				return null;
			}
		}

		public Boolean generateQrCodeData(int index, String msg) {
			// The QR text is encoded and sent to display slot index, with 56 passed to both calls;
			// any comm failure gives code 20.
			if (Controller.sendDisplayData(56, index, Controller.encodeQrCode(56, msg)).commResult.equals(TerminalDevice.ErrorCode.NOERROR))
				return true;
			else
				reportError(20, "Generate QR code failed");
			return false;
		}

		public Boolean updateFirmwareFile(String filePath) {
			FileInputStream fin = null;
			// If opening throws, fin stays null and code 19 is reported; an IOException from
			// available is only printed and the update still runs.
			try {
				fin = new FileInputStream(filePath);
				fin.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (fin == null) {
				reportError(19, "File failed to open:" + filePath);
			} else {
				// The wrapper forwards the terminal's progress to the delegate; the file is closed
				// in finally whether the update completes, fails or throws.
				ProgressStream ps = new ProgressStream(fin);
				try {
					if (Controller.updateFirmware(ps).isComplete())
						return true;
				} finally {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}

		/**
		 * Passes reads and available straight to the wrapped stream and turns progress into a
		 * fraction for the delegate.
		 */
		public class ProgressStream implements FirmwareStream {
			InputStream stream;

			public ProgressStream(InputStream stream) {
				this.stream = stream;
			}

			@Override
			public void onProgress(int total, int current) {
				// A fraction from 0 to 1, not a percentage: 50 of 200 gives 0.25. A total of 0
				// yields NaN or infinity, not an exception.
				float percent = ((float) current) / total;
				delegate.onUpdateFirmwareProcess(percent);
			}

			@Override
			public int available() throws IOException {
				return stream.available();
			}

			@Override
			public int read(byte[] buff, int offset, int len) throws IOException {
				return stream.read(buff, offset, len);
			}
		}
		
		public Boolean isBatterySufficient() {
			DeviceInfoResult dir = Controller.queryPosInfo();
			return dir.batteryLevel > 2;
		}

		public String readInputData(InputInfoEntity inputInfoEntity) {
			// Type 1 reads a PIN and type 0 an amount; other types return an empty string and
			// report nothing.
			if (inputInfoEntity.getInputType() == 1) {
				DataResult dataResult = Controller.inputPin((byte)0x0C, (byte)inputInfoEntity.getTimeout(), inputInfoEntity.getPan());
				if (dataResult.pinStatus == TerminalDevice.PinStatus.OK) {
					// A zero-length PIN returns sixteen F chars in place of the terminal's block
					// data.
					if (dataResult.pinLength == 0) {
						return "FFFFFFFFFFFFFFFF";
					} else {
						return HexUtil.toHex(dataResult.blockData);
					}
				} else if (dataResult.pinStatus == TerminalDevice.PinStatus.TIMEOUT) {
					// PIN statuses other than OK, TIMEOUT and CANCEL fall through to the empty
					// result with no error.
					reportError(14, "Enter password timeout");
				} else if (dataResult.pinStatus == TerminalDevice.PinStatus.CANCEL) {
					reportError(14, "Cancel password entry");
				}
			} else if (inputInfoEntity.getInputType() == 0){
				String prompt = "Please enter the amount";
				Command cmd = new Command(Command.INPUT_AMOUNT);
				// One timeout byte, followed by the prompt encoded as GBK.
				cmd.setPayload(new byte[]{(byte) inputInfoEntity.getTimeout()});
				cmd.appendPayload(prompt.getBytes(java.nio.charset.Charset.forName("GBK")));
				// The host waits 10 seconds longer than the terminal's input timeout, so 30
				// becomes 40000 ms, leaving room for the terminal to report its own timeout
				// status.
				ReaderDataSource rds = SdkContext.execute(cmd, ((inputInfoEntity.getTimeout()+10)*1000));
				TerminalDevice.ErrorCode err = rds.getErrorCode();
				if (err==TerminalDevice.ErrorCode.NOERROR) {
					// 0x00 means entered, 0x01 cancelled and 0x02 timed out; any other status
					// returns empty with no error. An entered amount is 12 bytes, decoded with the
					// platform default charset.
					byte status = rds.readByte();
					if (status == 0x00) {
						byte amountBytes[] = rds.readBytes(12);
						return new String(amountBytes);
					} else if (status == 0x01) {
						reportError(14, "Cancel entry amount");
					} else if (status == 0x02) {
						reportError(14, "Entering amount timed out");
					}
				} else {
					reportError(14, err.getMessage());
				}
			}
			return "";
		}

		public Boolean storeTransactionInfo(String msg) {
			// The success callback is sent here, not by the caller; a rejected value gives code
			// 21.
			AuthReply reply = Controller.setConfigValue(msg);
			if (reply.commResult == TerminalDevice.ErrorCode.NOERROR) {
				if (reply.verified) {
					delegate.onSetTransactionInfoSuccess();
					return true;
				}
				else {
					reportError(21, "Error storing transaction data");
				}
			}
			else {
				reportError(21, reply.commResult.getMessage());
			}
			return false;
		}

		public String fetchTransactionInfo() {
			// On success ar.reason is both sent to the delegate and returned; any failure gives
			// code 22 and null.
			AuthReply ar = Controller.readTerminalInfo();
			if (ar.commResult == TerminalDevice.ErrorCode.NOERROR) {
				if (ar.verified) {
					delegate.onGetTransactionInfoSuccess(ar.reason);
					return ar.reason;
				}
				else {
					reportError(22, "Error storing transaction data");
				}
			}
			else {
				reportError(22, ar.commResult.getMessage());
			}
			return null;
		}
	}

	class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						logDebug("Find Bluetooth device" + " " + device.getName() + " " + device.getAddress());
						// Each ACTION_FOUND is posted to the main-looper handler with no
						// de-duplication, so a device reported twice reaches the delegate twice.
						handler.post(new Runnable() {
							public void run() {
								delegate.onScannerResult(device);
							}
						});
					}
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
						.equals(intent.getAction())) {

				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
					// After stopScan or the timeout scanStop is null, so Bluetooth turning on
					// later starts no discovery.
					if (scanStop != null
							&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
						BluetoothAdapter.getDefaultAdapter().startDiscovery();
					}
				}

			} catch (Exception e) {
			}
		}
	};
}
