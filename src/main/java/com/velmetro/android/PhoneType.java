/*
 * Turns a ContactsContract phone type code into a short English label for display; every code not
 * listed, including custom ones, comes back as "Other".
 */
package com.velmetro.android;

import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Names the ContactsContract phone types.
 */
public class PhoneType {

	public static String getTypeInWords(int type) {
		switch (type) {
		case Phone.TYPE_HOME:
			return "Home";
		case Phone.TYPE_MOBILE:
			return "Mobile";
		case Phone.TYPE_WORK:
			return "Work";
		case Phone.TYPE_FAX_WORK:
			return "Work Fax";
		case Phone.TYPE_FAX_HOME:
			return "Home Fax";
		case Phone.TYPE_PAGER:
			return "Pager";
		case Phone.TYPE_MAIN:
			return "Main";
		default:
			return "Other";
		}
	}
}
