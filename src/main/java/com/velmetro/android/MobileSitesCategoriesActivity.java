/*
 * Shows a grid of sites from the database, or of installed launcher apps, picked by the intent
 * extras, and acts on a tap by opening a browser, an auto-login, a barcode or card view, or a
 * phone call, depending on the launch/phone mode. onCreate reads the extras and the stored mode.
 * onStart builds the list and is called again directly after a mode change or when a child
 * activity returns. selectedItemId and username_pass are set in the grid listener and read later
 * by dialog 4, onActivityResult and doAutoLogin. Screen-off and screen-on receivers store the
 * sleep time and ask for the PIN after more than five minutes asleep.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class will display the sub-categories based on what is passed in the intent extras
 */
public class MobileSitesCategoriesActivity extends Activity {
	
	//database adapter
	DBAdapter dba;
	
	//launch/phone mode and preferences name
	int what = 1;
	/**
	 * Name of the private preferences file holding launchSelection, pinentered, pinfree, sleeptime
	 * and copyid.
	 */
	final String MYPREFS = "wbPrefs";
	
	//views
	GridView grid;
	/**
	 * launch and phone work as a two-way toggle that sets what; edit opens the selective import
	 * list, after a PIN check when needed.
	 */
	Button launch,phone, edit;
	
	//adaptors and lists
	GridAdapter adapter;
	ArrayList<GridObject> list = null;
	/**
	 * Credentials of the last tapped site; filled in the grid listener and read afterwards by
	 * dialog 4 and by request 3 in onActivityResult, so it must be set before either runs.
	 */
	ArrayList<CredentialStore> username_pass;
	
	//sharedpreferences related
	SharedPreferences myprefs;
	SharedPreferences.Editor editor;
	
	//misc
	int selectedItemId;
	/**
	 * selectedUrl actually holds the tapped item's display text, which is passed on as a title,
	 * while selectedResult holds the URL or phone number looked up from the database.
	 */
	String selectedResult,selectedUrl;
	TextView title;

