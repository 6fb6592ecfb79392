/*
 * Pushes a fixed EMV terminal setup into a remote service reached through the IEMV interface.
 * updateAids builds a table of AidEntry parameter sets, each tagged with a target (1 contact, 2
 * contactless), and sends each one as TLV. updateRids sends a fixed list of hex strings as RID
 * records. Both methods use the single emvService handed to the constructor, and every remote call
 * returns a boolean that is only logged. An action of 3 makes either method clear its store and
 * return; any other value runs the full load, which never clears first, so clearing takes a
 * separate call with action 3.
 */
package com.rennetix.lib.verifone.basic;

import android.os.RemoteException;
import android.util.Log;

import com.rennetix.lib.verifone.util.caseA.AidEntry;
import com.rennetix.lib.verifone.util.caseA.RidEntry;
import com.galvoro.smartpos.deviceservice.aidl.IEMV;

/**
 * Holds no state besides the service handle. The AID table and the RID list are rebuilt from
 * literals on every call, so changing a terminal parameter means editing the literal in the method
 * that sends it; nothing is cached between calls.
 */
public class EmvAidRidConfigurator {

    /**
     * Used for the TLV dump of slot 0 and for every message in the RID load loop. The AID clear,
     * the RID clear and the AID send loop log under the literal string "TAG" instead, so a log
     * filter on this tag shows only part of a run.
     */
    private static final String TAG = "EMV-SetAidRid";

    /**
     * Receives every clear and update call made by this class. It is package-private and not
     * final, so code in the same package can replace it between calls. If it is null, the first
     * remote call throws NullPointerException, which none of the RemoteException handlers here
     * catch.
     */
    IEMV emvService;

    /**
     * Stores the handle as given, with no null check and no remote call, so a bad handle is only
     * noticed when an update method first uses it.
     */
    public EmvAidRidConfigurator(IEMV emvService) {
        this.emvService = emvService;
    }

    /**
     * Sends the built-in AID table, one updateAID call per filled slot, in ascending slot order.
     * Only the value 3 changes behaviour: action is compared with 3 and never read again, so 0, 1,
     * 2 and any other value all take the load path. On that path each entry supplies its own
     * operation and target, so the argument never reaches the service. Worked count: 34 slots
     * minus the two empty ones give 32 calls when no RemoteException occurs, 19 of them with
     * target 1 and 13 with target 2.
     */
    public void updateAids(int action) {
        // action 3 clears the AIDs of both targets (1 = contact, 2 = contactless)
        if (action == 3) {
            // Both tables are cleared independently. A RemoteException on the contact call skips
            // the contactless clear as well, because both calls share one try block. The failure
            // is only logged.
            try {
                // The returned boolean is logged but not tested, so a false result from the
                // contact clear still lets the contactless clear run. Only an exception stops the
                // second call.
                boolean isSuccess = emvService.updateAID(3, 1, null);
                Log.d("TAG", "Clear AID (smart AID):" + isSuccess);
                // The same local is reused for the second result, so after this line only the
                // contactless outcome is held; the contact outcome survives only in the log line
                // above.
                isSuccess = emvService.updateAID(3, 2, null);
                Log.d("TAG", "Clear AID (CTLS):" + isSuccess);
            } catch (RemoteException e) {
                // The exception is swallowed and the method returns as though the clear had run.
                // Because the method is void, the caller gets no sign of success or failure either
                // way.
                Log.e("TAG", "Clear AID failed", e);
            }
            // Keeps a clear request from falling through to the load below. Without it, action 3
            // would empty both tables and then refill them in the same call.
            return;
        }

        // The send loop at the bottom of this method runs over every slot. Indices 10 and 11
        // are never assigned, so their slots stay null and the send loop skips them.
        AidEntry[] aidEntryList = new AidEntry[34];


        // i serves as the slot index for every block below and later as the counter of the send
        // loop. Each block sets i explicitly before filling its slot, so moving a block does not
        // shift the others. If two blocks set the same i, only the later entry survives, because
        // the later assignment replaces the array element.
        int i = 0;
        // Slots 0 and 1 share the only 12-character AID string in the table; every other slot uses
        // 14 characters. Slot 0 is also the only entry whose TLV is written to the log while the
        // table is being built.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Amex");
        // Every entry in this table carries operation 1. The only other operation used against
        // updateAID is 3, with a null TLV, in the clear branch above, so the send loop only ever
        // issues operation 1.
        aidEntryList[i].operation = 1;
        // Slot 0 is the contact half of a pair with slot 1, which repeats the same AID for target
        // 2 with a different set of keys and several different values.
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A00000002501");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0001");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");
        // TERMINAL_CAPABILITIES is put only in slots 0 and 1, with the same string in both. Every
        // other slot sends only ADDITIONAL_TERMINAL_CAPABILITIES, so a change here affects just
        // this pair.
        aidEntryList[i].put(AidEntry.TERMINAL_CAPABILITIES, "F200F0A001");
        // Every slot that sets DDOL uses the same "9F3704" string. Slots 5 and 9 are the only
        // entries without a DDOL.
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");
        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        // The 8-character RESERVED_FIELD used here appears in all slots outside the group that
        // sends "6C00000000000000". That group is slots 5 to 9 and 15 to 21.
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");

