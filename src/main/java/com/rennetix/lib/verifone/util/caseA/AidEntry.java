package com.rennetix.lib.verifone.util.caseA;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One AID record for the device EMV service: the fields put under their tags, in the order they
 * were first put (a field put again keeps its place and takes the new value), sent as TLV hex.
 */
public class AidEntry {
    public static final String AID = "9F06";
    public static final String ASI = "DF01";
    public static final String APP_VERSION = "9F09";
    public static final String MERCHANT_FLOOR_LIMIT = "9F1B";
    public static final String TERMINAL_CAPABILITIES = "9F33";
    public static final String ADDITIONAL_TERMINAL_CAPABILITIES = "9F40";
    public static final String DDOL = "DF14";
    public static final String KERNEL_ID = "DF0C";
    public static final String KERNEL_OPTIONS = "DF0D";
    public static final String RESERVED_FIELD = "DF0E";
    public static final String TAC_DEFAULT = "DF11";
    public static final String TAC_ONLINE = "DF12";
    public static final String TAC_DENIAL = "DF13";
    public static final String AMOUNT_AUTH_DEFAULT = "DF1D";
    public static final String TRANSACTION_LIMIT = "DF20";
    public static final String CVM_LIMIT = "DF21";
    public static final String THRESHOLD_AMOUNT = "DF15";
    public static final String TARGET_PERCENT = "DF17";
    public static final String PARTIAL_AID_SELECTION = "DF0F";
    public static final String PARTIAL_SELECTION_FLAG = "DF10";
    public static final String MERCHANT_ID = "9F16";
    public static final String TERMINAL_ID = "9F1C";
    public static final String COUNTRY_CODE = "9F1A";
    public static final String TRANSACTION_CURRENCY_CODE = "5F2A";
    public static final String TERMINAL_TYPE = "9F35";
    public static final String CVM_CAPABILITY = "DF18";
    public static final String CVM_REQUIRED = "DF19";
    public static final String SECURITY_OPTIONS = "DF1A";
    public static final String LOCAL_SETTINGS = "DF1B";
    public static final String ADDITIONAL_ISSUER_OPTIONS = "DF1C";

    /** 1 adds the entry, 3 clears the table */
    public int operation;
    /** 1 is the contact table, 2 the contactless one */
    public int target;

    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private String comment;

    /**
     * The value is stored as given; toTlv measures and upper-cases it later.
     */
    public void put(String tag, String valueHex) {
        fields.put(tag, valueHex);
    }

    /**
     * The comment never goes into the toTlv output.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    /** Tag, BER length and value of each field, upper-case hex. */
    public String toTlv() {
        // An entry with no fields gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Length is in bytes, two hex digits each: "9F0607" has length 3.
            int len = field.getValue().length() / 2;
            sb.append(field.getKey());
            // 256 bytes and up: 82 then two length bytes, e.g. 300 bytes gives 82012C.
            if (len > 0xFF) {
                sb.append(String.format(Locale.ROOT, "82%04X", len));
            } else if (len > 0x7F) {
                sb.append(String.format(Locale.ROOT, "81%02X", len));
            } else {
                sb.append(String.format(Locale.ROOT, "%02X", len));
            }
            // Only the value is upper-cased; tags are written exactly as put.
            sb.append(field.getValue().toUpperCase(Locale.ROOT));
        }
        return sb.toString();
    }
}
