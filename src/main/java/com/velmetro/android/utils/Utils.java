package com.velmetro.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.velmetro.android.CredentialStore;
import com.velmetro.android.ImportListObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Shared helpers, and the calls to the remote-key server. A call posts its parameters in order as
 * p=...&p=... to SERVER_URL (server.properties); the server answers with a result code, or with
 * tab-separated lines for list and details.
 */
public class Utils {
	/** The stored "userlevel" preference, loaded by SplashActivity. */
	public static String USER_LEVEL;
	/**
	 * Read once when the class loads; null when server.properties is missing or has no server_url.
	 */
	public static String SERVER_URL = loadServerUrl();
	/** The import list's ticked and unticked rows, kept by ImportListArrayAdapter. */
	public static ArrayList<ImportListObject> checkedList = new ArrayList<ImportListObject>();
	public static ArrayList<ImportListObject> uncheckedList = new ArrayList<ImportListObject>();

	public static boolean isBlank(String s) {
		// Whitespace-only counts as blank, so " " is blank.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The device's ANDROID_ID, or "" when there is none.
	 */
	public static String getDeviceId(Context c) {
		String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static boolean isDataConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The search fields' filter: their TextAdapters already hold the app's own matches, so the
	 * dropdown shows every row as it is.
	 */
	public static Filter keepAll(final ArrayAdapter<?> adapter) {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Filters nothing; publishResults takes the count from the adapter, so the list is
				// never narrowed.
				return new FilterResults();
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The adapter's current size, so every row stays visible.
				results.count = adapter.getCount();
				adapter.notifyDataSetChanged();
			}
		};
	}

	public static String[] toUsernameArray(ArrayList<CredentialStore> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = list.get(i).getUsername();
		return names;
	}

	/**
	 * Checks the e-mail and PIN with the server. params: action, email, PIN, device id, "webkeys",
	 * "android"; the PIN goes as encr's encryption of pin. Returns the server's code, -1 when it
	 * cannot be reached.
	 */
	public static int validate(Context c, String[] params, WebkeysEncryption encr, String pin) {
		// Cloned, so the caller's array is left as it was.
		String[] sent = params.clone();
		try {
			// Slot 2 is the PIN, per the order above.
			sent[2] = encr.encrypt(pin);
		} catch (Exception e) {
			// An encryption failure reports 5, the same code as an answer that is not a number.
			return 5;
		}
		return toCode(post(sent));
	}

	public static int register(Context c, String[] params, WebkeysEncryption encr) {
		return toCode(post(params));
	}

	public static int suggest(String url, String name, String phone, int categoryId, String email) {
		// The category id goes as decimal text, in this fixed order.
		return toCode(post(new String[] { "suggest", url, name, phone, String.valueOf(categoryId), email }));
	}

	/**
	 * The sites the server offers for a category, as (name, server id). The ones already in the
	 * database start ticked. A single ("false", -1) means none; null, that the download failed.
	 */
	public static ArrayList<ImportListObject> selectiveImportList(Context c, DBAdapter dba, String[] params, int categoryId) {
		// Null means the download failed, kept apart from an empty offer.
		String answer = post(params);
		if (answer == null)
			return null;
		ArrayList<ImportListObject> list = new ArrayList<ImportListObject>();
		// Reset only once the server has answered, so ticks from an earlier category do not carry
		// over.
		checkedList.clear();
		uncheckedList.clear();
		for (String line : answer.split("\n")) {
			// "false" ends the list: it becomes a single ("false", -1) row and later lines are
			// ignored.
			if (line.trim().equals("false")) {
				list.add(new ImportListObject("false", -1));
				break;
			}
			String[] f = line.split("\t");
			// Lines with fewer than two tab fields, such as blank ones, are skipped.
			if (f.length < 2)
				continue;
			// Field 0 is the server id, field 1 the name; an id that is not a number throws
			// NumberFormatException out of this method.
			ImportListObject o = new ImportListObject(f[1], Integer.parseInt(f[0]));
			list.add(o);
			// Sites already in the database start ticked; the others start in neither list.
			if (dba.isWebsiteIdInDB(o.getId()))
				checkedList.add(o);
		}
		return list;
	}

