/*
 * Builds six fixed collections of configuration objects on demand and caches each in its own
 * static field: string-keyed maps of card limit, application, limit and profile configs, a
 * string-to-Boolean flag map, and a list of CAPublicKey records. Each getter checks its field and
 * returns it if it is already set. On the first call the getter instead fills a new collection
 * from hard-coded literal values and returns that same instance to every later caller. The getters
 * share no state and none calls another, so they can be called in any order. The only outside
 * helpers are FlagBuilder.build, which supplies card limit flags, and ByteUtil.toBytes, which
 * turns strings into the byte arrays of the key records.
 */
package com.rennetix.lib.dx8000.util.transaction;

import com.rennetix.lib.dx8000.util.ByteUtil;
import com.brirara.apiservice.aidl.emv.CAPublicKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the class is only a namespace for six lazily built tables. It has
 * package access, so only code in the same package can call the getters.
 */
class TransactionConfigs {



    /**
     * Cache for getProfiles, where null means not yet built. Nothing in this class sets it back to
     * null, so once the map exists every call returns the same object.
     */
    private static Map<String, ProfileConfig> profiles = null;
    /**
     * Cache for getAppConfigs. It is filled on the first call and then handed out by reference,
     * not copied.
     */
    private static Map<String, AppConfig> appConfigs = null;
    /**
     * Cache for getCardLimitConfigs. It follows the same null-until-built rule as the other
     * fields.
     */
    private static Map<String, CardLimitConfig> cardLimitConfigs = null;
    /**
     * Cache for getLimitConfigs. It is filled once with four entries and then returned as the same
     * object on every call.
     */
    private static Map<String, LimitConfig> limitConfigs = null;
    /**
     * Cache for getCaPublicKeys. Unlike the other caches it is a List rather than a Map, so
     * records that repeat an index sit side by side in insertion order instead of replacing one
     * another.
     */
    private static List<CAPublicKey> caPublicKeys = null;
    /**
     * Cache for getFlags, a map whose values are all Boolean true once it is built.
     */
    private static Map<String, Boolean> flags = null;


