package com.galvoro.smartpos.deviceservice.aidl;

interface IEMV {
    /** operation 1 adds the entry (TLV hex), 3 clears the table; target 1 contact, 2 contactless */
    boolean updateAID(int operation, int target, String tlv);

    /** operation 1 adds the CA public key (TLV hex), 3 clears all keys */
    boolean updateRID(int operation, String rid);
}