	/** Column order of a details line. */
	private static final String[] SITE_COLUMNS = { "moreWebSiteId", "webSiteName", "quickLinkLabel",
			"webSiteUrl", "webSitePhoneNo", "mobileLoginUrl", "webSiteField1Label", "webSiteField2Label",
			"isAutoLoginConfigured", "isRewardsConfigured", "barcode_symbology" };

	/**
	 * Fetches the chosen sites (encIds: their encrypted comma-separated server ids) and stores each
	 * as a website row linked to the category. True when the server answered and all were stored.
	 */
	public static boolean importItemDetails(Context c, DBAdapter dba, String[] params, String encIds, int categoryId) {
		// The encrypted ids go last, after the caller's parameters.
		String[] sent = new String[params.length + 1];
		System.arraycopy(params, 0, sent, 0, params.length);
		sent[params.length] = encIds;
		String answer = post(sent);
		if (answer == null)
			return false;
		for (String line : answer.split("\n")) {
			// Limit -1 keeps trailing empty fields, so a line ending in empty columns still yields
			// all eleven.
			String[] f = line.split("\t", -1);
			// Short lines are skipped rather than stored with missing columns.
			if (f.length < SITE_COLUMNS.length)
				continue;
			ContentValues cv = new ContentValues();
			for (int i = 0; i < SITE_COLUMNS.length; i++)
				cv.put(SITE_COLUMNS[i], f[i]);
			// The local id comes from the database, not from the server's moreWebSiteId.
			int websiteId = dba.getNextWebsiteId();
			cv.put("webSiteId", websiteId);
			// Repeats column 3, webSiteUrl.
			cv.put("webUrl", f[3]);
			// Icon named after the quick-link label's first letter: "Bank" gives "b.png". An empty
			// or blank label throws StringIndexOutOfBoundsException.
			cv.put("imageUrl", f[2].trim().substring(0, 1).toLowerCase() + ".png");
			cv.put("webSiteIsField1LabelNeeded", 1);
			cv.put("webSiteIsField2LabelNeeded", 1);
			cv.put("hasquickLinks", 1);
			// Columns 8 and 9 also fill isAutoLoginAllowed and includeInRewards.
			cv.put("isAutoLoginAllowed", f[8]);
			cv.put("includeInRewards", f[9]);
			dba.insertInWebsite(c, cv);
			// Each site is linked to the chosen category right after it is stored.
			ContentValues link = new ContentValues();
			link.put("websiteFk", websiteId);
			link.put("categoryFk", categoryId);
			dba.insertInWebsiteCategories(link);
		}
		// True even when lines were skipped as too short.
		return true;
	}

	private static int toCode(String answer) {
		try {
			// -1 means no answer, 5 an answer that is not a whole number; "3\n" gives 3.
			return answer == null ? -1 : Integer.parseInt(answer.trim());
		} catch (NumberFormatException e) {
			return 5;
		}
	}

	/**
	 * Posts the parameters and returns the answer's text, or null when the server cannot be
	 * reached or answers with an error status.
	 */
	private static String post(String[] params) {
		HttpURLConnection con = null;
		try {
			StringBuilder body = new StringBuilder();
			for (String p : params) {
				if (body.length() > 0)
					body.append('&');
				// Each value is URL-encoded in its own p= field, so & or = inside a value cannot
				// split fields; null goes as empty.
				body.append("p=").append(URLEncoder.encode(p == null ? "" : p, "UTF-8"));
			}
			con = (HttpURLConnection) new URL(SERVER_URL).openConnection();
			// 10 s to connect, 20 s to read; a timeout is an IOException and gives null.
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			// Any status but 200 counts as no answer.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null)
				answer.append(line).append('\n');
			in.close();
			return answer.toString();
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, the early null return included.
			if (con != null)
				con.disconnect();
		}
	}

	private static String loadServerUrl() {
		Properties p = new Properties();
		try {
			// No leading slash, so the file is looked up in Utils' own package; a missing file
			// gives a null stream, load throws, and the catch leaves server_url unset.
			InputStream in = Utils.class.getResourceAsStream("server.properties");
			p.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p.getProperty("server_url");
	}
}
