/*
 * Drives MFPosManager through the calls its host delegate makes, with a StandInReader attached
 * through ReaderLink, and checks each callback that comes back. A Recorder builds the
 * PosManagerDelegate proxy and logs each callback's name and arguments, so most checks read the
 * newest entry. Tests connect, then read device info, load RSA-protected transport keys, master
 * and working keys, AIDs and CAPKs, read cards, PINs and amounts, and update firmware. Failures
 * arrive as onReceiveErrorCode with a numeric code and a message. The last test swaps the static
 * singleton to show that callbacks reach only the delegate given most recently.
 */
package com.mf.mpos.zfzf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.AdapterRig;
import com.mf.mpos.HostKeys;
import com.mf.mpos.Recorder;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.util.ByteUtil;
import com.zfzf.depend.PosManagerDelegate;
import com.zfzf.depend.entity.CardReadEntity;
import com.zfzf.depend.entity.EMVOnlineData;
import com.zfzf.depend.entity.InputInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

/** MFPosManager as its host (zfzf PosManager) calls it, against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class MFPosManagerTest {
    private static final String PAN = "6222020200112233";
    /**
     * Logs every callback this proxy receives; calls is in arrival order, last(name) returns the
     * newest arguments for a name, and called(name) tells whether it ever happened.
     */
    private final Recorder host = new Recorder();
    /**
     * The reader each test inserts cards into, types on, and inspects afterwards (aids, capks,
     * screen, config, firmwareImage).
     */
    private StandInReader reader;
    private MFPosManager pos;

    @Before
    public void setUp() {
        // Closes any reader connection an earlier test left open, so each test starts unconnected
        // before its new reader is attached.
        Controller.disconnectPos();
        reader = ReaderLink.attach(new StandInReader("SN000123"));
        pos = new MFPosManager(RuntimeEnvironment.getApplication(), host.of(PosManagerDelegate.class));
    }

    /**
     * Returns the newest callback as its name with bracketed arguments, such as
     * "onGetDeviceBattery[true]", and throws if nothing has been recorded yet.
     */
    private String lastCall() {
        return host.calls.get(host.calls.size() - 1);
    }

    @Test
    public void scanConnectInfoAndKeysUnderTheTransportKey() throws Exception {
        // The found-device broadcast is sent by hand, and the main looper is idled so the scan
        // receiver runs before the check.
        pos.startScan(5);
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ReaderLink.ADDRESS);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(found, host.last("onScannerResult")[0]);

        pos.connectDevice(ReaderLink.ADDRESS);
        assertEquals("onDeviceConnected", lastCall());
        pos.getDeviceInfo();
        // The ksn ends with the serial given to the reader in setUp, and currentElePer 5 matches
        // the reader's default battery.
        assertEquals("deviceType=0 ksn=FFFF9876543210SN000123 firmwareVer=MP60-1.0.0 currentElePer=5",
                host.last("onGetDeviceInfo")[0].toString());
        pos.getDeviceBattery();
        assertEquals("onGetDeviceBattery[true]", lastCall());

        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair rsa = gen.generateKeyPair();
        // The modulus is rebuilt as an unsigned big-endian array and its last 128 bytes are kept,
        // which drops any leading sign byte. A 1024-bit key then gives the 256 hex digits that
        // fetchSessionKey takes.
        byte[] modulus = new BigInteger(1, ((RSAPublicKey) rsa.getPublic()).getModulus().toByteArray()).toByteArray();
        pos.fetchSessionKey(ByteUtil.toHex(Arrays.copyOfRange(modulus, modulus.length - 128, modulus.length), 128));
        // The reply is the transport key encrypted under the public key, as 256 hex digits (128
        // bytes), followed by its check value.
        String session = (String) host.last("onGetTransportSessionKey")[0];
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        byte[] transport = c.doFinal(ByteUtil.hexToBytes(session.substring(0, 256)));
        // Decrypting with the private key and matching the reader's check value shows the manager
        // passed on the reader's transport key unchanged.
        assertArrayEquals(StandInReader.kcv(transport), ByteUtil.hexToBytes(session.substring(256)));

        // The master key goes in wrapped under the transport key. The two working keys, 16 and 8
        // bytes, are each wrapped under that master key and sent as one joined string.
        byte[] master = HostKeys.fill(0x5A, 16);
        pos.updateMasterKey(HostKeys.wrapped(transport, master));
        assertEquals("onUpdateMasterKeySuccess", lastCall());
        pos.updateWorkingKey(HostKeys.wrapped(master, HostKeys.fill(0x21, 16)) + HostKeys.wrapped(master, HostKeys.fill(0x43, 8)));
        assertEquals("onUpdateWorkingKeySuccess", lastCall());
        pos.getTransactionInfo();
        assertEquals("onReceiveErrorCode[22, Error storing transaction data]", lastCall()); // none stored
        pos.addAid("9F0608A000000333010101");
        assertEquals("onAddAidSuccess", lastCall());
        pos.addRid("9F0605A0000003339F220101");
        assertEquals("onAddRidSuccess", lastCall());
        // Holds when the AID and CAPK counts add up to two, as one of each does.
        assertEquals(1, reader.aids.size() + reader.capks.size() - 1);

        // A PIN working key wrapped under a key the reader does not hold as master is refused with
        // code 8.
        pos.updateWorkingKey(HostKeys.wrapped(HostKeys.fill(0x77, 16), HostKeys.fill(0x21, 16)) + HostKeys.wrapped(master, HostKeys.fill(0x43, 8)));
        assertEquals("onReceiveErrorCode[8, Update work key error]", lastCall());
    }

    @Test
    @Config(shadows = AdapterRig.SlowRadio.class)
    public void scanWithBluetoothOffStartsOnceItIsOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        // With the adapter off, the scan cannot start yet. Discovery must be running once
        // AdapterRig reports the adapter on and the looper has run.
        pos.startScan(5);
        AdapterRig.turnedOn(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void cardPinAmountWriteBackMacAndTheReaderServices() throws Exception {
        pos.connectDevice(ReaderLink.ADDRESS);
        // The chip card's fields appear in track 2 as the PAN, the D separator, 2912, 201, then
        // zero fill.
        reader.insert(new StandInReader.Card(PAN, "2912", "201", "LI/SI", StandInReader.Card.CHIP));
        pos.readCard(new CardReadEntity(0, 30, "1500", true));
        String card = host.last("onGetReadCardInfo")[0].toString();
        assertTrue(card, card.startsWith("cardType=1 cardNumber=" + PAN + " track1= track2=" + PAN + "D29122010000000000"
                + " track3= expDate=2912"));
        // The tusn is the reader's serial, and the card text ends with device type 03.
        assertTrue(card, card.contains(" tusn=SN000123 ") && card.endsWith(" deviceType=03"));
        pos.getCardNumber(0);
        assertEquals("onGetCardNumber[" + PAN + "]", lastCall());

        reader.typePin("123456");
        pos.readInput(new InputInfoEntity(1, 30, PAN));
        // The PIN comes back as a 16-character block, not as the six digits typed.
        assertEquals(16, ((String) host.last("onGetReadInputInfo")[0]).length());
        reader.typeAmount("1500");
        pos.readInput(new InputInfoEntity(0, 30, null));
        // The amount typed as 1500 is returned zero-padded to twelve digits.
        assertEquals("onGetReadInputInfo[000000001500]", lastCall());
        pos.writeBackIcCard(new EMVOnlineData("8A023030", "00"));
        assertEquals("onGetICCardWriteback[true]", lastCall());
        pos.calcMac("0102030405060708");
        // Only the MAC's length, 16 characters, is checked.
        assertEquals(16, ((String) host.last("onGetCalcMacResult")[0]).length());

        pos.generateQrCode(0, "https://pay.example/q/1");
        assertEquals("onGenerateQRCodeSuccess", lastCall());
        assertTrue(reader.screen.length > 0);
        pos.setTransactionInfo("currency=0156");
        assertEquals("onSetTransactionInfoSuccess", lastCall());
        assertEquals("0156", reader.config.get("currency"));
        pos.getTransactionInfo();
        assertEquals("onGetTransactionInfoSuccess[currency=0156]", lastCall());
        File image = File.createTempFile("firmware", ".bin");
        // 2500 bytes of 7 let the reader's received image be compared byte for byte. The last
        // progress report must be 1.0.
        byte[] firmware = new byte[2500];
        Arrays.fill(firmware, (byte) 7);
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(firmware);
        }
        pos.updateFirmware(image.getPath());
        assertEquals("onUpdateFirmwareSuccess", lastCall());
        assertEquals(1.0f, host.last("onUpdateFirmwareProcess")[0]);
        assertArrayEquals(firmware, reader.firmwareImage.toByteArray());
        pos.disconnectDevice();
        assertEquals("onDeviceDisConnected", lastCall());
    }

    @Test
    public void failuresReachTheDelegateAsItsErrorCodes() {
        // An unparseable address fails with code 2, and the calls after it fail without a reader:
        // 5 for device info, and 19 with the path for a missing image file.
        pos.connectDevice("not-an-address");
        assertEquals("onReceiveErrorCode[2, Connected device error]", lastCall());
        pos.getDeviceInfo();
        assertEquals("onReceiveErrorCode[5, Error getting device information]", lastCall());
        pos.updateFirmware("/no/such/image.bin");
        assertEquals("onReceiveErrorCode[19, File failed to open:/no/such/image.bin]", lastCall());

        pos.connectDevice(ReaderLink.ADDRESS);
        // A battery level of 2 makes getDeviceBattery report false, where the default 5 reported
        // true.
        reader.battery = 2;
        pos.getDeviceBattery();
        assertEquals("onGetDeviceBattery[false]", lastCall());
        // The reader is set to fail before each request. A cancelled card read maps to 13 and a
        // card timeout to 11, while a cancelled PIN and a timed-out amount both map to 14 with
        // different messages.
        reader.cancelNext();
        pos.readCard(new CardReadEntity(0, 30, "1500", false));
        assertEquals("onReceiveErrorCode[13, Cancel card reading]", lastCall());
        reader.timeoutNext();
        pos.readCard(new CardReadEntity(1, 30, "0", false));
        assertEquals("onReceiveErrorCode[11, Card timeout]", lastCall());
        reader.cancelPin();
        reader.typePin("1234");
        pos.readInput(new InputInfoEntity(1, 30, PAN));
        assertEquals("onReceiveErrorCode[14, Cancel password entry]", lastCall());
        reader.timeoutNext();
        pos.readInput(new InputInfoEntity(0, 30, null));
        assertEquals("onReceiveErrorCode[14, Entering amount timed out]", lastCall());
        // This write-back is refused by the reader and reported as code 16.
        pos.writeBackIcCard(new EMVOnlineData("8A023035", "05"));
        assertEquals("onReceiveErrorCode[16, Write back IC card information error]", lastCall());
        pos.cancelReadCard();
        assertEquals("onCancelReadCard", lastCall());
    }

    @Test
    public void unplugReachesTheDelegateGivenLast() {
        // Clearing the static instance makes the next getInstance build a new manager. It is
        // cleared again at the end so later tests do not inherit it.
        MFPosManager.instance = null;
        Recorder first = new Recorder();
        MFPosManager.getInstance(RuntimeEnvironment.getApplication(), first.of(PosManagerDelegate.class));
        // The second getInstance reuses the manager but replaces its delegate, so only host should
        // hear the disconnect.
        MFPosManager.getInstance(RuntimeEnvironment.getApplication(), host.of(PosManagerDelegate.class))
                .connectDevice(ReaderLink.ADDRESS);
        reader.powerOff();
        // The unplug is reported asynchronously, so the test waits for the callback instead of
        // checking at once.
        AdapterRig.await(() -> host.called("onDeviceDisConnected"));
        assertFalse(first.called("onDeviceDisConnected"));
        MFPosManager.instance = null;
    }
}
