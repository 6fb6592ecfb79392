/*
 * Adapts a callback-style card-reader API onto the static Controller facade. Most public methods
 * make one or two blocking Controller calls, check commResult against NOERROR, and pass either the
 * converted result or the error's ordinal and message to the given callback. Construction sets up
 * Controller for Bluetooth and registers a DiscoveryReceiver, which forwards found-device
 * broadcasts to whichever ScanCallback startScan last stored. The pan field links calls:
 * getTrackCipher, getTrackPlain and startPboc store the card number, and the PIN methods later
 * send it to the reader, so a card read should come before PIN entry. startPboc and readEmvData
 * together carry an EMV transaction from its start through the later cryptogram step.
 */
package com.mf.mpos.lefu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.EmvTag;
import com.mf.mpos.pub.TagId;
import com.mf.mpos.pub.TerminalDevice.AidOp;
import com.mf.mpos.pub.TerminalDevice.CapkOp;
import com.mf.mpos.pub.TerminalDevice.CardKind;
import com.mf.mpos.pub.TerminalDevice.CardType;
import com.mf.mpos.pub.TerminalDevice.ConnectType;
import com.mf.mpos.pub.TerminalDevice.CryptoMode;
import com.mf.mpos.pub.TerminalDevice.ErrorCode;
import com.mf.mpos.pub.TerminalDevice.ForbidFlag;
import com.mf.mpos.pub.TerminalDevice.FullFlag;
import com.mf.mpos.pub.TerminalDevice.FuncType;
import com.mf.mpos.pub.TerminalDevice.KeyAlgo;
import com.mf.mpos.pub.TerminalDevice.KeyIndex;
import com.mf.mpos.pub.TerminalDevice.KeyType;
import com.mf.mpos.pub.TerminalDevice.MacType;
import com.mf.mpos.pub.TerminalDevice.MaskMode;
import com.mf.mpos.pub.TerminalDevice.PbocOutcome;
import com.mf.mpos.pub.TerminalDevice.PinStatus;
import com.mf.mpos.pub.TerminalDevice.ReadMode;
import com.mf.mpos.pub.TerminalDevice.YesNo;
import com.mf.mpos.pub.result.ApduResponse;
import com.mf.mpos.pub.result.CardReadResult;
import com.mf.mpos.pub.result.ConnectResult;
import com.mf.mpos.pub.result.DataResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.KeyCheckResult;
import com.mf.mpos.pub.result.KeyVerifyResult;
import com.mf.mpos.pub.result.MagReadResult;
import com.mf.mpos.pub.result.OnlineResult;
import com.mf.mpos.pub.result.PinBlockResult;
import com.mf.mpos.pub.result.SignatureData;
import com.mf.mpos.pub.result.StatusResult;
import com.mf.mpos.pub.result.UcbResult;
import com.mf.mpos.pub.result.EmvInitResult;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;
import com.mf.mpos.yeepay.ParamStore;
import com.mf.yeepay.mpos.support.ParamKey;
import com.dorvafen.codes.SdkContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class LefuApi {
	/**
	 * Shared log tag used by every Log call in this class and in DiscoveryReceiver.
	 */
	static String TAG = "LefuApi";
	public Context context = null;
	private DiscoveryReceiver receiver;
	private boolean scanning = false;
	/**
	 * Written by startScan and read by DiscoveryReceiver when a broadcast arrives. It is not
	 * cleared when a scan finishes, so later ACTION_FOUND broadcasts still reach the last
	 * callback.
	 */
	private ScanCallback scanCallback = null;
	/**
	 * Last card number read by the track or PBOC methods. It is empty until one of them succeeds,
	 * and the PIN methods pass it to the reader unchanged.
	 */
	String pan = "";
	
	/**
	 * Each instance repeats Controller.init and registers its own receiver. Registration goes
	 * through the application context, so the receiver is not tied to the lifetime of the context
	 * passed in.
	 */
	public LefuApi(Context context) {
		super();
		this.context = context;
		Controller.init(context, ConnectType.BLUETOOTH);
		registerDiscoveryReceiver(context);
	}

	/**
	 * Joins every argument into one warning line, each followed by a space. Byte arrays are shown
	 * as spaced hex capped at 100 bytes, so a 256-byte buffer logs only its first 100. Other
	 * values use toString, and null prints the literal "null".
	 */
	static void logArgs(Object... args) {
		int count = args.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			if(args[i] == null){
				sb.append("null");
			}else{
				// The canonical name is "byte[]" only for byte arrays, so arrays of other types
				// fall through to toString.
				if(args[i].getClass().getCanonicalName().equals("byte[]")){
					byte[] data = (byte[])args[i];
					int len = data.length > 100 ? 100 : data.length;
					sb.append(ByteUtil.toSpacedHex((byte[])args[i], len));
				}else{
					sb.append(args[i].toString());
				}
			}
			sb.append(" ");
		}
		Log.w(TAG, sb.toString());
	}

	// keeps only the last four characters of card data in log output
	static String mask(String s) {
		// For example, "abcdef12" becomes "****ef12". Values of four characters or fewer become
		// "****" so that they are never shown whole.
		if (s == null) {
			return "null";
		}
		if (s.length() <= 4) {
			return "****";
		}
		return "****" + s.substring(s.length() - 4);
	}

	/**
	 * Maps a local failure to the OTHERERR ordinal, so callers get the same code-and-text shape as
	 * for communication errors.
	 */
	void reportError(ErrorCallback callback, String errorText) {
		callback.onError(ErrorCode.OTHERERR.ordinal(), errorText);
	}

	void registerDiscoveryReceiver(Context context) {
		// Failures are only printed, so construction still succeeds when broadcasts cannot be
		// received. The registered instance is held only in a local variable.
		try {
			DiscoveryReceiver receiver = new DiscoveryReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.getApplicationContext().registerReceiver(receiver, filter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks the caller until timeoutMs elapses or SdkContext's stop flag is set. Devices are
	 * reported on the broadcast thread during the wait. When shouldScan is false, onScanFinished
	 * is called at once without touching Bluetooth.
	 */
	public void startScan(ScanCallback callback, boolean shouldOpenHardware, boolean shouldScan, long timeoutMs) {
		scanning = false;
		scanCallback = callback;
		// Clears the stop flag first, so a stop requested during an earlier scan does not end this
		// one immediately.
		SdkContext.setStopFlag(false);
		long startTime = 0;
		if (shouldScan) {
			Controller.init(context, ConnectType.BLUETOOTH);
			BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!mAdapter.isEnabled()) {
				mAdapter.enable();
			}
			logInfo("Searching for devices...");
			// Enabling is asynchronous: while Bluetooth is still turning on this start fails, and
			// the wait below starts the discovery once it is on.
			boolean discovering = mAdapter.startDiscovery();
			startTime = System.currentTimeMillis();
			// Polls every 500 ms, so the timeout is rounded up to the next half second. With
			// timeoutMs 1200 the checks run at 0, 500 and 1000 ms and pass, and the loop ends at
			// about 1500 ms.
			while ((System.currentTimeMillis() - startTime) < timeoutMs && !SdkContext.stopRequested) {
				HexUtil.sleep(500);
				if (!discovering) {
					discovering = mAdapter.startDiscovery();
				}
			}
			// Runs whether the loop ended by timeout or by the stop flag, so the radio search
			// always stops before onScanFinished is called.
			mAdapter.cancelDiscovery();
		}
		callback.onScanFinished();
	}

	public void releaseDevice() {
		Controller.cancelComm();
	}

	/**
	 * Uses duplex mode; callers that need another mode call connectWithMode directly.
	 */
	public void connect(BluetoothDeviceInfo deviceInfo, ConnectCallback callback) {
		connectWithMode(ConnectMode.MODE_DUPLEX, deviceInfo, callback);
	}
	

	public void connectWithMode(ConnectMode connectMode, BluetoothDeviceInfo deviceInfo, ConnectCallback callback) {
		logInfo("Connecting device...");
		// connectPos gives no result that is checked here; success is decided afterwards by asking
		// isConnected.
		Controller.connectPos(deviceInfo.getAddress());
		if(Controller.isConnected() == true){
			callback.onSuccess();
		}else{
			callback.onError(ErrorCode.CONNFAIL.ordinal(), ErrorCode.CONNFAIL.getMessage());
		}
	}
	public void releaseReader() {
		Controller.cancelComm();
	}

	public void stopSession(StopCallback callback) {
		// onStopped is reported unconditionally after the disconnect, with no error path.
		Controller.disconnectPos();
		callback.onStopped();
	}

	public void getDeviceInfo(InfoCallback callback) {
		// The reader's code text is passed straight to onInfo when the exchange succeeds.
		ConnectResult r = Controller.getPosCode();
		if(r.commResult.equals(ErrorCode.NOERROR)){
			callback.onInfo(r.text);
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}
	public boolean isConnected() {
		return Controller.isConnected();
	}
	public void getBatteryLevel(BatteryCallback callback) {
		DeviceInfoResult r = Controller.queryPosInfo();
		if(r.commResult.equals(ErrorCode.NOERROR)){
			BatteryLevel level = null;
			// Reader levels 0 to 4 map in rising order, and 5 also maps to HIGH_BATTERY. Any other
			// value leaves level null, and onBattery receives null.
			switch (r.batteryLevel) {
			case 0:
				level = BatteryLevel.BAD_BATTERY;
				break;
			case 1:
				level = BatteryLevel.NEED_CHARGE;
				break;
			case 2:
				level = BatteryLevel.NORMAL_BATTERY;
				break;
			case 3:
				level = BatteryLevel.HIGH_BATTERY;
				break;
			case 4:
				level = BatteryLevel.FULL_BATTERY;
				break;
			case 5:
				level = BatteryLevel.HIGH_BATTERY;
				break;
			default:
				break;
			}
			callback.onBattery(level);
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}

	public void getSystemInfo(SystemInfoCallback callback) {
		DeviceInfoResult r = Controller.queryPosInfo();
		if(r.commResult.equals(ErrorCode.NOERROR)){
			SystemInfo info = new SystemInfo();
			// The name is left empty. serialBytes and idBytes are both encoded from the serial in
			// the platform default charset, as two separate arrays.
			info.name = "";
			info.serialNumber = r.serial;
			info.version = r.firmware;
			info.model = r.model;
			info.serialBytes = r.serial.getBytes();
			info.idBytes = r.serial.getBytes();
			callback.onSystemInfo(info);
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}

	public void getParam(int id, ParamCallback callback, int intArgs) {
		String value = null;
		ParamStore param = new ParamStore();
		// Id 0 returns the stored batch number followed by the flow number, each replaced by
		// "000000" when missing or shorter than six characters. For example, batch "12" and flow
		// "000123" give "000000000123". Longer values are kept, so the result can exceed 12
		// characters. Any id other than 0 or 1 reaches onParam with null.
		if(id == 0){
			String batchNo = param.get(ParamKey.DeviceParamBatchNo);
			if(batchNo == null || batchNo.length() < 6){
				batchNo = "000000";
			}
			String flowNo = param.get(ParamKey.DeviceParamFlowNo);
			if(flowNo == null || flowNo.length() < 6){
				flowNo = "000000";
			}
			value = batchNo + flowNo;
		}else if(id == 1){
			DeviceInfoResult r = Controller.queryPosInfo();
			if(r.commResult.equals(ErrorCode.NOERROR)){
				String version = "";
				// Both branches yield the firmware string, because version starts empty.
				if(Controller.manufacturerId != 19){
					version = r.firmware;
				}else{
					version = version + r.firmware;
				}

				value = version;
			}else{
				callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
				return;
			}
		}
		callback.onParam(value);
	}

	public void setParam(int nIndex, String strParam, ParamSetCallback callback, int intArgs) {
		ParamStore param = new ParamStore();
		ParamKey key = null;
		// Index 0 stores the batch number and 1 the flow number. Any other index leaves key null,
		// which is still passed to set, and onSet is still reported.
		if(nIndex == 0){
			key = ParamKey.DeviceParamBatchNo;
		}else if(nIndex == 1){
			key = ParamKey.DeviceParamFlowNo;
		}
		param.set(key, strParam);
		callback.onSet();
	}

	public void waitForCard(CardMode cardMode, String strTimeoutMs, String sAmount, int nCardMask, CardCallback callback) {
		// Modes not matched below keep the COMBINED default.
		CardType cardType = CardType.COMBINED;
		if(cardMode == CardMode.MAGNETIC_IC_CARD){
			cardType = CardType.MAG_IC_RFID;
		}else if(cardMode == CardMode.MAGNETIC_CARD){
			cardType = CardType.MAGCARD;
		}else if(cardMode == CardMode.IC_CARD){
			cardType = CardType.IC_RFID;
		}

		// The timeout and amount strings must be decimal numbers; otherwise parsing throws
		// NumberFormatException before or during the reader exchange.
		long timeoutMs =  Long.parseLong(strTimeoutMs);
		logInfo("Waiting for insert or swipe card ...");
		Controller.checkPosStatus();
		// The timeout is cut to whole seconds by integer division. "30500" gives 30 seconds, and
		// anything under 1000 gives 0.
		CardReadResult r = Controller.readCard(" ", Long.parseLong(sAmount), (int) (timeoutMs / 1000), cardType, "");
		if(r.commResult.equals(ErrorCode.NOERROR)){
			// Only IC, contactless and magnetic kinds count as success; any other kind is reported
			// as OTHERERR with that kind's message.
			if(r.cardKind.equals(CardKind.ICCARD)){
				callback.onCard(CardEntryType.IC_CARD);
			}else if(r.cardKind.equals(CardKind.RFID)){
				callback.onCard(CardEntryType.RF_CARD);
			}else if(r.cardKind.equals(CardKind.MAGCARD)){
				callback.onCard(CardEntryType.MAGNETIC_CARD);
			}else{
				callback.onError(ErrorCode.OTHERERR.ordinal(), r.cardKind.getMessage());
			}
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}

	public void verifyMasterKey(Byte index, byte[] data, MasterKeyCallback callback) {
		// data must hold at least 20 bytes: bytes 0 to 7 are the first key half, 8 to 15 the
		// second, and 16 to 19 the check value. The key is always loaded into KEK slot INDEX0,
		// whatever index is passed.
		byte[] kekD1 = new byte[8];
		byte[] kekD2 = new byte[8];
		byte[] kekKvc = new byte[4];
		HexUtil.copy(kekD1, 0, data, 0, 8);
		HexUtil.copy(kekD2, 0, data, 8, 8);
		HexUtil.copy(kekKvc, 0, data, 16, 4);
		KeyVerifyResult r = Controller.loadMainKey(KeyType.KEK, KeyIndex.INDEX0, KeyAlgo.DOUBLE, kekD1, kekD2, kekKvc);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			// The exchange can succeed while the check value does not match; that case is reported
			// as OTHERERR with a fixed text.
			if(r.valid){
				callback.onVerified();
			}else{
				reportError(callback, "Master key verification failed");
			}
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}
	public void verifyPinKey(Byte index, byte[] data, PinKeyCallback callback) {
		// Uses the same 20-byte layout as verifyMasterKey. index selects a KeyIndex by ordinal, so
		// it must be non-null and within that enum's range, or an exception is thrown. This method
		// differs from the MAC and track variants only in the key-kind byte passed to updateKey.
		KeyCheckResult r = Controller.updateKey(KeyIndex.values()[index], CryptoMode.DOUBLE, (byte)1, HexUtil.slice(data, 0, 8), HexUtil.slice(data, 8, 8), HexUtil.slice(data, 16, 4));
		if(r.commResult.equals(ErrorCode.NOERROR)){
			if(r.valid){
				callback.onVerified();
			}else{
				reportError(callback, "PIN key verification failed");
			}
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}
	public void verifyMacKey(Byte index, byte[] data, MacKeyCallback callback) {
		// Same layout and index rules as verifyPinKey, with a different key-kind byte.
		KeyCheckResult r = Controller.updateKey(KeyIndex.values()[index], CryptoMode.DOUBLE, (byte)2, HexUtil.slice(data, 0, 8), HexUtil.slice(data, 8, 8), HexUtil.slice(data, 16, 4));
		if(r.commResult.equals(ErrorCode.NOERROR)){
			if(r.valid){
				callback.onVerified();
			}else{
				reportError(callback, "MAC key check failed");
			}
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}
	public void verifyTrackKey(Byte index, byte[] data, TrackKeyCallback callback) {
		// Same layout and index rules as verifyPinKey, with a different key-kind byte.
		KeyCheckResult r = Controller.updateKey(KeyIndex.values()[index], CryptoMode.DOUBLE, (byte)3, HexUtil.slice(data, 0, 8), HexUtil.slice(data, 8, 8), HexUtil.slice(data, 16, 4));
		if(r.commResult.equals(ErrorCode.NOERROR)){
			if(r.valid){
				callback.onVerified();
			}else{
				reportError(callback, "Track key check failed");
			}
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}

	}

	public void readDeviceData(DataRequest request, DataCallback callback) {
		// Sends the request's payload through the reader's inputPin command. Block data is
		// delivered only when the status is OK; any other status name is reported as OTHERERR
		// text.
		DataResult r = Controller.inputPin((byte)6, (byte)60, request.wireFormatPayload);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			if(r.pinStatus.equals(PinStatus.OK)){
				callback.onData(r.blockData);
			}else{
				reportError(callback, r.pinStatus.name());
			}
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}

	}
	
	public void encryptData(byte[] data, UcbCallback callback) {
		// Computes a UCB-type MAC over the whole array, and only the first half of the result
		// reaches the callback.
		UcbResult r = Controller.calcMac(MacType.UCB, data, data.length);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			callback.onUcb(r.firstHalf);
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}

	}

	public void getTrackCipher(TrackCipherCallback callback) {
		// Stores the card number for later PIN calls. Logs show only the last four characters. The
		// first callback argument is always an empty string in place of track 1.
		MagReadResult r = Controller.readMagCard(ReadMode.COMBINED, MaskMode.NOMASK);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			pan = r.pan;
			Log.w(TAG,"MfgetTrackDataCipher " + mask(pan));
			Log.w(TAG,"MfgetTrackDataCipher r.sTrack2 =" + mask(r.track2));
			Log.w(TAG,"MfgetTrackDataCipher r.sTrack3 =" + mask(r.track3));
			
			callback.onTrack("" , r.track2, r.track3);
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}

	}

	public void getTrackPlain(TrackPlainCallback callback) {
		// Same as getTrackCipher except for the COMBINED_N read mode.
		MagReadResult r = Controller.readMagCard(ReadMode.COMBINED_N, MaskMode.NOMASK);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			pan = r.pan;
			Log.w(TAG,"MfgetTrackDataPlain " + mask(pan));
			Log.w(TAG,"MfgetTrackDataPlain  r.sTrack2 =" + mask(r.track2));
			Log.w(TAG,"MfgetTrackDataPlain  r.sTrack3 =" + mask(r.track3));
			callback.onTrack("", r.track2, r.track3);
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}

	public void loadAid(byte[] data, AidCallback callback) {
		// Adds one AID record per call. clearAid below sends null data to wipe the list.
		SignatureData r = Controller.updateAid(AidOp.ADD, data);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			callback.onSuccess();
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}

	}
	public void clearAid(AidClearCallback callback) {
		SignatureData r = Controller.updateAid(AidOp.CLEAR, null);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			callback.onSuccess();
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}
	public void loadCapk(byte[] data, CapkCallback callback) {
		// Adds one CAPK record per call, mirroring loadAid; clearCapk below sends null data.
		ApduResponse r = Controller.updateCapk(CapkOp.ADD, data);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			callback.onSuccess();
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}
	public void clearCapk(CapkClearCallback callback) {
		ApduResponse r = Controller.updateCapk(CapkOp.CLEAR, null);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			callback.onSuccess();
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}

	/**
	 * Verbose-level progress messages, kept apart from the warning-level data logs.
	 */
	void logInfo(String s) {
		Log.v(TAG, s);
	}

	public void startPboc(PbocRequest request, EmvCallback emvCallback, PbocCallback callback) {
		// Both amounts must be decimal strings. The transaction runs in two reader exchanges:
		// startEmvTransaction decides the outcome, then sendCommandWithFlag fetches card data. On
		// success emvCallback receives the track data before callback receives the TLV block.
		long amount = Long.parseLong(request.amount);
		long otherAmount = Long.parseLong(request.otherAmount);
		FuncType tradeType = FuncType.FUNC_SALE;
		// Any transType not listed keeps the FUNC_SALE default.
		switch( request.transType){
			case 0x00:      //消费FuncType.FUNC_SALE
					{
						tradeType = FuncType.FUNC_SALE;
					}
				break;
			case 0x20:      //消费撤销
				{
					tradeType = FuncType.FUNC_VOID_SALE;
				}
				break;
			case 0x30:		//查余
				{
				tradeType = FuncType.FUNC_BALANCE;
				}
				break;
			case 0x40:
				{
				tradeType = FuncType.FUNC_SALE; //消费FuncType.FUNC_SALE
				}
				break;
		}
		// The forbid and full flags are fixed; only forceOnline follows the request.
		ForbidFlag forbidFlag = ForbidFlag.FORBIT;
		FullFlag full = FullFlag.FULL;
		YesNo forceOnline = YesNo.NO;
		if (request.forceOnline)
			forceOnline = YesNo.YES;
		logInfo("Process PBOC...");
		OnlineResult online = Controller.startEmvTransaction(amount, otherAmount, tradeType, forbidFlag, full, forceOnline);
		if(online.commResult.equals(ErrorCode.NOERROR)){
			// Only SUCC, ONLINE and ACCEPT continue to the data fetch. Any other outcome's name is
			// reported as OTHERERR text.
			if(!online.kind.equals(PbocOutcome.SUCC) && !online.kind.equals(PbocOutcome.ONLINE) && !online.kind.equals(PbocOutcome.ACCEPT)){
				callback.onError(ErrorCode.OTHERERR.ordinal(), online.kind.name());
			}else{
				logInfo("Get emv data...");
				com.mf.mpos.pub.result.EmvData r = Controller.sendCommandWithFlag(tradeType, true);
				if(r.commResult.equals(ErrorCode.NOERROR)){
					PbocResult result = new PbocResult();
					// Stored so that the PIN block methods can bind the PIN to this card.
					pan = r.pan;
					Log.w(TAG,"MfstartPBOC " + mask(pan));

					Vector<EmvTag> tagList = new Vector<EmvTag>();
					// The tag list is used only to test whether 9F34 is present in the card data.
					HexUtil.parseTlv(tagList, r.icData, r.icData.length); // data[] to tagList
					boolean exist = false;
					Iterator itr = tagList.iterator();
					while (itr.hasNext()) {
						EmvTag tag = (EmvTag)itr.next();
						if (tag.isTag(TagId.TAG_9F34)) {
							exist = true;
							break;
						}
					}
					byte[] data = null;
					// When 9F34 is missing, the output buffer is six bytes longer than the card
					// data and extra bytes are written after it. Otherwise the card data is copied
					// unchanged. Either way only the first icDataLength bytes of icData are used.
					if (exist == false) {
						Log.w(TAG,"MfstartPBOC: not find 9F34 add 3F 00 00" );
						data = new byte[r.icDataLength + 6];
						HexUtil.copy(data, 0, r.icData, 0, r.icDataLength);
						byte[] togglecheck = ByteUtil.hexToBytes("");
						HexUtil.copy(data, r.icDataLength, togglecheck, 0, 6);
					}
					else {
						data = new byte[r.icDataLength ];
						HexUtil.copy(data, 0, r.icData, 0, r.icDataLength);
					}

					HexUtil.logBytes(TAG, "setICCardData", data);
					result.setData(data);
					// Built only from tracks 2 and 3 and the card sequence number, and passed to
					// emvCallback before onPboc fires.
					EmvData emvResult = new EmvData();
					emvResult.setTrack3(r.track3);
					emvResult.setTrack2(r.track2);
					emvResult.setCardSn(r.cardSn);
					Log.w(TAG,"MfstartPBOC emvresult.getExpireData=" + emvResult.getExpireData());
					Log.w(TAG,"MfstartPBOC emvresult.getTrack2=" + mask(emvResult.getTrack2()));
					Log.w(TAG,"MfstartPBOC emvresult.getPanSerial=" + emvResult.getPanSerial());
					emvCallback.onEmvResult(emvResult);

					callback.onPboc(result);

				}else{
					callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
				}
			}
		
		}else{
			callback.onError(online.commResult.ordinal(), online.commResult.getMessage());
		}

	}

	public void readEmvData(EmvRequest request, EmvReadCallback callback) {
		// With TLV hex in the request, processGac runs first; flag "00" selects the true branch,
		// so flag must be non-null then. Without a request or hex, that step is skipped and only
		// the fixed tag list is read back.
		if(request != null && request.tlvHex != null){
			
		
			byte[] data = ByteUtil.hexToBytes(request.tlvHex);
			EmvInitResult gacResult = Controller.processGac(request.flag.equals("00"), data, data.length);
			if(gacResult.commResult.equals(ErrorCode.NOERROR)){
				EmvTlvData result = new EmvTlvData();
				// The same fixed tag list is built in both branches. The reader returns the values
				// of the requested tags in icData, which is passed on unchanged.
				List<byte[]> tagList = new ArrayList<byte[]>();
				tagList.add(new byte[] { (byte)0x9f, 0x26 });
				tagList.add(new byte[] { (byte)0x95 });
				tagList.add(new byte[] { (byte)0x4f });
				tagList.add(new byte[] {  });
				tagList.add(new byte[] { (byte)0x9b });
				tagList.add(new byte[] { (byte)0x9f, 0x36 });
				tagList.add(new byte[] { (byte)0x82 });
				tagList.add(new byte[] { (byte)0x9f, 0x37 });
				tagList.add(new byte[] {(byte)0x50 });
				com.mf.mpos.pub.result.EmvData r = Controller.sendTlvs(tagList, false);
				if(r.commResult.equals(ErrorCode.NOERROR)){
					result.setData(r.icData);
					callback.onEmvTlv(result);
				}else{
					callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
				}
			}else{
				callback.onError(gacResult.commResult.ordinal(), gacResult.commResult.getMessage());
			}
		}else{
			EmvTlvData result = new EmvTlvData();
			List<byte[]> tagList = new ArrayList<byte[]>();
			tagList.add(new byte[] { (byte)0x9f, 0x26 });
			tagList.add(new byte[] { (byte)0x95 });
			tagList.add(new byte[] { (byte)0x4f });
			tagList.add(new byte[] {  });
			tagList.add(new byte[] { (byte)0x9b });
			tagList.add(new byte[] { (byte)0x9f, 0x36 });
			tagList.add(new byte[] { (byte)0x82 });
			tagList.add(new byte[] { (byte)0x9f, 0x37 });
			tagList.add(new byte[] {(byte)0x50 });
			com.mf.mpos.pub.result.EmvData r = Controller.sendTlvs(tagList, false);
			if(r.commResult.equals(ErrorCode.NOERROR)){
				result.setData(r.icData);
				callback.onEmvTlv(result);
			}else{
				callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
			}
		}
	}
	public void getDeviceStatus(StatusCallback callback) {
		// Sends cancelOperation, and success is reported as onStatus with no data.
		StatusResult r = Controller.cancelOperation();
		if(r.commResult.equals(ErrorCode.NOERROR)){
			callback.onStatus();
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}

	}

	/**
	 * releaseCard, releaseReader and releaseDevice all do the same thing: they abort the current
	 * Controller exchange.
	 */
	public void releaseCard() {
		Controller.cancelComm();
	}

	public void getEncPinBlock(String pinpadInfo, PinBlockCallback callback) {
		Log.w(TAG,"MfgetEncPinblock" + mask(pan));
		// The pad info is encoded in the default charset. The stored pan is sent as is, which is
		// empty if no card has been read yet.
		PinBlockResult r = Controller.calcPinBlock(pinpadInfo.getBytes(), pan);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			callback.onPinBlock(r.blockData);
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}

	public void getEncPinBlockWithInput(String strMessage, PinBlockCallback callback) {
		Log.w(TAG,"MfgetEncPinblock_Input " + strMessage + " " + mask(pan));
		// strMessage is only logged. The reader prompts for the PIN against the stored pan with a
		// 60 timeout argument.
		DataResult r = Controller.inputPin((byte)0x0c, (byte)60, pan);
		if(r.commResult.equals(ErrorCode.NOERROR)){
			if(r.pinStatus == PinStatus.OK){
				// A zero-length PIN is delivered as a null block instead of the reader's block
				// data.
				if(r.pinLength == 0){
					callback.onPinBlock(null);
				}else{
					callback.onPinBlock(r.blockData);
				}
			}else{
				// Every non-OK status is reported with the fixed code 99 and the same text.
				callback.onError(99, "User canceled");
			}
		}else{
			callback.onError(r.commResult.ordinal(), r.commResult.getMessage());
		}
	}

	public void onRecordList(int i, ArrayList<RecordItem> records, int j, RecordListener recordListener) {

	}
	public void onCardEvent(int i, CardListener cardListener) {

	}
	public void onPinEvent(byte i, PinPadListener pinPadListener) {

	}
	public void onKeyEvent(int i, KeyListener keyListener) {

	}
	public void onRawData(byte i, byte[] data, RawDataListener rawDataListener) {

	}
	public void onTlvResult(int i, TlvListener tlvListener) {

	}
	public void onApduReply(int i, byte[] data, ApduListener apduListener) {

	}
	public void onOnlineReply(int i, byte[] j, OnlineListener onlineListener) {

	}
	public void onStatusCode(int i ,int j , StatusListener statusListener) {

	}
	public void onScriptResult(int i, byte[] j, ScriptListener scriptListener) {

	}
	public void onDeviceState(DeviceState deviceState) {

	}
	public void onPrint(PrintListener printListener) {

	}
	public void onSignature(SignatureListener signatureListener) {

	}
	public void onLoginResult(LoginRequest loginRequest, LoginListener loginListener) {

	}
	public void onUpdate(UpdateRequest updateRequest, UpdateListener updateListener) {

	}
	public void onPinResult(PinResultListener pinResultListener) {

	}
	public void onTimeout(TimeoutListener timeoutListener){

	}
	public void onMenuChoice(MenuListener menuListener) {

	}
	public void onReadyState(ReadyListener readyListener) {

	}
	public void onTextCommand(String s, byte b, TextListener textListener) {

	}
	public void onNameAnswer(String s, NameListener nameListener) {

	}
	public void onBlockResult(byte b[], BlockListener	blockListener) {

	}

	 /**
	  * An inner class so that it can reach scanCallback and logInfo. Each found device becomes a
	  * BluetoothDeviceInfo of Bluetooth type. The name can be null for devices that do not report
	  * one. Exceptions, including those thrown by the callback, are swallowed so none propagate
	  * out of onReceive.
	  */
	 class DiscoveryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						Log.v(TAG, "Name : " + device.getName() + " Address: " + device.getAddress());
						BluetoothDeviceInfo info = new BluetoothDeviceInfo ();
						info.setConnectType(ConnectType.BLUETOOTH);
						info.setAddress( device.getAddress() );
						info.setName( device.getName() );
						// Broadcasts can arrive before startScan has stored a callback, hence the
						// null check.
						if (scanCallback != null)
							scanCallback.onDevice(info);
						logInfo("Found Bluetooth device" + device.getName());
					}
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {

				}
			} catch (Exception e) {
			}
		}
	}


}
