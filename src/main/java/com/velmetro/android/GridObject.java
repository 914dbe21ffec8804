/*
 * Value holder pairing a label and drawable with an id, a color and a package name; every field is
 * set once in the constructor and only read afterwards through getters.
 */
package com.velmetro.android;

import android.graphics.drawable.Drawable;

public class GridObject {

	private Drawable image;
	private String text;
	private int id;
	private int color;
	private String packageName;

	public GridObject(String text, Drawable image, int id, int color, String packageName) {
		this.image = image;
		this.text = text;		
		this.id = id;
		this.color = color;
		this.packageName = packageName;
	}

	public String getText() {
		return this.text;
	}

	public String getPackageName() {
		return this.packageName;
	}
	
	public int getColor() {
		return this.color;
	}
	
	public int getId() {
		return this.id;
	}

	public Drawable getImage() {
		return this.image;
	}

}
