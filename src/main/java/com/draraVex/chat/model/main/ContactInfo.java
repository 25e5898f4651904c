/*
 * Pairs a contact name with a phone number, both filled through setters.
 */
package com.draraVex.chat.model.main;

public class ContactInfo {
    private String phoneNumber;
    private String contactName;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
