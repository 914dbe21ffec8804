package com.velmetro.android;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;

/**
 * This class provides common functionality which abstracts the
 * differences in platform specific contact implementations by determining the
 * type of ContactsAdapter to return based on the APIs.
 */
public abstract class ContactsAdapter {
  
  /**
   * Chosen once when the class loads, from the device SDK level.
   */
  public static final ContactsAdapter INSTANCE = getList();
  
  /**
   * Gets the version of code which is based on the SDK level or version release
   * of the device.
   * 
   * @return the contact accessor
   */
  private static ContactsAdapter getList() {
    // Build.VERSION.SDK is a string; parsing it throws if it is not a number.
    int sdkLevel = new Integer(Build.VERSION.SDK).intValue();
    if (sdkLevel == -1) {
      sdkLevel = Build.VERSION.SDK_INT;
    }
    // SDK levels below 5 use the old Contacts provider
    return (sdkLevel < 5) ? new ContactsAdapter1x() :
        new ContactsAdapter2x();
  }

  public abstract ContactObject getContactList(Activity act,int id,String lookupKey);
  public abstract ArrayList<Phone> getPhoneNumber(Activity act,long id,String lookupKey);
  public abstract boolean isContactPresent(Activity act,String name);
  public abstract ArrayList<ContactObject> getContactList(Activity act, String name);

}
