package com.velmetro.android;

/**
 * Holds one contact for list display. Name, id and lookup key are fixed at construction, while
 * isChecked is changed in place by code in this package.
 */
public class ContactObject {

	/** Displayed name. */
	private String name;
	/** Contact's internal id. */
	private long id;

	/** Lookup key. Use ContactsContract.Contacts.getLookupUri(id, lookup_key). */
	private String lookup_key;

	/** Whether checked */
	boolean isChecked = false;

	/**
	 * Constructs an object containing name, id, and lookup_key.
	 * 
	 * @param name
	 *            the contact's displayed name
	 * @param id
	 *            the contact's internal id
	 * @param lookup_key
	 *            the contact's lookup key
	 */
	public ContactObject(String name, long id, String lookup_key) {
		this.name = name;
		this.id = id;
		this.lookup_key = lookup_key;
	}

	/**
	 * Returns the contact's internal ID
	 * 
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * Returns the contact's displayed name
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the contact's lookup key. Can be used with
	 * ContactsContract.Contacts#getLookupUri(long, String)
	 * 
	 * @return the lookup_key
	 */
	public String getLookupKey() {
		return lookup_key;
	}
}
