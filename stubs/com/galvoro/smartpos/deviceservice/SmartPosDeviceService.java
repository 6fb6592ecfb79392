package com.galvoro.smartpos.deviceservice;

import com.galvoro.smartpos.deviceservice.aidl.IBeeper;
import com.galvoro.smartpos.deviceservice.aidl.IDeviceInfo;
import com.galvoro.smartpos.deviceservice.aidl.IDeviceService;
import com.galvoro.smartpos.deviceservice.aidl.IEMV;
import com.galvoro.smartpos.deviceservice.aidl.IExternalSerialPort;
import com.galvoro.smartpos.deviceservice.aidl.IInsertCardReader;
import com.galvoro.smartpos.deviceservice.aidl.ILed;
import com.galvoro.smartpos.deviceservice.aidl.IMagCardReader;
import com.galvoro.smartpos.deviceservice.aidl.IPBOC;
import com.galvoro.smartpos.deviceservice.aidl.IPinpad;
import com.galvoro.smartpos.deviceservice.aidl.IPrinter;
import com.galvoro.smartpos.deviceservice.aidl.IRFCardReader;
import com.galvoro.smartpos.deviceservice.aidl.IScanner;
import com.galvoro.smartpos.deviceservice.aidl.ISerialPort;
import com.galvoro.smartpos.deviceservice.aidl.ISmartCardReader;
import com.galvoro.smartpos.deviceservice.aidl.ISmartCardReaderEx;
import com.galvoro.smartpos.deviceservice.aidl.IUsbSerialPort;
import com.galvoro.smartpos.deviceservice.aidl.card_reader.IFelica;
import com.galvoro.smartpos.deviceservice.aidl.card_reader.IICodeCard;
import com.galvoro.smartpos.deviceservice.aidl.card_reader.INtagCard;
import com.galvoro.smartpos.deviceservice.aidl.key_manager.IDukpt;
import com.galvoro.smartpos.deviceservice.aidl.key_manager.IKLD;
import com.galvoro.smartpos.deviceservice.aidl.utils.IUtils;
import com.gardazo.xpos.utils.TlvNode;
import com.gardazo.xpos.utils.TlvParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the smart-POS terminal's device service (a system service of the device, not
 * rebuilt here). It hands out one sub-service, its EMV kernel's parameter store, which keeps the
 * AIDs and CA public keys it is sent; the other sub-services are absent (null).
 */
public class SmartPosDeviceService extends IDeviceService.Stub {
    private final Emv emv = new Emv();

    /** The EMV store, for the host to list what it holds. */
    public Emv emv() {
        return emv;
    }

    @Override
    public IEMV getEMV() {
        return emv;
    }

    /**
     * AID tables (target 1 contact, 2 contactless), one record per AID (tag 9F06), and CA keys,
     * one per RID (9F06) and index (9F22). Operation 1 adds or replaces a record, 3 clears.
     */
    public static class Emv extends IEMV.Stub {
        private final Map<Integer, Map<String, String>> aids = new LinkedHashMap<>();
        private final Map<String, String> caKeys = new LinkedHashMap<>();

        public Emv() {
            aids.put(1, new LinkedHashMap<String, String>());
            aids.put(2, new LinkedHashMap<String, String>());
        }

        @Override
        public synchronized boolean updateAID(int operation, int target, String tlv) {
            Map<String, String> table = aids.get(target);
            if (table == null) return false;
            if (operation == 3) {
                table.clear();
                return true;
            }
            String aid = operation == 1 ? valueOf(tlv, "9f06") : null;
            if (aid == null) return false;
            table.put(aid, tlv);
            return true;
        }

        @Override
        public synchronized boolean updateRID(int operation, String tlv) {
            if (operation == 3) {
                caKeys.clear();
                return true;
            }
            String rid = operation == 1 ? valueOf(tlv, "9f06") : null;
            String index = rid == null ? null : valueOf(tlv, "9f22");
            if (index == null) return false;
            caKeys.put(rid + index, tlv);
            return true;
        }

        public synchronized List<String> aids(int target) {
            return new ArrayList<>(aids.get(target).keySet());
        }

        /** Each key as RID followed by its index, hex. */
        public synchronized List<String> caKeys() {
            return new ArrayList<>(caKeys.keySet());
        }

        private static String valueOf(String tlv, String tag) {
            if (tlv == null) return null;
            List<TlvNode> nodes = TlvParser.parse(tlv);
            TlvNode node = nodes == null ? null : TlvParser.findByTag(nodes, tag);
            return node == null ? null : node.value;
        }
    }

    @Override public IBeeper getBeeper() { return null; }
    @Override public ILed getLed() { return null; }
    @Override public ISerialPort getSerialPort(String name) { return null; }
    @Override public IScanner getScanner(int index) { return null; }
    @Override public IMagCardReader getMagCardReader() { return null; }
    @Override public IInsertCardReader getInsertCardReader(int slotId) { return null; }
    @Override public IRFCardReader getRFCardReader() { return null; }
    @Override public IPinpad getPinpad(int keyboardNo) { return null; }
    @Override public IPrinter getPrinter() { return null; }
    @Override public IPBOC getPBOC() { return null; }
    @Override public IDeviceInfo getDeviceInfo() { return null; }
    @Override public IExternalSerialPort getExternalSerialPort() { return null; }
    @Override public IUsbSerialPort getUsbSerialPort() { return null; }
    @Override public ISmartCardReader getSmartCardReader(int slotType) { return null; }
    @Override public IDukpt getDUKPT() { return null; }
    @Override public IFelica getFelica() { return null; }
    @Override public IUtils getUtils() { return null; }
    @Override public ISmartCardReaderEx getSmartCardReaderEx() { return null; }
    @Override public IKLD getIKLD() { return null; }
    @Override public INtagCard getNtag() { return null; }
    @Override public IICodeCard getICode() { return null; }
}
