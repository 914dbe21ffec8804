/*
 * Empty screen: onCreate only calls the superclass and sets no layout.
 */
package com.velmetro.android;

import android.app.Activity;
import android.os.Bundle;

public class SyncActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
