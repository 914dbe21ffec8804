/*
 * Reads contacts through ContactsContract, with every contact query limited to contacts that have
 * a phone number. Listing and the presence test scan all such contacts and match names by prefix
 * in Java. The single-contact and phone-number lookups filter by contact id and lookup key in the
 * query itself.
 */
package com.velmetro.android;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;

/**
 * 
 * This class provides functionality to interact with Contact Provider for
 * Android2x.
 */
class ContactsAdapter2x extends ContactsAdapter{
  
    @Override
    public ArrayList<ContactObject> getContactList(Activity act,String select) {
      ArrayList<ContactObject> al=new ArrayList<ContactObject>();
      final String[] PROJECTION = new String[] {
          Contacts._ID,
          Contacts.DISPLAY_NAME,
          Contacts.LOOKUP_KEY
      };
      
      // No sort order is given, so rows come in the provider's order; each name that starts with
      // select, case-sensitively, yields a ContactObject holding the name, id and lookup key.
      Cursor c= act.managedQuery(
              Contacts.CONTENT_URI,PROJECTION,
              Contacts.HAS_PHONE_NUMBER + "=1", null, null);

      if (c.moveToFirst()) {
        do {
          String name=c.getString(1);
          if(name.startsWith(select)){
            al.add(new ContactObject(name, c.getLong(0),c.getString(2)));
          }
        } while (c.moveToNext());
      }
      c.close();
      return al;
    }

  @Override
    public boolean isContactPresent(Activity act,String select) {
      final String[] PROJECTION = new String[] {
          Contacts._ID,
          Contacts.DISPLAY_NAME,
      };
      
      Cursor c= act.managedQuery(
              Contacts.CONTENT_URI,PROJECTION,
              Contacts.HAS_PHONE_NUMBER + "=1", null, null);

      // Uses the same case-sensitive prefix test as getContactList but returns at the first match,
      // so it never builds a list.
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
    public ContactObject getContactList(Activity act,int id,String lookup) {
      ContactObject al=null;
      final String[] PROJECTION = new String[] {
          Contacts._ID,
          Contacts.DISPLAY_NAME,
          Contacts.LOOKUP_KEY
      };
      
      // The contact with this id and lookup key, if it has a phone number; otherwise null.
      Cursor c= act.managedQuery(
              Contacts.CONTENT_URI,PROJECTION,
              Contacts.HAS_PHONE_NUMBER + "=1 AND " + Contacts._ID + "=? AND " + Contacts.LOOKUP_KEY + "=?",
              new String[] { String.valueOf(id), String.valueOf(lookup) }, null);

      // Only the first row is used; when no contact has both this id and lookup key, the result
      // stays null.
      if (c.moveToFirst()) {
          al=new ContactObject(c.getString(1), c.getLong(0),c.getString(2));
      }
      c.close();
      return al;
    }

  @Override
    public ArrayList<Phone> getPhoneNumber(Activity act,long id,String lookupKey) {
      final String[] PROJECTION = new String[] {
          ContactsContract.CommonDataKinds.Phone.NUMBER,
          ContactsContract.CommonDataKinds.Phone.TYPE
      };
      
      ArrayList<Phone> numbers=new ArrayList<Phone>();
      
      // The contact id is written into the selection text and the lookup key is bound as an
      // argument, so a row must match both.
      Cursor c= act.managedQuery(
              ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
              PROJECTION,
              Data.CONTACT_ID + "=" + id + " AND "+
              Data.LOOKUP_KEY + "=?",
              new String[] { String.valueOf(lookupKey) },null);

      if (c.moveToFirst()) {
        do {
          // Each row gives the number and its numeric type, which ContactsActivity turns into
          // words through PhoneType.
          numbers.add(new Phone(c.getString(0),c.getInt(1)));
        } while (c.moveToNext());
      }
      c.close();
      return numbers;
    }

}
