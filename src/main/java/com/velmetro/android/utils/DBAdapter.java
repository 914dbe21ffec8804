package com.velmetro.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.velmetro.android.CredentialStore;
import com.velmetro.android.GridObject;
import com.velmetro.android.WebsiteKeyObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Wraps the app's SQLite database and reads or writes its tables. Most queries build their WHERE
 * clause by joining a numeric id to the text. Text arguments such as names, titles and letters go
 * in as bound "?" parameters. Every method that opens its own cursor closes it before returning.
 * The cursors from getCredentialsCursor and getFavCursor are returned open, so the caller must
 * close them.
 */
public class DBAdapter {

	private final String DATABASE_NAME = "webkeysDB";
	private final String TABLE_CATEGORY = "categories";
	private final String TABLE_WEBSITE = "website";
	private final String TABLE_WEBSITE_DATA = "websitedata";
	/**
	 * This table name is spelled "webstieCategories" in the database. getCategoryGrid also uses
	 * that spelling as a column prefix, so the two must stay the same.
	 */
	private final String TABLE_WEBSITE_CATEGORIES = "webstieCategories";
	private final String TABLE_FAVORITES = "favorites";
	private final String TABLE_PAYMENT_INFO = "paymentInfo";
	private SQLiteDatabase db;
	/**
	 * This stays null if getInstance throws in the constructor. The decrypting methods call it
	 * inside try blocks, so a null here ends with an empty or partly filled result, not a crash.
	 */
	WebkeysEncryption encr;

	/**
	 * a constructor to be called whenever DBAdapter is instantiated
	 * 
	 * @param con
	 *            reference to activity context
	 */
	public DBAdapter(Context con) {
		// The database file must already exist in the app-private "databases" directory.
		// OPEN_READWRITE does not create it, and only the favorites table is created here.
		File f = new File(con.getDir("databases", Context.MODE_PRIVATE), DATABASE_NAME);
		db = SQLiteDatabase.openDatabase(f.getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Encryption setup failure is only logged, so the adapter still opens for the unencrypted
		// queries.
		try {
			encr = WebkeysEncryption.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs on every construction. It is harmless on an existing database because of IF
		// NOT EXISTS.
		createTables();
	}

	/**
	 * creates the favorites table if it does not exist yet.
	 * 
	 * @return true if the statement succeeded, false otherwise
	 */
	public boolean createTables() {
		// Only the favorites table is created here. The other tables are expected to already exist
		// in the opened file.
		boolean result = false;
		try {
			/**
			 * create table for FAVORITES with fields for name, lookup key and
			 * first letter
			 */
			String CREATE_TABLE_FAV = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITES
					+ "(id INTEGER PRIMARY KEY, name TEXT, lookup_key TEXT, letter TEXT);";
			db.execSQL(CREATE_TABLE_FAV);
			result = true;
		} catch (SQLiteException sqEx) {
			result = false;
		}
		return result;
	}
	
	public boolean isDBPresent() {
		return db.isOpen();
	}

	/**
	 * A method to insert a 'category' entry into CATEGORY table
	 * 
	 * @param c
	 *            reference to the activity class, to get device details
	 * @param cv
	 *            Content Values with column keys and values
	 */
	public void insertInCategory(Context c, ContentValues cv) {

		// One timestamp is read once so that the uid suffix and the last-updated column get the
		// same value. The uid is "<deviceId>_<millis>", for example "abc_1700000000000". Two
		// inserts from one device in the same millisecond would get the same uid.
		long currentTime = System.currentTimeMillis();
		cv.put("uid", Utils.getDeviceId(c) + "_" + currentTime);
		cv.put("categoriesLastUpdatedTime", currentTime);
		db.insert(TABLE_CATEGORY, null, cv);

	}
	
	/**
	 * Adds the uid and lastUpdatedTime to the caller's ContentValues, so the caller's object is
	 * changed as well.
	 */
	public void insertInPaymentInfo(Context c, ContentValues cv) {
		long currentTime = System.currentTimeMillis();
		cv.put("uid", Utils.getDeviceId(c) + "_" + currentTime);
		cv.put("lastUpdatedTime", currentTime);
		db.insert(TABLE_PAYMENT_INFO, null, cv);
	}

	/**
	 * This is a soft delete: it sets status to 0 and keeps the row; the card lists show status 1
	 * only.
	 */
	public void deletePaymentInfo(long id) {
		ContentValues cv = new ContentValues();
		cv.put("status", 0);
		db.update(TABLE_PAYMENT_INFO, cv, "_ROWID_=" + id, null);
	}
	
	/**
	 * A method to update Category table
	 * 
	 * @param cv
	 *            Content Values with column keys and values
	 * @param categoryId
	 */
	public void updateCategory(ContentValues cv, int categoryId) {
		// This changes the caller's ContentValues by stamping the update time before writing.
		cv.put("categoriesLastUpdatedTime", System.currentTimeMillis());
		db.update(TABLE_CATEGORY, cv, "categoryId=" + categoryId, null);
	}

	public void updatePaymentInfo(ContentValues cv, long id) {
		cv.put("lastUpdatedTime", System.currentTimeMillis());
		db.update(TABLE_PAYMENT_INFO, cv, "_ROWID_=" + id, null);
	}
	
	/**
	 * A method to insert a 'websitedata' entry into WEBSITE DATA table
	 * 
	 * @param c
	 *            reference to the activity class, to get device details
	 * @param cv
	 *            Content Values with column keys and values for the entry
	 */
	public void insertInWebsiteData(Context c, ContentValues cv) {
		// The uid has the same format as in insertInCategory, and the timestamp goes in
		// websiteDataLastUpdatedTime.
		long currentTime = System.currentTimeMillis();
		cv.put("uid", Utils.getDeviceId(c) + "_" + currentTime);
		cv.put("websiteDataLastUpdatedTime", currentTime);
		db.insert(TABLE_WEBSITE_DATA, null, cv);
	}

	/**
	 * A method to insert a 'website' entry into WEBSITE table
	 * 
	 * @param c
	 *            reference to the activity class, to get device details
	 * @param cv
	 *            Content Values with column keys and values for the entry
	 */
	public void insertInWebsite(Context c, ContentValues cv) {
		// The uid has the same format as in insertInCategory, and the timestamp goes in
		// websiteLastUpdatedTime.
		long currentTime = System.currentTimeMillis();
		cv.put("uid", Utils.getDeviceId(c) + "_" + currentTime);
		cv.put("websiteLastUpdatedTime", currentTime);
		db.insert(TABLE_WEBSITE, null, cv);
	}

	/**
	 * A method to insert a 'webstieCategories' entry into WEBSITE CATEGORIES
	 * table
	 * 
	 * @param cv
	 *            Content Values with column keys and values for the entry
	 */
	public void insertInWebsiteCategories(ContentValues cv) {
		// No uid or timestamp is added here. The caller supplies every column.
		db.insert(TABLE_WEBSITE_CATEGORIES, null, cv);
	}

	/**
	 * inserts the item in favorites table
	 * 
	 * @param values
	 *            values to be inserted in the database table
	 */
	public void insertInFavorites(ContentValues values) {
		db.insert(TABLE_FAVORITES, null, values);
	}

	/**
	 * A method to update 'websitedata' table
	 * 
	 * @param cv
	 *            Content Values with column keys and values
	 * @param id
	 */
	public void updateWebsiteData(ContentValues cv, long id) {
		cv.put("websiteDataLastUpdatedTime", System.currentTimeMillis());
		db.update(TABLE_WEBSITE_DATA, cv, "_ROWID_=" + id, null);
	}

	/**
	 * A method to update 'website' table
	 * 
	 * @param cv
	 *            Content Values with column keys and values
	 * @param websiteId
	 */
	public void updateWebsite(ContentValues cv, int websiteId) {
		cv.put("websiteLastUpdatedTime", System.currentTimeMillis());
		db.update(TABLE_WEBSITE, cv, "webSiteId=" + websiteId, null);
	}

	/**
	 * A method to mark a row of websitedata table as deleted (status 0)
	 * 
	 * @param id
	 */
	public void deleteWebsiteData(long id) {
		// This is a soft delete. getItemsForLetter, getItemList and the searches skip rows with
		// status 0, but the other websitedata queries here still return them.
		ContentValues cv = new ContentValues();
		cv.put("status", 0);
		db.update(TABLE_WEBSITE_DATA, cv, "_ROWID_=" + id, null);
	}

	/**
	 * Matches on moreWebSiteId, not webSiteId, so every website row with that moreWebSiteId is set
	 * to status 0.
	 */
	public void deleteWebsiteRecord(int websiteId) {
		ContentValues cv = new ContentValues();
		cv.put("status", 0);
		db.update(TABLE_WEBSITE, cv, "moreWebSiteId=" + websiteId, null);
	}

	/**
	 * A method to delete row from FAVORITES table
	 * 
	 * @param id
	 */
	public void deleteFromFav(long id) {
		// Unlike the status-0 soft deletes, this removes the favorites row for good.
		db.delete(TABLE_FAVORITES, "id=" + id, null);
	}

	/**
	 * A method to get a cursor with all items from websitedata table
	 */
	public Cursor getCredentialsCursor() {
		Cursor cursor = null;
		cursor = db.query(TABLE_WEBSITE_DATA, new String[] { "value1", "value2",
				"title" }, null, null, null, null, null);
		return cursor;
	}

	/**
	 * A method to get a list of all website names
	 * 
	 * @return list of website names
	 */
	public ArrayList<String> getSearchResult() {
		ArrayList<String> list = new ArrayList<String>();
		// The order is by webSiteId, not by name.
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteName" }, null,
				null, null, null, "webSiteId");
		if (c.moveToFirst()) {
			do {
				String s = c.getString(0);
				list.add(s);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * A method to get a list of all keys in website personalized data list
	 * 
	 * @return list of single entry titles
	 */
	public ArrayList<WebsiteKeyObject> getWebKeysSearchResult() {
		ArrayList<WebsiteKeyObject> list = new ArrayList<WebsiteKeyObject>();
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "_ROWID_", "title" },
				"status=1", null, null, null, "upper(title)");
		if (c.moveToFirst()) {
			do {
				// The 1 marks an entry from websitedata. getItemsForLetter uses 2 for paymentInfo
				// entries.
				WebsiteKeyObject obj = new WebsiteKeyObject(c.getLong(0),
						c.getString(1), 1);
				list.add(obj);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * A method to check if a website with the passed name exists in the
	 * WEBSITE table
	 * 
	 * @param webkey
	 *            website name
	 * @return true if present, otherwise false
	 */
	public boolean hasWebsite(String webkey) {
		boolean result = false;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteId" },
				"webSiteName=?", new String[] { webkey }, null, null, null);
		// True if at least one row exists. Duplicate names still count as present.
		result = c.moveToFirst();
		c.close();
		return result;
	}

	/**
	 * checks if an active website with the passed moreWebSiteId is present in
	 * the db already
	 * 
	 * @param id
	 *            moreWebSiteId of the website
	 * @return true if present, otherwise false
	 */
	public boolean isWebsiteIdInDB(int id) {
		boolean result = false;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteName" },
				"moreWebSiteId=" + id + " AND status=1", null, null, null, null);
		result = c.moveToFirst();
		c.close();
		return result;
	}

	/**
	 * returns the barcode type of the website: 1 for UPC-A, 2 for Code-128, 3
	 * for Code-39, 4 for EAN-13 and 0 otherwise
	 * 
	 * @param id
	 *            website id
	 * @return barcode type
	 */
	public int getBarcodeType(int id) {
		// The result is 0 when there is no row or the symbology matches none of the four names.
		// Matching is exact and case-sensitive.
		int result = 0;
		String code;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "barcode_symbology" },
				"webSiteId=" + id, null, null, null, null);
		if (c.moveToFirst()) {
			code = c.getString(0);
			if (code.equals("UPC-A"))
				result = 1;
			else if (code.equals("Code-128"))
				result = 2;
			else if (code.equals("Code-39"))
				result = 3;
			else if (code.equals("EAN-13"))
				result = 4;
		}
		c.close();
		return result;
	}

	/**
	 * checks whether the label of the first text field of data entry is
	 * "email"
	 * 
	 * @param id
	 *            website id
	 * @return true if the first field label is "email"
	 */
	public boolean field1LabelIsEmail(int id) {
		boolean result = false;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteField1Label" },
				"webSiteId=" + id, null, null, null, null);
		if (c.moveToFirst()) {
			String f1l = c.getString(0);
			// Surrounding spaces are ignored, but case is not, so "Email" returns false.
			f1l = f1l.trim();
			if (f1l.equals("email"))
				result = true;
			else
				result = false;
		}
		c.close();
		return result;
	}

