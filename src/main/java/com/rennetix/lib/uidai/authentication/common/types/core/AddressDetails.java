/*
 * Mutable holder for one postal address split into street, locality, district, state, pincode and
 * landmark, each kept as a plain string and read or written through a getter/setter pair.
 */
package com.rennetix.lib.uidai.authentication.common.types.core;

/**
 * Every field starts null, and each setter stores what it is given, so null, empty or badly
 * formatted values such as a non-numeric pincode pass through unchecked.
 */
public class AddressDetails {
    protected String street;
    protected String locality;
    protected String district;
    protected String state;
    protected String pincode;
    protected String landmark;

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }
}
