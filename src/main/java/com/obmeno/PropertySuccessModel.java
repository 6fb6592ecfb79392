/*
 * Plain holder filled one field at a time through setters; nothing here checks or converts values,
 * so each field stays null until its setter runs.
 */
package com.obmeno;

/**
 * The payment outcome sent to JavaScript; Gson writes the fields under these names.
 */
public class PropertySuccessModel {
    /**
     * Every field is a String, amounts and dates included, so each value is passed on exactly as
     * the setter received it.
     */
    private String order_id;
    private String tracking_id;
    private String amount;
    private String trans_date;
    /**
     * Fields that are never set stay null, and Gson by default leaves null fields out of the JSON
     * it writes.
     */
    private String failure_message;
    private String order_status;
    private String payment_mode;
    private String card_name;
    private String currency;
    private String billing_name;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setTracking_id(String tracking_id) {
        this.tracking_id = tracking_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public void setFailure_message(String failure_message) {
        this.failure_message = failure_message;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setBilling_name(String billing_name) {
        this.billing_name = billing_name;
    }
}