	/**
	 * A method to get a cursor with items from fav table
	 * 
	 * @param letter
	 * @return
	 */
	public Cursor getFavCursor(String letter) {
		Cursor cursor = null;
		cursor = db.query(TABLE_FAVORITES, new String[] { "id", "lookup_key", "name" },
				"letter=?", new String[] { letter }, null, null, "name");
		return cursor;
	}

	/**
	 * determines if the passed id is present in favorites table
	 * 
	 * @param id
	 *            favorite id number
	 * @return true if present; false otherwise
	 */
	public boolean isIdFav(long id) {
		boolean isFav;
		Cursor c = db.query(TABLE_FAVORITES, new String[] { "lookup_key", "name" },
				"id=" + id, null, null, null, "name");
		// Only presence matters. The selected columns and the order are not read.
		if (c.moveToFirst()) {
			isFav = true;
		} else
			isFav = false;
		c.close();
		return isFav;
	}

	/**
	 * A method to get a list of first letter of each person in the favorites
	 * list
	 * 
	 * @return
	 */
	public ArrayList<String> getFavLetters() {
		ArrayList<String> list = new ArrayList<String>();
		// distinct=true gives each letter once, in ascending order.
		Cursor c = db.query(true, TABLE_FAVORITES, new String[] { "letter" }, null,
				null, null, null, "letter", null);

		if (c.moveToFirst()) {
			do {
				String s = c.getString(0);
				list.add(s);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * A method to get a list of categories from the local database
	 * 
	 * @return list
	 */
	public ArrayList<String> getCategoryList() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = db.query(TABLE_CATEGORY, new String[] { "categoryName" },
				"categoryId>1", null, null, null, "upper(categoryName)");
		if (c.moveToFirst()) {
			do {
				String s = c.getString(0);
				s = s.trim();
				list.add(s);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * A method to get a hashmap with categoryId/Name as key/value pair.
	 * 
	 * @return HashMap
	 */
	public HashMap<Integer, String> getCategoryMap() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		Cursor c = db.query(TABLE_CATEGORY, new String[] { "categoryId",
				"categoryName" }, null, null, null, null, "categoryId");
		if (c.moveToFirst()) {
			do {
				// If two rows shared an id, the later row would overwrite the earlier one.
				map.put(c.getInt(0), c.getString(1));
			} while (c.moveToNext());
		}
		c.close();
		return map;
	}

	/**
	 * A method to get a hashmap with category name as key and categoryId as
	 * value pair.
	 * 
	 * @return
	 */
	public HashMap<String, Integer> getCategoryMap2() {
		// Only ids above 4 are included. Names are trimmed before use as keys, so two names that
		// differ only in spaces map to the later id.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		Cursor c = db.query(TABLE_CATEGORY, new String[] { "categoryId",
				"categoryName" }, "categoryId>4", null, null, null,
				"upper(categoryName)");
		if (c.moveToFirst()) {
			do {
				map.put(c.getString(1).trim(), c.getInt(0));
			} while (c.moveToNext());
		}
		c.close();
		return map;
	}

	/**
	 * A method to get a list of categories from the local database excluding
	 * the categories with id 2 and 3
	 * 
	 * @return ArrayList<String>: list
	 */
	public ArrayList<String> chooseCategoryList() {
		ArrayList<String> list = new ArrayList<String>();
		// Returned in id order, not alphabetically, which differs from getCategoryList.
		Cursor c = db.query(TABLE_CATEGORY, new String[] { "categoryName" },
				"categoryId<>2 AND categoryId<>3", null, null, null, "categoryId");
		if (c.moveToFirst()) {
			do {
				String s = c.getString(0);
				s = s.trim();
				list.add(s);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * A method to get 'categoryId' from category table for category equals
	 * passed param
	 * 
	 * @param selected
	 *            category name to be searched
	 * @return id returned from table. If cursor is empty returns 0.
	 */
	public int getCategoryId(String selected) {
		// Returns 0 when the name is not found, while the int overload getCategoryId(int) returns
		// -1. Callers must check for the right sentinel.
		int id = 0;
		Cursor c = db.query(TABLE_CATEGORY, new String[] { "categoryId" },
				"categoryName=?", new String[] { selected }, null, null, null);
		if (c.moveToFirst()) {
			id = c.getInt(0);
		}
		c.close();
		return id;
	}

	/**
	 * A method to get 'websitefk' from websitedata table for personal data
	 * content
	 * 
	 * @param id
	 * @return
	 */
	public int getWebsiteDataId(long id) {
		// Returns -1 when there is no websitedata row with that row id.
		int webSiteFK = -1;
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "websitefk" },
				"_ROWID_=" + id, null, null, null, null);
		if (c.moveToFirst()) {
			webSiteFK = c.getInt(0);
		}
		c.close();
		return webSiteFK;
	}

	/**
	 * A method to get 'websiteId' from website table for the passed website
	 * name
	 * 
	 * @param name
	 * @return
	 */
	public int getWebsiteId(String name) {
		int webSiteFK = -1;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteId" },
				"webSiteName=?", new String[] { name }, null, null, null);
		if (c.moveToFirst()) {
			webSiteFK = c.getInt(0);
		}
		c.close();
		return webSiteFK;
	}

	/**
	 * A method to get the 'url' and the phone number of a site in the
	 * database.
	 * 
	 * @param id
	 * @return website 'url' and phone number
	 */
	public String[] getUrlPhone(int id) {
		// Returns null when the site is missing. Otherwise index 0 is the url and index 1 is the
		// phone number, and either may be null.
		String[] myStrings = null;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteUrl",
				"webSitePhoneNo" }, "webSiteId=" + id, null, null, null, null);
		if (c.moveToFirst()) {
			String url = c.getString(0);
			String phone = c.getString(1);
			myStrings = new String[] { url, phone };
		}
		c.close();
		return myStrings;
	}

