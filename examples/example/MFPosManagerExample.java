/*
 * Drives MFPosManager through a zfzf session against the reader built from the seven command-line
 * arguments, with a printing delegate that records each callback's arguments. Only the scan waits
 * on the looper. After it, the transport session key is fetched with a fresh RSA public key and
 * decrypted with the private key. That key wraps the master key, which in turn wraps the working
 * keys, before the sale, PIN, amount, write-back, MAC, QR code and transaction info calls.
 */
package example;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.HostKeys;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.zfzf.MFPosManager;
import com.zfzf.depend.PosManagerDelegate;
import com.zfzf.depend.entity.CardReadEntity;
import com.zfzf.depend.entity.EMVOnlineData;
import com.zfzf.depend.entity.InputInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

/** Plays the zfzf host app: loads MFPosManager and runs its calls against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class MFPosManagerExample {
    public static void main(String[] args) {
        RobolectricMain.run(MFPosManagerExample.class, args);
    }

    @Test
    public void run() throws Exception {
        String[] a = RobolectricMain.args();
        // a[0] is the PAN and a[6] the amount; the other fields are read by ExampleHost.reader.
        if (a.length < 7) {
            System.out.println(ExampleHost.USAGE);
            return;
        }
        StandInReader reader = ExampleHost.reader(a);
        // The amount is typed on the reader beforehand, for the later readInput that asks for the
        // amount.
        reader.typeAmount(a[6]);
        // The delegate is the printing proxy, so ExampleHost.last can later return the arguments
        // of any callback it received.
        MFPosManager pos = MFPosManager.getInstance(RuntimeEnvironment.getApplication(),
                ExampleHost.printing(PosManagerDelegate.class));
        ExampleHost.await("startScan (1 s)", () -> {
            pos.startScan(1);
            ExampleHost.discover();
        });
        System.out.println("connectDevice " + ReaderLink.ADDRESS);
        pos.connectDevice(ReaderLink.ADDRESS);
        System.out.println("getDeviceInfo, getDeviceBattery");
        pos.getDeviceInfo();
        pos.getDeviceBattery();

        System.out.println("fetchSessionKey with the host's RSA public key");
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair rsa = gen.generateKeyPair();
        byte[] modulus = ((RSAPublicKey) rsa.getPublic()).getModulus().toByteArray();
        // A 1024-bit modulus can come from toByteArray as 129 bytes with a leading sign byte.
        // Taking the last 128 drops that byte, giving 128 bytes, sent as hex.
        pos.fetchSessionKey(ByteUtil.toHex(Arrays.copyOfRange(modulus, modulus.length - 128, modulus.length), 128));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        // Takes the first argument of the last onGetTransportSessionKey callback and decrypts its
        // first 256 hex characters (one 128-byte RSA block). The callback must already have
        // arrived when this line runs, otherwise last returns null and this line throws.
        byte[] transport = c.doFinal(ByteUtil.hexToBytes(((String) ExampleHost.last("onGetTransportSessionKey")[0]).substring(0, 256)));
        byte[] master = HostKeys.fill(0x5A, 16);
        System.out.println("updateMasterKey under the session key, updateWorkingKey, addAid, addRid");
        // The master key is wrapped under the decrypted transport key, not sent as plain text.
        pos.updateMasterKey(HostKeys.wrapped(transport, master));
        // A 16-byte and an 8-byte key, each wrapped under the master key, are sent as one joined
        // string.
        pos.updateWorkingKey(HostKeys.wrapped(master, HostKeys.fill(0x21, 16)) + HostKeys.wrapped(master, HostKeys.fill(0x43, 8)));
        pos.addAid("9F0608A000000333010101");
        pos.addRid("9F0605A0000003339F220101");

        System.out.println("readCard: sale of " + a[6]);
        pos.readCard(new CardReadEntity(0, 30, a[6], true));
        System.out.println("readInput: PIN, then amount");
        // Type 1 asks for the PIN and is given the PAN. Type 0 asks for the amount typed on the
        // reader earlier, so no PAN is needed.
        pos.readInput(new InputInfoEntity(1, 30, a[0]));
        pos.readInput(new InputInfoEntity(0, 30, null));
        System.out.println("writeBackIcCard (approved), calcMac");
        // Sends the host's online answer TLV and the flag "00" back to the card.
        pos.writeBackIcCard(new EMVOnlineData("8A023030", "00"));
        pos.calcMac(ByteUtil.toHex(("PAN=" + a[0] + ";AMT=" + a[6]).getBytes(), 20));
        System.out.println("generateQrCode, setTransactionInfo, getTransactionInfo, disconnectDevice");
        pos.generateQrCode(0, "https://pay.example/q/" + a[6]);
        pos.setTransactionInfo("amount=" + a[6]);
        pos.getTransactionInfo();
        pos.disconnectDevice();
        reader.powerOff();
    }
}
