/*
 * Drives a Bluetooth card reader for a POS app: it scans for and connects to a terminal, reads
 * magnetic or chip cards, and forwards chip results to the card. A single MposBluetoothManager
 * holds the Android context and the app's PosEventListener. Its public methods hand work to a
 * ConnectionManager built around an inner CardReader. CardReader makes the Controller and
 * SdkContext calls, parses the reader's responses into hex strings, and reports outcomes to the
 * listener through that executor. Discovered devices reach the listener through a broadcast
 * receiver, which is registered on the application context when the instance is built.
 */
package com.mf.mpos.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.mf.mpos.lefu.ErrorCallback;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TagId;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.result.CardReadResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.OnlineResult;
import com.mf.mpos.pub.result.StatusInfo;
import com.mf.mpos.pub.result.EmvInitResult;
import com.mf.mpos.pub.result.LabelTextResult;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;
import com.mf.yeepay.mpos.support.ParamKey;
import com.dorvafen.command.Command;
import com.dorvafen.codes.ReaderDataSource;
import com.dorvafen.codes.SdkContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MposBluetoothManager {
	/**
	 * Tag used for every log line written by this class, including those from logObjects and the
	 * receiver.
	 */
	static final String TAG = "MposMain";

	private Context context;
	private DeviceFoundReceiver discoveryReceiver;
	private PosEventListener listener;
	/**
	 * Built once in the constructor around a fresh CardReader; CardReader also calls back into it
	 * to post listener events and to set a result code.
	 */
	private ConnectionManager commandExecutor;
	/**
	 * Null until CardReader.connectDevice succeeds; CardReader.configureTerminal then keeps its
	 * terminalId in step with the stored value.
	 */
	TerminalInfo terminalInfo = null;

	static MposBluetoothManager instance;

	/**
	 * Only the first call builds the instance, so the context and listener passed on later calls
	 * are ignored.
	 */
	public static MposBluetoothManager getInstance(Context activity, PosEventListener listener) {
		if (instance == null) {
			instance = new MposBluetoothManager(activity, listener);
		}
		return instance;
	}

	/**
	 * Order matters: any existing POS link is dropped before Controller is initialised for
	 * Bluetooth, and the executor exists before discovery broadcasts can arrive.
	 */
	MposBluetoothManager(Context activity, PosEventListener listener) {
		context = activity;
		this.listener = listener;

		Controller.disconnectPos();
		Controller.initWithManufacturer(activity, TerminalDevice.ConnectType.BLUETOOTH, 1);

		commandExecutor = new ConnectionManager(new CardReader(), activity);
		this.registerDiscoveryReceiver();
	}

	void log(String data) {
		MposBluetoothManager.logObjects(data);
	}

	/**
	 * Joins all entries with a trailing space each and writes them as one warning. Null prints as
	 * "null", and byte arrays print as spaced hex cut to their first 100 bytes, so a 150-byte
	 * array shows only 100.
	 */
	static void logObjects(Object... entries) {
		int count = entries.length;
		StringBuffer buf = new StringBuffer();
		int byteDataLen;
		for (int i = 0; i < count; i++) {
			if (entries[i] == null)
				buf.append("null");
			else if (entries[i].getClass().getCanonicalName().equals("byte[]")) {
				byte[] byteData = (byte[]) entries[i];
				// Byte arrays are logged as hex, at most 100 bytes
				byteDataLen = byteData.length > 100 ? 100 : byteData.length;
				buf.append(ByteUtil.toSpacedHex(byteData, byteDataLen));
			} else
				buf.append(entries[i].toString());
			buf.append(" ");
		}

		Log.w(TAG, buf.toString());
	}

	/**
	 * The error code sent is the ordinal of OTHERERR, not a dedicated numeric constant.
	 */
	void reportOtherError(ErrorCallback callback, String errorMessage) {
		callback.onError(TerminalDevice.ErrorCode.OTHERERR.ordinal(), errorMessage);
	}

	/**
	 * Registered on the application context so the receiver is not bound to an activity's
	 * lifetime; a failure is only printed, leaving discoveryReceiver set but unregistered.
	 */
	void registerDiscoveryReceiver() {
		try {
			discoveryReceiver = new DeviceFoundReceiver();
			final IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.getApplicationContext().registerReceiver(discoveryReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions, such as unregistering a receiver that was never registered, are printed and
	 * swallowed.
	 */
	void unregisterDiscoveryReceiver() {
		try {
			context.getApplicationContext().unregisterReceiver(discoveryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the adapter on if needed and drops any POS link, then restarts discovery. Returns 1
	 * when startDiscovery accepts the request and 0 otherwise; found devices arrive later through
	 * DeviceFoundReceiver.
	 */
	public int startScan() {
		BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mAdapter.isEnabled()) {
			mAdapter.enable();
		}

		Controller.disconnectPos();

		log("Searching for devices. .");
		mAdapter.cancelDiscovery();
		if (mAdapter.startDiscovery())
			return 1;
		return 0;
	}

	public Set<BluetoothDevice> getPairedDevices() {
		return BluetoothAdapter.getDefaultAdapter().getBondedDevices();
	}

	/**
	 * Discovery is cancelled first because an ongoing scan competes with the connection. The
	 * executor's result is cast to CardReader.ReadResult, and its success flag picks
	 * onPrinterReady or onPrinterError.
	 */
	public void connectDevice(final BluetoothDevice device, boolean isReConnect) {
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		commandExecutor.submit(device.getAddress(), new ResultCallback() {

			@Override
			public void onResult(Object obj) {
				CardReader.ReadResult readResult = (CardReader.ReadResult) obj;
				if (readResult.success)
					listener.onPrinterReady();
				else
					listener.onPrinterError();
			}
		});
	}

	/**
	 * Returns -1 for any address.
	 */
	public int isDeviceReady(String address) {
		return -1;
	}

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	/**
	 * Returns 1 as soon as the work is handed off, before the terminal id is stored.
	 */
	public int configureTerminal(String terminalId, String param1, String param2) {
		commandExecutor.submit(terminalId, param1, param2);
		return 1;
	}

	/**
	 * The callback here does nothing; card data, progress and errors reach the listener from
	 * inside CardReader.startCardTransaction.
	 */
	public int startCardTransaction(String isPinMandatory, String revealDataFlag, double money, TerminalDevice.FuncType type, int timeout) {
		commandExecutor.submit(isPinMandatory, revealDataFlag, money, type, timeout, new ResultCallback() {

			@Override
			public void onResult(Object obj) {

			}
		});
		return 1;
	}

	/**
	 * Aborts the reader's current communication through Controller.
	 */
	public int resetReader() {
		Controller.cancelComm();
		return 1;
	}

	/**
	 * Always returns 0; the outcome of the chip step is reported to the listener from
	 * CardReader.sendCommand.
	 */
	public int sendCommand(boolean b, String transactionMode, byte[] onlineData) {
		commandExecutor.submit(b, transactionMode, onlineData, new ResultCallback() {
			@Override
			public void onResult(Object obj) {
			}
		});

		return 0;
	}

	public String getDeviceInfo() {
		return Controller.getVersion();
	}

	/**
	 * Controller is destroyed after disconnecting; only the constructor initialises it.
	 */
	public void disconnectDevice() {
		Controller.disconnectPos();
		Controller.destroy();
	}

	/**
	 * The object handed to the callback is cast to String and passed to listener.onError.
	 * CardReader.readKsn returns the encryptedData of the last card read.
	 */
	public int readKsn() {
		commandExecutor.submit(new ResultCallback() {

			@Override
			public void onResult(Object obj) {
				listener.onError((String) obj);
			}
		});

		return 1;
	}

	public void onStatus(int i, int i1, String s) {
	}

	public void onStep(int i) {
	}

	/**
	 * Runs the blocking reader calls and shares terminalInfo and the listener with the outer
	 * manager.
	 */
	public class CardReader {
		MposBluetoothManager owner;

		/**
		 * Filled field by field from the reader's response; status starts as "0" and fields stay
		 * null when a read fails early.
		 */
		class CardData {
			public String status = "0";
			public String track2Data;
			public String ksn;
			public String extraData;
			public String serialNum;
			public String expiryDate;
			public String serviceCode;
			public String randomData;
			public String iccOutput;
			public String encryptedData;
			public int pinCount;
			public String randomNumber;
			public int cardTypeFlag;
			public int pinLengthFlag;
			public String cardSequence;
			public String cardMode;
			public boolean isIcc;
		};

		/**
		 * Null until a magnetic or chip read parses fully, and set before the card data is posted.
		 */
		CardData lastCardData;

		/**
		 * terminalInfo is set only when success is true.
		 */
		class ReadResult {
			boolean success;
			TerminalInfo terminalInfo;
		};

		public ReadResult connectDevice(String address) {
			ReadResult result = new ReadResult();
			StatusInfo statusInfo = Controller.connectPos(address);
			result.success = statusInfo.success;
			if (statusInfo.success) {
				DeviceInfoResult firmwareInfo = Controller.queryPosInfo();
				LabelTextResult textInfo = Controller.readPosInfoEx();

				com.mf.mpos.yeepay.ParamStore store = new com.mf.mpos.yeepay.ParamStore();
				result.terminalInfo = new TerminalInfo();
				// Battery level is scaled to a percentage in steps of 20 with integer division, so
				// level 3 gives 3*100/5 = 60 and level 5 gives 100.
				result.terminalInfo.status = firmwareInfo.batteryLevel * 100 / 5;
				// Read from the same ParamStore key that configureTerminal writes, so a stored
				// terminal id survives reconnects.
				result.terminalInfo.terminalId = store.get(ParamKey.DeviceParamTrmnlNo);
				result.terminalInfo.batchNo = firmwareInfo.label;
				result.terminalInfo.traceNo = firmwareInfo.firmware;
				result.terminalInfo.merchantName = textInfo.memo;
				// Also cached on the manager for getTerminalInfo.
				terminalInfo = result.terminalInfo;
			}
			return result;
		}

		public int configureTerminal(String terminalId, String param1, String param2) {
			com.mf.mpos.yeepay.ParamStore store = new com.mf.mpos.yeepay.ParamStore();
			// Persisted so the next connectDevice picks it up, and copied into the cached info
			// when a terminal is already connected.
			store.set(ParamKey.DeviceParamTrmnlNo, terminalId);
			if (terminalInfo != null)
				terminalInfo.terminalId = terminalId;
			return 0;
		}

		public CardData startCardTransaction(String isPinMandatory, String revealDataFlag, double amount, TerminalDevice.FuncType type, int timeout) {
			CardData result = new CardData();
			// The reader takes the amount in cents, rounded, so 12.99 becomes 1299.
			long amountNumeric = Math.round(amount * 100);
			// Stage 0 is reported before waiting for a card; stage 4 follows once a card's data is
			// parsed.
			notifyProgress(0);
			// COMBINED lets the reader accept either a magnetic swipe or a chip card; the amount
			// is sent as a whole number of cents.
			CardReadResult searchResult = Controller.readCard(" ", amountNumeric, timeout, TerminalDevice.CardType.COMBINED, "");
			// On a communication failure the returned CardData is empty; a CANCEL code is treated
			// as a user cancel, and anything else becomes error code 1.
			if (!searchResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
				if (searchResult.commResult.equals(TerminalDevice.ErrorCode.CANCEL))
					onCancelled();
				else
					onError(1, searchResult.commResult.getMessage());
				return result;
			}

			if (searchResult.cardKind.equals(TerminalDevice.CardKind.MAGCARD)) {
				Command cmd = new Command(Command.MAG_TRACK);
				// The payload is the two flag strings' bytes in order.
				cmd.setPayload(isPinMandatory.getBytes());
				cmd.appendPayload(revealDataFlag.getBytes());
				ReaderDataSource reader = SdkContext.execute(cmd);
				TerminalDevice.ErrorCode errorCode = reader.getErrorCode();
				if (errorCode != TerminalDevice.ErrorCode.NOERROR) {
					onError(1, errorCode.getMessage());
					return result;
				}

				// The first response byte is a status; only 0 means track data follows, otherwise
				// error code 2 ends the read.
				int infoType = reader.readByte();
				if (infoType == 0) {
					result.status = "0";
					// Each read consumes the response in order, so these reads must match the
					// reader's field layout exactly; 36 key bytes become 72 hex characters.
					result.ksn = HexUtil.toHex(reader.readBytes(36));
					result.track2Data = HexUtil.toHex(reader.readBytes());
				} else {
					onError(2, "Card reading failed");
					return result;
				}

				result.cardTypeFlag = reader.readByte();
				result.pinLengthFlag = reader.readByte();
				// Any nonzero PIN length flag is normalised to 24.
				result.pinLengthFlag = result.pinLengthFlag > 0 ? 24 : 0;
				result.pinCount = reader.readByte();
				// A nonzero count is replaced by half of the track hex length beyond 48
				// characters, so an 80-character track gives (80-48)/2 = 16.
				if (result.pinCount > 0)
					result.pinCount = (result.track2Data.length() - 48) / 2;
				result.randomNumber = HexUtil.toHex(reader.readBytes(4));
				result.encryptedData = HexUtil.toHex(reader.readBytes());
				result.expiryDate = HexUtil.toHex(reader.readBytes(2));
				result.cardSequence = "";
				result.cardMode = "0";
				result.serviceCode = HexUtil.toHex(reader.readBytes(3));
				result.randomData = HexUtil.toHex(reader.readBytes(8));
				result.iccOutput = null;
				result.isIcc = false;
				result.extraData = null;
				result.serialNum = null;

				notifyProgress(4);

				// Stored before the data is posted, so readKsn sees this read once listeners
				// are notified.
				lastCardData = result;
				// Magnetic card frame: FF00 header, total length, then the fields
				StringBuilder dataBuffer = new StringBuilder();
				dataBuffer.append(String.format("%02X", result.cardTypeFlag));
				dataBuffer.append(String.format("%02X", result.pinLengthFlag));
				dataBuffer.append(String.format("%02X", result.pinCount));
				// The constant 4 matches the 4-byte random number appended below.
				dataBuffer.append(String.format("%02X", 4));
				// KSN length in bytes, so 72 hex characters give 36, written "24".
				dataBuffer.append(String.format("%02X", result.ksn.length() / 2));
				// Unlike the KSN field, this is the hex character count of the encrypted data.
				dataBuffer.append(String.format("%02X", result.encryptedData.length()));
				dataBuffer.append(result.track2Data);
				dataBuffer.append(result.randomNumber);
				dataBuffer.append(result.ksn);
				// encryptedData and expiryDate are already hex, so their characters are
				// hex-encoded again; an expiry of "2512" is appended as "32353132".
				dataBuffer.append(HexUtil.toHex(result.encryptedData.getBytes()));
				dataBuffer.append(HexUtil.toHex(result.expiryDate.getBytes()));
				dataBuffer.append(result.randomData);
				// The header carries the body length in bytes as four hex digits, so a
				// 100-character body gives FF000032.
				dataBuffer.insert(0, String.format("FF00%04X", dataBuffer.toString().length() / 2));
				// The encrypted data travels alongside the full frame.
				notifyCardData(result.encryptedData, dataBuffer.toString());

			} else if (searchResult.cardKind.equals(TerminalDevice.CardKind.ICCARD)) {
				prepareIccCard();
				startIccWait();
				// The other amount is 0.
				OnlineResult emvResult = Controller.startEmvTransaction(amountNumeric, 0L, type, TerminalDevice.ForbidFlag.FORBIT, TerminalDevice.FullFlag.FULL,
						TerminalDevice.YesNo.YES);
				if (!emvResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
					onError(1, emvResult.commResult.getMessage());
				} else if (emvResult.kind.equals(TerminalDevice.PbocOutcome.REJECT) || emvResult.kind.equals(TerminalDevice.PbocOutcome.FAIL)) {
					onError(3, emvResult.kind.name());
				} else {
					List<byte[]> tagList = new ArrayList<byte[]>();

					tagList.add(TagId.ONLINE_TAG_01);
					tagList.add(TagId.ONLINE_TAG_02);
					tagList.add(TagId.ONLINE_TAG_03);
					tagList.add(TagId.ONLINE_TAG_04);
					tagList.add(TagId.ONLINE_TAG_05);
					tagList.add(TagId.ONLINE_TAG_06);
					tagList.add(TagId.ONLINE_TAG_07);
					tagList.add(TagId.ONLINE_TAG_08);
					tagList.add(TagId.ONLINE_TAG_09);
					tagList.add(TagId.ONLINE_TAG_10);
					tagList.add(TagId.ONLINE_TAG_11);
					tagList.add(TagId.ONLINE_TAG_12);
					tagList.add(TagId.ONLINE_TAG_13);
					tagList.add(TagId.ONLINE_TAG_14);
					tagList.add(TagId.ONLINE_TAG_15);
					tagList.add(TagId.ONLINE_TAG_16);
					tagList.add(TagId.ONLINE_TAG_17);
					tagList.add(TagId.ONLINE_TAG_18);
					tagList.add(TagId.ONLINE_TAG_19);
					tagList.add(TagId.ONLINE_TAG_20);
					// Two passes concatenate the 20 tag arrays: the first sizes the buffer and the
					// second copies each array at a running offset.
					int allLen = 0;
					for (byte[] element : tagList) {
						allLen += element.length;
					}
					byte[] data = new byte[allLen];
					int curLen = 0;
					for (byte[] element : tagList) {
						System.arraycopy(element, 0, data, curLen, element.length);
						curLen += element.length;
					}

					Command cmd = new Command(Command.IC_TRACK);
					cmd.setPayload(isPinMandatory.getBytes());
					cmd.appendPayload(revealDataFlag.getBytes());
					// Payload is the PIN flag, reveal flag, then the concatenated tag list.
					cmd.appendPayload(data);
					ReaderDataSource reader = SdkContext.execute(cmd);
					TerminalDevice.ErrorCode errorCode = reader.getErrorCode();
					if (errorCode != TerminalDevice.ErrorCode.NOERROR) {
						onError(1, errorCode.getMessage());
					} else {
						// Same leading layout as the magnetic response, followed by three variable
						// blocks: chip output, serial number, and a final block sent as the card
						// number below.
						result.status = "0";
						result.ksn = HexUtil.toHex(reader.readBytes(36));
						result.track2Data = HexUtil.toHex(reader.readBytes());
						result.cardTypeFlag = reader.readByte();
						result.pinLengthFlag = reader.readByte();
						result.pinLengthFlag = result.pinLengthFlag > 0 ? 24 : 0;
						result.pinCount = reader.readByte();
						if (result.pinCount > 0)
							result.pinCount = (result.track2Data.length() - 48) / 2;
						result.randomNumber = HexUtil.toHex(reader.readBytes(4));
						result.encryptedData = HexUtil.toHex(reader.readBytes());
						result.expiryDate = HexUtil.toHex(reader.readBytes(2));
						result.cardSequence = "";
						result.cardMode = "1";
						result.serviceCode = HexUtil.toHex(reader.readBytes(3));
						result.randomData = HexUtil.toHex(reader.readBytes(8));
						result.iccOutput = HexUtil.toHex(reader.readBytes());
						result.serialNum = HexUtil.toHex(reader.readBytes());
						result.isIcc = true;
						result.extraData = null;
						String output = HexUtil.toHex(reader.readBytes());

						notifyProgress(4);

						lastCardData = result;
						// IC card frame: FC00 header, total length, then the fields
						StringBuilder dataBuffer = new StringBuilder();
						// Chip output length in bytes minus 4, as four hex digits, so 200 hex
						// characters give 100-4 = 96, written "0060".
						dataBuffer.append(String.format("%04X", result.iccOutput.length() / 2 - 4));
						dataBuffer.append(String.format("%02X", 4));
						dataBuffer.append(String.format("%02X", 4));
						dataBuffer.append(String.format("%02X", result.ksn.length() / 2));
						// Encrypted data length in bytes minus 4; here encryptedData is appended
						// as is, not hex-encoded again.
						dataBuffer.append(String.format("%02X", result.encryptedData.length() / 2 - 4));
						dataBuffer.append(result.iccOutput);
						dataBuffer.append(result.ksn);
						dataBuffer.append(result.encryptedData);
						// The serial number, already hex, is hex-encoded again and prefixed by
						// "30".
						dataBuffer.append("30" + HexUtil.toHex(result.serialNum.getBytes()));
						dataBuffer.append(HexUtil.toHex(result.expiryDate.getBytes()));
						dataBuffer.append(result.randomData);
						dataBuffer.insert(0, String.format("FC00%04X", dataBuffer.toString().length() / 2));

						// Unlike the magnetic path, the first argument is the trailing response
						// block rather than encryptedData.
						notifyCardData(output, dataBuffer.toString());

					}
				}
				// Runs after every chip outcome, success or error, to end the reader's EMV
				// operation.
				Controller.cancelOperation();

			} else if (searchResult.cardKind.equals(TerminalDevice.CardKind.USERCACEL)) {
				// A user cancel and a timeout are both reported as a cancel.
				onCancelled();
			} else if (searchResult.cardKind.equals(TerminalDevice.CardKind.TIMEOVER)) {
				onCancelled();
			} else
				onError(4, searchResult.cardKind.getMessage());

			// Callers get the parsed data here too, but the listener has already been notified.
			return result;
		}

		/**
		 * Cancels are reported as onConnectFail, and the executor's result is set to 1 inside the
		 * same main-thread task.
		 */
		private void onCancelled() {
			commandExecutor.runOnMainAndWait(new Runnable() {
				@Override
				public void run() {
					listener.onConnectFail();
					commandExecutor.setResult(1);
				}
			});
		}

		/**
		 * Errors reach the listener through onProgress. The codes used are 1 for communication or
		 * command errors, 2 for a bad magnetic status, 3 for an EMV reject or fail, 4 for an
		 * unexpected card kind, and 5 for a failed chip completion.
		 */
		private void onError(final int code, final String description) {
			commandExecutor.runOnMainAndWait(new Runnable() {
				@Override
				public void run() {
					listener.onProgress(code, description);
					commandExecutor.setResult(1);
				}
			});
		}

		/**
		 * Posted without waiting; the stages sent are 0 and 4.
		 */
		private void notifyProgress(final int type) {
			commandExecutor.postToMain(new Runnable() {
				@Override
				public void run() {
					listener.onStatusChanged(type);
				}
			});
		}

		private void notifyCardData(final String number, final String secData) {
			// Only the frame's length is logged, never its contents.
			Log.w(TAG, "Card data ready, length " + secData.length());
			commandExecutor.postToMain(new Runnable() {
				@Override
				public void run() {
					listener.showMessage(number, secData);
				}
			});
		}

		public int sendCommand(boolean b, String transactionMode, byte[] onlineData) {
			// onlineData must be non-null; its full length is passed.
			EmvInitResult emvResult = Controller.processGac(true, onlineData, onlineData.length);
			// Success needs both a clean communication result and a SUCC outcome; a non-SUCC
			// outcome also raises error code 5 with the outcome's name.
			if (emvResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
				if (emvResult.outcome.equals(TerminalDevice.SuccessFlag.SUCC)) {
					notifyResult(0, null, null);
				} else {
					notifyResult(1, null, null);
					onError(5, emvResult.outcome.name());
				}
			} else {
				onError(1, emvResult.commResult.getMessage());
			}
			return 0;
		}

		private void notifyResult(final int type, final Object status1, final Object status2) {
			commandExecutor.postToMain(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		/**
		 * Requires a previous successful card read, since lastCardData is null until then.
		 */
		public String readKsn() {
			return lastCardData.encryptedData;
		}

		private void onTimeout() {
		}

		private void prepareIccCard() {

		}

		private void startIccWait() {

		}
	}

	/**
	 * Forwards each discovered device to the listener; disconnect broadcasts and any exception
	 * while handling a broadcast are ignored.
	 */
	class DeviceFoundReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			try {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// The device comes from the broadcast extra and may be null, which is skipped.
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						Log.v(TAG, "Name : " + device.getName() + " Address: " + device.getAddress());
						log("Find Bluetooth device " + device.getName() + " " + device.getAddress());
						listener.onDeviceFound(device);
					}
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					// No action on disconnect
				}
			} catch (Exception e) {
				// Errors while handling the broadcast are ignored
			}
		}
	}
}
