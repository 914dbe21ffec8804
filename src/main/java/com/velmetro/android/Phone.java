package com.velmetro.android;

/**
 * A contact's phone number and its ContactsContract phone type.
 */
public class Phone {
	private String phone;
	private int type;

	public Phone(String phone, int type) {
		this.phone = phone;
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public int getType() {
		return type;
	}
}
