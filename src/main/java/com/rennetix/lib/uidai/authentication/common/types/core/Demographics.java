/*
 * Mutable holder for one person's details: name, birth date and gender, contact fields, and
 * address pieces. Every value is a plain string that is read and written through its own
 * getter/setter pair. No setter validates, converts or cross-checks its input.
 */
package com.rennetix.lib.uidai.authentication.common.types.core;

public class Demographics {
    protected String fullName;
    /**
     * Stored as given with no date parsing, so its format is whatever the caller supplies.
     */
    protected String dateOfBirth;
    protected String gender;

    /**
     * Email and mobile are free text; nothing here checks their syntax or length.
     */
    protected String email;
    protected String mobile;
    /**
     * The whole address is one free-form string, separate from postalCode, houseNo, careOf and
     * villageName below, and nothing keeps these consistent with one another.
     */
    protected String address;
    protected String postalCode;
    protected String houseNo;
    protected String careOf;
    protected String villageName;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getCareOf() {
        return careOf;
    }

    public void setCareOf(String careOf) {
        this.careOf = careOf;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