    /**
     * Returns the card limit map, building it on the first call from 23 blocks. Each block creates
     * a new CardLimitConfig, sets its flags, extra data and three limits, then puts it under a
     * string key. A fresh object per block is required: if one object were reused across puts,
     * every key would point at that single object and show only the last block's values.
     */
    static Map<String, CardLimitConfig> getCardLimitConfigs() {
        // After the first call this early return hands back the cached map as it is. Callers
        // therefore share one mutable map, and an entry added or removed by one caller is seen by
        // every later caller.
        if (null != cardLimitConfigs) return cardLimitConfigs;

        // HashMap keeps no insertion order, so code iterating the result must not rely on the
        // order of the blocks below. A put whose key equals an existing key replaces that entry.
        // The finished map holds one value per distinct key, taken from the last block that used
        // it.
        cardLimitConfigs = new HashMap<>();



        // Declared once and reassigned to a new object at the start of each block, so the setters
        // in a block only touch that block's config.
        CardLimitConfig cardLimitConfig;



        cardLimitConfig = new CardLimitConfig();
        // The six booleans go to FlagBuilder.build in this order. Across all 23 blocks in this
        // method only these flag arguments change; the extra data, transaction limit, floor limit
        // and CVM limit are the same in every block.
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, true, true, true));
        // Passed as a zero-length array rather than null, the same as in every other block of this
        // method and in every LimitConfig below.
        cardLimitConfig.setExtraData(new byte[] {});
        // The L suffix is required: 999999999999 is far above Integer.MAX_VALUE of 2147483647, so
        // without it the literal would not compile as an int.
        cardLimitConfig.setTransactionLimit(999999999999L);
        // Floor limit 0 is used in every card limit, app and limit config in this class.
        cardLimitConfig.setFloorLimit(0L);
        // The CVM limit is 2000 here and in every AppConfig and LimitConfig below. Changing this
        // value everywhere therefore means editing all three methods.
        cardLimitConfig.setCvmLimit(2000L);
        // The map stores a reference to this object, not a copy. That is why the next block
        // allocates a new CardLimitConfig before calling any setters.
        cardLimitConfigs.put("FFFFFFFFFF", cardLimitConfig);


        // This set differs from the first block only in the fifth flag, which is false here.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, true, false, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);



        // The second and third flags are false here. This exact combination (false, false, false,
        // true, true, true) appears again in two later blocks.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, false, false, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // The fourth flag is false and the rest apart from the first are true. The same set recurs
        // in three more blocks below.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, false, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // Same flags as the first block. Five blocks in this method use the set (false, true,
        // true, true, true, true).
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // The fourth and sixth flags are both false. No other block uses this combination.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, false, true, false));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, false, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // Only the second and third flags are true, which gives this block the fewest true values
        // of any in the method.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, false, false, false));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, false, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, false, false, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, false, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // The third flag is false while the second stays true. The very next block repeats this
        // exact set.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, false, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, false, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // This is the first block with the first flag true. The same set appears again two blocks
        // later.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(true, true, true, false, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(true, true, true, false, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // All six flags are true; this is the only block where every argument is true.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(true, true, true, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // The first flag is true with the second and third false. The method's last block repeats
        // this set.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(true, false, false, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, true, true, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // The fourth and fifth flags are false with the first true. No other block uses this
        // combination.
        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(true, true, true, false, false, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(false, false, false, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        cardLimitConfig = new CardLimitConfig();
        cardLimitConfig.setFlags(FlagBuilder.build(true, false, false, true, true, true));
        cardLimitConfig.setExtraData(new byte[] {});
        cardLimitConfig.setTransactionLimit(999999999999L);
        cardLimitConfig.setFloorLimit(0L);
        cardLimitConfig.setCvmLimit(2000L);
        cardLimitConfigs.put("", cardLimitConfig);


        // Returns the object now held in the field, so the next call takes the early return at the
        // top instead of rebuilding.
        return cardLimitConfigs;
    }

    /**
     * Returns the application config map, built on the first call from four blocks. The blocks
     * differ only in config id, which runs from 3000 to 3003.
     */
    static Map<String, AppConfig> getAppConfigs() {
        // Once built, the same AppConfig objects are returned on every call, so a caller holding
        // one sees any change another caller makes to it.
        if (null != appConfigs) return appConfigs;

        appConfigs = new HashMap<>();



        AppConfig appConfig;


        appConfig = new AppConfig();
        // App type 2 and sub-type 3 are used in all four entries.
        appConfig.setAppType(2);
        appConfig.setAppSubType(3);
        // Status check is off in all four entries, and zero amounts are disallowed here but
        // allowed in every LimitConfig below.
        appConfig.setStatusCheck(false);
        appConfig.setZeroAmountAllowed(false);
        appConfig.setTransactionLimit(999999999999L);
        appConfig.setFloorLimit(0L);
        appConfig.setCvmLimit(2000L);
        // Config ids rise by one per block, from 3000 to 3003, so the next value in the sequence
        // is 3004.
        appConfig.setConfigId(3000L);
        // The (byte) casts are needed because 0xf8, 0xa8 and 0xf0 are int literals 248, 168 and
        // 240, all above the byte maximum of 127. Each cast keeps the low eight bits, so 0xf8 is
        // stored as 248 - 256 = -8.
        appConfig.setCapabilityByte1((byte) 0xf8);
        appConfig.setCapabilityByte2((byte) 0xa8);
        appConfig.setCapabilityByte3((byte) 0xf0);
        appConfig.setCapabilityByte4((byte) 0xf0);
        // A put with a key equal to one already present replaces the older AppConfig, so the map
        // ends with one entry per distinct key.
        appConfigs.put("", appConfig);


        appConfig = new AppConfig();
        appConfig.setAppType(2);
        appConfig.setAppSubType(3);
        appConfig.setStatusCheck(false);
        appConfig.setZeroAmountAllowed(false);
        appConfig.setTransactionLimit(999999999999L);
        appConfig.setFloorLimit(0L);
        appConfig.setCvmLimit(2000L);
        appConfig.setConfigId(3001L);
        appConfig.setCapabilityByte1((byte) 0xf8);
        appConfig.setCapabilityByte2((byte) 0xa8);
        appConfig.setCapabilityByte3((byte) 0xf0);
        appConfig.setCapabilityByte4((byte) 0xf0);
        appConfigs.put("", appConfig);


        appConfig = new AppConfig();
        appConfig.setAppType(2);
        appConfig.setAppSubType(3);
        appConfig.setStatusCheck(false);
        appConfig.setZeroAmountAllowed(false);
        appConfig.setTransactionLimit(999999999999L);
        appConfig.setFloorLimit(0L);
        appConfig.setCvmLimit(2000L);
        appConfig.setConfigId(3002L);
        appConfig.setCapabilityByte1((byte) 0xf8);
        appConfig.setCapabilityByte2((byte) 0xa8);
        appConfig.setCapabilityByte3((byte) 0xf0);
        appConfig.setCapabilityByte4((byte) 0xf0);
        appConfigs.put("", appConfig);


        appConfig = new AppConfig();
        appConfig.setAppType(2);
        appConfig.setAppSubType(3);
        appConfig.setStatusCheck(false);
        appConfig.setZeroAmountAllowed(false);
        appConfig.setTransactionLimit(999999999999L);
        appConfig.setFloorLimit(0L);
        appConfig.setCvmLimit(2000L);
        appConfig.setConfigId(3003L);
        appConfig.setCapabilityByte1((byte) 0xf8);
        appConfig.setCapabilityByte2((byte) 0xa8);
        appConfig.setCapabilityByte3((byte) 0xf0);
        appConfig.setCapabilityByte4((byte) 0xf0);
        appConfigs.put("", appConfig);


        // Returned by reference; later calls get this same map, and nothing here makes it
        // read-only.
        return appConfigs;
    }

    /**
     * Returns the limit config map, built on the first call from four blocks. The blocks differ
     * only in config id, which runs from 500 to 503.
     */
    static Map<String, LimitConfig> getLimitConfigs() {
        if (null != limitConfigs) return limitConfigs;

        limitConfigs = new HashMap<>();



        LimitConfig limitConfig;



        limitConfig = new LimitConfig();
        limitConfig.setStatusCheck(false);
        // Zero amounts are allowed in every LimitConfig, the reverse of the setting used for every
        // AppConfig above.
        limitConfig.setZeroAmountAllowed(true);
        limitConfig.setExtraData(new byte[] {});
        // These ids are written without the L suffix used for the AppConfig ids; 500 to 503 fit
        // easily in an int.
        limitConfig.setConfigId(500);
        limitConfig.setTransactionLimit(999999999999L);
        limitConfig.setFloorLimit(0L);
        limitConfig.setCvmLimit(2000L);
        // Each block allocates its own LimitConfig and its own empty extra data array, so no two
        // entries share a mutable object.
        limitConfigs.put("", limitConfig);


        limitConfig = new LimitConfig();
        limitConfig.setStatusCheck(false);
        limitConfig.setZeroAmountAllowed(true);
        limitConfig.setExtraData(new byte[] {});
        limitConfig.setConfigId(501);
        limitConfig.setTransactionLimit(999999999999L);
        limitConfig.setFloorLimit(0L);
        limitConfig.setCvmLimit(2000L);
        limitConfigs.put("", limitConfig);


        limitConfig = new LimitConfig();
        limitConfig.setStatusCheck(false);
        limitConfig.setZeroAmountAllowed(true);
        limitConfig.setExtraData(new byte[] {});
        limitConfig.setConfigId(502);
        limitConfig.setTransactionLimit(999999999999L);
        limitConfig.setFloorLimit(0L);
        limitConfig.setCvmLimit(2000L);
        limitConfigs.put("", limitConfig);


        limitConfig = new LimitConfig();
        limitConfig.setStatusCheck(false);
        limitConfig.setZeroAmountAllowed(true);
        limitConfig.setExtraData(new byte[] {});
        limitConfig.setConfigId(503);
        limitConfig.setTransactionLimit(999999999999L);
        limitConfig.setFloorLimit(0L);
        limitConfig.setCvmLimit(2000L);
        limitConfigs.put("", limitConfig);


        // Returns the cached map; like the other getters it never rebuilds once the field is set.
        return limitConfigs;
    }

    /**
     * Returns the profile map, built on the first call from ten blocks. Three blocks use ids 100,
     * 101 and 102, and seven blocks all use id 103.
     */
    static Map<String, ProfileConfig> getProfiles() {
        // The early return keeps the profile objects and the arrays passed to them the same across
        // calls.
        if (null != profiles) return profiles;

        profiles = new HashMap<>();



        ProfileConfig profileConfig;
        // Shared between the profiles that use them
        byte[] tacDefault = {};
        // This array has five elements, while the other five arrays declared here are zero-length.
        byte[] tacDenial = { 0x00, 0x00, 0x00, 0x00, 0x00 };
        byte[] tacOnline = {};
        // Each array literal creates its own array, so the empty* arrays and the tac* arrays are
        // distinct objects even where both are zero-length. The later id 103 blocks that take the
        // empty* group therefore receive different references from the two blocks before them.
        byte[] emptyTacDenial = {};
        byte[] emptyTacOnline = {};
        byte[] emptyTacDefault = {};



        profileConfig = new ProfileConfig();
        // Terminal type 0 is set in every profile.
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(100L);
        // The transaction and CVM type bytes step up by one per block for the first four ids, from
        // 0x1e/0x5a for id 100 to 0x21/0x5d for id 103. All id 103 blocks keep 0x21/0x5d.
        profileConfig.setTransactionType((byte) 0x1e);
        profileConfig.setCvmType((byte) 0x5a);
        profiles.put("", profileConfig);


        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(101L);
        profileConfig.setTransactionType((byte) 0x1f);
        profileConfig.setCvmType((byte) 0x5b);
        profiles.put("", profileConfig);


        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(102L);
        profileConfig.setTransactionType((byte) 0x20);
        profileConfig.setCvmType((byte) 0x5c);
        profiles.put("", profileConfig);


        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(103L);
        profileConfig.setTransactionType((byte) 0x21);
        profileConfig.setCvmType((byte) 0x5d);
        // From id 103 on, profiles also carry a two-byte country code and a two-byte currency code
        // with the same byte values. Each is a new array in every block, not shared.
        profileConfig.setCountryCode(new byte[] { 0x03, 0x56 });
        profileConfig.setCurrencyCode(new byte[] { 0x03, 0x56 });
        profiles.put("", profileConfig);


        // This block sets exactly the same fields to the same values as the block before it.
        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(103L);
        profileConfig.setTransactionType((byte) 0x21);
        profileConfig.setCvmType((byte) 0x5d);
        profileConfig.setCountryCode(new byte[] { 0x03, 0x56 });
        profileConfig.setCurrencyCode(new byte[] { 0x03, 0x56 });
        profiles.put("", profileConfig);


        // The first profile to set the three TAC arrays. It uses the shared tacDefault, tacDenial
        // and tacOnline objects declared at the top of the method.
        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(103L);
        profileConfig.setTransactionType((byte) 0x21);
        profileConfig.setCvmType((byte) 0x5d);
        profileConfig.setTacDefault(tacDefault);
        profileConfig.setTacDenial(tacDenial);
        profileConfig.setTacOnline(tacOnline);
        profileConfig.setCountryCode(new byte[] { 0x03, 0x56 });
        profileConfig.setCurrencyCode(new byte[] { 0x03, 0x56 });
        profiles.put("", profileConfig);


        // Identical to the previous block, including the same three array references.
        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(103L);
        profileConfig.setTransactionType((byte) 0x21);
        profileConfig.setCvmType((byte) 0x5d);
        profileConfig.setTacDefault(tacDefault);
        profileConfig.setTacDenial(tacDenial);
        profileConfig.setTacOnline(tacOnline);
        profileConfig.setCountryCode(new byte[] { 0x03, 0x56 });
        profileConfig.setCurrencyCode(new byte[] { 0x03, 0x56 });
        profiles.put("", profileConfig);


        // Same as the two blocks above, except the TAC arrays come from the empty* group, all
        // three zero-length.
        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(103L);
        profileConfig.setTransactionType((byte) 0x21);
        profileConfig.setCvmType((byte) 0x5d);
        profileConfig.setTacDefault(emptyTacDefault);
        profileConfig.setTacDenial(emptyTacDenial);
        profileConfig.setTacOnline(emptyTacOnline);
        profileConfig.setCountryCode(new byte[] { 0x03, 0x56 });
        profileConfig.setCurrencyCode(new byte[] { 0x03, 0x56 });
        profiles.put("", profileConfig);


        // Repeats the previous block field for field, including the empty* array references.
        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(103L);
        profileConfig.setTransactionType((byte) 0x21);
        profileConfig.setCvmType((byte) 0x5d);
        profileConfig.setTacDefault(emptyTacDefault);
        profileConfig.setTacDenial(emptyTacDenial);
        profileConfig.setTacOnline(emptyTacOnline);
        profileConfig.setCountryCode(new byte[] { 0x03, 0x56 });
        profileConfig.setCurrencyCode(new byte[] { 0x03, 0x56 });
        profiles.put("", profileConfig);


        // The last of the seven id 103 blocks, again the same as the two before it.
        profileConfig = new ProfileConfig();
        profileConfig.setTerminalType(0);
        profileConfig.setProfileId(103L);
        profileConfig.setTransactionType((byte) 0x21);
        profileConfig.setCvmType((byte) 0x5d);
        profileConfig.setTacDefault(emptyTacDefault);
        profileConfig.setTacDenial(emptyTacDenial);
        profileConfig.setTacOnline(emptyTacOnline);
        profileConfig.setCountryCode(new byte[] { 0x03, 0x56 });
        profileConfig.setCurrencyCode(new byte[] { 0x03, 0x56 });
        profiles.put("", profileConfig);


        // Returns the cached profile map; later calls skip all ten blocks.
        return profiles;
    }

    /**
     * Returns the flag map, filled on the first call by 21 puts that each store Boolean true.
     */
    static Map<String, Boolean> getFlags() {
        if (null != flags) return flags;
        // This getter builds no config objects; each put autoboxes the literal true to
        // Boolean.TRUE.
        flags = new HashMap<>();

        // A put whose key is already present overwrites the stored value. Every value written is
        // true, so the final map holds true for each distinct key whatever the order of the puts.
        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        flags.put("", true);

        // Returns the cached flag map; callers share it and can change it.
        return flags;
    }

    /**
     * Returns the list of CA public key records, built on the first call by appending one
     * CAPublicKey per block in source order. Each record has its RID, index, modulus and usually
     * an exponent set, and some also carry a hash or an expiry date.
     */
    static List<CAPublicKey> getCaPublicKeys() {
        // The early return means the string conversions below run only on the first call.
        if (null != caPublicKeys) return caPublicKeys;

        // An ArrayList keeps every add, including blocks that repeat an index such as 0x02, 0x03,
        // 0x08, 0x53, 0x61 or 0xe1. Nothing here removes or merges them, so code searching the
        // list meets each copy in the order it was added.
        caPublicKeys = new ArrayList<>();



        CAPublicKey caPublicKey;



        // RID:  and Index:-31
        caPublicKey = new CAPublicKey();
        // Each record gets its RID and modulus by converting a string with ByteUtil.toBytes, so a
        // new record is added by supplying those strings rather than byte literals.
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // The index comments show the signed value Java stores. Byte ranges from -128 to 127, so
        // (byte) 0xe1 is 225 - 256 = -31.
        caPublicKey.setIndex((byte) 0xe1);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        // The exponent is a one-byte array here, while several other records pass a zero-length
        // array instead.
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-30
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe2);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-29
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe3);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-28
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe4);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-27
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe5);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-26
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe6);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:96
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // Indexes at or below 0x7f keep their value when cast, so 0x60 is stored and labelled as
        // 96.
        caPublicKey.setIndex((byte) 0x60);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:97
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x61);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-2
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // Records are not sorted by index: 0xfe (-2) comes before 0xfc (-4) and 0xfd (-3), and the
        // list keeps this order.
        caPublicKey.setIndex((byte) 0xfe);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-4
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xfc);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-3
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xfd);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-5
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xfb);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-6
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xfa);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-1
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xff);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-13
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xf3);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-103
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // This is the first record that also sets a hash, converted from a string like the other
        // fields. 0x99 is 153 - 256 = -103.
        caPublicKey.setIndex((byte) 0x99);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        // Only some records set a hash, so code reading the list must not expect one on every
        // record.
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-107
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x95);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-110
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x92);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:9
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x09);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:8
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x08);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:7
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x07);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:1
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x01);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:80
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x50);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        // This record sets no hash, while the next one at index 0x51 does, so the optional fields
        // vary from record to record.
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:81
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x51);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:83
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x53);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:84
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x54);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-106
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x96);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:87
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x57);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:88
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x58);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-108
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x94);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-105
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x97);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:2
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x02);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:3
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x03);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:2
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x02);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:3
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x03);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:5
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x05);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:8
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x08);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-128
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // 0x80 is the smallest byte value: 128 - 256 = -128.
        caPublicKey.setIndex((byte) 0x80);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:97
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x61);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        // This is the first record to set an expiry date, converted from a string; like the hash,
        // only some records carry it.
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:98
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x62);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:99
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x63);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:100
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x64);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:101
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x65);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:102
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x66);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:87
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x57);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:88
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x58);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-123
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // 0x85 is 133 - 256 = -123.
        caPublicKey.setIndex((byte) 0x85);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-124
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x84);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-124
        caPublicKey = new CAPublicKey();
        // Same index 0x84 as the record above, and both records stay in the list.
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x84);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-63
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // 0xc1 is 193 - 256 = -63.
        caPublicKey.setIndex((byte) 0xc1);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-121
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x87);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-120
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x88);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:83
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x53);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:84
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x54);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-106
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x96);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:80
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x50);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:81
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0x51);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setHash(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-31
        caPublicKey = new CAPublicKey();
        // This block and the five after it repeat indexes 0xe1 to 0xe6 from the start of the list
        // with the same exponent pattern, and both sets remain in the list.
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe1);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-30
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe2);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-29
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe3);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-28
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe4);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-27
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe5);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-26
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xe6);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-48
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // 0xd0 is 208 - 256 = -48, and the next record's 0xd1 is -47.
        caPublicKey.setIndex((byte) 0xd0);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-47
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xd1);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] {});
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-8
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // 0xf8 is 248 - 256 = -8.
        caPublicKey.setIndex((byte) 0xf8);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-2
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xfe);
        // The second record at index 0xfe. Unlike the earlier 0xfe record, this one sets an expiry
        // date and a one-byte exponent.
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-15
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        caPublicKey.setIndex((byte) 0xf1);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // RID:  and Index:-17
        caPublicKey = new CAPublicKey();
        caPublicKey.setRid(ByteUtil.toBytes(""));
        // The last record in the list: 0xef is 239 - 256 = -17.
        caPublicKey.setIndex((byte) 0xef);
        caPublicKey.setMod(ByteUtil.toBytes(""));
        caPublicKey.setExp(new byte[] { 0x03 });
        caPublicKey.setExpDate(ByteUtil.toBytes(""));
        caPublicKeys.add(caPublicKey);


        // Returns the cached list. Later calls reuse it, so a caller that adds or removes records
        // changes what every later caller receives.
        return caPublicKeys;
    }


}
