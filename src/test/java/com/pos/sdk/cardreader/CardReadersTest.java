/*
 * Drives each card reader class against a service built on a TestCards card under Robolectric,
 * checking return codes and the bytes each reader hands back. Most tests open a reader, detect,
 * exchange data and compare lowercase hex strings. 0 is success and -1 the usual failure. The
 * magnetic tests also cover the rule that one open reader blocks another reader on the same
 * service until it closes.
 */
package com.pos.sdk.cardreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.TestCards;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;
import com.pos.service.Card;
import com.pos.service.FelicaCardService;
import com.pos.service.IccCardService;
import com.pos.service.MagCardService;
import com.pos.service.MemoryCardService;
import com.pos.service.MifareCardService;
import com.pos.service.PiccCardService;
import com.pos.service.PsamCardService;
import com.pos.service.SidCardService;
import com.pos.service.ViccCardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardReadersTest {
    /**
     * The same command bytes go to the contact and contactless readers, so both answer paths are
     * checked on one input.
     */
    private static final byte[] SELECT_PSE = ByteUtils.hexToBytes("00A404000E315041592E5359532E444446303100");

    /**
     * Converts only the length bytes the reader reported, in the lowercase form the expected
     * strings use.
     */
    private static String hex(PosByteArray b) {
        return ByteUtils.bytesToHexString(b.data, b.length);
    }

    @Test
    public void magneticCardTracksPlainWithKsnAndMasked() {
        MagCardReader mag = new MagCardReader(new MagCardService(TestCards.card()));
        assertEquals(0, mag.open());
        assertEquals(1, mag.detect());
        // Track 2 is the PAN, '=', then the rest from the card. 4761739001010010=2812201 is 24
        // characters, the value the next check finds in byte 0.
        assertEquals("4761739001010010=2812201", new String(mag.getTraceData(MagCardReader.TRACK_FLAG_2)));
        byte[] withKsn = mag.getTraceDataKsn(MagCardReader.TRACK_FLAG_2);
        // Byte 0 is the track length, 24 for the string above. The ten bytes at offsets 26 to 35
        // are then compared as the KSN.
        assertEquals(24, withKsn[0]);
        assertEquals("ffff0000000000e00001", ByteUtils.bytesToHexString(Arrays.copyOfRange(withKsn, 26, 36)));
        // Masking keeps the first six and last four PAN digits, 476173 and 0010, and replaces the
        // six digits between them with *.
        assertEquals("476173******0010=2812201", new String(mag.getTraceMaskData(MagCardReader.TRACK_FLAG_2)));
        assertEquals(0, mag.close());
    }

    @Test
    public void readerRulesOpenTwiceClosedReaderAndRetriedOpen() {
        MagCardService service = new MagCardService(TestCards.card());
        MagCardReader first = new MagCardReader(service);
        MagCardReader second = new MagCardReader(service);
        // Before open, reads give null and close gives -1.
        assertNull(first.getTraceData(1));
        assertEquals(-1, first.close());
        assertEquals(0, first.open());
        // A second open by the reader that already holds the service is refused as well.
        assertEquals(-1, first.open());
        // the reader is held by the first client: the second's open fails and may be retried
        assertEquals(-1, second.open());
        // detect on a reader whose open failed also gives -1.
        assertEquals(-1, second.detect());
        assertEquals(0, first.close());
        // Once the first reader closes, the second reader's retried open succeeds.
        assertEquals(0, second.open());
        assertEquals(1, second.detect());
    }

    @Test
    public void remoteExceptionBecomesMinusOne() {
        // A Binder whose every transaction throws RemoteException, so each call the reader makes
        // through it fails remotely. The reader must turn that into -1 rather than throw.
        Binder gone = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("reader gone");
            }
        };
        PiccCardReader picc = new PiccCardReader(gone);
        assertEquals(-1, picc.open());
        assertEquals(-1, picc.detect());
    }

    @Test
    public void contactCardOpensWithBaudAndVoltageAndExchangesApdu() {
        IccCardService service = new IccCardService(TestCards.card());
        IccCardReader icc = new IccCardReader(service);
        // Baud and voltage pairs are checked: 20 with 1 is refused, while 18 with 2 is accepted
        // and recorded on the service.
        assertEquals(-1, icc.openWithBaudrateAndVol(20, 1));
        assertEquals(0, icc.openWithBaudrateAndVol(18, 2));
        assertEquals(18, service.baudrate());
        assertEquals(2, service.voltage());
        PosByteArray rapdu = new PosByteArray();
        PosByteArray status = new PosByteArray();
        assertEquals(0, icc.transmitApdu(SELECT_PSE, rapdu, status));
        assertEquals("9000", hex(status));
        // Status bytes come back in their own array, 9000, while rapdu starts with the response
        // data.
        assertEquals("6f", hex(rapdu).substring(0, 2));
        assertArrayEquals(ByteUtils.hexToBytes("3B6800000073C84013009000"), icc.getCardReaderInfo().atr);
        assertEquals(0, icc.close());
    }

    @Test
    public void contactlessCardIsFoundByTypeAndAnswersApdu() {
        // The card is configured as type B, so detectEx finds nothing for A (0) and reports 1 for
        // B.
        PiccCardReader picc = new PiccCardReader(new PiccCardService(TestCards.card("interface", "contactless", "piccType", "B")));
        assertEquals(0, picc.open());
        assertEquals(0, picc.detectEx("A"));
        assertEquals(1, picc.detectEx("B"));
        PosByteArray length = new PosByteArray();
        PosByteArray response = new PosByteArray();
        // For contactless, the second argument receives the response length as a big-endian short,
        // checked against response.length.
        assertEquals(0, picc.transmitApdu(SELECT_PSE, length, response));
        assertEquals(response.length, ByteUtils.bigEndianToShort(length.data));
        assertEquals(2, picc.getCurrentOperation());
    }

    @Test
    public void mifareSectorNeedsItsKeyAndKeepsValues() {
        // Block 7 is the trailer of sector 1 (blocks 4 to 7): key A A0A1A2A3A4A5, access bytes,
        // then key B B0B1B2B3B4B5. Block 5 is a value block holding 100 (0x64 little-endian), its
        // inverse and a copy, then address bytes.
        Card card = TestCards.card("interface", "mifare", "block.7", "A0A1A2A3A4A5FF078069B0B1B2B3B4B5",
                "block.5", "64000000" + "9BFFFFFF" + "64000000" + "05FA05FA");
        MifareCardReader mifare = new MifareCardReader(new MifareCardService(card));
        assertEquals(0, mifare.open());
        PosByteArray block = new PosByteArray();
        // Reads fail until the sector is authenticated. Authenticating with the default FF key A
        // also fails, because the trailer holds other keys.
        assertEquals(-1, mifare.readBlockDefault(4, block));
        assertEquals(-1, mifare.auth(4, MifareCardService.KEY_A, ByteUtils.hexToBytes("FFFFFFFFFFFF"), card.uid));
        assertEquals(0, mifare.auth(4, MifareCardService.KEY_B, ByteUtils.hexToBytes("B0B1B2B3B4B5"), card.uid));
        // Block 6 is plain data in the same sector, so it is writable once key B has passed.
        assertEquals(0, mifare.write(6, ByteUtils.hexToBytes("00112233445566778899AABBCCDDEEFF")));
        assertEquals(0, mifare.readBlockDefault(6, block));
        assertEquals("00112233445566778899aabbccddeeff", hex(block));
        // Adds 50 to value block 5: 100 becomes 150, read back as a little-endian int from the
        // first four bytes.
        assertEquals(0, mifare.operateWithValue(4, MifareCardService.KEY_B, 5, 50));
        mifare.readBlockDefault(5, block);
        assertEquals(150, ByteUtils.littleEndianSliceToInt(block.data, 0, 4));
        // Block 6 now holds ordinary data, not the value layout, so a value operation on it fails.
        assertEquals(-1, mifare.operateWithValue(4, MifareCardService.KEY_B, 6, 1));
    }

    @Test
    public void felicaParametersServicesAndBlocks() {
        // The card lists only service 090F and holds one block, block 1.
        Card card = TestCards.card("interface", "felica", "uid", "0123456789ABCDEF", "services", "090F", "block.1", "000102030405060708090A0B0C0D0E0F");
        FelicaCardReader felica = new FelicaCardReader(new FelicaCardService(card));
        assertEquals(0, felica.open());
        FelicaCardReader.FelicaParameters params = new FelicaCardReader.FelicaParameters();
        params.setReaderRate(2);
        params.setCrcEnable(true);
        assertEquals(0, felica.setParameters(params));
        assertEquals(2, felica.getParameters().getReaderRate());
        assertEquals(true, felica.getParameters().isCrcEnable());
        assertEquals(1, felica.detectCard());
        List<byte[]> services = Arrays.asList(ByteUtils.hexToBytes("090F"), ByteUtils.hexToBytes("1008"));
        PosByteArray response = new PosByteArray();
        assertEquals(0, felica.requestService(card.uid, services, response));
        // Expected reply: count 02, then 0000 for 090F, which the card has, and ffff for 1008,
        // which it lacks.
        assertEquals("020000ffff", hex(response));
        // Block list element: 0x80 marks the two-byte form with service index 0 (090F) in the low
        // bits, then block number 1.
        List<byte[]> block1 = Collections.singletonList(new byte[]{(byte) 0x80, 1});
        assertEquals(0, felica.readNoSecure(card.uid, services, block1, response));
        assertEquals("000102030405060708090a0b0c0d0e0f", hex(response));
        List<byte[]> otherService = Collections.singletonList(new byte[]{(byte) 0x81, 1});
        // 0x81 points at service index 1, which is 1008 and not on the card, so the read fails.
        assertEquals(-1, felica.readNoSecure(card.uid, services, otherService, response));
    }

    @Test
    public void memoryCardWritesOnlyAfterItsCodeAndCountsWrongCodes() {
        // Memory contents A2131091FFFF8115, with psc 123456 as the code that unlocks writing.
        Card card = TestCards.card("interface", "memory", "memory", "A2131091FFFF8115", "psc", "123456");
        MemoryCardReader memory = new MemoryCardReader(new MemoryCardService(card));
        PosByteArray atr = new PosByteArray();
        // openWith fills in the card's ATR, here the TestCards default.
        assertEquals(0, memory.openWith(atr));
        assertEquals("3b6800000073c84013009000", hex(atr));
        PosByteArray data = new PosByteArray();
        assertEquals(0, memory.readAt(0, 4, data));
        assertEquals("a2131091", hex(data));
        // Writing is refused until the code has been verified.
        assertEquals(-1, memory.write(4, new byte[]{1, 2}));
        // A wrong code returns -3, and the count read by pacDefault becomes 02000000.
        assertEquals(-3, memory.verifyDefault(ByteUtils.hexToBytes("000000")));
        memory.pacDefault(data);
        assertEquals("02000000", hex(data));
        assertEquals(0, memory.verifyDefault(ByteUtils.hexToBytes("123456")));
        // After the right code, the two bytes replace FFFF at offsets 4 and 5 and leave the rest
        // of memory as it was.
        assertEquals(0, memory.write(4, new byte[]{1, 2}));
        assertEquals("a213109101028115", ByteUtils.bytesToHexString(card.memory));
    }

    @Test
    public void psamAnswersInItsSlotOnly() {
        // The service's card sits in slot 2, so detect gives 0 on slot 1 and 1 after switching to
        // slot 2.
        PsamCardReader psam = new PsamCardReader(new PsamCardService(TestCards.card("interface", "psam"), 2));
        assertEquals(0, psam.open(1, 18, 1));
        assertEquals(0, psam.detect());
        assertEquals(0, psam.switchSlotWithBaudrate(2, 17));
        assertEquals(1, psam.detect());
        PosByteArray lcd = new PosByteArray();
        PosByteArray rsp = new PosByteArray();
        // Asks for an 8-byte challenge. The 10-byte response fits those 8 bytes plus a two-byte
        // status.
        assertEquals(0, psam.transmitApdu(ByteUtils.hexToBytes("0084000008"), lcd, rsp));
        assertEquals(10, rsp.length);
        assertEquals(0, psam.close());
    }

    @Test
    public void idCardCommandsParametersAndRemoval() {
        SidCardService service = new SidCardService(TestCards.card("interface", "sid"));
        SidCardReader sid = new SidCardReader(service);
        assertEquals(0, sid.open());
        assertEquals(1, sid.detect());
        PosByteArray out = new PosByteArray();
        assertEquals(0, sid.transmitCmd(ByteUtils.hexToBytes("0084000008"), out));
        SidCardReader.SidReaderParameters params = new SidCardReader.SidReaderParameters();
        params.setFrameSize(64);
        assertEquals(0, sid.setParameters(params));
        assertEquals(64, sid.getParameters().getFrameSize());
        // Takes the card away from the service first; removeCard then reports 0 with no card
        // present.
        service.setCard(null);
        assertEquals(0, sid.removeCard());
    }

    @Test
    public void iso15693TagBlocksLocksAndQuiet() {
        // A tag with an 8-byte UID and block 0 set to CAFEBABE.
        Card card = TestCards.card("interface", "vicc", "uid", "E004010012345678", "block.0", "CAFEBABE");
        CardReader tag = new CardReader(new ViccCardService(card));
        assertEquals(0, tag.open());
        PosByteArray out = new PosByteArray();
        assertEquals(0, tag.inventory(out));
        assertEquals("e004010012345678", hex(out));
        assertEquals(0, tag.readBlock(card.uid, 0, true, out));
        // With the flag true, the reply has a leading 00 byte before the four block bytes.
        assertEquals("00cafebabe", hex(out));
        assertEquals(0, tag.writeMultiBlock(1, 2, ByteUtils.hexToBytes("0102030405060708")));
        assertEquals(0, tag.lockBlock(1));
        // Block 1 was written and then locked, so the next write fails.
        assertEquals(-1, tag.writeBlock(1, new byte[4]));
        assertEquals(0, tag.getMultiBlockSecurityStatus(card.uid, 0, 3, out));
        // One status byte per block for blocks 0 to 2: only block 1 is locked.
        assertEquals("000100", hex(out));
        assertEquals(0, tag.writeAFI(0x42));
        assertEquals(0, tag.lockAFI());
        // After lockAFI the AFI stays 0x42 and further writes fail. System info shows it at hex
        // characters 20 and 21, which is byte offset 10.
        assertEquals(-1, tag.writeAFI(0x43));
        assertEquals(0, tag.getSystemInfo(out));
        assertEquals("42", hex(out).substring(20, 22));
        // quiet makes the tag ignore inventory until select brings it back.
        assertEquals(0, tag.quiet(card.uid));
        assertEquals(-1, tag.inventory(out));
        assertEquals(0, tag.select(card.uid));
        assertEquals(0, tag.inventory(out));
    }
}
