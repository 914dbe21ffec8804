/*
 * Reads contacts through the older android.provider.Contacts API, matching names by prefix.
 * Listing reads the Phones table, so a contact shows once for each phone row, while the presence
 * test reads the People table. Lookup keys are left null because this API has none.
 */
package com.velmetro.android;

import android.app.Activity;
import android.database.Cursor;
import android.provider.Contacts;

import java.util.ArrayList;

/**
 * 
 * This class provides functionality to interact with Contact Provider of
 * Android1x.
 */
class ContactsAdapter1x extends ContactsAdapter {

  /**
   * Rows arrive sorted by name and are kept when the name starts with select; the test is
   * case-sensitive, so "A" matches "Adam" but not "adam".
   */
  @Override
    public ArrayList<ContactObject> getContactList(Activity act,String select) {
      ArrayList<ContactObject> al=new ArrayList<ContactObject>();
      final String[] PROJECTION = new String[] {
          Contacts.Phones._ID,
          Contacts.Phones.NAME,
      };
      
      Cursor c = act.managedQuery(
              Contacts.Phones.CONTENT_URI,
              PROJECTION,
              null,
              null,
              "name ASC");

      if (c.moveToFirst()) {
        do {
          String name=c.getString(1);
          if(name.startsWith(select)){
            al.add(new ContactObject(name, c.getLong(0),null));
          }
        } while (c.moveToNext());
      }
      c.close();
      return al;
    }

  @Override
    public boolean isContactPresent(Activity act,String select) {
      final String[] PROJECTION = new String[] {
          Contacts.People._ID,
          Contacts.People.NAME,
      };
      
      Cursor c = act.managedQuery(
              Contacts.People.CONTENT_URI,
              PROJECTION,
              null,
              null,
              "name ASC");
      // Returns true at the first name with the prefix, and false only after every row has been
      // checked.
      if (c.moveToFirst()) {
        do {
          String name=c.getString(1);
          if(name.startsWith(select)){
            return true;
          }
        } while (c.moveToNext());
      }
      c.close();
      return false;
    }

  @Override
    public ArrayList<Phone> getPhoneNumber(Activity act,long id,String lookup) {
      return null;
    }

  @Override
  public ContactObject getContactList(Activity act, int position,
      String title) {

    return null;
  }
}