	/**
	 * method to return the data for grid displays
	 * 
	 * @param c
	 *            context from which called
	 * @param category
	 *            name of the category
	 * @param categoryId
	 *            id of the category
	 * @return list of grid objects
	 */
	public ArrayList<GridObject> getCategoryGrid(Context c, String category, int categoryId) {
		// Builds the grid for one category. Ranked sites come first in insertion order and
		// unranked sites follow, each block sorted by label without regard to case. start marks
		// where the unranked block begins.
		int start = 0;
		boolean isMiddleRankTapped = true;
		// The sort puts every isRanked != 0 row before the 0 rows, and keeps insertion order
		// within each group. The sorting step below depends on this order.
		Cursor cr = db.query(TABLE_WEBSITE_CATEGORIES, new String[] { "websiteFk", "isRanked" },
				"webstieCategories.categoryFk=" + categoryId, null, null, null,
				"isRanked DESC, websiteCategoriesId");
		
		ArrayList<GridObject> list = new ArrayList<GridObject>();
		if (cr.moveToFirst()) {
			do {
				int webSiteFk = cr.getInt(0);
				// A site is shown only if it has quick links and is active (status 1). Otherwise
				// its website-category row adds nothing to the list.
				Cursor cursor = db.query(TABLE_WEBSITE, new String[] { "quickLinkLabel",
						"imageUrl", "isFavorite" }, "webSiteId=" + webSiteFk
						+ " AND hasquickLinks=1 AND status=1", null, null, null, null);
				if (cursor.moveToFirst()) {
					do {
						Drawable icon = null;
						String text = cursor.getString(0);
						int color = Color.WHITE;
						String imageUrl = cursor.getString(1);
						// Icon lookup order: a file of that name in the app's files directory,
						// then an asset of that name, then the asset "<first letter of
						// label>.png". The label must be non-empty, because substring(0, 1) throws
						// on "".
						if (!Utils.isBlank(imageUrl)) {
							File f = new File(c.getFilesDir(), imageUrl);
							if (f != null && f.exists()) {
								Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
								icon = new BitmapDrawable(c.getResources(), b);
							} else {
								try {
									AssetManager assetManager = c.getAssets();
									InputStream istr = assetManager.open(imageUrl);
									icon = Drawable.createFromStream(istr, imageUrl);
									
									// The fallback applies when the asset opened but could not be
									// decoded. If opening the asset throws IOException, the icon
									// stays null.
									if (icon == null) {
										String defaultImageName = text.substring(0, 1).toLowerCase() + ".png";
										AssetManager assetManager2 = c.getAssets();
										InputStream defaultImageStr = assetManager2.open(defaultImageName);
										icon = Drawable.createFromStream(defaultImageStr, defaultImageName);
									}
									
								} catch (IOException ex) {
									ex.printStackTrace();
								}
							}
						} else {
							try {
								String imageName = text.substring(0, 1).toLowerCase() + ".png";
								AssetManager assetManager = c.getAssets();
								InputStream istr = assetManager.open(imageName);
								icon = Drawable.createFromStream(istr, imageName);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						// Color precedence goes by assignment order: favorite gives blue, an
						// existing account gives green over blue, and category 4 gives yellow over
						// both.
						if (cursor.getInt(2) == 1) {
							color = Color.rgb(30, 144, 255);
						}

						if (hasWebKeysAccount(webSiteFk)) {
							color = Color.GREEN;
						}

						if (categoryId == 4) {
							color = Color.YELLOW;
						}

						GridObject obj = new GridObject(text, icon, webSiteFk, color, null);
						list.add(obj);
					} while (cursor.moveToNext());
				}
				cursor.close();
				int size;
				// This runs once, at the first unranked row, after its items are added. Example: 5
				// ranked items plus 1 unranked item give size 6, so start = 5 and subList(0, 5)
				// sorts the ranked indices 0 to 4.
				if (cr.getInt(1) == 0 && isMiddleRankTapped) {
					isMiddleRankTapped = false;
					start = list.size() - 1;
					Collections.sort(list.subList(0, start),
							new Comparator<GridObject>() {
								@Override
								public int compare(GridObject lhs, GridObject rhs) {
									return lhs.getText().toLowerCase().compareTo(rhs.getText().toLowerCase());
								}
							});
				}
				// At the last link row, everything from start to the end is sorted. If no unranked
				// row appeared, start is still 0, so the whole list is sorted.
				if (cr.isLast()) {
					size = list.size();
					Collections.sort(list.subList(start, size),
							new Comparator<GridObject>() {
								@Override
								public int compare(GridObject lhs, GridObject rhs) {
									return lhs.getText().toLowerCase().compareTo(rhs.getText().toLowerCase());
								}
							});
				}
			} while (cr.moveToNext());
		}
		cr.close();
		return list;
	}

	/**
	 * gets all websites with rewards program info configured
	 * 
	 * @param c
	 * @return
	 */
	public ArrayList<GridObject> getRewardsGrid(Context c) {
		ArrayList<GridObject> list = new ArrayList<GridObject>();
		// Only sites with both rewards flags set to 1 are included. status and hasquickLinks are
		// not checked here.
		Cursor cursor = db.query(TABLE_WEBSITE, new String[] { "quickLinkLabel",
				"imageUrl", "isFavorite", "webSiteId" }, "isRewardsConfigured=1 AND includeInRewards=1", null, null, null,
				"upper(quickLinkLabel)");
		if (cursor.moveToFirst()) {
			do {
				Drawable icon = null;
				String text = cursor.getString(0);
				int color = Color.WHITE;
				int webSiteFk = cursor.getInt(3);
				String imageUrl = cursor.getString(1);
				if (!Utils.isBlank(imageUrl)) {
					File f = new File(c.getFilesDir(), imageUrl);
					if (f != null && f.exists()) {
						Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
						icon = new BitmapDrawable(c.getResources(), b);
					} else {
						// Here the first-letter fallback runs when opening the asset throws. This
						// differs from getCategoryGrid, where it runs when decoding returns null.
						try {
							AssetManager assetManager = c.getAssets();
							InputStream istr = assetManager.open(imageUrl);
							icon = Drawable.createFromStream(istr, imageUrl);
						} catch (IOException ie) {
							try {
								String imageName = text.substring(0, 1).toLowerCase() + ".png";
								AssetManager assetManager = c.getAssets();
								InputStream istr = assetManager.open(imageName);
								icon = Drawable.createFromStream(istr, imageName);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					try {
						String imageName = text.substring(0, 1).toLowerCase() + ".png";
						AssetManager assetManager = c.getAssets();
						InputStream istr = assetManager.open(imageName);
						icon = Drawable.createFromStream(istr, imageName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (cursor.getInt(2) == 1) {
					color = Color.rgb(30, 144, 255);
				}

				if (hasWebKeysAccount(webSiteFk)) {
					color = Color.GREEN;
				}
				
				// Uses the int overload, so the result is the first category row of the site, or
				// -1 if it has none.
				int categoryId = getCategoryId(webSiteFk);

				if (categoryId == 4) {
					color = Color.YELLOW;
				}
				
				GridObject obj = new GridObject(text, icon, webSiteFk, color, null);
				list.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The query already orders by upper(label). This re-sorts in Java with toLowerCase, which
		// can order some non-ASCII labels differently.
		Collections.sort(list, new Comparator<GridObject>() {
			@Override
			public int compare(GridObject lhs, GridObject rhs) {
				return lhs.getText().toLowerCase().compareTo(rhs.getText().toLowerCase());
			}
		});
		return list;
	}

	/**
	 * A method to get all websites of category 6 from the local database
	 * 
	 * @return Grid List
	 */
	public ArrayList<GridObject> getTop50(Context c) {
		// Same rank-then-alphabetical layout as getCategoryGrid for category 6. Category-4 yellow
		// is not applied here.
		int start = 0;
		boolean isMiddleRankTapped = true;
		Cursor cr = db.query(TABLE_WEBSITE_CATEGORIES, new String[] { "websiteFk", "isRanked" },
				"categoryFk=6", null, null, null,
				"isRanked DESC, websiteCategoriesId");
		
		ArrayList<GridObject> list = new ArrayList<GridObject>();
		if (cr.moveToFirst()) {
			do {
				int webSiteFk = cr.getInt(0);
				Cursor cursor = db.query(TABLE_WEBSITE, new String[] { "quickLinkLabel",
						"imageUrl", "isFavorite" }, "webSiteId=" + webSiteFk
						+ " AND hasquickLinks=1 AND status=1", null, null, null,
						null);

				if (cursor.moveToFirst()) {
					do {
						Drawable icon = null;
						String text = cursor.getString(0);
						int color = Color.WHITE;
						String imageUrl = cursor.getString(1);
						if (!Utils.isBlank(imageUrl)) {
							File f = new File(c.getFilesDir(), imageUrl);
							if (f != null && f.exists()) {
								Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
								icon = new BitmapDrawable(c.getResources(), b);
							} else {
								try {
									AssetManager assetManager = c.getAssets();
									InputStream istr = assetManager.open(imageUrl);
									icon = Drawable.createFromStream(istr, imageUrl);

									if (icon == null) {
										String defaultImageName = text.substring(0, 1).toLowerCase() + ".png";
										AssetManager assetManager2 = c.getAssets();
										InputStream defaultImageStr = assetManager2.open(defaultImageName);
										icon = Drawable.createFromStream(defaultImageStr, defaultImageName);
									}

								} catch (IOException ie) {
									ie.printStackTrace();
								}
							}
						} else {
							try {
								String imageName = text.substring(0, 1).toLowerCase() + ".png";
								AssetManager assetManager = c.getAssets();
								InputStream istr = assetManager.open(imageName);
								icon = Drawable.createFromStream(istr, imageName);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						if (cursor.getInt(2) == 1) {
							color = Color.rgb(30, 144, 255);
						}

						if (hasWebKeysAccount(webSiteFk)) {
							color = Color.GREEN;
						}

						GridObject obj = new GridObject(text, icon, webSiteFk, color, null);
						list.add(obj);
					} while (cursor.moveToNext());
				}
				cursor.close();
				int size;
				if (cr.getInt(1) == 0 && isMiddleRankTapped) {
					isMiddleRankTapped = false;
					start = list.size() - 1;
					Collections.sort(list.subList(0, start),
							new Comparator<GridObject>() {
								@Override
								public int compare(GridObject lhs, GridObject rhs) {
									return lhs.getText().toLowerCase().compareTo(rhs.getText().toLowerCase());
								}
							});
				}
				if (cr.isLast()) {
					size = list.size();
					Collections.sort(list.subList(start, size),
							new Comparator<GridObject>() {
								@Override
								public int compare(GridObject lhs, GridObject rhs) {
									return lhs.getText().toLowerCase().compareTo(rhs.getText().toLowerCase());
								}
							});
				}
			} while (cr.moveToNext());
		}
		cr.close();
		return list;
	}

	/**
	 * gets the stored credit card number for the passed row id
	 * 
	 * @param rowId
	 * @return
	 */
	public String getCCNumber(int rowId) {
		// Returns "" when the row is missing. Otherwise the stored value is returned as read,
		// without decrypting.
		String number = "";
		Cursor c = db.query(TABLE_PAYMENT_INFO, new String[] { "cardNumber" },
				"_ROWID_=" + rowId, null, null, null, null);
		if (c.moveToFirst()) {
			number = c.getString(0);
		}
		c.close();
		return number;
	}

	/**
	 * A method to get list of credit cards
	 * 
	 * @param c
	 * @return
	 */
	public ArrayList<GridObject> getCCGrid(Context c) {
		ArrayList<GridObject> list = new ArrayList<GridObject>();
		Cursor cursor = db.query(TABLE_PAYMENT_INFO, new String[] { "title",
				"_ROWID_" }, "status=1", null, null, null, "upper(title)");
		if (cursor.moveToFirst()) {
			do {
				// A failure on one card is logged and that card is skipped, so the rest of the
				// grid still builds.
				try {
					int rowId = cursor.getInt(1);
					String text = cursor.getString(0);
					Drawable icon = getCCIcon(c, rowId);
					GridObject obj = new GridObject(text, icon, rowId, Color.WHITE, null);
					list.add(obj);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		Collections.sort(list, new Comparator<GridObject>() {
			@Override
			public int compare(GridObject lhs, GridObject rhs) {
				return lhs.getText().toLowerCase().compareTo(rhs.getText().toLowerCase());
			}
		});
		return list;
	}

	/**
	 * Same icon lookup as the grids, but with no first-letter fallback after a failed asset open.
	 * The result is null for an unknown id or when no image can be found.
	 */
	public Drawable getWebsiteIcon(Context c, int websiteId) {
		Drawable icon = null;

		Cursor cursor = db.query(TABLE_WEBSITE, new String[] { "imageUrl", "quickLinkLabel" },
				"webSiteId=" + websiteId, null, null, null, null);
		if (cursor.moveToFirst()) {
			String imageUrl = cursor.getString(0);
			String text = cursor.getString(1);

			if (!Utils.isBlank(imageUrl)) {
				File f = new File(c.getFilesDir(), imageUrl);
				if (f != null && f.exists()) {
					Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
					icon = new BitmapDrawable(c.getResources(), b);
				} else {
					try {
						AssetManager assetManager = c.getAssets();
						InputStream istr = assetManager.open(imageUrl);
						icon = Drawable.createFromStream(istr, imageUrl);
					} catch (IOException ie) {
						ie.printStackTrace();
					}
				}
			} else {
				try {
					String imageName = text.substring(0, 1).toLowerCase() + ".png";
					AssetManager assetManager = c.getAssets();
					InputStream istr = assetManager.open(imageName);
					icon = Drawable.createFromStream(istr, imageName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return icon;
	}

	/**
	 * gets credit card icon for the passed type
	 * 
	 * @param c
	 * @param rowId
	 * @return
	 */
	public Drawable getCCIcon(Context c, int rowId) {
		Drawable icon = null;
		Cursor cursor = db.query(TABLE_PAYMENT_INFO, new String[] { "title",
				"type", "phoneNumber" }, "_ROWID_=" + rowId, null, null, null, null);
		if (cursor.moveToFirst()) {
			int type = cursor.getInt(1);
			String text = cursor.getString(0);
			String imageUrl = null;
			String phoneNumber = cursor.getString(2);
			// Types 0 to 3 each map to a card image, with a "-phone" variant when a phone number
			// is stored. Any other type leaves imageUrl null.
			switch (type) {
			case 0:
				if (Utils.isBlank(phoneNumber))
					imageUrl = "visa.png";
				else
					imageUrl = "visa-phone.png";
				break;
			case 1:
				if (Utils.isBlank(phoneNumber))
					imageUrl = "mastercard.png";
				else
					imageUrl = "mastercard-phone.png";
				break;
			case 2:
				if (Utils.isBlank(phoneNumber))
					imageUrl = "AmEx.png";
				else
					imageUrl = "AmEx-phone.png";
				break;
			case 3:
				if (Utils.isBlank(phoneNumber))
					imageUrl = "discover-card.png";
				else
					imageUrl = "discover-card-phone.png";
				break;
			default:
				break;
			}

			// When imageUrl is null, open() throws and the first-letter fallback below decides the
			// icon. The same happens when the asset cannot be decoded.
			try {
				AssetManager assetManager = c.getAssets();
				InputStream istr = assetManager.open(imageUrl);
				icon = Drawable.createFromStream(istr, imageUrl);
			} catch (IOException | NullPointerException ie) {
				ie.printStackTrace();
			}

			if (icon == null) {
				try {
					String imageName = text.substring(0, 1).toLowerCase() + ".png";
					AssetManager assetManager = c.getAssets();
					InputStream istr = assetManager.open(imageName);
					icon = Drawable.createFromStream(istr, imageName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return icon;
	}

	public ArrayList<GridObject> getFavorites(Context c) {
		ArrayList<GridObject> list = new ArrayList<GridObject>();
		// The query filters on isFavorite only, without checking status or quick links. Every row
		// is favorite, so no blue color is set and green or yellow still apply.
		Cursor cursor = db.query(TABLE_WEBSITE, new String[] { "quickLinkLabel",
				"imageUrl", "webSiteId" }, "isFavorite=1", null, null, null,
				"upper(quickLinkLabel)");
		if (cursor.moveToFirst()) {
			do {
				Drawable icon = null;
				String text = cursor.getString(0);
				int color = Color.WHITE;
				int webSiteFk = cursor.getInt(2);
				String imageUrl = cursor.getString(1);
				if (!Utils.isBlank(imageUrl)) {
					File f = new File(c.getFilesDir(), imageUrl);
					if (f != null && f.exists()) {
						Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
						icon = new BitmapDrawable(c.getResources(), b);
					} else {
						try {
							AssetManager assetManager = c.getAssets();
							InputStream istr = assetManager.open(imageUrl);
							icon = Drawable.createFromStream(istr, imageUrl);
						} catch (IOException ie) {
							try {
								String imageName = text.substring(0, 1).toLowerCase() + ".png";
								AssetManager assetManager = c.getAssets();
								InputStream istr = assetManager.open(imageName);
								icon = Drawable.createFromStream(istr, imageName);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					try {
						String imageName = text.substring(0, 1).toLowerCase() + ".png";
						AssetManager assetManager = c.getAssets();
						InputStream istr = assetManager.open(imageName);
						icon = Drawable.createFromStream(istr, imageName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (hasWebKeysAccount(webSiteFk)) {
					color = Color.GREEN;
				}

				int categoryId = getCategoryId(webSiteFk);
				if (categoryId == 4) {
					color = Color.YELLOW;
				}

				GridObject obj = new GridObject(text, icon, webSiteFk, color, null);
				list.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Checks if this website has even one personal entry in 'websiteData'
	 * table.If there is even one instance, shows green background on grid
	 * items.
	 * 
	 * @param webSiteFk
	 * @return boolean indicating existence of data for a personal entry for the
	 *         aforesaid website
	 */
	private boolean hasWebKeysAccount(int webSiteFk) {
		boolean result = false;
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "webSiteDataId" },
				"websitefk=" + webSiteFk, null, null, null, null);
		result = c.moveToFirst();
		c.close();
		return result;
	}

	/**
	 * A method to get a list of website names of the category and return it
	 * as a list for the spinner
	 */
	public LinkedList<String> chooseWebKeyList(int categoryId) {
		// Builds the site-name list for one category. Each site is looked up by id, so a link to a
		// missing site is simply skipped.
		ArrayList<Integer> list = getWebsiteIdList(categoryId);
		LinkedList<String> webKeyList = new LinkedList<String>();
		for (int websiteId : list) {
			Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteName" },
					"webSiteId=" + websiteId, null, null, null, "upper(webSiteName)");
			if (c.moveToFirst()) {
				String st = c.getString(0);
				webKeyList.add(st);
			}
			c.close();
		}
		Collections.sort(webKeyList, new Comparator<String>() {
			@Override
			public int compare(String arg0, String arg1) {
				return arg0.toLowerCase().compareTo(arg1.toLowerCase());
			}
		});
		// The placeholder entry is added after sorting, so it always stays at index 0.
		String blank = "Not in list (create new entry)";
		webKeyList.addFirst(blank);
		return webKeyList;
	}

	/**
	 * method for fetching ALL website names from the database
	 * 
	 * @return
	 */
	public LinkedList<String> getWebKeyList() {
		LinkedList<String> webKeyList = new LinkedList<String>();
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteName" }, null, null,
				null, null, "upper(webSiteName)");
		if (c.moveToFirst()) {
			do {
				String st = c.getString(0);
				webKeyList.add(st);
			} while (c.moveToNext());
		}
		c.close();
		// Re-sorts in Java with toLowerCase, on top of the SQL upper() order.
		Collections.sort(webKeyList, new Comparator<String>() {
			@Override
			public int compare(String arg0, String arg1) {
				return arg0.toLowerCase().compareTo(arg1.toLowerCase());
			}
		});
		return webKeyList;
	}

	/**
	 * method to get if this site has auto-login configured
	 * 
	 * @return
	 */
	public boolean isAutoLoginConfigured(int webSiteId) {
		boolean af;
		Cursor c = db.query(TABLE_WEBSITE,
				new String[] { "isAutologinConfigured" }, "webSiteId=" + webSiteId,
				null, null, null, null);
		// Missing rows and any value other than 1 both count as false.
		if (c.moveToFirst()) {
			if (c.getInt(0) == 1) {
				af = true;
			} else
				af = false;
		} else
			af = false;
		c.close();
		return af;
	}

	public boolean isRewardsConfigured(int webSiteId) {
		boolean af;
		Cursor c = db.query(TABLE_WEBSITE,
				new String[] { "isRewardsConfigured" }, "webSiteId=" + webSiteId,
				null, null, null, null);
		if (c.moveToFirst()) {
			if (c.getInt(0) == 1) {
				af = true;
			} else
				af = false;
		} else
			af = false;
		c.close();
		return af;
	}

	/**
	 * checks if the websiteId is marked flagged to include in the Rewards grid
	 * 
	 * @param webSiteId
	 * @return
	 */
	public boolean includeInRewards(int webSiteId) {
		boolean af = false;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "includeInRewards" },
				"webSiteId=" + webSiteId, null, null, null, null);
		if (c.moveToFirst()) {
			// String.valueOf of an int is never blank, so only the == 1 test decides the result. A
			// NULL column reads as 0 and gives false.
			String status = String.valueOf(c.getInt(0));
			if (!Utils.isBlank(status) && c.getInt(0) == 1) {
				af = true;
			} else
				af = false;
		}
		c.close();
		return af;
	}

	/**
	 * method to get if this site is allowed to use auto-login
	 * 
	 * @return
	 */
	public boolean isAutoLoginAllowed(int webSiteId) {
		boolean af = false;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "isAutoLoginAllowed" },
				"webSiteId=" + webSiteId, null, null, null, null);
		if (c.moveToFirst()) {
			// Same rule as includeInRewards: only a stored 1 counts as true.
			String status = String.valueOf(c.getInt(0));
			if (!Utils.isBlank(status) && c.getInt(0) == 1) {
				af = true;
			} else
				af = false;
		}
		c.close();
		return af;
	}

	/**
	 * determines if the site is present in the database and flagged 'true'
	 * 
	 * @param webSiteId
	 * @return
	 */
	public boolean isFavorite(int webSiteId) {
		boolean af = false;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "isFavorite" },
				"webSiteId=" + webSiteId, null, null, null, null);
		if (c.moveToFirst()) {
			// Same rule as includeInRewards: only a stored 1 counts as true.
			String status = String.valueOf(c.getInt(0));
			if (!Utils.isBlank(status) && c.getInt(0) == 1) {
				af = true;
			} else
				af = false;
		}
		c.close();
		return af;
	}

	/**
	 * method to fetch the website's 'homepage' from the database
	 * 
	 * @param webSiteId
	 * @return
	 */
	public String getUrl(int webSiteId) {
		String url = null;
		Cursor cursor = db.query(TABLE_WEBSITE, new String[] { "webSiteUrl" },
				"webSiteId=" + webSiteId, null, null, null, null);
		if (cursor.moveToFirst()) {
			url = cursor.getString(0);
		}
		cursor.close();
		return url;
	}

	/**
	 * get a single item for the category
	 * 
	 * @param c
	 * @param webSiteName
	 * @return
	 */
	public GridObject getCategoryItem(Context c, String webSiteName) {
		GridObject object = null;
		Cursor cursor = db.query(TABLE_WEBSITE, new String[] { "quickLinkLabel",
				"imageUrl", "webSiteId", "isFavorite" }, "webSiteName=?",
				new String[] { webSiteName }, null, null, "UPPER(quickLinkLabel)");

		if (cursor.moveToFirst()) {
			Drawable icon = null;
			String text = cursor.getString(0);
			int color = Color.WHITE;
			int webSiteFk = cursor.getInt(2);
			String imageUrl = cursor.getString(1);
			if (!Utils.isBlank(imageUrl)) {
				File f = new File(c.getFilesDir(), imageUrl);
				if (f != null && f.exists()) {
					Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
					icon = new BitmapDrawable(c.getResources(), b);
				} else {
					try {
						AssetManager assetManager = c.getAssets();
						InputStream istr = assetManager.open(imageUrl);
						icon = Drawable.createFromStream(istr, imageUrl);
					} catch (IOException ie) {
						try {
							String imageName = text.substring(0, 1).toLowerCase() + ".png";
							AssetManager assetManager = c.getAssets();
							InputStream istr = assetManager.open(imageName);
							icon = Drawable.createFromStream(istr, imageName);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				try {
					String imageName = text.substring(0, 1).toLowerCase() + ".png";
					AssetManager assetManager = c.getAssets();
					InputStream istr = assetManager.open(imageName);
					icon = Drawable.createFromStream(istr, imageName);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			if (cursor.getInt(3) == 1) {
				color = Color.rgb(30, 144, 255);
			}
			
			if (hasWebKeysAccount(webSiteFk)) {
				color = Color.GREEN;
			}

			int categoryId = getCategoryId(webSiteFk);

			if (categoryId == 4) {
				color = Color.YELLOW;
			}

			object = new GridObject(cursor.getString(0), icon, webSiteFk, color, null);
		}
		cursor.close();
		return object;
	}

	/**
	 * gets the phone number for the passed site id
	 * 
	 * @param webSiteId
	 * @return
	 */
	public String getPhone(int webSiteId) {
		String phone = null;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSitePhoneNo" },
				"webSiteId=" + webSiteId, null, null, null, null);
		if (c.moveToFirst()) {
			phone = c.getString(0);
		}
		c.close();
		return phone;
	}

	/**
	 * getting uri for the mobile login link of the site
	 * 
	 * @param webSiteId
	 * @return
	 */
	public Uri getLoginUrl(int webSiteId) {
		Uri myUri = null;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "mobileLoginUrl" },
				"webSiteId=" + webSiteId, null, null, null, null);
		if (c.moveToFirst()) {
			String stringUri = c.getString(0);
			// A missing row or a NULL column gives null.
			myUri = stringUri == null ? null : Uri.parse(stringUri);
		}
		c.close();
		return myUri;
	}

	/**
	 * getting the name of the site
	 * 
	 * @param webSiteId
	 * @return
	 */
	public String getWebsiteName(int webSiteId) {
		String name = null;
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteName" },
				"webSiteId=" + webSiteId, null, null, null, null);
		if (c.moveToFirst()) {
			name = c.getString(0);
		}
		c.close();
		return name;
	}

	/**
	 * fetches the next website id to be used in the db.
	 */
	public int getNextWebsiteId() {
		// Returns the largest webSiteId plus 1, or -1 when the table is empty. For ids 3, 7 and 9
		// the result is 10. The value is read, not reserved, so two callers can receive the same
		// id.
		int nextId = -1;
		Cursor cr = db.query(TABLE_WEBSITE, new String[] { "webSiteId" }, null, null,
				null, null, "webSiteId");
		if (cr.moveToLast()) {
			nextId = cr.getInt(0) + 1;
		}
		cr.close();
		return nextId;
	}

	/**
	 * method to get arrayList of grid items for the websites whose name
	 * starts with the passed letter
	 * 
	 * @param c
	 * @return
	 */
	public ArrayList<GridObject> getCategoryGrid(Context c, String letter) {
		ArrayList<GridObject> list = new ArrayList<GridObject>();
		String lowerCaseLetter = letter.toLowerCase();
		String upperCaseLetter = letter.toUpperCase();
		// Comparing both cases of the first character makes the match case-insensitive for
		// one-character input. A longer letter string never equals a one-character substr, so it
		// matches nothing.
		Cursor cursor = db.query(TABLE_WEBSITE, new String[] { "quickLinkLabel",
				"imageUrl", "webSiteId", "isFavorite" },
				"(substr(webSiteName, 1, 1)=? OR substr(webSiteName, 1, 1)=?) AND "
				+ "hasquickLinks=1 AND status=1",
				new String[] { upperCaseLetter, lowerCaseLetter },
				null, null, "upper(quickLinkLabel)");

		if (cursor.moveToFirst()) {
			do {
				Drawable icon = null;
				String text = cursor.getString(0);
				int color = Color.WHITE;
				int webSiteFk = cursor.getInt(2);
				String imageUrl = cursor.getString(1);
				if (!Utils.isBlank(imageUrl)) {
					File f = new File(c.getFilesDir(), imageUrl);
					if (f != null && f.exists()) {
						Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
						icon = new BitmapDrawable(c.getResources(), b);
					} else {
						try {
							AssetManager assetManager = c.getAssets();
							InputStream istr = assetManager.open(imageUrl);
							icon = Drawable.createFromStream(istr, imageUrl);
						} catch (IOException ie) {
							try {
								String imageName = text.substring(0, 1).toLowerCase() + ".png";
								AssetManager assetManager = c.getAssets();
								InputStream istr = assetManager.open(imageName);
								icon = Drawable.createFromStream(istr, imageName);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					try {
						String imageName = text.substring(0, 1).toLowerCase() + ".png";
						AssetManager assetManager = c.getAssets();
						InputStream istr = assetManager.open(imageName);
						icon = Drawable.createFromStream(istr, imageName);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				if (cursor.getInt(3) == 1) {
					color = Color.rgb(30, 144, 255);
				}
				
				if (hasWebKeysAccount(webSiteFk)) {
					color = Color.GREEN;
				}

				int categoryId = getCategoryId(webSiteFk);

				if (categoryId == 4) {
					color = Color.YELLOW;
				}

				GridObject obj = new GridObject(cursor.getString(0), icon, webSiteFk,color, null);
				list.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Matches a title containing the string in either case. SQLite LIKE already ignores ASCII
	 * case, so the two patterns overlap. The "%" and "_" characters in the input act as wildcards.
	 */
	public boolean recordItemContains(String letter) {
		boolean rf = false;
		String upperCase = letter.toUpperCase();
		String lowerCase = letter.toLowerCase();
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "webSiteDataId" },
				"title LIKE ? OR title LIKE ?",
				new String[] { "%" + upperCase + "%", "%" + lowerCase + "%" }, null, null, null);
		if (c.moveToFirst())
			rf = true;
		else
			rf = false;
		c.close();
		return rf;
	}

	/**
	 * Matches titles whose first character equals the given letter in upper or lower case.
	 * Soft-deleted rows are included.
	 */
	public boolean recordItemStartsWith(String letter) {
		boolean rf;
		String upperCase = letter.toUpperCase();
		String lowerCase = letter.toLowerCase();
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "webSiteDataId" },
				"substr(title, 1, 1)=?"
						+ " OR substr(title, 1, 1)=?", new String[] { upperCase, lowerCase },
				null, null, null);
		if (c.moveToFirst())
			rf = true;
		else
			rf = false;
		c.close();
		return rf;
	}

	public boolean personalInfoItemStartsWith(String letter) {
		String upperCase = letter.toUpperCase();
		String lowerCase = letter.toLowerCase();
		// Same rule as recordItemStartsWith, selecting ROWID only to test whether a row exists.
		Cursor cr = db.query(TABLE_WEBSITE_DATA, new String[] { "ROWID" },
				"substr(title, 1, 1)=?"
						+ " OR substr(title, 1, 1)=?", new String[] { upperCase, lowerCase },
				null, null, null);
		boolean af = cr.moveToFirst();
		cr.close();
		return af;
	}

	public boolean creditCardItemStartsWith(String letter) {
		String upperCase = letter.toUpperCase();
		String lowerCase = letter.toLowerCase();
		// Same first-letter rule, applied to paymentInfo titles.
		Cursor cr = db.query(TABLE_PAYMENT_INFO, new String[] { "ROWID" },
				"status=1 AND (substr(title, 1, 1)=?"
						+ " OR substr(title, 1, 1)=?)", new String[] { upperCase, lowerCase },
				null, null, null);
		boolean af = cr.moveToFirst();
		cr.close();
		return af;
	}

	public String[] getCardDetails(long id) {
		// Returns null when the row is missing. Otherwise the layout is: 0 card number
		// (decrypted), 1 expiry, 2 code (decrypted), 3 phone, 4 card brand. A decrypt failure
		// leaves later slots null. An unknown type leaves slot 4 null.
		String[] details = null;
		Cursor c = db.query(TABLE_PAYMENT_INFO, new String[] { "cardNumber",
				"expiryDate", "code", "phoneNumber", "type" }, "_ROWID_=" + id, null,
				null, null, "upper(title)");
		if (c.moveToFirst()) {
			details = new String[5];
			try {
				details[0] = encr.decrypt(c.getString(0));
				details[1] = c.getString(1);
				details[2] = encr.decrypt(c.getString(2));
				details[3] = c.getString(3);
				int type = c.getInt(4);
				switch (type) {
				case 0:
					details[4] = "Visa";
					break;
				case 1:
					details[4] = "MasterCard";
					break;
				case 2:
					details[4] = "American Express";
					break;
				case 3:
					details[4] = "Discover";
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return details;
	}

	/**
	 * returns the expiry date, code, phone number, card type and card number of
	 * the credit card with the passed row id
	 * 
	 * @param rowId
	 * @return
	 */
	public String[] getCreditCardDetails(int rowId) {
		// The layout differs from getCardDetails: 0 expiry, 1 code (decrypted), 2 phone, 3 card
		// brand, 4 the cardNumber column as read, without decrypting. Callers must not mix up the
		// two layouts.
		String[] details = null;
		Cursor c = db.query(TABLE_PAYMENT_INFO, new String[] { "expiryDate", "code",
				"phoneNumber", "type", "cardNumber" }, "_ROWID_=" + rowId, null, null,
				null, null);
		if (c.moveToFirst()) {
			details = new String[5];
			try {
				details[0] = c.getString(0);
				details[1] = encr.decrypt(c.getString(1));
				details[2] = c.getString(2);
				details[4] = c.getString(4);
				int type = c.getInt(3);
				switch (type) {
				case 0:
					details[3] = "Visa";
					break;
				case 1:
					details[3] = "MasterCard";
					break;
				case 2:
					details[3] = "American Express";
					break;
				case 3:
					details[3] = "Discover";
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return details;
	}

	/**
	 * determines if the category id has an entry in websitedata table
	 * 
	 * @param catId
	 * @return
	 */
	public boolean categoryHasRecord(int catId) {
		boolean rf;
		// Each check rebuilds the full list and runs one query per websitedata row, so the cost
		// grows with the table.
		ArrayList<Integer> catIds = getCatIds();
		if (catIds.contains(catId))
			rf = true;
		else
			rf = false;
		return rf;
	}

	/**
	 * returns an arrayList of all the categoryIds that has WebKeys Accounts
	 * associated with it.
	 * 
	 * @return
	 */
	public ArrayList<Integer> getCatIds() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "websitefk" }, null,
				null, null, null, null);
		if (c.moveToFirst()) {
			do {
				int wid = c.getInt(0);
				// Websites without a category row add -1, and duplicates are kept.
				int catid = getCategoryId(wid);
				result.add(catid);
			} while (c.moveToNext());
		}
		c.close();
		return result;
	}

	/**
	 * method returns the categoryId for this website instance, and -1 if it is
	 * not found in the database
	 * 
	 * @param id
	 * @return
	 */
	public int getCategoryId(int id) {
		// Returns -1 when the site has no category row. If it has several, the first row returned
		// wins.
		int result = -1;
		Cursor c = db.query(TABLE_WEBSITE_CATEGORIES,
				new String[] { "categoryFk" }, "websiteFk=" + id, null, null, null,
				null);
		if (c.moveToFirst()) {
			result = c.getInt(0);
		}
		c.close();
		return result;
	}

	/**
	 * determines if the id is a record in the db table
	 * 
	 * @param id
	 * @return status of the passed row id in the database of websitedata
	 */
	public boolean websiteDataPresent(long id) {
		boolean result = false;
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "title" }, "_ROWID_="
				+ id, null, null, null, null);
		if (c.moveToFirst()) {
			result = true;
		}
		c.close();
		return result;
	}

	/**
	 * gets the account name to which the title with rowId passed as 'id'
	 * belongs.
	 * 
	 * @param id
	 *            rowId of the WebKeys Account instance in the databse
	 * @return title of the instance
	 */
	public String getWebsiteTitle(long id) {
		String s = "";
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "title" }, "_ROWID_="
				+ id, null, null, null, null);
		if (c.moveToFirst()) {
			s = c.getString(0);
		}
		c.close();
		return s;
	}

	/**
	 * gets the account credentials like user name, password, notes, password
	 * hint and rewards code to which the title with rowId passed as 'id'
	 * belongs.
	 * 
	 * @param id
	 *            rowId of the WebKeys Account instance in the databse
	 * @return credentials of the instance
	 */
	public String[] getWebsiteCredentials(long id) {
		// Starts with five empty strings, so a missing row returns all "". A decrypt error leaves
		// that slot and all later ones as "". rewardNumber is stored unencrypted.
		String[] s = new String[] { "", "", "", "", "" };

		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "value1", "value2",
				"notes", "passwordHint", "rewardNumber" }, "_ROWID_=" + id, null, null, null,
				null);
		if (c.moveToFirst()) {
			try {
				s[0] = encr.decrypt(c.getString(0));
				s[1] = encr.decrypt(c.getString(1));
				s[2] = encr.decrypt(c.getString(2));
				s[3] = encr.decrypt(c.getString(3));
				s[4] = c.getString(4);
			} catch (Exception e) {
			}
		}
		c.close();
		return s;
	}

	/**
	 * gets the password hint for the website from the user name and title
	 * 
	 * @param title
	 * @param userName
	 * @return
	 */
	public String getPasswordHint(String title, String userName) {
		String s = "";
		// The title and userName must equal the stored columns exactly. value1 is stored
		// encrypted, so userName has to be given in its stored form to match.
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "passwordHint" },
				"title=? AND value1=?", new String[] { title, userName }, null,
				null, null);
		if (c.moveToFirst()) {
			try {
				s = encr.decrypt(c.getString(0));
			} catch (Exception e) {
			}
		}
		c.close();
		return s;
	}

	public ArrayList<CredentialStore> getUsernamePassword(int websiteId) {
		ArrayList<CredentialStore> list = new ArrayList<CredentialStore>();
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "value1", "value2",
				}, "websitefk=" + websiteId, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				try {
					// A row that fails to decrypt is logged and skipped, so the list can be
					// shorter than the number of rows.
					list.add(new CredentialStore(encr.decrypt(c.getString(0)), encr.decrypt(c.getString(1))));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	public String getRewardsCode(int websiteId) {
		// Returns the first matching row's reward number, or "" when there is none.
		String code = "";
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "rewardNumber" },
				"websitefk=" + websiteId, null, null, null, null);
		if (c.moveToFirst()) {
			code = c.getString(0);
		}
		c.close();
		return code;
	}

	/**
	 * method to get the website name for the passed quick link label
	 * 
	 * @param quickModeKey
	 *            quick link label of the site
	 * @return site name from the database
	 */
	public String getTitleForQuickLink(String quickModeKey) {
		String title = "";
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteName" },
				"quickLinkLabel=?", new String[] { quickModeKey }, null, null, null);
		if (c.moveToFirst()) {
			title = c.getString(0);
		}
		c.close();
		return title;
	}

	/**
	 * method fetches all the row Ids and the titles of the records in WebKeys
	 * Accounts under the group 'websitedata' and the Credit Cards under the
	 * table 'paymentInfo'. The first letters of the items are only matched.
	 * 
	 * @param letter
	 *            the letter with which the title field starts
	 * @return the titles and the ids associated with them.
	 */
	public ArrayList<WebsiteKeyObject> getItemsForLetter(String letter) {
		ArrayList<WebsiteKeyObject> objList = new ArrayList<WebsiteKeyObject>();
		String upper = letter.toUpperCase();
		String lower = letter.toLowerCase();
		// Only active rows (status 1) are included. Tags: 1 means websitedata and 2 means
		// paymentInfo.
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "_ROWID_", "title" },
				"status=1 AND (substr(title, 1, 1)=?"
						+ " OR substr(title, 1, 1)=?)", new String[] { upper, lower }, null,
				null, null);
		if (c.moveToFirst()) {
			do {
				WebsiteKeyObject term = new WebsiteKeyObject(c.getLong(0),
						c.getString(1), 1);
				objList.add(term);
			} while (c.moveToNext());
		}
		c.close();
		c = db.query(TABLE_PAYMENT_INFO, new String[] { "_ROWID_", "title" },
				"status=1 AND (substr(title, 1, 1)=?"
						+ " OR substr(title, 1, 1)=?)", new String[] { upper, lower }, null,
				null, null);
		if (c.moveToFirst()) {
			do {
				WebsiteKeyObject term = new WebsiteKeyObject(c.getLong(0), c.getString(1),
						2);
				objList.add(term);
			} while (c.moveToNext());
		}
		c.close();
		return objList;
	}

	public ArrayList<Integer> getWebsiteIdList(int categoryId) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		Cursor c = db.query(TABLE_WEBSITE_CATEGORIES, new String[] { "websiteFk" },
				"categoryFk=" + categoryId, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				list.add(c.getInt(0));
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * finds all the items in the db whose title contains the filter string,
	 * and returns the title and the description of each item.
	 * 
	 * @param filter
	 *            text to search for in db
	 * @return list of hashmap for filtered items
	 */
	public LinkedList<HashMap<String, String>> getSearchItemList(String filter) {
		LinkedList<HashMap<String, String>> itemList = new LinkedList<HashMap<String, String>>();
		String upperCase = filter.toUpperCase();
		String lowerCase = filter.toLowerCase();
		Cursor c = db.query(TABLE_WEBSITE_DATA, new String[] { "title", "value1",
				"value2", "websitefk" }, "status=1 AND (title LIKE ? OR title LIKE ?)",
				new String[] { "%" + upperCase + "%", "%" + lowerCase + "%" },
				null, null, null);
		if (c.moveToFirst()) {
			do {
				int websiteFK = c.getInt(3);
				String[] labels = getLabels(websiteFK);
				String title = c.getString(0);
				String desc = "";
				// Both labels must be set for a description to be built. Otherwise desc is "".
				if (Utils.isBlank(labels[0]) || Utils.isBlank(labels[1]))
					desc = "";
				else {
					String field1Text = "", field2Text = "", val1 = "", val2 = "";
					// Decryption is skipped when value1 is blank. A failure keeps "" for that
					// value and for the later ones.
					if (!Utils.isBlank(c.getString(1))) {
						try {
							val1 = encr.decrypt(c.getString(1));
							val2 = encr.decrypt(c.getString(2));
						} catch (Exception e1) {
						}
					}
					field1Text = labels[0] + ": " + val1;
					field2Text = labels[1] + ": " + val2;
					desc = field1Text + "\n\n" + field2Text;
				}
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("title", title);
				item.put("desc", desc);
				itemList.add(item);
			} while (c.moveToNext());
		}
		c.close();
		Cursor cr = db.query(TABLE_PAYMENT_INFO, new String[] { "type", "title",
				"cardNumber", "expiryDate", "code", "phoneNumber", "email", "password" },
				"status=1 AND (title LIKE ? OR title LIKE ?)",
				new String[] { "%" + upperCase + "%", "%" + lowerCase + "%" }, null, null, null);
		if (cr.moveToFirst()) {
			do {
				int type = cr.getInt(0);
				String title = cr.getString(1);
				String desc = "";
				// Type 4 rows store an email and password. All other types are treated as cards
				// showing number and code.
				switch (type) {
				case 4:
					try {
						desc = "Email: " + encr.decrypt(cr.getString(6))
								+ "\n\nPassword: " + encr.decrypt(cr.getString(7));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					try {
						desc = "Card No.: " + encr.decrypt(cr.getString(2)) + "\n\nCode: "
								+ encr.decrypt(cr.getString(4));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("title", title);
				item.put("desc", desc);
				itemList.add(item);
			} while (cr.moveToNext());
		}
		cr.close();
		return itemList;
	}

	/**
	 * method that puts together the list of active records and credit cards
	 * whose title starts with the passed letter, in the format required by
	 * the adapter to display the list.
	 * 
	 * @param c
	 * @param letter
	 * @return HashMap list of items
	 */
	public LinkedList<HashMap<String, String>> getItemList(Context c, String letter) {
		LinkedList<HashMap<String, String>> itemList = new LinkedList<HashMap<String, String>>();

		// Display flags are read once per call from the "wbPrefs" preferences. Both default to
		// false.
		SharedPreferences myprefs = c.getSharedPreferences("wbPrefs",
				Context.MODE_PRIVATE);
		boolean showPasswordHint = myprefs.getBoolean("passwordHint",
				false);
		boolean hideCredentials = myprefs.getBoolean("hideCredentials",
				false);
		String upperCase = letter.toUpperCase();
		String lowerCase = letter.toLowerCase();
		Cursor cursor = db.query(TABLE_WEBSITE_DATA, new String[] { "title", "value1",
				"value2", "websitefk", "passwordHint", "_ROWID_" },
				"status=1 AND (substr(title, 1, 1)=?"
						+ " OR substr(title, 1, 1)=?)", new String[] { upperCase, lowerCase }, null,
				null, null);
		if (cursor.moveToFirst()) {
			do {
				long rowId = cursor.getLong(5);
				int webSiteFK = cursor.getInt(3);
				String[] labels = getLabels(webSiteFK);
				String title = cursor.getString(0);
				String desc = "";

				// Turning on the hint option replaces the second label before the blank check. A
				// site whose second label is switched off can therefore still get a description.
				if (showPasswordHint)
					labels[1] = "Password Hint";

				if (Utils.isBlank(labels[0]) || Utils.isBlank(labels[1]))
					desc = "";
				else {
					String field1Text = "", field2Text = "", val1 = "", val2 = "", val3 = "";
					if (!Utils.isBlank(cursor.getString(1))) {
						try {
							val1 = encr.decrypt(cursor.getString(1));
							val2 = encr.decrypt(cursor.getString(2));
							val3 = encr.decrypt(cursor.getString(4));
						} catch (Exception e1) {
						}
					}
					// The masks replace the decrypted values only for display. Their lengths are
					// fixed and do not depend on the real values.
					if (hideCredentials) {
						val1 = "*****";
						val2 = "******";
						val3 = "********";
					}
					// Row 0 has no website. Its labels are replaced only after passing the blank
					// check, so getLabels(0) must still return non-blank labels or desc stays "".
					if (webSiteFK == 0) {
						labels[0] = "Private1";
						labels[1] = "Private2";
					}
					if (showPasswordHint) {
						field1Text = labels[0] + ": " + val1;
						field2Text = labels[1] + ": " + val3;
					} else {
						field1Text = labels[0] + ": " + val1;
						field2Text = labels[1] + ": " + val2;
					}
					desc = field1Text + "\n\n" + field2Text;
				}
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("title", title);
				item.put("desc", desc);
				item.put("id", String.valueOf(rowId));
				// The "type" value tells the adapter the source: "1" for websitedata and "2" for
				// paymentInfo. The "id" value is the row id within that table.
				item.put("type", "1");
				itemList.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		cursor = db.query(TABLE_PAYMENT_INFO, new String[] { "title", "cardNumber",
				"code", "_ROWID_" }, "status=1 AND (substr(title, 1, 1)=?"
				+ " OR substr(title, 1, 1)=?)", new String[] { upperCase, lowerCase }, null, null,
				null);
		if (cursor.moveToFirst()) {
			do {
				String title = cursor.getString(0);
				String desc = "";
				try {
					desc = "Card Number: " + encr.decrypt(cursor.getString(1))
							+ "\n\nCode: " + encr.decrypt(cursor.getString(2));
				} catch (Exception e) {
					e.printStackTrace();
				}
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("title", title);
				item.put("desc", desc);
				item.put("id", cursor.getLong(3) + "");
				item.put("type", "2");
				itemList.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;
	}

	/**
	 * this method gets the custom labels for the site represented by
	 * currentSiteId
	 * 
	 * @return string array 'labels'
	 */
	public String[] getLabels(int currentSiteId) {
		// A label is returned only when its "needed" flag is 1. Otherwise it stays "", which
		// callers treat as having no description.
		String[] labels = new String[] { "", "" };
		Cursor c = db.query(TABLE_WEBSITE, new String[] { "webSiteField1Label",
				"webSiteField2Label", "webSiteIsField1LabelNeeded",
				"webSiteIsField2LabelNeeded" }, "webSiteId=" + currentSiteId, null,
				null, null, null);
		if (c.moveToFirst()) {
			if (c.getInt(2) == 1)
				labels[0] = c.getString(0);
			if (c.getInt(3) == 1)
				labels[1] = c.getString(1);
		}
		c.close();
		return labels;
	}

	/**
	 * method to create an HashMap item
	 * 
	 * @param title
	 * @param desc
	 * @return item HashMap
	 */
	public HashMap<String, String> createItem(String title, String desc) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("title", title);
		item.put("desc", desc);
		return item;
	}

	/**
	 * method to check if database is open
	 * 
	 * @return
	 */
	public boolean isOpen() {
		return db.isOpen();
	}

	/**
	 * method to close the database
	 */
	public void closeDB() {
		db.close();
	}

}