	//intent related
	String categoryName,categoryLetter;
	/**
	 * type chooses the data source in onStart: 1 for a category, favorites or special grid, 2 for
	 * a letter, 3 for installed apps.
	 */
	int type,categoryId;
	/**
	 * Several flags may be set at once, but onStart's chain tests fav first, then reward, cc,
	 * top50 and single, so the first true one wins.
	 */
	boolean fav,isReward,isCC,isTop50,single;
	RelativeLayout launch_box;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ms_categories);
	
		//database
		dba = new DBAdapter(this);
		
		//sharedpreferences
		myprefs = getSharedPreferences(MYPREFS, MODE_PRIVATE);
		editor = myprefs.edit();
		
		launch_box = (RelativeLayout) findViewById(R.id.launch_box);
		
		//buttons
		launch = (Button) findViewById(R.id.launch);
		launch.setOnClickListener(launchListener);
		phone = (Button) findViewById(R.id.phone);
		phone.setOnClickListener(phoneListener);
		edit = (Button) findViewById(R.id.edit);
		
		// Restores the last mode, defaulting to launch when nothing is stored, and writes the same
		// value back so the key exists afterwards.
		boolean launchSelection = myprefs.getBoolean("launchSelection", true);
		if(launchSelection){
			launch.setBackgroundResource(R.drawable.left_selected);
			phone.setBackgroundResource(R.drawable.right_btn);
			what = 1;
			
			//update preference
			editor = myprefs.edit();
			editor.putBoolean("launchSelection", true);
			editor.commit();
		}else{
			launch.setBackgroundResource(R.drawable.left_btn);
			phone.setBackgroundResource(R.drawable.right_selected);
			what = 2;
			
			//update preference
			editor = myprefs.edit();
			editor.putBoolean("launchSelection", false);
			editor.commit();
		}
		
		//scale the buttons
		Display d = getWindow().getWindowManager().getDefaultDisplay(); 
		// Each toggle button gets a 4.5th of the screen width; for example 480 px gives
		// round(106.67) = 107 px.
		int width = Math.round((float) d.getWidth() / 4.5f);
		launch.setWidth(width);
		phone.setWidth(width);
		
		//gridview to show the sites
		grid = (GridView) findViewById(R.id.icongrid);
		grid.setOnItemClickListener(gridListener);
		
		//display the title
		title = (TextView) findViewById(R.id.title);
		
		//find out what to do
		Bundle extras = getIntent().getExtras();
		// Without extras, type stays 0 and matches none of the cases in onStart.
		if (extras != null) {
			type = extras.getInt("what");
			categoryName = extras.getString("title");
			single = extras.getBoolean("single", false);
			categoryId = extras.getInt("categoryId");
			categoryLetter = extras.getString("categoryLetter");
			fav = extras.getBoolean("fav", false);
			title.setText(categoryName);
			isReward = extras.getBoolean("reward", false);
			isCC = extras.getBoolean("cc", false);
			isTop50 = extras.getBoolean("top50", false);
		}
		
		//special provision for favorites & cc - edit button will not be shown 
		if(fav) edit.setVisibility(View.GONE);
		// Rewards and credit-card grids have no mode toggle, so the launch box is removed and the
		// title is centered at 20sp.
		if(isReward || isCC){
			//do not need to be edit
			edit.setVisibility(View.GONE);
			launch_box.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			title.setLayoutParams(params);
			title.setTextSize(20);
		}
		
		//the Top 50 category is edited with category id 6
		if(categoryName.trim().equalsIgnoreCase("Top 50")){
			// Forcing categoryId to 6 makes the edit button pass 6 to SelectiveImportListActivity
			// for the Top 50 grid.
			categoryId = 6;
		}else if(categoryName.trim().equalsIgnoreCase("My Apps")){
			edit.setVisibility(View.GONE);
			launch_box.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			title.setLayoutParams(params);
			title.setTextSize(20);
		}
		if(!Utils.isBlank(categoryName)) {
			if(categoryName.equalsIgnoreCase("Rewards")){
				edit.setVisibility(View.GONE);
			}
		}
		
		//edit      
		edit.setWidth(Math.round((float) d.getWidth() / 5f));
		// The edit button is a fifth of the screen width; 480 px gives 96 px.
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If no PIN has been entered, the PIN screen runs first as request 2, and
				// onActivityResult opens the import list once it returns RESULT_OK.
				boolean pin_entered = myprefs.getBoolean("pinentered", false);
				if(pin_entered){
					Intent i = new Intent(MobileSitesCategoriesActivity.this, SelectiveImportListActivity.class);
					i.putExtra("categoryId", categoryId);
					i.putExtra("categoryName", categoryName);
					startActivityForResult(i, 1);
				}else{
					Intent i = new Intent(MobileSitesCategoriesActivity.this, PINEntryActivity.class);
					startActivityForResult(i, 2);
				}
			}
		});
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Receivers are registered only while in the foreground, paired with the unregister calls
		// in onPause.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(mReceiver, filter);
		
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(sleepReceiver, filter2);
	}

	@Override
	protected void onPause(){
	    super.onPause();    
	    unregisterReceiver(mReceiver);
	    unregisterReceiver(sleepReceiver);
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver () {
		@Override
		public void onReceive (Context context, Intent intent) {
			// The check runs only when pinfree is stored as false; if the key was never set, the
			// default true skips it.
			boolean pinfree = myprefs.getBoolean("pinfree", true);
			if(!pinfree){
				long sleeptime = myprefs.getLong("sleeptime", 0);
				
				//pin required if sleep time gap for 5 mins
				if(System.currentTimeMillis() - sleeptime > (300 * 1000)){
					Intent i = new Intent(context, PINEntryActivity.class);
					startActivityForResult(i, 0);
				}
			}
		}
	};
	
	//sleep event occurs
	BroadcastReceiver sleepReceiver = new BroadcastReceiver () {
		@Override
		public void onReceive (Context context, Intent intent) {
			// commit writes synchronously, so the value is stored before the screen-on check can
			// read it.
			editor.putLong("sleeptime", System.currentTimeMillis());
			editor.commit();
		}
	};
	
	@Override
	protected void onStart(){
		super.onStart();
		
		//overall switch
		switch(type){
		case 1:// get all categories			
			if(fav){//special case for favorites - edit button will not be shown 
				// INVISIBLE still keeps the button's layout space, replacing the GONE set in
				// onCreate.
				edit.setVisibility(View.INVISIBLE);
				list = dba.getFavorites(this);	//favorites
			} else if (isReward){
				list = dba.getRewardsGrid(MobileSitesCategoriesActivity.this);
			} else if (isCC){
				list = dba.getCCGrid(MobileSitesCategoriesActivity.this);
			} else if (isTop50) {
				list = dba.getTop50(MobileSitesCategoriesActivity.this);
			} else if (single) {
				// single wraps the one item whose name matches categoryName in a one-element list.
				list = new ArrayList<GridObject>();
				list.add(dba.getCategoryItem(MobileSitesCategoriesActivity.this, categoryName));
			} else {
				list = dba.getCategoryGrid(this, categoryName, categoryId); //all items in a sub-category
			}
			break;
			
		case 2: //get all categories by letter
			edit.setVisibility(View.INVISIBLE);
			list = dba.getCategoryGrid(this, categoryLetter); //all items in a letter
			break;
		
		case 3: //get all my apps			
			
				// Lists every activity that answers MAIN with the LAUNCHER category, i.e. the apps
				// shown in the home launcher.
				PackageManager pm = getPackageManager();
				
				//get a list of installed apps.
			    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			    List<ResolveInfo> pkgAppsList = pm.queryIntentActivities( mainIntent, 0);
			    // Apps are ordered by the text of their launcher label using plain String comparison,
			    // which is case-sensitive; a label may be styled text.
			    Collections.sort(pkgAppsList, new Comparator<ResolveInfo>() {
			        public int compare(ResolveInfo arg0, ResolveInfo arg1) {
			             return arg0.loadLabel(pm).toString().compareTo(arg1.loadLabel(pm).toString());
			        }
			    });
			    // Each app becomes a GridObject with ids -1 and its package and class packed as
			    // "package~class", split back apart in the grid listener.
			    list = new ArrayList<GridObject>();
			    for (ResolveInfo item : pkgAppsList){
			    	list.add(new GridObject(item.activityInfo.loadLabel(pm).toString(),item.loadIcon(getPackageManager()), -1, -1, item.activityInfo.packageName + "~" + item.activityInfo.name));
			    }
			break;
		}
		
		//show data
		adapter = new GridAdapter(MobileSitesCategoriesActivity.this, list);
		grid.setAdapter(adapter);
		
		//first time message
		if(adapter.getCount() < 1 && fav) showDialog(2);
	}
	
	AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if(type == 3) {
				// The packed text is split on "~": index 0 is the package name, index 1 the
				// activity class.
				String[] s = adapter.getItem(position).getPackageName().split("~");
				String packageName = s[0];
				String className = s[1];
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName(packageName, className);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(intent);
				
			} else {
				//get these for later intent calls
				
				selectedResult = null;
				// Kept in fields because the PIN screen, dialog 4 and doAutoLogin need them after
				// this listener has returned.
				selectedItemId = adapter.getItem(position).getId();
				selectedUrl = adapter.getItem(position).getText();
				
				// what is the toggle mode: 1 launches the item, 2 calls its phone number.
				switch(what){
				case 1:// launch
					if(isReward){
						String code = dba.getRewardsCode(selectedItemId);
						Intent i = new Intent(MobileSitesCategoriesActivity.this, BarcodeViewActivity.class);
						i.putExtra("code", code);
						i.putExtra("websiteId", selectedItemId);
						i.putExtra("title", selectedUrl);
						startActivity(i);
					} else if (isCC) {
						Intent i = new Intent(MobileSitesCategoriesActivity.this, CreditCardViewActivity.class);
						i.putExtra("rowId", selectedItemId);
						i.putExtra("title", selectedUrl);
						startActivity(i);
					} else {
						//launch a browser
						selectedResult = dba.getUrl(selectedItemId);
						if(!Utils.isBlank(selectedResult)){
							//do auto-login
							username_pass = dba.getUsernamePassword(selectedItemId);
							// Auto-login is used only when it is configured and allowed for the
							// site and at least one credential is stored; otherwise the URL opens
							// in a viewer.
							if(dba.isAutoLoginConfigured(selectedItemId) && dba.isAutoLoginAllowed(selectedItemId) && !username_pass.isEmpty()){
								
								//if pin required, then pin-enter
								boolean pin_entered = myprefs.getBoolean("pinentered", false);
								// With the PIN entered, one credential logs in directly and
								// several open picker dialog 4; without it, request 3 resumes the
								// same choice in onActivityResult.
								if(pin_entered){
									if(username_pass.size() > 1){
										showDialog(4);
									}else{
										CredentialStore cs = username_pass.get(0);
										doAutoLogin(cs.getUsername(), cs.getPassword());
									}
								}else{
									Intent i = new Intent(MobileSitesCategoriesActivity.this, PINEntryActivity.class);
									startActivityForResult(i, 3);
								}
							}else{
								Intent i = new Intent(android.content.Intent.ACTION_VIEW);
								Uri uri = Uri.parse(selectedResult);
								i.setData(uri);
								startActivity(i);
							}
						}
					}
					break;
					
				case 2:// phone
					// The number is prefixed with "tel:" and ACTION_CALL places the call directly;
					// a blank number shows dialog 1.
					selectedResult = dba.getPhone(selectedItemId);
					if(!Utils.isBlank(selectedResult)){
						Intent i = new Intent(android.content.Intent.ACTION_CALL);
						Uri uri = Uri.parse("tel:" + selectedResult);
						i.setData(uri);
						startActivity(i);
					}else{
						showDialog(1);
					}
					break;
				}
			}
			
		}
	};
	
	//launch button listener
	View.OnClickListener launchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			launch.setBackgroundResource(R.drawable.left_selected);
			phone.setBackgroundResource(R.drawable.right_btn);
			// Sets the mode, persists it and calls onStart directly so the grid is rebuilt for the
			// new mode.
			what = 1;
			
			//update preference
			SharedPreferences.Editor editor = myprefs.edit();
			editor.putBoolean("launchSelection", true);
			editor.commit();
			
			onStart();
		}
	};

	//phone button listener
	View.OnClickListener phoneListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			launch.setBackgroundResource(R.drawable.left_btn);
			phone.setBackgroundResource(R.drawable.right_selected);
			// Mirror of the launch listener for phone mode, storing false for launchSelection.
			what = 2;
			
			//update preference
			SharedPreferences.Editor editor = myprefs.edit();
			editor.putBoolean("launchSelection", false);
			editor.commit();
			
			onStart();
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id){
		// Unknown ids return null.
		Dialog dialog = null;
		
		switch(id){
		case 1://no phone number
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.nophone);
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }
            });
			dialog = builder.create(); 
			break;
			
		case 2://lets you know what is Favorites and how to use this icon
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setIcon(android.R.drawable.ic_dialog_info);
			b.setTitle(R.string.app_name);
			b.setMessage(R.string.myfav);
			b.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }
            });
			dialog = b.create(); 
			break;
			
		case 3:
			 AlertDialog.Builder b0 = new AlertDialog.Builder(this);
			    
			    b0.setTitle("Error");
			    b0.setIcon(android.R.drawable.ic_dialog_alert);
			    
			    b0.setMessage("Internet connection not available. Please try again later.");
			    
			    b0.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			    dialog = b0.create();
			break;
		case 4:			
			AlertDialog.Builder b1 = new AlertDialog.Builder(MobileSitesCategoriesActivity.this);
			b1.setTitle("Select Login ID");
			b1.setIcon(android.R.drawable.ic_dialog_info);
			// Items are built from username_pass in order, so the tapped index which picks the
			// matching credential.
			b1.setItems(Utils.toUsernameArray(username_pass), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					CredentialStore cs = username_pass.get(which);
					dialog.dismiss();
					doAutoLogin(cs.getUsername(), cs.getPassword());
				}
			});
			dialog = b1.create();
			break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
		// Removing the dialog means the next showDialog for this id calls onCreateDialog again, so
		// dialog 4 is rebuilt from the current username_pass.
		removeDialog(id);
	}
	
	private void doAutoLogin(String username, String password){
		try{
			//copy the username to the clipboard
			if(myprefs.getBoolean("copyid", true)){
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clip.setText(username);
			}

			Intent i = new Intent(MobileSitesCategoriesActivity.this, AutoLoginActivity.class);
			// The login URL and site name come from the database for selectedItemId; any exception
			// is printed and the login activity is not started.
			Uri uri = dba.getLoginUrl(selectedItemId);
			i.setData(uri);
			i.putExtra("username", username);
			i.putExtra("password", password);
			i.putExtra("websiteName",dba.getWebsiteName(selectedItemId));
			startActivity(i);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		// Each item's group id equals its item id, and onOptionsItemSelected switches on the group
		// id.
		menu.add(0, 0, 0, R.string.mobile_sites).setIcon(R.drawable.globe);
		menu.add(1, 1, 0, R.string.web_keys).setIcon(R.drawable.key);
		menu.add(3, 3, 0, R.string.my_contact).setIcon(R.drawable.myfriends);
		menu.add(4, 4, 0, R.string.settings).setIcon(R.drawable.settings);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

	    switch (item.getGroupId()) {
	    case 0://home
	    	Intent i = new Intent(this,MobileSitesHomeActivity.class);
	    	// CLEAR_TOP reuses an existing home activity in the task and closes the activities
	    	// above it.
	    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
	    	result = true;
	    	break;
	    case 1://keys
	    	startActivity(new Intent(this,WebKeysHomeActivity.class));
	    	result = true;
	    	break;
	    case 2://backup
	    	startActivity(new Intent(this,SyncActivity.class));
	    	result = true;
	    	break;
	    case 3://contact
	    	startActivity(new Intent(this,ContactsActivity.class));
	    	result = true;
	    	break;
	    case 4:
	    	startActivity(new Intent(this, SettingsActivity.class));
	    	result = true;
	    	break;
	    }
	    return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 is the PIN after waking, 1 the import list, 2 the PIN before editing, 3
		// the PIN before auto-login.
		switch(requestCode){
		case 1://edit
			if(resultCode == RESULT_OK){
				// Reloads the grid so edits made in the import list show at once.
				onStart();
			}
			break;
			
		case 3://auto-login
			if(resultCode == RESULT_OK){
				if(username_pass.size() > 1){
					showDialog(4);
				}else{
					CredentialStore cs = username_pass.get(0);
					doAutoLogin(cs.getUsername(), cs.getPassword());
				}
			}
			break;
			
		case 2: //edit
			if(resultCode == RESULT_OK){
				Intent i = new Intent(MobileSitesCategoriesActivity.this, SelectiveImportListActivity.class);
				i.putExtra("categoryId", categoryId);
				startActivityForResult(i, 1);
			}
			break;
			
		case 0:
			// A failed or cancelled PIN after waking closes this screen; success reloads the grid.
			if(resultCode != RESULT_OK){
				finish();
			}else{
				onStart();
			}
			break;
		}
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// The database is closed only if it is still open.
		if(dba.isOpen()){
			dba.closeDB();
		}
	}
}