        // The three TAC keys each take 10 hex characters. Slots 0 and 1 use identical TAC strings,
        // so a change meant for both interfaces has to be made in both blocks.
        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "DC50FC9800");

        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0010000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "DE00FC9800");


        // The amount-style keys take 12-character zero-padded digit strings, while
        // MERCHANT_FLOOR_LIMIT takes 8 characters. Because each kind has one fixed width, limits
        // can be compared by eye: CVM_LIMIT "000000000010" here is below the "000000000500" of
        // slot 1.
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        // TRANSACTION_LIMIT comes in four widths of nines across the table. "000999999999" is used
        // here, "009999999999" is ten times that plus nine, and "999999999999" in slots 5 and 9 is
        // the largest value twelve digits can hold; slots 22 to 26 use the far smaller
        // "000000002001".
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000000010");
        // PARTIAL_AID_SELECTION is "02" in every slot that sets it. Slots 1, 3 and 13 leave it
        // out.
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        // MERCHANT_ID and TERMINAL_ID carry the same 12-digit string wherever they appear.
        // TERMINAL_ID is set only in slots 0, 2 and 12, and slots 1, 3 and 13 go out without a
        // MERCHANT_ID.
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.TERMINAL_ID, "001234567890");
        // COUNTRY_CODE and TRANSACTION_CURRENCY_CODE hold the same four-digit string in every slot
        // that sets them. Slots 3 and 13 set the country code but leave out the currency code.
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        // TERMINAL_TYPE "22" and ADDITIONAL_TERMINAL_CAPABILITIES "E0F8C8" are sent by every slot
        // except 3 and 13. A terminal-wide change to either therefore means editing about thirty
        // blocks.
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        // "3600C000" is used only in slots 0, 1, 32 and 33. Other slots that set CVM_CAPABILITY
        // use "B6004000", and slots 6, 7, 8, 16, 17 and 18 do not set it at all.
        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "3600C000");
        // toTlv runs here only to produce the debug line; the send loop calls it again, so slot
        // 0's TLV is built at least twice per run.
        Log.d(TAG, aidEntryList[i].toTlv());

        // Amex contactless
        i = 1;
        // Slot 1 is the only entry that sets TARGET_PERCENT, the only one with KERNEL_ID "01", and
        // the only one whose KERNEL_OPTIONS has four characters ("0001") instead of two. It
        // carries no MERCHANT_ID, TERMINAL_ID or PARTIAL_AID_SELECTION.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Amex");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A00000002501");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "DC50FC9800");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "DE00FC9800");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0010000000");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");
        aidEntryList[i].put(AidEntry.KERNEL_ID, "01");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "0001");
        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "00");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        // The contactless CVM_LIMIT "000000000500" is fifty times the contact twin's
        // "000000000010" in slot 0.
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000000500");
        // THRESHOLD_AMOUNT is set here but not in the contact twin in slot 0. Worked number:
        // "000000100000" is two hundred times this slot's CVM_LIMIT of "000000000500".
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000100000");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0001");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");
        aidEntryList[i].put(AidEntry.TARGET_PERCENT, "000000000000");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_CAPABILITIES, "F200F0A001");
        // ASI is put a second time with the same "00" it received at the top of the block. The
        // outcome for ASI is therefore the same whether AidEntry.put keeps the first or the last
        // value for a key.
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "3600C000");

        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        // PARTIAL_SELECTION_FLAG is put twice in this slot, first "00" and here "01". If put
        // replaces an existing key, this later "01" is what toTlv emits, and editing only the
        // earlier line changes nothing.
        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "01");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");

        //VISA

        i = 2;
        // Slots 2, 3 and 4 are contactless entries that share APP_VERSION "008C", CVM_CAPABILITY,
        // DDOL and all three TAC strings. They differ in AID, CVM_LIMIT and which optional keys
        // are present. Slots 12, 13 and 14 repeat the same three AIDs for target 1.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("visa");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000000031010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "008C");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        // "DC4000A800", "0010000000" and "DC4004F800" form the TAC set for the six entries in
        // slots 2 to 4 and 12 to 14. No other slot uses these strings.
        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "DC4000A800");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0010000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "DC4004F800");

        aidEntryList[i].put(AidEntry.TERMINAL_ID, "001234567890");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        // The contact twin in slot 12 carries "000000500001", which is one more than a hundred
        // times this "000000005000" (5000 × 100 + 1 = 500001).
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000005000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        //VISA
        i = 3;
        // Slot 3 carries fewer keys than slots 2 and 4: it has no PARTIAL_AID_SELECTION,
        // MERCHANT_ID, TRANSACTION_CURRENCY_CODE, ADDITIONAL_TERMINAL_CAPABILITIES or
        // TERMINAL_TYPE. Its contact twin in slot 13 leaves out the same five keys.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Visa");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000000032010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "008C");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");
        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");
        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");
        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "DC4000A800");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0010000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "DC4004F800");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000005000");

        i = 4;
        // Slot 4 matches slot 2 key for key, except for its AID, the missing TERMINAL_ID and a
        // lower CVM_LIMIT.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("visa");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000000033010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "008C");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "DC4000A800");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0010000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "DC4004F800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        // "000000002000" is two fifths of the "000000005000" used by slots 2 and 3. On the contact
        // side, slot 14 raises it to "000000500001".
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        // MasterCard
        i = 5;
        // Slot 5 starts the group that uses the 16-character RESERVED_FIELD "6C00000000000000". In
        // this table that value always appears together with TAC_DEFAULT "FC50BCA000" and
        // TAC_DENIAL "FC50BCF800", and no slot outside the group uses those TAC strings.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("mastercard");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000000041010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        // APP_VERSION "0002" is shared by slots 5 to 9, 15 to 21, 25 to 27, 29 and 30. The other
        // values are "0001", "008C", "0200" and "0020".
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        // Slots 5 and 9 are the only entries with the maximum 12-digit TRANSACTION_LIMIT. The
        // other entries in this AID family use "009999999999" or "000999999999".
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "999999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000000500");
        // THRESHOLD_AMOUNT "000000002000" is four times this slot's CVM_LIMIT of "000000000500".
        // The same threshold is used in slots 6 to 9 and 15 to 21.
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        // Slots 5 and 9 are the only entries that send ADDITIONAL_ISSUER_OPTIONS
        // "6C00800000000000". Slots 23 to 33 send sixteen zeros for the same key, and every other
        // slot omits it.
        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "6C00800000000000");
        // CVM_REQUIRED is set only in slots 5, 6 and 9: "07" here, "70" in the other two.
        // SECURITY_OPTIONS appears only in slots 5 and 9, with "30" here and "28" in slot 9.
        aidEntryList[i].put(AidEntry.CVM_REQUIRED, "07");
        aidEntryList[i].put(AidEntry.SECURITY_OPTIONS, "30");
        // LOCAL_SETTINGS "08" is put only in the contactless slots 5 to 9. Their contact
        // counterparts in slots 15 to 21 never set it.
        aidEntryList[i].put(AidEntry.LOCAL_SETTINGS, "08");

        // maestro
        i = 6;
        // Slot 6 is the only entry with TAC_ONLINE "0000800000". Slots 7 and 8 follow the same
        // pattern with "0000000000", and slot 6 also sets CVM_REQUIRED, which slots 7 and 8 leave
        // out.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("maestro");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000000043060");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000800000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        // "009999999999" is ten times the "000999999999" limit of the contact entries in slots 16
        // to 18, plus nine (999999999 × 10 + 9). Slots 7 and 8 use the same contactless value.
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000005000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        aidEntryList[i].put(AidEntry.LOCAL_SETTINGS, "08");
        aidEntryList[i].put(AidEntry.CVM_REQUIRED, "70");

        // MAESTRO
        i = 7;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("maestro");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000000042203");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000005000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        aidEntryList[i].put(AidEntry.LOCAL_SETTINGS, "08");

        // MAESTRO
        i = 8;
        // Slot 8 has the same keys and values as slot 7 apart from its AID, so a shared change
        // needs to be made in both.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("maestro");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000000101030");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000005000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        aidEntryList[i].put(AidEntry.LOCAL_SETTINGS, "08");

        i = 9;
        // Slot 9 repeats slot 5's AID and target with a different setComment label and some
        // different values: CVM_LIMIT "000000005000" instead of "000000000500", CVM_REQUIRED "70"
        // and SECURITY_OPTIONS "28". Both are sent, slot 5 first, so whatever the service does
        // with a repeated AID and target, slot 9's request arrives later.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("MasterCard credit or debit");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000000041010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "999999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000005000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "6C00800000000000");
        aidEntryList[i].put(AidEntry.CVM_REQUIRED, "70");
        aidEntryList[i].put(AidEntry.LOCAL_SETTINGS, "08");

        aidEntryList[i].put(AidEntry.SECURITY_OPTIONS, "28");

        //visa
        i = 12;
        // Slots 12 to 14 mirror slots 2 to 4 for target 1, with the same AIDs, keys and TACs. In
        // each pair the only value that changes is CVM_LIMIT, which is "000000500001" in all three
        // contact entries.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("visa");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000031010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "008C");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "DC4000A800");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0010000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "DC4004F800");

        aidEntryList[i].put(AidEntry.TERMINAL_ID, "001234567890");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500001");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        i = 13;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Visa");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000032010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "008C");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");
        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");
        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");
        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "DC4000A800");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0010000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "DC4004F800");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        // Like slot 3, this entry stops after CVM_LIMIT, so its TLV is shorter than those of slots
        // 12 and 14.
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500001");

        i = 14;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("visa");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000033010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "008C");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "DC4000A800");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0010000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "DC4004F800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500001");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        i = 15;
        // Slots 15 and 19 put the same key/value pairs, in the same order, under the same AID for
        // target 1, and differ only in the setComment label. The service receives this data twice,
        // slot 15's first.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("mastercard");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000041010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        // "000000500000" is used by slots 15, 19, 20 and 21, while slots 12 to 14 and 16 to 18 use
        // "000000500001", one unit higher.
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        i = 16;
        // Slots 16 and 20 both configure AID "A0000000043060" for target 1. Slot 20 adds
        // CVM_CAPABILITY and uses TRANSACTION_LIMIT "009999999999" with CVM_LIMIT "000000500000".
        // This slot has no CVM_CAPABILITY and uses "000999999999" and "000000500001". Slot 20 is
        // sent later.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("maestro");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000043060");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500001");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        // MAESTRO
        i = 17;
        // Slots 17 and 18 are the contact counterparts of slots 7 and 8. They use the lower
        // TRANSACTION_LIMIT "000999999999" and CVM_LIMIT "000000500001", and they lack the
        // LOCAL_SETTINGS key that the contactless entries carry.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("maestro");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000042203");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500001");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");

        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        // MAESTRO
        i = 18;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("maestro");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000101030");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.DDOL, "9F3704");

        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500001");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");

        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        i = 19;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("MasterCard credit or debit");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000041010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        i = 20;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("MasterCard debit");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000043060");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        i = 21;
        // Slot 21 is the only entry for AID "A0000000044010", and it exists for target 1 only; no
        // contactless slot sets this AID.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("MasterCard");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000044010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "6C00000000000000");

        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "FC50BCA000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "FC50BCF800");

        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000500000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "000000002000");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        // JCB
        i = 22;
        // Slot 22 is the only entry for its AID and exists for target 1 only. Its KERNEL_ID "50"
        // with KERNEL_OPTIONS "20" also appears in slots 28, 31, 32 and 33. Unlike slots 23 to 33,
        // it sends no ADDITIONAL_ISSUER_OPTIONS.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("jcb");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000000651010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0200");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "50");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "20");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        // All three TACs are zeros here, as in slots 23 to 33. The exceptions are TAC_DENIAL
        // "0000008000" in slot 24 and TAC_ONLINE "0410000000" in slot 31.
        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        // PARTIAL_SELECTION_FLAG is set only in slot 1 and in slots 22 to 33, always "31" in the
        // latter. Those later slots all pair it with PARTIAL_AID_SELECTION "02".
        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");
        // TRANSACTION_LIMIT "000000002001" is one unit above CVM_LIMIT "000000002000".
        // THRESHOLD_AMOUNT "999999999999" is the largest 12-digit value, far above both. Slots 23
        // to 26 use the same transaction limit.
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000000002001");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");
        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");

        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        i = 23;
        // Slots 23 and 24 share AID, target and label. They differ only in TAC_DENIAL and
        // CVM_LIMIT: slot 24 raises CVM_LIMIT to "000000002001", equal to its TRANSACTION_LIMIT.
        // Both are sent, slot 24 last.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("jcb");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000003330101");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0020");
        // MERCHANT_FLOOR_LIMIT "00002710" appears only in slots 23 and 24, and "00004E20" only in
        // slots 25, 26 and 31. Every other slot sends "00000000".
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00002710");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000000002001");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        // Sixteen zeros for ADDITIONAL_ISSUER_OPTIONS are sent by every slot from 23 to 33. This
        // keeps the key present in the TLV, unlike slots 0 to 4 and 6 to 22, which omit it.
        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        i = 24;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("jcb");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000003330101");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0020");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00002710");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        // The only non-zero TAC_DENIAL among slots 22 to 33, and the only field besides CVM_LIMIT
        // that separates this entry from slot 23.
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000008000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000000002001");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002001");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        // RUPAY
        i = 25;
        // Slots 25 and 26 put identical keys, values and labels under the same AID for target 2,
        // so the same request is sent twice in a row. They are the only entries with a non-zero
        // AMOUNT_AUTH_DEFAULT, "000000000002"; every other slot sends twelve zeros.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Rupay");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000005241010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00004E20");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        // KERNEL_ID "05" is used only in slots 25, 26, 29 and 30. Slot 27, with the same AID, uses
        // "00" instead.
        aidEntryList[i].put(AidEntry.KERNEL_ID, "05");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000002");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000000002001");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        i = 26;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Rupay");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000005241010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00004E20");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "05");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000002");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "000000002001");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");
        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        i = 27;
        // Slots 27, 29 and 30 are all target 1 entries for the AID of slots 25 and 26. Slots 29
        // and 30 are identical to each other, and slot 27 differs from them only in KERNEL_ID
        // "00". All three are sent, in slot order.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Rupay");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000005241010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "00");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        // On the contact side this AID gets "009999999999", while its contactless entries in slots
        // 25 and 26 are capped at "000000002001".
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        i = 28;
        // Slots 28 and 32 are both target 1 entries for AID "A0000001523010" with KERNEL_ID "50".
        // They differ only in the setComment label and in CVM_CAPABILITY: "B6004000" here,
        // "3600C000" in slot 32. Slot 32 is sent later.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Rupay");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000001523010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0001");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "50");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "20");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        i = 29;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Rupay");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000005241010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "05");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        i = 30;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Rupay");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000005241010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0002");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "05");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "00");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        i = 31;
        // Slots 31 and 33 are target 2 entries for the same AID. Slot 31 differs in label, in
        // CVM_CAPABILITY, in MERCHANT_FLOOR_LIMIT "00004E20" and in TAC_ONLINE "0410000000", which
        // is the only non-zero TAC_ONLINE among slots 22 to 33.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Rupay");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000001523010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0001");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00004E20");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "B6004000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "50");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "20");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0410000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        // DINERS
        i = 32;
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Diners");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 1;
        aidEntryList[i].put(AidEntry.AID, "A0000001523010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0001");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "3600C000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "50");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "20");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        i = 33;
        // Slot 33 is the last index of the 34-element array. Filling an index of 34 or more would
        // throw ArrayIndexOutOfBoundsException while the table is built, before any update is
        // sent, so a new entry needs either a larger array or one of the empty slots 10 and 11.
        aidEntryList[i] = new AidEntry();
        aidEntryList[i].setComment("Diners");
        aidEntryList[i].operation = 1;
        aidEntryList[i].target = 2;
        aidEntryList[i].put(AidEntry.AID, "A0000001523010");
        aidEntryList[i].put(AidEntry.ASI, "00");
        aidEntryList[i].put(AidEntry.APP_VERSION, "0001");
        aidEntryList[i].put(AidEntry.MERCHANT_FLOOR_LIMIT, "00000000");

        aidEntryList[i].put(AidEntry.CVM_CAPABILITY, "3600C000");
        aidEntryList[i].put(AidEntry.DDOL, "9F3704");


        aidEntryList[i].put(AidEntry.KERNEL_ID, "50");
        aidEntryList[i].put(AidEntry.KERNEL_OPTIONS, "20");
        aidEntryList[i].put(AidEntry.RESERVED_FIELD, "00000000");


        aidEntryList[i].put(AidEntry.TAC_DEFAULT, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_ONLINE, "0000000000");
        aidEntryList[i].put(AidEntry.TAC_DENIAL, "0000000000");
        aidEntryList[i].put(AidEntry.AMOUNT_AUTH_DEFAULT, "000000000000");

        aidEntryList[i].put(AidEntry.PARTIAL_SELECTION_FLAG, "31");
        aidEntryList[i].put(AidEntry.TRANSACTION_LIMIT, "009999999999");
        aidEntryList[i].put(AidEntry.CVM_LIMIT, "000000002000");

        aidEntryList[i].put(AidEntry.THRESHOLD_AMOUNT, "999999999999");
        aidEntryList[i].put(AidEntry.PARTIAL_AID_SELECTION, "02");
        aidEntryList[i].put(AidEntry.MERCHANT_ID, "001234567890");
        aidEntryList[i].put(AidEntry.COUNTRY_CODE, "0356");
        aidEntryList[i].put(AidEntry.TRANSACTION_CURRENCY_CODE, "0356");
        aidEntryList[i].put(AidEntry.ADDITIONAL_TERMINAL_CAPABILITIES, "E0F8C8");
        aidEntryList[i].put(AidEntry.TERMINAL_TYPE, "22");

        aidEntryList[i].put(AidEntry.ADDITIONAL_ISSUER_OPTIONS, "0000000000000000");

        // Slots are sent in ascending order. That order decides which of two entries with the same
        // AID and target reaches the service last, for example slot 9 after slot 5, slot 19 after
        // slot 15, and slot 32 after slot 28.
        for (i = 0; i < aidEntryList.length; i++) {
            // Although the try sits inside the loop, the break in its catch ends the whole loop. A
            // RemoteException on slot k leaves every later slot unsent; for example, a failure on
            // slot 12 skips the 21 entries from 13 to 33.
            try {
                // Besides skipping the empty slots, this check prevents a NullPointerException on
                // reading operation. That exception would not be caught by the RemoteException
                // handler and would end the method.
                if (aidEntryList[i] != null) {
                    // toTlv builds the payload here and is called again in whichever log line
                    // follows, so each entry's TLV is built twice per send.
                    boolean ret = emvService.updateAID(aidEntryList[i].operation, aidEntryList[i].target, aidEntryList[i].toTlv());
                    // The bare result is logged first, and the branch below logs it again with
                    // context. Every sent entry therefore produces two log lines, both under the
                    // literal tag "TAG".
                    Log.d("TAG", "" + ret);
                    if (ret) {
                        Log.d("TAG", "update AID success:" + aidEntryList[i].toTlv());
                    } else {
                        // A false result is logged with the TLV and the getComment text, and the
                        // loop moves on to the next slot. A run can therefore partly succeed, and
                        // only the log shows which entries the service refused.
                        Log.e("TAG", "updateAID false:" + aidEntryList[i].toTlv() + "\n" + aidEntryList[i].getComment());
                    }
                }
            } catch (RemoteException e) {
                Log.e("TAG", "updateAID failed, remaining AIDs not sent", e);
                // Unlike the RID loop, which logs a RemoteException and continues with the next
                // string, this loop stops at the first one.
                break;
            }
        }
    }


    /**
     * Loads the built-in list of 54 hex strings as RID records with one updateRID call each, or,
     * when action is 3, clears them and returns. As in updateAids, only 3 is tested, so every
     * other value loads. A RemoteException on one string is logged and the loop moves on, so a
     * failed call skips only that string.
     */
    public void updateRids(int action) {
        // action 3 clears the stored RIDs
        if (action == 3) {
            // The clear failure is only logged, as in updateAids.
            try {
                // The RID store is cleared with a single call using operation 3 and no data.
                // Unlike the AID clear, no target argument is involved.
                boolean ret = emvService.updateRID(3, null);
                Log.d("TAG", "Clear RID :" + ret);
            } catch (RemoteException e) {
                Log.e("TAG", "Clear RID failed", e);
            }
            return;
        } else {
            new RidEntry();
            // Each element is one complete hex record passed to updateRID exactly as written. They
            // are sent from first to last, and none is altered before sending.
            String ridList[] = {
                    "9F0605A0000000259F2201CADF0281F8C23ECBD7119F479C2EE546C123A585D697A7D10B55C2D28BEF0D299C01DC65420A03FE5227ECDECB8025FBC86EEBC1935298C1753AB849936749719591758C315FA150400789BB14FADD6EAE2AD617DA38163199D1BAD5D3F8F6A7A20AEF420ADFE2404D30B219359C6A4952565CCCA6F11EC5BE564B49B0EA5BF5B3DC8C5C6401208D0029C3957A8C5922CBDE39D3A564C6DEBB6BD2AEF91FC27BB3D3892BEB9646DCE2E1EF8581EFFA712158AAEC541C0BBB4B3E279D7DA54E45A0ACC3570E712C9F7CDF985CFAFD382AE13A3B214A9E8E1E71AB1EA707895112ABC3A97D0FCB0AE2EE5C85492B6CFD54885CDD6337E895CC70FB3255E3DF03146BDA32B1AA171444C7E8F88075A74FBFE845765FDF0403000003DF050420311216DF060101DF070101",
                    "9F0605A0000000259F220162DF0260BA29DE83090D8D5F4DFFCEB98918995A768F41D0183E1ACA3EF8D5ED9062853E4080E0D289A5CEDD4DD96B1FEA2C53428436CE15A2A1BFE69D46197D3F5A79BCF8F4858BFFA04EDB07FC5BE8560D9CE38F5C3CA3C742EDFDBAE3B5E6DDA45557DF0314CCC7303FF295A9F35BA61BD31E27EABD59658265DF0403000003DF050420311214DF060101DF070101",
                    "9F0605A0000000259F2201C1DF028190E69E319C34D1B4FB43AED4BD8BBA6F7A8B763F2F6EE5DDF7C92579A984F89C4A9C15B27037764C58AC7E45EFBC34E138E56BA38F76E803129A8DDEB5E1CC8C6B30CF634A9C9C1224BF1F0A9A18D79ED41EBCF1BE78087AE8B7D2F896B1DE8B7E784161A138A0F2169AD33E146D1B16AB595F9D7D98BE671062D217F44EB68C68640C7D57465A063F6BAC776D3E2DAC61DF0314DC79D6B5FC879362299BC5A637DAD2E0D99656B8DF0403000003DF050420311214DF060101DF070101",
                    "9F0605A0000000259F2201C2DF0281B0B875002F38BA26D61167C5D440367604AD38DF2E93D8EE8DA0E8D9C0CF4CC5788D11DEA689E5F41D23A3DA3E0B1FA5875AE25620F5A6BCCEE098C1B35C691889D7D0EF670EB8312E7123FCC5DC7D2F0719CC80E1A93017F944D097330EDF945762FEE62B7B0BA0348228DBF38D4216E5A67A7EF74F5D3111C44AA31320F623CB3C53E60966D6920067C9E082B746117E48E4F00E110950CA54DA3E38E5453BD5544E3A6760E3A6A42766AD2284E0C9AFDF03148E748296359A7428F536ADDA8E2C037E2B697EF6DF0403000003DF050420311214DF060101DF070101",
                    "9F0605A0000000259F2201C3DF0281F8B93182ABE343DFBF388C71C4D6747DCDEC60367FE63CFAA942D7D323E688D0832836548BF0EDFF1EDEEB882C75099FF81A93FA525C32425B36023EA02A8899B9BF7D7934E86F997891823006CEAA93091A73C1FDE18ABD4F87A22308640C064C8C027685F1B2DB7B741B67AB0DE05E870481C5F972508C17F57E4F833D63220F6EA2CFBB878728AA5887DE407D10C6B8F58D46779ECEC1E2155487D52C78A5C03897F2BB580E0A2BBDE8EA2E1C18F6AAF3EB3D04C3477DEAB88F150C8810FD1EF8EB0596866336FE2C1FBC6BEC22B4FE5D885647726DB59709A505F75C49E0D8D71BF51E4181212BE2142AB2A1E8C0D3B7136CD7B7708E4DDF031412F1790CB0273DC73C6E70784BC24C12E8DB71F6DF0403000003DF050420311214DF060101DF070101",
                    "9F0605A0000000259F2201C8DF028190BF0CFCED708FB6B048E3014336EA24AA007D7967B8AA4E613D26D015C4FE7805D9DB131CED0D2A8ED504C3B5CCD48C33199E5A5BF644DA043B54DBF60276F05B1750FAB39098C7511D04BABC649482DDCF7CC42C8C435BAB8DD0EB1A620C31111D1AAAF9AF6571EEBD4CF5A08496D57E7ABDBB5180E0A42DA869AB95FB620EFF2641C3702AF3BE0B0C138EAEF202E21DDF031433BD7A059FAB094939B90A8F35845C9DC779BD50DF0403000003DF050420311214DF060101DF070101",
                    "9F0605A0000000259F2201C9DF0281B0B362DB5733C15B8797B8ECEE55CB1A371F760E0BEDD3715BB270424FD4EA26062C38C3F4AAA3732A83D36EA8E9602F6683EECC6BAFF63DD2D49014BDE4D6D603CD744206B05B4BAD0C64C63AB3976B5C8CAAF8539549F5921C0B700D5B0F83C4E7E946068BAAAB5463544DB18C63801118F2182EFCC8A1E85E53C2A7AE839A5C6A3CABE73762B70D170AB64AFC6CA482944902611FB0061E09A67ACB77E493D998A0CCF93D81A4F6C0DC6B7DF22E62DBDF03148E8DFF443D78CD91DE88821D70C98F0638E51E49DF0403000003DF050420311214DF060101DF070101",
                    "9F0605A0000000259F2201CADF0281F8C23ECBD7119F479C2EE546C123A585D697A7D10B55C2D28BEF0D299C01DC65420A03FE5227ECDECB8025FBC86EEBC1935298C1753AB849936749719591758C315FA150400789BB14FADD6EAE2AD617DA38163199D1BAD5D3F8F6A7A20AEF420ADFE2404D30B219359C6A4952565CCCA6F11EC5BE564B49B0EA5BF5B3DC8C5C6401208D0029C3957A8C5922CBDE39D3A564C6DEBB6BD2AEF91FC27BB3D3892BEB9646DCE2E1EF8581EFFA712158AAEC541C0BBB4B3E279D7DA54E45A0ACC3570E712C9F7CDF985CFAFD382AE13A3B214A9E8E1E71AB1EA707895112ABC3A97D0FCB0AE2EE5C85492B6CFD54885CDD6337E895CC70FB3255E3DF03146BDA32B1AA171444C7E8F88075A74FBFE845765FDF0403000003DF050420311214DF060101DF070101",
                    "9F0605A0000000259F220102DF0270AF4B8D230FDFCB1538E975795A1DB40C396A5359FAA31AE095CB522A5C82E7FFFB252860EC2833EC3D4A665F133DD934EE1148D81E2B7E03F92995DDF7EB7C90A75AB98E69C92EC91A533B21E1C4918B43AFED5780DE13A32BBD37EBC384FA3DD1A453E327C56024DACAEA74AA052C4DDF031433F5B0344943048237EC89B275A95569718AEE20DF0403000003DF050420311223DF060101DF070101",
                    "9F0605A0000000259F220103DF028180B0C2C6E2A6386933CD17C239496BF48C57E389164F2A96BFF133439AE8A77B20498BD4DC6959AB0C2D05D0723AF3668901937B674E5A2FA92DDD5E78EA9D75D79620173CC269B35F463B3D4AAFF2794F92E6C7A3FB95325D8AB95960C3066BE548087BCB6CE12688144A8B4A66228AE4659C634C99E36011584C095082A3A3E3DF03148708A3E3BBC1BB0BE73EBD8D19D4E5D20166BF6CDF0403000003DF050420311223DF060101DF070101",
                    "9F0605A0000000259F220104DF0260D0F543F03F2517133EF2BA4A1104486758630DCFE3A883C77B4E4844E39A9BD6360D23E6644E1E071F196DDF2E4A68B4A3D93D14268D7240F6A14F0D714C17827D279D192E88931AF7300727AE9DA80A3F0E366AEBA61778171737989E1EE309DF0314FDD7139EC7E0C33167FD61AD3CADBD68D66E91C5DF0403000003DF050420311223DF060101DF070101",
                    "9F0605A0000000259F22010EDF028190AA94A8C6DAD24F9BA56A27C09B01020819568B81A026BE9FD0A3416CA9A71166ED5084ED91CED47DD457DB7E6CBCD53E560BC5DF48ABC380993B6D549F5196CFA77DFB20A0296188E969A2772E8C4141665F8BB2516BA2C7B5FC91F8DA04E8D512EB0F6411516FB86FC021CE7E969DA94D33937909A53A57F907C40C22009DA7532CB3BE509AE173B39AD6A01BA5BB85DF0314A7266ABAE64B42A3668851191D49856E17F8FBCDDF0403000003DF050420311223DF060101DF070101",
                    "9F0605A0000000259F22010FDF0281B0C8D5AC27A5E1FB89978C7C6479AF993AB3800EB243996FBB2AE26B67B23AC482C4B746005A51AFA7D2D83E894F591A2357B30F85B85627FF15DA12290F70F05766552BA11AD34B7109FA49DE29DCB0109670875A17EA95549E92347B948AA1F045756DE56B707E3863E59A6CBE99C1272EF65FB66CBB4CFF070F36029DD76218B21242645B51CA752AF37E70BE1A84FF31079DC0048E928883EC4FADD497A719385C2BBBEBC5A66AA5E5655D18034EC5DF0314A73472B3AB557493A9BC2179CC8014053B12BAB4DF0403000003DF050420311223DF060101DF070101",
                    "9F0605A0000000259F220110DF0281F8CF98DFEDB3D3727965EE7797723355E0751C81D2D3DF4D18EBAB9FB9D49F38C8C4A826B99DC9DEA3F01043D4BF22AC3550E2962A59639B1332156422F788B9C16D40135EFD1BA94147750575E636B6EBC618734C91C1D1BF3EDC2A46A43901668E0FFC136774080E888044F6A1E65DC9AAA8928DACBEB0DB55EA3514686C6A732CEF55EE27CF877F110652694A0E3484C855D882AE191674E25C296205BBB599455176FDD7BBC549F27BA5FE35336F7E29E68D783973199436633C67EE5A680F05160ED12D1665EC83D1997F10FD05BBDBF9433E8F797AEE3E9F02A34228ACE927ABE62B8B9281AD08D3DF5C7379685045D7BA5FCDE58637DF0314C729CF2FD262394ABC4CC173506502446AA9B9FDDF0403000003DF050420311223DF060101DF070101",
                    "9F0605A0000000259F220165DF028190E53EB41F839DDFB474F272CD0CBE373D5468EB3F50F39C95BDF4D39FA82B98DABC9476B6EA350C0DCE1CD92075D8C44D1E57283190F96B3537D9E632C461815EBD2BAF36891DF6BFB1D30FA0B752C43DCA0257D35DFF4CCFC98F84198D5152EC61D7B5F74BD09383BD0E2AA42298FFB02F0D79ADB70D72243EE537F75536A8A8DF962582E9E6812F3A0BE02A4365400DDF0314894C5D08D4EA28BB79DC46CEAD998B877322F416DF0403000003DF050420311223DF060101DF070101",
                    "9F0605A0000000259F2201CADF0281F8C23ECBD7119F479C2EE546C123A585D697A7D10B55C2D28BEF0D299C01DC65420A03FE5227ECDECB8025FBC86EEBC1935298C1753AB849936749719591758C315FA150400789BB14FADD6EAE2AD617DA38163199D1BAD5D3F8F6A7A20AEF420ADFE2404D30B219359C6A4952565CCCA6F11EC5BE564B49B0EA5BF5B3DC8C5C6401208D0029C3957A8C5922CBDE39D3A564C6DEBB6BD2AEF91FC27BB3D3892BEB9646DCE2E1EF8581EFFA712158AAEC541C0BBB4B3E279D7DA54E45A0ACC3570E712C9F7CDF985CFAFD382AE13A3B214A9E8E1E71AB1EA707895112ABC3A97D0FCB0AE2EE5C85492B6CFD54885CDD6337E895CC70FB3255E3DF03146BDA32B1AA171444C7E8F88075A74FBFE845765FDF0403000003DF050420311216DF060101DF070101",
                    "9F0605A0000000039F220199DF050420251231DF028180AB79FCC9520896967E776E64444E5DCDD6E13611874F3985722520425295EEA4BD0C2781DE7F31CD3D041F565F747306EED62954B17EDABA3A6C5B85A1DE1BEB9A34141AF38FCF8279C9DEA0D5A6710D08DB4124F041945587E20359BAB47B7575AD94262D4B25F264AF33DEDCF28E09615E937DE32EDC03C54445FE7E382777DF040103DF03144ABFFD6B1C51212D05552E431C5B17007D2F5E6DDF070101",
                    "9F0605A0000000039F220195DF050420251231DF028190BE9E1FA5E9A803852999C4AB432DB28600DCD9DAB76DFAAA47355A0FE37B1508AC6BF38860D3C6C2E5B12A3CAAF2A7005A7241EBAA7771112C74CF9A0634652FBCA0E5980C54A64761EA101A114E0F0B5572ADD57D010B7C9C887E104CA4EE1272DA66D997B9A90B5A6D624AB6C57E73C8F919000EB5F684898EF8C3DBEFB330C62660BED88EA78E909AFF05F6DA627BDF040103DF0314EE1511CEC71020A9B90443B37B1D5F6E703030F6DF070101",
                    "9F0605A0000000039F220192DF050420251231DF0281B0996AF56F569187D09293C14810450ED8EE3357397B18A2458EFAA92DA3B6DF6514EC060195318FD43BE9B8F0CC669E3F844057CBDDF8BDA191BB64473BC8DC9A730DB8F6B4EDE3924186FFD9B8C7735789C23A36BA0B8AF65372EB57EA5D89E7D14E9C7B6B557460F10885DA16AC923F15AF3758F0F03EBD3C5C2C949CBA306DB44E6A2C076C5F67E281D7EF56785DC4D75945E491F01918800A9E2DC66F60080566CE0DAF8D17EAD46AD8E30A247C9FDF040103DF0314429C954A3859CEF91295F663C963E582ED6EB253DF070101",
                    "9F0605A0000000039F220190DF050420251231DF0240C26B3CB3833E42D8270DC10C8999B2DA18106838650DA0DBF154EFD51100AD144741B2A87D6881F8630E3348DEA3F78038E9B21A697EB2A6716D32CBF26086F1DF040103DF0314B3AE2BC3CAFC05EEEFAA46A2A47ED51DE679F823DF070101",
                    "9F0605A0000000039F220194DF050420251231DF0281F8ACD2B12302EE644F3F835ABD1FC7A6F62CCE48FFEC622AA8EF062BEF6FB8BA8BC68BBF6AB5870EED579BC3973E121303D34841A796D6DCBC41DBF9E52C4609795C0CCF7EE86FA1D5CB041071ED2C51D2202F63F1156C58A92D38BC60BDF424E1776E2BC9648078A03B36FB554375FC53D57C73F5160EA59F3AFC5398EC7B67758D65C9BFF7828B6B82D4BE124A416AB7301914311EA462C19F771F31B3B57336000DFF732D3B83DE07052D730354D297BEC72871DCCF0E193F171ABA27EE464C6A97690943D59BDABB2A27EB71CEEBDAFA1176046478FD62FEC452D5CA393296530AA3F41927ADFE434A2DF2AE3054F8840657A26E0FC617DF040103DF0314C4A3C43CCF87327D136B804160E47D43B60E6E0FDF070101",
                    "9F0605A0000000039F220109DF050420311217DF0281F89D912248DE0A4E39C1A7DDE3F6D2588992C1A4095AFBD1824D1BA74847F2BC4926D2EFD904B4B54954CD189A54C5D1179654F8F9B0D2AB5F0357EB642FEDA95D3912C6576945FAB897E7062CAA44A4AA06B8FE6E3DBA18AF6AE3738E30429EE9BE03427C9D64F695FA8CAB4BFE376853EA34AD1D76BFCAD15908C077FFE6DC5521ECEF5D278A96E26F57359FFAEDA19434B937F1AD999DC5C41EB11935B44C18100E857F431A4A5A6BB65114F174C2D7B59FDF237D6BB1DD0916E644D709DED56481477C75D95CDD68254615F7740EC07F330AC5D67BCD75BF23D28A140826C026DBDE971A37CD3EF9B8DF644AC385010501EFC6509D7A41DF040103DF03141FF80A40173F52D7D27E0F26A146A1C8CCB29046DF070101",
                    "9F0605A0000000039F220196DF050420251231DF028180B74586D19A207BE6627C5B0AAFBC44A2ECF5A2942D3A26CE19C4FFAEEE920521868922E893E7838225A3947A2614796FB2C0628CE8C11E3825A56D3B1BBAEF783A5C6A81F36F8625395126FA983C5216D3166D48ACDE8A431212FF763A7F79D9EDB7FED76B485DE45BEB829A3D4730848A366D3324C3027032FF8D16A1E44D8DDF040103DF03147616E9AC8BE014AF88CA11A8FB17967B7394030EDF070101",
                    "9F0605A0000000039F220197DF050420251231DF0260AF0754EAED977043AB6F41D6312AB1E22A6809175BEB28E70D5F99B2DF18CAE73519341BBBD327D0B8BE9D4D0E15F07D36EA3E3A05C892F5B19A3E9D3413B0D97E7AD10A5F5DE8E38860C0AD004B1E06F4040C295ACB457A788551B6127C0B29DF040103DF03148001CA76C1203955E2C62841CD6F201087E564BFDF070101",
                    "9F0605A0000000039F220198DF050420251231DF0270CA026E52A695E72BD30AF928196EEDC9FAF4A619F2492E3FB31169789C276FFBB7D43116647BA9E0D106A3542E3965292CF77823DD34CA8EEC7DE367E08070895077C7EFAD939924CB187067DBF92CB1E785917BD38BACE0C194CA12DF0CE5B7A50275AC61BE7C3B436887CA98C9FD39DF040103DF0314E7AC9AA8EED1B5FF1BD532CF1489A3E5557572C1DF070101",
                    "9F0605A0000000049F2201EFDF050420251231DF0281F8A191CB87473F29349B5D60A88B3EAEE0973AA6F1A082F358D849FDDFF9C091F899EDA9792CAF09EF28F5D22404B88A2293EEBBC1949C43BEA4D60CFD879A1539544E09E0F09F60F065B2BF2A13ECC705F3D468B9D33AE77AD9D3F19CA40F23DCF5EB7C04DC8F69EBA565B1EBCB4686CD274785530FF6F6E9EE43AA43FDB02CE00DAEC15C7B8FD6A9B394BABA419D3F6DC85E16569BE8E76989688EFEA2DF22FF7D35C043338DEAA982A02B866DE5328519EBBCD6F03CDD686673847F84DB651AB86C28CF1462562C577B853564A290C8556D818531268D25CC98A4CC6A0BDFFFDA2DCCA3A94C998559E307FDDF915006D9A987B07DDAEB3BDF040103DF031421766EBB0EE122AFB65D7845B73DB46BAB65427ADF070101",
                    "9F0605A0000000049F2201FADF050420251231DF028190A90FCD55AA2D5D9963E35ED0F440177699832F49C6BAB15CDAE5794BE93F934D4462D5D12762E48C38BA83D8445DEAA74195A301A102B2F114EADA0D180EE5E7A5C73E0C4E11F67A43DDAB5D55683B1474CC0627F44B8D3088A492FFAADAD4F42422D0E7013536C3C49AD3D0FAE96459B0F6B1B6056538A3D6D44640F94467B108867DEC40FAAECD740C00E2B7A8852DDF040103DF03145BED4068D96EA16D2D77E03D6036FC7A160EA99CDF070101",
                    "9F0605A0000000049F2201F0DF050420251231DF0281D0999EA2D430D60614E100706C7DA213E1C77AD18C11BD70BC42CEBD80A3C94EC5E736D345EA7ADE2B9E0BC8816E567D39412EB728C2B2CCE73DEBC9FA25D4919BF5420C986083FBC0750895AFBA6B9DAA62B1B7D8439CF29E720D085D5D0962A9443B1F738E6560EF0EED7572815EA87A1B07570F119867DD6CC5D4DE06AA5373847D17A610ECF932FA2C94234E68AF84A9E0DAA18116B326016B70136F493482FEAE98E4AE682BF96C59279752248DEC915ED6F9BB73F9206155D961B50865E1CA6D47322FCE22DCF1957182B6E99CBBDF040103DF0314B8EA49169B54F3B7FF0DF3A8B6388C82A1DBE730DF070101",
                    "9F0605A0000000049F2201F3DF050420251231DF02819098F0C770F23864C2E766DF02D1E833DFF4FFE92D696E1642F0A88C5694C6479D16DB1537BFE29E4FDC6E6E8AFD1B0EB7EA0124723C333179BF19E93F10658B2F776E829E87DAEDA9C94A8B3382199A350C077977C97AFF08FD11310AC950A72C3CA5002EF513FCCC286E646E3C5387535D509514B3B326E1234F9CB48C36DDD44B416D23654034A66F403BA511C5EFA3DF040103DF0314A69AC7603DAF566E972DEDC2CB433E07E8B01A9ADF070101",
                    "9F0605A0000000049F2201F4DF050420251231DF02709CFAD54B40297C1CDE23FCB3EF68D318341A4727AE1DAA2BEBE35872EF3DC90746297B066ED1CE3C07C1F234FF5490425E8B14674CC57E4397A51584FF5EBA6B5D54D99D2C9FC99D5E4CACB3487ABA790F28E304987AFA7F5F92E22D89FF510C1B581941166C7CCB11EFB08DE607460DDF040103DF031498CEB9E0E8ED52ABDD8549FD50ACECA3BF51A786DF070101",
                    "9F0605A0000000049F2201F1DF050420251231DF0281B0A0DCF4BDE19C3546B4B6F0414D174DDE294AABBB828C5A834D73AAE27C99B0B053A90278007239B6459FF0BBCD7B4B9C6C50AC02CE91368DA1BD21AAEADBC65347337D89B68F5C99A09D05BE02DD1F8C5BA20E2F13FB2A27C41D3F85CAD5CF6668E75851EC66EDBF98851FD4E42C44C1D59F5984703B27D5B9F21B8FA0D93279FBBF69E090642909C9EA27F898959541AA6757F5F624104F6E1D3A9532F2A6E51515AEAD1B43B3D7835088A2FAFA7BE7DF040103DF0314D8E68DA167AB5A85D8C3D55ECB9B0517A1A5B4BBDF070101",
                    "9F0605A0000000049F2201F8DF050420251231DF028180A1F5E1C9BD8650BD43AB6EE56B891EF7459C0A24FA84F9127D1A6C79D4930F6DB1852E2510F18B61CD354DB83A356BD190B88AB8DF04284D02A4204A7B6CB7C5551977A9B36379CA3DE1A08E69F301C95CC1C20506959275F41723DD5D2925290579E5A95B0DF6323FC8E9273D6F849198C4996209166D9BFC973C361CC826E1DF040103DF0314F06ECC6D2AAEBF259B7E755A38D9A9B24E2FF3DDDF070101",
                    "9F0605A0000000049F2201FEDF050420251231DF028180A653EAC1C0F786C8724F737F172997D63D1C3251C44402049B865BAE877D0F398CBFBE8A6035E24AFA086BEFDE9351E54B95708EE672F0968BCD50DCE40F783322B2ABA04EF137EF18ABF03C7DBC5813AEAEF3AA7797BA15DF7D5BA1CBAF7FD520B5A482D8D3FEE105077871113E23A49AF3926554A70FE10ED728CF793B62A1DF040103DF03149A295B05FB390EF7923F57618A9FDA2941FC34E0DF070101",
                    "9F0605A0000000049F220104DF050420311217DF028190A6DA428387A502D7DDFB7A74D3F412BE762627197B25435B7A81716A700157DDD06F7CC99D6CA28C2470527E2C03616B9C59217357C2674F583B3BA5C7DCF2838692D023E3562420B4615C439CA97C44DC9A249CFCE7B3BFB22F68228C3AF13329AA4A613CF8DD853502373D62E49AB256D2BC17120E54AEDCED6D96A4287ACC5C04677D4A5A320DB8BEE2F775E5FEC5DF0403000003DF0314381A035DA58B482EE2AF75F4C3F2CA469BA4AA6CDF060101DF070101",
                    "9F0605A0000000049F220105DF050420311223DF0281B0B8048ABC30C90D976336543E3FD7091C8FE4800DF820ED55E7E94813ED00555B573FECA3D84AF6131A651D66CFF4284FB13B635EDD0EE40176D8BF04B7FD1C7BACF9AC7327DFAA8AA72D10DB3B8E70B2DDD811CB4196525EA386ACC33C0D9D4575916469C4E4F53E8E1C912CC618CB22DDE7C3568E90022E6BBA770202E4522A2DD623D180E215BD1D1507FE3DC90CA310D27B3EFCCD8F83DE3052CAD1E48938C68D095AAC91B5F37E28BB49EC7ED597DF0403000003DF0314EBFA0D5D06D8CE702DA3EAE890701D45E274C845DF060101DF070101",
                    "9F0605A0000000049F220106DF050420311223DF0281F8CB26FC830B43785B2BCE37C81ED334622F9622F4C89AAE641046B2353433883F307FB7C974162DA72F7A4EC75D9D657336865B8D3023D3D645667625C9A07A6B7A137CF0C64198AE38FC238006FB2603F41F4F3BB9DA1347270F2F5D8C606E420958C5F7D50A71DE30142F70DE468889B5E3A08695B938A50FC980393A9CBCE44AD2D64F630BB33AD3F5F5FD495D31F37818C1D94071342E07F1BEC2194F6035BA5DED3936500EB82DFDA6E8AFB655B1EF3D0D7EBF86B66DD9F29F6B1D324FE8B26CE38AB2013DD13F611E7A594D675C4432350EA244CC34F3873CBA06592987A1D7E852ADC22EF5A2EE28132031E48F74037E3B34AB747FDF0403000003DF0314F910A1504D5FFB793D94F3B500765E1ABCAD72D9DF060101DF070101",
                    "9F0605A0000003339F220109DF050420301231DF0403000003DF060101DF070101DF0281B0EB374DFC5A96B71D2863875EDA2EAFB96B1B439D3ECE0B1826A2672EEEFA7990286776F8BD989A15141A75C384DFC14FEF9243AAB32707659BE9E4797A247C2F0B6D99372F384AF62FE23BC54BCDC57A9ACD1D5585C303F201EF4E8B806AFB809DB1A3DB1CD112AC884F164A67B99C7D6E5A8A6DF1D3CAE6D7ED3D5BE725B2DE4ADE23FA679BF4EB15A93D8A6E29C7FFA1A70DE2E54F593D908A3BF9EBBD760BBFDC8DB8B54497E6C5BE0E4A4DAC29E5DF0314A075306EAB0045BAF72CDD33B3B678779DE1F527",
                    "9F0605A0000003339F22010ADF050420301231DF0403000003DF060101DF070101DF028180B2AB1B6E9AC55A75ADFD5BBC34490E53C4C3381F34E60E7FAC21CC2B26DD34462B64A6FAE2495ED1DD383B8138BEA100FF9B7A111817E7B9869A9742B19E5C9DAC56F8B8827F11B05A08ECCF9E8D5E85B0F7CFA644EFF3E9B796688F38E006DEB21E101C01028903A06023AC5AAB8635F8E307A53AC742BDCE6A283F585F48EFDF0314C88BE6B2417C4F941C9371EA35A377158767E4E3",
                    "9F0605A0000003339F22010BDF050420301231DF0403000003DF060101DF070101DF0281F8CF9FDF46B356378E9AF311B0F981B21A1F22F250FB11F55C958709E3C7241918293483289EAE688A094C02C344E2999F315A72841F489E24B1BA0056CFAB3B479D0E826452375DCDBB67E97EC2AA66F4601D774FEAEF775ACCC621BFEB65FB0053FC5F392AA5E1D4C41A4DE9FFDFDF1327C4BB874F1F63A599EE3902FE95E729FD78D4234DC7E6CF1ABABAA3F6DB29B7F05D1D901D2E76A606A8CBFFFFECBD918FA2D278BDB43B0434F5D45134BE1C2781D157D501FF43E5F1C470967CD57CE53B64D82974C8275937C5D8502A1252A8A5D6088A259B694F98648D9AF2CB0EFD9D943C69F896D49FA39702162ACB5AF29B90BADE005BC157DF0314BD331F9996A490B33C13441066A09AD3FEB5F66C",
                    "9F0605A0000003339F220108DF050420301231DF0403000003DF060101DF070101DF028190B61645EDFD5498FB246444037A0FA18C0F101EBD8EFA54573CE6E6A7FBF63ED21D66340852B0211CF5EEF6A1CD989F66AF21A8EB19DBD8DBC3706D135363A0D683D046304F5A836BC1BC632821AFE7A2F75DA3C50AC74C545A754562204137169663CFCC0B06E67E2109EBA41BC67FF20CC8AC80D7B6EE1A95465B3B2657533EA56D92D539E5064360EA4850FED2D1BFDF0314EE23B616C95C02652AD18860E48787C079E8E85A",
                    "9F0605A0000003339F22010CDF050420301231DF0403000003DF060101DF070101DF028190DED9E1BC8E749CAD749484BFB472445BC81FFAA89707648C342AA30D1BE60D5ED0F6CEABA25C683D4503CB11CAF91A39727593CF2BEEAE8032EFACC44FDF8DA31D6007139D4595E8655C7495CF46A9D593A83E3C65B2CBF2AF1EEA02D1F96951A946616B5AB21CA0BF34D12D05F6AE183508A7AC7A46913BDCE5FDC3914CA750018B130CA5BAD49AD8C02291ACA5CFFDDF0314D7DD7AAC8B67A9A3CC72F35F5D96F265E16EB3FE",
                    "9F0607A00000015230109F22015DDF050420301231DF0403000003DF060101DF070101DF0281F8AD938EA9888E5155F8CD272749172B3A8C504C17460EFA0BED7CBC5FD32C4A80FD810312281B5A35562800CDC325358A9639C501A537B7AE43DF263E6D232B811ACDB6DDE979D55D6C911173483993A423A0A5B1E1A70237885A241B8EEBB5571E2D32B41F9CC5514DF83F0D69270E109AF1422F985A52CCE04F3DF269B795155A68AD2D6B660DDCD759F0A5DA7B64104D22C2771ECE7A5FFD40C774E441379D1132FAF04CDF55B9504C6DCE9F61776D81C7C45F19B9EFB3749AC7D486A5AD2E781FA9D082FB2677665B99FA5F1553135A1FD2A2A9FBF625CA84A7D736521431178F13100A2516F9A43CE095B032B886C7A6AB126E203BE7DF0314B51EC5F7DE9BB6D8BCE8FB5F69BA57A04221F39B",
                    "9F0607A00000015230109F22015CDF050420301231DF0403000003DF060101DF070101DF0281B0833F275FCF5CA4CB6F1BF880E54DCFEB721A316692CAFEB28B698CAECAFA2B2D2AD8517B1EFB59DDEFC39F9C3B33DDEE40E7A63C03E90A4DD261BC0F28B42EA6E7A1F307178E2D63FA1649155C3A5F926B4C7D7C258BCA98EF90C7F4117C205E8E32C45D10E3D494059D2F2933891B979CE4A831B301B0550CDAE9B67064B31D8B481B85A5B046BE8FFA7BDB58DC0D7032525297F26FF619AF7F15BCEC0C92BCDCBC4FB207D115AA65CD04C1CF982191DF031460154098CBBA350F5F486CA31083D1FC474E31F8",
                    "9F0607A00000015230109F22015BDF050420301231DF0403000003DF060101DF070101DF028190D3F45D065D4D900F68B2129AFA38F549AB9AE4619E5545814E468F382049A0B9776620DA60D62537F0705A2C926DBEAD4CA7CB43F0F0DD809584E9F7EFBDA3778747BC9E25C5606526FAB5E491646D4DD28278691C25956C8FED5E452F2442E25EDC6B0C1AA4B2E9EC4AD9B25A1B836295B823EDDC5EB6E1E0A3F41B28DB8C3B7E3E9B5979CD7E079EF024095A1D19DDDF03144DC5C6CAB6AE96974D9DC8B2435E21F526BC7A60",
                    "9F0607A00000052410109F22016BDF050420311224DF060101DF070101DF028190C9DFDB625ADA4B5E86049F85A0237627B59524F52BD499B4C5482C1EE012D61A1446E9383CC0B7EE2922D323A5ECDA12941EA8177CFA512DA6B5B7663A89B793B10D314CBB776EB96D0B1734EDE7E1591713915E9991B7B4E8A017A6901279AEBDD6136C9FE7E0C6CBF94C77FA606B629D00B1F890473905EB4DAD1AD93B29C2C1829A82F880B08986B9387611EE409DDF0403000003DF03149602428A46271C63CCC6DD99477CDB70435D6D5B",
                    "9F0607A00000052410109F22016CDF050420241231DF060101DF070101DF0281B0C76259FF785ABD5FF613223C01F5BDA0F36F9342CF336B66C32D4B2CD5096E094D8E04DFA11A9B2E3BC78DA63B5C10148D8ED79EBA685D5D0EFE1C58B3F929D861B40FF3AAA3B527148D0C24921EE42DA048E01E38F6A3A49DFA67DD1CD5DD2091412DD36D3269FAF7D2E0FFB1A3E028969CB6BA5A9303A6FF65540F421B069A31B553398EE525EFA5C2CE26BCB81C5345018D5E3E9B7130F72F598C0EAA4682D4DA2F2204518780A8108F82DDC9CF1FDF0403000003DF03143B18A21BF34F781208145D7567982513D1CE8C92",
                    "9F0607A00000052410109F22016DDF050420271231DF060101DF070101DF0281F8B747E8CB3615E8D26231355488F3C76C4746F7BB1C381E6C6E6ABF0A6D7CD93CFC6B2C310288CA8BE7EE1730DE621A59D1BB2D8C02C9148FA06E5D1F5E672EEFCE8AECBAD4A1C18F3175F1BEA1AEF539376592366B46A5044E32E59B3F35F50E85F843BA01851E5386B7EBE27367D3D483C5472D3020AF42116DDDA32341557EBABB043EBC6006B99A652009045BFA50C527028586E05942E1D594223B49FE8566931C31FBE8C903ABD4F283E1FAB03D758247EC4B728A85A9897601B753293263ADBD10BE988D0C52FE0091C2721DC02C5130FC7663E95739A70EE2F84DFD2E50C88A1A26587EF7CC047FCA2D03C2CF0CE4B524B4EC3F07DF0403000003DF0314411008F9921B89C62E2160F6D0358614115ECD4A",
                    "9F0607A00000052410109F22016ADF050420311224DF060101DF070101DF02818092795EAA4FE39EB30441FE952D5423778E02F86783B89DD7C587AE80A69F4D6DC55EAFB6604040D875C72002425EE529CE4EA26FD864BAD760160C2AA0C5AF92381894A5CBBC8AB3AF2641606C379B927A397CB1E9B9EA2EF8C0A9C0DDEBB81B0F8913A118F7044156EA7D23AF626EAF30C2C9ECE8534D3563EF5FE95DE76249DF0403000003DF031451ED4570323CD41A0348BDFEA81CCC0B8D9BAB3F",
                    "9F0607A00000006510109F22010FDF0281909EFBADDE4071D4EF98C969EB32AF854864602E515D6501FDE576B310964A4F7C2CE842ABEFAFC5DC9E26A619BCF2614FE07375B9249BEFA09CFEE70232E75FFD647571280C76FFCA87511AD255B98A6B577591AF01D003BD6BF7E1FCE4DFD20D0D0297ED5ECA25DE261F37EFE9E175FB5F12D2503D8CFB060A63138511FE0E125CF3A643AFD7D66DCF9682BD246DDEA1DF03142A1B82DE00F5F0C401760ADF528228D3EDE0F403DF0403000003DF050420311223DF060101DF070101",
                    "9F0607A00000006510109F220109DF028180B72A8FEF5B27F2B550398FDCC256F714BAD497FF56094B7408328CB626AA6F0E6A9DF8388EB9887BC930170BCC1213E90FC070D52C8DCD0FF9E10FAD36801FE93FC998A721705091F18BC7C98241CADC15A2B9DA7FB963142C0AB640D5D0135E77EBAE95AF1B4FEFADCF9C012366BDDA0455C1564A68810D7127676D493890BDDF03144410C6D51C2F83ADFD92528FA6E38A32DF048D0ADF050420311223DF060101DF070101DF0403000003",
                    "9F0607A00000006510109F220110DF02819099B63464EE0B4957E4FD23BF923D12B61469B8FFF8814346B2ED6A780F8988EA9CF0433BC1E655F05EFA66D0C98098F25B659D7A25B8478A36E489760D071F54CDF7416948ED733D816349DA2AADDA227EE45936203CBF628CD033AABA5E5A6E4AE37FBACB4611B4113ED427529C636F6C3304F8ABDD6D9AD660516AE87F7F2DDF1D2FA44C164727E56BBC9BA23C0285DF0314C75E5210CBE6E8F0594A0F1911B07418CADB5BABDF0403000003DF050420311223DF060101DF070101",
                    "9F0607A00000006510109F220111DF0281B0A2583AA40746E3A63C22478F576D1EFC5FB046135A6FC739E82B55035F71B09BEB566EDB9968DD649B94B6DEDC033899884E908C27BE1CD291E5436F762553297763DAA3B890D778C0F01E3344CECDFB3BA70D7E055B8C760D0179A403D6B55F2B3B083912B183ADB7927441BED3395A199EEFE0DEBD1F5FC3264033DA856F4A8B93916885BD42F9C1F456AAB8CFA83AC574833EB5E87BB9D4C006A4B5346BD9E17E139AB6552D9C58BC041195336485DF0314D9FD62C9DD4E6DE7741E9A17FB1FF2C5DB948BCBDF0403000003DF050420311223DF060101DF070101",
                    "9F0607A00000006510109F220113DF0281F8A3270868367E6E29349FC2743EE545AC53BD3029782488997650108524FD051E3B6EACA6A9A6C1441D28889A5F46413C8F62F3645AAEB30A1521EEF41FD4F3445BFA1AB29F9AC1A74D9A16B93293296CB09162B149BAC22F88AD8F322D684D6B49A12413FC1B6AC70EDEDB18EC1585519A89B50B3D03E14063C2CA58B7C2BA7FB22799A33BCDE6AFCBEB4A7D64911D08D18C47F9BD14A9FAD8805A15DE5A38945A97919B7AB88EFA11A88C0CD92C6EE7DC352AB0746ABF13585913C8A4E04464B77909C6BD94341A8976C4769EA6C0D30A60F4EE8FA19E767B170DF4FA80312DBA61DB645D5D1560873E2674E1F620083F30180BD96CA589DF031454CFAE617150DFA09D3F901C9123524523EBEDF3DF0403000003DF050420311223DF060101DF070101",
                    "9F0607A00000006510109F220114DF0281F8AEED55B9EE00E1ECEB045F61D2DA9A66AB637B43FB5CDBDB22A2FBB25BE061E937E38244EE5132F530144A3F268907D8FD648863F5A96FED7E42089E93457ADC0E1BC89C58A0DB72675FBC47FEE9FF33C16ADE6D341936B06B6A6F5EF6F66A4EDD981DF75DA8399C3053F430ECA342437C23AF423A211AC9F58EAF09B0F837DE9D86C7109DB1646561AA5AF0289AF5514AC64BC2D9D36A179BB8A7971E2BFA03A9E4B847FD3D63524D43A0E8003547B94A8A75E519DF3177D0A60BC0B4BAB1EA59A2CBB4D2D62354E926E9C7D3BE4181E81BA60F8285A896D17DA8C3242481B6C405769A39D547C74ED9FF95A70A796046B5EFF36682DC29DF0314C0D15F6CD957E491DB56DCDD1CA87A03EBE06B7BDF0403000003DF050420311223DF060101DF070101"
            };
            // Walks the list by index. Each string is parsed and then sent with operation 1, the
            // same code every AID entry uses for its update.
            for (int i = 0; i < ridList.length; i++) {
                String rid = ridList[i];
                try {
                    // A zero-length string is skipped without a remote call. A null element would
                    // throw NullPointerException here, outside the RemoteException handler.
                    if (rid.length() != 0) {
                        // parseHex runs on each string before it is sent. An unchecked exception
                        // from it is not caught by the RemoteException handler, so it ends the
                        // method and the rest of the list is not sent.
                        new RidEntry().parseHex(rid);
                        // The service receives the raw hex string, not a parsed form, so editing a
                        // string in the list changes exactly what is sent.
                        boolean ret = emvService.updateRID(1, rid);
                        if (ret) {
                            Log.d(TAG, "update RID success ");
                            // Success logs twice at debug level, and the second line carries the
                            // whole hex record. Failure logs once at error level and then the
                            // record at debug level.
                            Log.d(TAG, "update RID success for::: " + rid);
                        } else {
                            Log.e(TAG, "update RID fails ");
                            Log.d(TAG, "update RID fails for::: " + rid);
                        }
                    }
                } catch (RemoteException e) {
                    // The exception is not attached to this log line, unlike in the AID paths. The
                    // loop then continues with the next string, and the string whose call failed
                    // is not retried.
                    Log.e(TAG, "update RID exception!");
                }

            }
        }
    }

}
