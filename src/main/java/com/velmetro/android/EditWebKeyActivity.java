/*
 * Shows one stored web key so it can be viewed, edited, deleted or created, and writes the changes
 * to the database through DBAdapter. The intent's "type" extra picks the mode: MOBILE_KEY opens an
 * existing record read-only until the save button (reading "Edit") is pressed once. ADD_WEBKEY
 * starts ready to save a new data row, and when "isNew" is set it also creates the website row and
 * links it to a category. User ID, password, notes and hint are encrypted before storage. A shared
 * preferences file holds whether credentials are masked, login and PIN state, and the screen-off
 * time, which the screen receivers and the PIN check read.
 */
package com.velmetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velmetro.android.utils.DBAdapter;
import com.velmetro.android.utils.Utils;
import com.velmetro.android.utils.WebkeysEncryption;

public class EditWebKeyActivity extends Activity{
	
	/**
	 * View fields are bound in onCreate; the save listener uses url and the credential fields,
	 * which are bound after it is attached, so it relies on running only after onCreate has
	 * finished.
	 */
	EditText websiteName,user,password,phone,private_notes,password_hint,url,rewards;
	TextView autologin,title;
	Button save,delete,showcr,hidecr;
	ImageView browser_img,phone_img;
	ToggleButton autologin_toggle,include_toggle,include_in_rewards_toggle;
	RelativeLayout autologinRow,includeInRewardsRow;
	/**
	 * Primary key of the website data row being shown, updated or deleted; read from the "rowId"
	 * extra.
	 */
	long rowId;
	DBAdapter dba;
	WebkeysEncryption encr;
	SharedPreferences myprefs;
	/**
	 * Mode from the "type" extra, matched against MOBILE_KEY and ADD_WEBKEY; stays 0 with no
	 * extras, so neither mode's branch runs.
	 */
	int source;
	/**
	 * websiteId keys the website row (URL, phone, flags); categoryId is used only to link a newly
	 * created website.
	 */
	int websiteId,categoryId;
	String websiteTitle;
	SharedPreferences.Editor editor;
	boolean hideCredentials;
	/**
	 * True when the website row itself must be created, not just a new data row under an existing
	 * website.
	 */
	boolean isNew;
	final int MOBILE_KEY = 1;
	/**
	 * Doubles as the request code for the PIN and remote-login screens started from
	 * urlClickListener.
	 */
	final int ADD_WEBKEY = 2;
	final String MYPREFS = "wbPrefs";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editwebkey);
		// Keeps the keyboard closed when the screen opens, so read-only fields do not bring it up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dba = new DBAdapter(this);
		
		try {
			// If getting the encryption instance throws, encr stays null and later encrypt or
			// decrypt calls fail inside their try blocks, leaving the encrypted values null.
			encr = WebkeysEncryption.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		myprefs = getSharedPreferences(MYPREFS,MODE_PRIVATE);
		// One editor is shared by toggleShowPassword and sleepReceiver; each commits its own
		// change right away.
		editor = myprefs.edit();
		
		websiteName=(EditText)findViewById(R.id.name);
		title=(TextView)findViewById(R.id.title);
		autologin=(TextView)findViewById(R.id.autologin);
		
		phone_img=(ImageView)findViewById(R.id.phone_img);
		phone_img.setOnClickListener(phoneClickListener);
		
		browser_img=(ImageView)findViewById(R.id.browser_img);
		browser_img.setOnClickListener(urlClickListener);
		
		autologinRow = (RelativeLayout)findViewById(R.id.autologinRow);
		includeInRewardsRow = (RelativeLayout)findViewById(R.id.include_in_rewards_box);
			
		save=(Button)findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
					// The button reads "Edit" in view mode; the first press takes the else branch
					// and unlocks the form, and only a press while it reads "Save" writes data.
					if(save.getText().toString().equals("Save")){
					switch(source){
					case MOBILE_KEY:{
						// Updates the existing data row and its website row; the encrypted values
						// stay null if encryption throws.
						String encr_pass= null, encr_notes=null, userId = null, encr_passwordHint = null;
						String website=websiteName.getText().toString();
						String raw_pass=password.getText().toString();
						String raw_notes=private_notes.getText().toString();
						String passwordHint=password_hint.getText().toString();
						String rewardNumber=rewards.getText().toString();
						try {
							userId = encr.encrypt(user.getText().toString());
							encr_pass = encr.encrypt(raw_pass);
							encr_notes = encr.encrypt(raw_notes);
							// A blank hint is not encrypted, so no passwordHint column is put for
							// it.
							if(!Utils.isBlank(passwordHint))
								encr_passwordHint = encr.encrypt(passwordHint);
							} catch (Exception e) {
							e.printStackTrace();
						}
						ContentValues _cv= new ContentValues();
						try{
							_cv.put("title", website);
							_cv.put("value1", userId);
							_cv.put("value2", encr_pass);
							_cv.put("date", System.currentTimeMillis());
							_cv.put("notes", encr_notes);
							_cv.put("websitefk", websiteId);
							if(!Utils.isBlank(encr_passwordHint))
								_cv.put("passwordHint", encr_passwordHint);
							if(!Utils.isBlank(rewardNumber))
								_cv.put("rewardNumber", rewardNumber);
							}	catch(Exception e){
								e.printStackTrace();
							}
						// Writes to the row identified by rowId, then the website flags below by
						// websiteId.
						dba.updateWebsiteData(_cv, rowId);
						
						ContentValues _cv2= new ContentValues();
						_cv2.put("isFavorite", include_toggle.isChecked()?1:0);
						_cv2.put("webSitePhoneNo", phone.getText().toString());
						_cv2.put("webSiteUrl", url.getText().toString());
						
						// isShown is true only when the toggle and all its parents are visible, so
						// the flag is written only when its row was displayed, that is, when the
						// feature is configured for this website.
						if(autologin_toggle.isShown())
						{
							_cv2.put("isAutoLoginAllowed", autologin_toggle.isChecked()?1:0);
						}
						if(include_in_rewards_toggle.isShown())
						{
							_cv2.put("includeInRewards", include_in_rewards_toggle.isChecked()?1:0);
							// The rewards toggle drives both columns with the same 1 or 0 value.
							_cv2.put("isBarcodeGenerationAllowed", include_in_rewards_toggle.isChecked()?1:0);
						}
						
						dba.updateWebsite(_cv2, websiteId);
						
						// RESULT_OK tells the calling screen the record changed.
						setResult(RESULT_OK);
						finish();
					}
					break;
					case ADD_WEBKEY:{
						String encr_pass= null, encr_notes=null, userId = null, encr_passwordHint=null;
						String website=websiteName.getText().toString();
						// A new website takes its icon from the title's first letter, so it needs one
						if(isNew && Utils.isBlank(website)) {
							Toast.makeText(EditWebKeyActivity.this, "Title cannot be empty", Toast.LENGTH_SHORT).show();
							// Leaves the switch without saving, so the screen stays open for the
							// user to enter a title.
							break;
						}
						String raw_pass=password.getText().toString();
						String raw_notes=private_notes.getText().toString();
						String passwordHint=password_hint.getText().toString();
						String rewardNumber = rewards.getText().toString();
							try {
								userId = encr.encrypt(user.getText().toString());
								encr_pass = encr.encrypt(raw_pass);
								encr_notes = encr.encrypt(raw_notes);
								
								if(!Utils.isBlank(passwordHint))
									encr_passwordHint = encr.encrypt(passwordHint);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ContentValues cv = new ContentValues();
							try{
							cv.put("value1", userId);
							cv.put("value2", encr_pass);
							cv.put("date", System.currentTimeMillis());
							cv.put("title",website);
							if(!Utils.isBlank(encr_passwordHint))
								cv.put("passwordHint", encr_passwordHint);
							cv.put("notes", encr_notes);
							}catch(Exception e){
							e.printStackTrace();
							}
							// The new id is taken before either insert so the data row's websitefk
							// and the website row's webSiteId below use the same value.
							if(isNew)
								websiteId = dba.getNextWebsiteId();
							if(!Utils.isBlank(rewardNumber))
								cv.put("rewardNumber", rewardNumber);
							cv.put("websitefk", websiteId);
							dba.insertInWebsiteData(EditWebKeyActivity.this,cv);
							
							ContentValues cv2 = new ContentValues();
							cv2.put("webSiteId",websiteId);
							cv2.put("webSiteUrl", url.getText().toString());
							cv2.put("webSitePhoneNo", phone.getText().toString());
							// The URL field is stored under both webSiteUrl and webUrl.
							cv2.put("webUrl",url.getText().toString());
							
							if(isNew)
							{
								cv2.put("webSiteName", website);
								cv2.put("quickLinkLabel", website);
								cv2.put("isCustomWebsite", 1);
								// Icon name from the title's first non-space character,
								// lowercased: " Bank" becomes "b.png"; the blank-title check above
								// keeps substring from failing on an empty string.
								cv2.put("imageUrl", website.trim().substring(0, 1).toLowerCase()+".png");
								cv2.put("webSiteField1Label", "ID");
								cv2.put("webSiteField2Label", "password");
								cv2.put("webSiteIsField1LabelNeeded", 1);
								cv2.put("webSiteIsField2LabelNeeded", 1);
								cv2.put("hasquickLinks", 1);
							}
									
							cv2.put("isFavorite", include_toggle.isChecked()?1:0);
							if(autologin_toggle.isShown())
							{
								cv2.put("isAutoLoginAllowed", autologin_toggle.isChecked()?1:0);
								// Saving through a shown auto-login row also marks auto-login as
								// configured for the website.
								cv2.put("isAutoLoginConfigured", 1);
							}
							
							if(include_in_rewards_toggle.isShown())
							{
								cv2.put("isBarcodeGenerationAllowed", include_in_rewards_toggle.isChecked()?1:0);
								cv2.put("includeInRewards", include_in_rewards_toggle.isChecked()?1:0);
								cv2.put("isRewardsConfigured", 1);
							}
							
							// An existing website only has its row updated; a new one is inserted
							// and then linked to categoryId.
							if(!isNew)
								dba.updateWebsite(cv2, websiteId);
							else
							{
								dba.insertInWebsite(EditWebKeyActivity.this, cv2);
								ContentValues cv3 = new ContentValues();
								cv3.put("websiteFk", websiteId);
								cv3.put("categoryFk", categoryId);
								dba.insertInWebsiteCategories(cv3);
							}
							setResult(RESULT_OK);
							finish();
						}
					
					
					break;
				}	
					}
					else{
						// Switches to edit mode: removes the touch-eating listeners and restores
						// input types, so the read-only fields become editable.
						save.setText("Save");
						delete.setVisibility(ImageButton.VISIBLE);
						// Replaces TYPE_NULL set in view mode, which blocked typing into the URL
						// field.
						url.setInputType(InputType.TYPE_CLASS_TEXT);
						url.setCursorVisible(true);
						
						websiteName.setOnTouchListener(null);
						websiteName.setInputType(InputType.TYPE_CLASS_TEXT);
						websiteName.setCursorVisible(true);
						
						user.setCursorVisible(true);
						user.setOnTouchListener(null);
						
						phone.setInputType(InputType.TYPE_CLASS_PHONE);
						phone.setCursorVisible(true);
						
						// Notes become multi-line and are sized to three lines while editing.
						private_notes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
						private_notes.setCursorVisible(true);
						private_notes.setOnTouchListener(null);
						private_notes.setMaxLines(3);
						private_notes.setLines(3);
						
						rewards.setCursorVisible(true);
						rewards.setOnTouchListener(null);
						
						// Removing urlListener and phoneListener means touching these fields now
						// edits them instead of opening the browser or dialer.
						url.setOnTouchListener(null);
						phone.setOnTouchListener(null);
						
						// Reapplies the saved mask choice to the user, password and hint fields.
						hideCredentials = myprefs.getBoolean("hideCredentials", true);
						if(hideCredentials)
							toggleShowPassword(false);
						else
							toggleShowPassword(true);
						
						
						// The password may have been hidden (GONE) in view mode when the hint
						// preference was set, so it is shown again for editing.
						password.setVisibility(EditText.VISIBLE);
						password.setCursorVisible(true);
						password.setOnTouchListener(null);
						
						password_hint.setCursorVisible(true);
						password_hint.setOnTouchListener(null);
						
						autologin_toggle.setEnabled(true);
						include_in_rewards_toggle.setEnabled(true);
						include_toggle.setEnabled(true);
					}
			}
		});
		
		delete=(Button)findViewById(R.id.delete);
		delete.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// Only MOBILE_KEY records can be deleted; dialog 1 asks for confirmation before
				// anything is removed.
				switch(source){
				case MOBILE_KEY:
					showDialog(1);
					break;
				}
			}
		});
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// Field widths scale with the screen: with a 480-pixel-wide display the URL field gets
		// round(480 / 1.25) = 384 and each mask button round(480 / 3.65) = 132.
		int width = Math.round((d.getWidth()) / 1.25f); 
		
		url=(EditText)findViewById(R.id.website);
		url.setWidth(width);
		showcr=(Button)findViewById(R.id.showcr);
		showcr.setWidth(Math.round((d.getWidth()) / 3.65f)); 
		showcr.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				toggleShowPassword(true);
				
			}
		});
		hidecr=(Button)findViewById(R.id.hidecr);
		hidecr.setWidth(Math.round((d.getWidth()) / 3.65f)); 
		hidecr.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				toggleShowPassword(false);
			}
		});
		
		user=(EditText)findViewById(R.id.userid);
		password=(EditText)findViewById(R.id.password);
		rewards=(EditText)findViewById(R.id.rewards);
		password_hint=(EditText)findViewById(R.id.password_hint);
		phone=(EditText)findViewById(R.id.phone);
		private_notes=(EditText)findViewById(R.id.private_notes);
		autologin_toggle=(ToggleButton)findViewById(R.id.autologin_toggle);
		include_toggle=(ToggleButton)findViewById(R.id.include_toggle);
		include_in_rewards_toggle = (ToggleButton)findViewById(R.id.include_in_rewards_toggle);
		
		// Defaults to masking when the preference was never set; toggleShowPassword is called here
		// after user, password and hint are bound, since it changes their input types.
		hideCredentials = myprefs.getBoolean("hideCredentials", true);
		if(hideCredentials)
		{
			hidecr.setBackgroundResource(R.drawable.right_selected);
			showcr.setBackgroundResource(R.drawable.left_btn);
			toggleShowPassword(false);
		}
		else
		{
			hidecr.setBackgroundResource(R.drawable.right_btn);
			showcr.setBackgroundResource(R.drawable.left_selected);
			toggleShowPassword(true);
		}
		
	
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			
			rowId=extras.getLong("rowId");
			source=extras.getInt("type");
			websiteId = extras.getInt("websiteId");
			// The title comes from the stored data row; when that is blank, as for a record not
			// yet saved, the "name" extra is used.
			websiteTitle=dba.getWebsiteTitle(rowId);
			if(Utils.isBlank(websiteTitle))
				websiteTitle = extras.getString("name");
			categoryId = extras.getInt("categoryId");
			
			isNew = extras.getBoolean("isNew", false);
			
		
			// Labels at index 0 and 1 become the user and password hints; when the array is null
			// the layout's own hints stay.
			String[] labels= dba.getLabels(websiteId);
			if(labels!=null){
				if(!Utils.isBlank(labels[0])){
					user.setHint(labels[0]);
				}else{
					user.setHint("User ID");
				}
				if(!Utils.isBlank(labels[1])){
					password.setHint(labels[1]);
				}else{
					password.setHint("Password");
				}
			}
			
			// When the user field's hint is "email" in any letter case, the stored encrypted email
			// is decrypted into it; with no stored email the empty string is passed to decrypt.
			if(user.getHint().toString().equalsIgnoreCase("email")) {
				try {
					user.setText(encr.decrypt(myprefs.getString("email", "")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
			switch(source){
			
			case MOBILE_KEY:
							// View mode: fields get hungryListener or TYPE_NULL and no cursor, so
							// they display but cannot be edited until "Edit" is pressed.
							title.setText(R.string.mobilekey);
							save.setText("Edit");
							websiteName.setOnTouchListener(hungryListener);
							websiteName.setCursorVisible(false);
							
							url.setInputType(InputType.TYPE_NULL);
							url.setCursorVisible(false);
							
							user.setCursorVisible(false);
							user.setOnTouchListener(hungryListener);
							
							phone.setInputType(InputType.TYPE_NULL);
							phone.setCursorVisible(false);
							
							private_notes.setOnTouchListener(hungryListener);
							private_notes.setCursorVisible(false);
							
							rewards.setOnTouchListener(hungryListener);
							rewards.setCursorVisible(false);
							
							
							
							// With the "passwordHint" preference on, only the hint is shown and
							// the password field is removed from the layout; otherwise both are
							// shown read-only.
							if(myprefs.getBoolean("passwordHint", false)){
								password_hint.setVisibility(EditText.VISIBLE);
								password_hint.setOnTouchListener(hungryListener);
								password_hint.setCursorVisible(false);
								
								password.setVisibility(EditText.GONE);
							}else{
								password_hint.setVisibility(EditText.VISIBLE);
								password_hint.setOnTouchListener(hungryListener);
								password_hint.setCursorVisible(false);
								
							password.setOnTouchListener(hungryListener);
							password.setCursorVisible(false);
							
							}
							
							delete.setVisibility(ImageButton.INVISIBLE);
							// Index 0 holds the URL and index 1 the phone number.
							String[] contents1=dba.getUrlPhone(websiteId);
							websiteName.setText(websiteTitle);
							if(contents1!=null){
								
								url.setText(contents1[0]);
								phone.setText(contents1[1]);
							}
							// Index order is user, password, notes, hint, rewards number; a null
							// array leaves the fields empty.
							String[] credentials=dba.getWebsiteCredentials(rowId);
							
							if(credentials!=null){
								user.setText(credentials[0]);
								password.setText(credentials[1]);
								private_notes.setText(credentials[2]);
								password_hint.setText(credentials[3]);
								rewards.setText(credentials[4]);
							}
							
							if(dba.isAutoLoginConfigured(websiteId))
							{
								autologinRow.setVisibility(View.VISIBLE);
								autologin_toggle.setChecked(dba.isAutoLoginAllowed(websiteId));
							}
							else
								autologinRow.setVisibility(View.GONE);
							
							if(dba.isRewardsConfigured(websiteId))
							{
								includeInRewardsRow.setVisibility(View.VISIBLE);
								rewards.setVisibility(View.VISIBLE);
								// Overwrites the rewards number filled from credentials[4] with
								// the website's rewards code.
								rewards.setText(dba.getRewardsCode(websiteId));
								include_in_rewards_toggle.setChecked(dba.includeInRewards(websiteId));
							}
							else
							{
								includeInRewardsRow.setVisibility(View.GONE);
								rewards.setVisibility(View.GONE);
							}
							include_toggle.setChecked(dba.isFavorite(websiteId));
							url.setOnTouchListener(urlListener);
							phone.setOnTouchListener(phoneListener);
							// Toggles are disabled in view mode and enabled again by the Edit
							// press.
							autologin_toggle.setEnabled(false);
							include_in_rewards_toggle.setEnabled(false);
							include_toggle.setEnabled(false);
			
		
			break;
			
			
			
			case ADD_WEBKEY:
				title.setText(R.string.addmobilekey);
				delete.setVisibility(ImageButton.INVISIBLE);
				password_hint.setVisibility(View.VISIBLE);
				websiteName.setText(websiteTitle);
				
				String[] contents2=dba.getUrlPhone(websiteId);
				
				// Pre-fills the user field with the stored email when the website's first field is
				// an email; a decryption failure is ignored and leaves the field empty.
				if(dba.field1LabelIsEmail(websiteId)) {
					String email = myprefs.getString("email", "");
					if(!Utils.isBlank(email)) {
						try {
							user.setText(encr.decrypt(email));
						} catch (Exception e) {
						}
					}
				}
				
				if(contents2!=null){
					
					url.setText(contents2[0]);
					phone.setText(contents2[1]);
				}
				
				// Stored flags are read only for an existing website; for a new one the rows keep
				// the layout's own visibility.
				if(!isNew)
				{
					if(dba.isAutoLoginConfigured(websiteId))
					{
						autologinRow.setVisibility(View.VISIBLE);
						autologin_toggle.setChecked(dba.isAutoLoginAllowed(websiteId));
					}
					else
						autologinRow.setVisibility(View.GONE);
					
					if(dba.isRewardsConfigured(websiteId))
					{
						includeInRewardsRow.setVisibility(View.VISIBLE);
						include_in_rewards_toggle.setChecked(dba.includeInRewards(websiteId));
						rewards.setVisibility(View.VISIBLE);
					}
					else
					{
						includeInRewardsRow.setVisibility(View.GONE);
						rewards.setVisibility(View.GONE);
					}
					include_toggle.setChecked(dba.isFavorite(websiteId));
				}
			
			break;
			
		}
		}
	}
	
	
	/**
	 * Sets user, password and hint together to plain text or masked, saves the choice and
	 * highlights the matching button; it does nothing until password and user are bound.
	 */
	private void toggleShowPassword(boolean checked){
		if(password!=null && user != null){
			
			// Shown: PASSWORD 0x80 | VISIBLE_PASSWORD 0x90 | CLASS_TEXT 0x1 gives 0x91, a
			// visible-password field; hidden: 0x80 | 0x80 | 0x1 gives 0x81, a masked one.
			password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | (checked?InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
			user.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | (checked?InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
			password_hint.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | (checked?InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
			
			// The preference stores the opposite of checked, so showing saves hideCredentials =
			// false.
			editor.putBoolean("hideCredentials", !checked);
			editor.commit();
			
			 if(checked)
			   {
			    showcr.setBackgroundResource(R.drawable.left_selected);
				hidecr.setBackgroundResource(R.drawable.right_btn);
			   }
			    else
			    {
			    showcr.setBackgroundResource(R.drawable.left_btn);
				hidecr.setBackgroundResource(R.drawable.right_selected);
				}
	}
	}

	/**
	 * Opens the website, using auto-login only when it is configured and allowed and both user and
	 * password are filled; a blank title stops it.
	 */
	OnClickListener urlClickListener = new OnClickListener() {
		
		public void onClick(View v) {
				String selectedUrl = url.getText().toString();
				String name = websiteName.getText().toString();
				if(Utils.isBlank(name))
				return;
				String username = user.getText().toString();		
				String pass = password.getText().toString();		 
				if(dba.isAutoLoginConfigured(websiteId) 
						&& dba.isAutoLoginAllowed(websiteId) 
							&& !Utils.isBlank(username) && !Utils.isBlank(pass))
				{
					// Without a remote login the login screen is shown first, and without an
					// entered PIN the PIN screen is shown; either is started with ADD_WEBKEY, and
					// onActivityResult closes this screen when it returns RESULT_OK.
					boolean logged_in = myprefs.getBoolean("logged_in", false);
					if(logged_in)
					{
						boolean pin_entered = myprefs.getBoolean("pinentered", false);
						if(pin_entered)
						{
							doAutoLogin(username, pass, selectedUrl);
						}
						else
						{
							Intent i = new Intent(EditWebKeyActivity.this, PINEntryActivity.class);
							startActivityForResult(i, ADD_WEBKEY);
						}
					}
					else
					{
						Intent i = new Intent(EditWebKeyActivity.this, RemoteKeyLoginActivity.class);
						startActivityForResult(i, ADD_WEBKEY);
					}
				}
						else
						{
							Intent i=new Intent(Intent.ACTION_VIEW);
							Uri uri=Uri.parse(selectedUrl);
							i.setData(uri);
							
							// An empty URL or one without a scheme has no viewer
							try {
								startActivity(i);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
		}
	};
	
	/**
	 * Dials the phone field's number with ACTION_CALL; a blank number does nothing.
	 */
	OnClickListener phoneClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			String num = phone.getText().toString();
			if(!Utils.isBlank(num))
		    {
				Intent i=new Intent(Intent.ACTION_CALL);
		        i.setData(Uri.parse("tel:"+num));
		        
		        startActivity(i);
		    }		
		}
	};
	
	OnTouchListener phoneListener = new OnTouchListener() {
		
		// Only ACTION_DOWN with a non-blank number dials and consumes the touch; other touches
		// return false and get normal handling.
		public boolean onTouch(View v, MotionEvent e) {
			boolean result = false;
			 if (e.getAction() == MotionEvent.ACTION_DOWN) {
				 String num = phone.getText().toString();
				 if(!Utils.isBlank(num))
				    {
				 	Intent i=new Intent(Intent.ACTION_CALL);
				     i.setData(Uri.parse("tel:"+num));
				     startActivity(i);
				     result = true;
				    } 
			 }
			return result;
		}
	};
	

	OnTouchListener urlListener=new OnTouchListener() {
		
		// Runs urlClickListener on each touch-down and consumes it, so the read-only URL field
		// acts as a link.
		public boolean onTouch(View v, MotionEvent e) {
			boolean result = false;
		    if (e.getAction() == MotionEvent.ACTION_DOWN) {
		    	urlClickListener.onClick(v);
		    	result = true;
		    }
		    
		    return result;
		    
		}
	};
	// Consumes every touch so read-only fields cannot be edited
	OnTouchListener hungryListener=new OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};


	/**
	 * Dialog 0 reports a duplicate title and only dismisses; dialog 1 confirms deletion.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Error");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage("You already have a " +websiteName.getText().toString()+" record." +
					" Each record requires a unique title." +
					" Please edit the title name." +
					" For example, add a \"1\" after the title or add the username associated with the account to the title.");
			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you want to delete this record ?");builder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int which) {
				       // Deletes the data row by rowId, then returns RESULT_OK and closes so the
				       // caller refreshes.
				       dba.deleteWebsiteData(rowId);
				       dialog.dismiss(); 
				       setResult(RESULT_OK);
						finish();
				       }
				   });
				   
			 			   builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				 			       public void onClick(DialogInterface dialog, int which) {
				 			       dialog.dismiss();
				 			       }
				 			   });
			 dialog = builder.create();
			break;
		default:
			break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the screen receivers only run while this
		// screen is in front; the pairing must stay, since unregistering a receiver that is not
		// registered throws.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(wakeupReceiver, filter);
		
		IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(sleepReceiver, filter2);
	}
	
	// Asks for the PIN again when the screen was off for more than five minutes
	BroadcastReceiver wakeupReceiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			// sleeptime defaults to 0, so with no recorded screen-off time every screen-on asks
			// for the PIN.
			long sleeptime = myprefs.getLong("sleeptime", 0);
			if(System.currentTimeMillis() - sleeptime > 300000L) {
				Intent i = new Intent(context, PINEntryActivity.class);
				// Request code 0 makes onActivityResult close this screen unless the PIN screen
				// returns RESULT_OK.
				startActivityForResult(i, 0);
			}
		}

	};
	
	BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			// Records when the screen went off, for wakeupReceiver to compare against.
			editor.putLong("sleeptime", System.currentTimeMillis());
			editor.commit();
		}
		
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wakeupReceiver);
		unregisterReceiver(sleepReceiver);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the PIN check after waking, which closes the screen on anything but success;
        // other codes come from the auto-login path and close it on success.
        switch(requestCode)
        {
        case 0:
        	if(resultCode != RESULT_OK)
        		finish();
        	break;
        	
        default:
        	if(resultCode == RESULT_OK)
        		finish();
        	break;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
    	switch(keyCode)
    	{
    	// Back returns RESULT_CANCELED so the caller knows nothing was saved; other keys return
    	// false.
    	case KeyEvent.KEYCODE_BACK:
    		setResult(RESULT_CANCELED);
			finish();
    		ret = true;
    		break;
    	}
	    return ret;
	}
	
	/**
	 * Optionally copies the username to the clipboard ("copyid" defaults to true), then opens the
	 * auto-login screen with the website's login URL, name and both credentials; any exception is
	 * printed and swallowed.
	 */
	private void doAutoLogin(String username, String password, String selectedUrl) {
		try{
            boolean copyIdFlag = myprefs.getBoolean("copyid", true);
            if(copyIdFlag)
            {
                ClipboardManager clip = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                clip.setText(username);
            }
            Intent i = new Intent(EditWebKeyActivity.this, com.velmetro.android.AutoLoginActivity.class);
            Uri uri = dba.getLoginUrl(websiteId);
            i.setData(uri);
            i.putExtra("username", username);
            i.putExtra("password", password);
            i.putExtra("websiteName", dba.getWebsiteName(websiteId));
            startActivity(i);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Group ids double as the menu actions: onOptionsItemSelected switches on the group, not the
	 * item id.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(0,0,0,R.string.mobile_sites).setIcon(R.drawable.globe);
		menu.add(1,1,0,R.string.web_keys).setIcon(R.drawable.key);
		menu.add(3,3,0,R.string.my_contact).setIcon(R.drawable.myfriends);
		menu.add(4,4,0,R.string.settings).setIcon(R.drawable.settings);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		// Groups 0 and 1 open the mobile-sites and web-keys screens; groups 3 and 4 consume the
		// selection without doing anything.
		switch(item.getGroupId()){
		case 0:
			startActivity(new Intent(EditWebKeyActivity.this,MobileSitesHomeActivity.class));
			return true;
			
		case 1:
			startActivity(new Intent(EditWebKeyActivity.this,WebKeysHomeActivity.class));
			return true;
			
		case 2:
			startActivity(new Intent(EditWebKeyActivity.this,SyncActivity.class));
			return true;
		
		case 3:
		return true;
		
		case 4:
		return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database only when it is still open.
		if(dba.isOpen())
			dba.closeDB();
	}

	@Override
    protected void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view's window token serves; showcr's is used to close the keyboard when the screen
        // is no longer visible.
        imm.hideSoftInputFromWindow(showcr.getWindowToken(), 0);
    }
}
