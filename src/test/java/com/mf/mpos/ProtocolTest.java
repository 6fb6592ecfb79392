package com.mf.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvafen.codes.PacketEncoder;
import com.dorvafen.codes.ReaderDataSource;
import com.dorvafen.codes.SdkContext;
import com.dorvafen.command.Command;
import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.EmvTag;
import com.mf.mpos.pub.TerminalDevice.ConnectType;
import com.mf.mpos.pub.TerminalDevice.ErrorCode;
import com.mf.mpos.pub.param.TransParam;
import com.mf.mpos.pub.result.CardResult;
import com.mf.mpos.pub.result.ProtocolResponse;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;
import com.mf.mpos.util.TlvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/** Payload encoding, reply parsing, TLV helpers, and link faults reaching the caller. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void transParamEncodesTheSalePayload() {
        // The payload reads these statics: the 19 in the expected hex is manufacturerId 25 written
        // as one byte.
        Controller.locale = Locale.ENGLISH;
        Controller.manufacturerId = 25;
        TransParam p = new TransParam();
        p.setFunction(com.mf.mpos.pub.TerminalDevice.FuncType.FUNC_SALE);
        p.setAmount(1500);
        p.setFieldList(Collections.singletonList(new byte[]{(byte) 0x9F, 0x26}));
        p.setOperatorId("01");
        p.setPan("62");
        PacketEncoder e = new PacketEncoder();
        p.writeTo(e);
        // The amount appears twice, as ASCII digits behind a two-byte length and as 12-digit BCD
        // 000000001500; operator id "01" is space-padded to six bytes and PAN "62" goes out as its
        // ASCII bytes.
        assertEquals("073C01" + "00045361 6C65".replace(" ", "") + "000431353030" + "19"
                + "000000001500" + "000000000000" + "01" + "00029F26" + "01013101" + "0C3C01" + "303120202020"
                + "0000" + "0000" + "00040402" + "3632" + "1E", ByteUtil.toHex(e.toBytes(), e.toBytes().length));
    }

    @Test
    public void cardResultParsesTheCardTlvAndIgnoresOtherCommands() {
        // Each record is a one-byte tag, a two-byte length, then the value; for example 02 0004
        // 36323232 is tag 2 with four ASCII bytes, giving the PAN "6222" asserted below.
        byte[] tlv = ByteUtil.hexToBytes("01000102" + "02000436323232" + "03000432393132"
                + "05000105" + "07000312345F" + "14000101" + "2300023031");
        CardResult r = new CardResult();
        r.parseResponse(new ReaderDataSource(Command.SALE, 0, tlv));
        assertEquals(ErrorCode.NOERROR, r.commResult);
        assertTrue(r.isSuccess());
        assertEquals("6222", r.pan);
        assertEquals("2912", r.cardExpiry);
        assertEquals("12345", r.track2); // plain track cut to its length
        assertEquals("01", r.errorCode);  // the reader's own error text, tag 35
        CardResult other = new CardResult();
        // The same bytes under MAG_TRACK leave pan unset, so CardResult does not read card tags
        // for that command.
        other.parseResponse(new ReaderDataSource(Command.MAG_TRACK, 0, tlv));
        assertNull(other.pan);

        ProtocolResponse auth = new ProtocolResponse();
        // Tag 1 carries two ASCII bytes and tag 2 two raw bytes that come back as hex; no sndata
        // tag leaves that field null.
        auth.parseResponse(new ReaderDataSource(Command.AUTH_INFO, 0, ByteUtil.hexToBytes("0100025A31" + "020002ABCD")));
        assertEquals("Z1", auth.tusnValue);
        assertEquals("ABCD", auth.randomValue);
        assertNull(auth.sndataValue);
    }

    @Test
    public void tlvHelpersRoundTrip() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("0b", "AA");
        m.put("02", "3132");
        // Inserted as 0b then 02, the tags come out as 02 then 0b, each with a one-byte length: 02
        // 02 3132, then 0b 01 AA.
        assertEquals("020231320b01AA", TlvUtil.encode(m));
        // BER-style records: 9F26 is a two-byte tag with length 08, 5A uses the long form 81 03 so
        // its length is the following byte, and the trailing 57 has no length or value.
        byte[] data = ByteUtil.hexToBytes("9F2608" + "0102030405060708" + "5A81" + "03" + "622202" + "57");
        Vector<EmvTag> tags = new Vector<>();
        HexUtil.parseTlv(tags, data, data.length);
        assertEquals(2, tags.size()); // the last, cut-off record is dropped
        assertTrue(tags.get(1).isTag(new byte[]{0x5A}));
        assertEquals("622202", tags.get(1).getValueString());
        // Eight digits are asked for, but the F filler nibbles at the end are dropped, leaving
        // six.
        assertEquals("622202", HexUtil.bcdToString(ByteUtil.hexToBytes("622202FF"), 8, 0, true));
        assertEquals("000000001500", ByteUtil.toHex(HexUtil.toBcd("000000001500", 0, 12, 0), 6));
    }

    @Test
    public void framingFaultsCancelAndLostLinkReachTheCaller() throws Exception {
        StandInReader reader = ReaderLink.attach(new StandInReader("00000001"));
        Recorder plug = new Recorder();
        Controller.init(RuntimeEnvironment.getApplication(), ConnectType.BLUETOOTH);
        Controller.pluginListener = plug.of(Controller.PluginListener.class);
        assertTrue(Controller.connectPos(ReaderLink.ADDRESS).success);
        // Each fault hits only the next reply; a bad frame and a short frame both end as OTHERERR
        // instead of hanging the call.
        reader.corruptNextReply();
        assertEquals(ErrorCode.OTHERERR, Controller.queryPosInfo().commResult);
        reader.truncateNextReply();
        assertEquals(ErrorCode.OTHERERR, Controller.queryPosInfo().commResult);
        assertEquals("00000001", Controller.queryPosInfo().serial); // the link recovers
        // A command code the reader does not know also ends in OTHERERR.
        assertEquals(ErrorCode.OTHERERR, SdkContext.execute(new Command(0x7777)).getErrorCode());

        // nothing held to the reader: the host gives up at its own timeout, or when cancelled
        PacketEncoder wait = new PacketEncoder();
        // A hand-built READ_CARD payload; the 200 ms passed to execute makes the host give up
        // before the reader answers.
        wait.putLenString("");
        wait.putFixedBytes(new byte[6], 6);
        wait.putByte((byte) 2);
        wait.putByte((byte) 7);
        Command read = new Command(Command.READ_CARD);
        read.setPayload(wait.toBytes());
        assertEquals(ErrorCode.TIMEOUT, SdkContext.execute(read, 200).getErrorCode());
        // The cancel comes from another thread while readCard blocks the test thread.
        new Thread(() -> {
            HexUtil.sleep(200);
            Controller.cancelComm();
        }).start();
        assertEquals(ErrorCode.CANCEL, Controller.readCard("", 0, 2, com.mf.mpos.pub.TerminalDevice.CardType.MAG_IC_RFID, "").commResult);

        HexUtil.sleep(2500); // the reader's own wait ends
        reader.powerOff();
        HexUtil.sleep(300);
        // With the reader off, the next query fails with CONNFAIL and the plug listener set above
        // hears onPlugout.
        assertEquals(ErrorCode.CONNFAIL, Controller.queryPosInfo().commResult);
        assertTrue(plug.called("onPlugout"));
    }
}
