package com.velmetro.android.utils;

import java.nio.charset.StandardCharsets;

/**
 * The user-level cipher: the same scheme as WebkeysEncryption under a key of its own.
 */
public class WebkeysUserLevelEncryption extends WebkeysEncryption {
	private static final byte[] KEY = "vm-webkeys-usr-k".getBytes(StandardCharsets.UTF_8);
	/**
	 * A field of its own, so this getInstance and WebkeysEncryption.getInstance never return the
	 * same object.
	 */
	private static WebkeysUserLevelEncryption instance;

	private WebkeysUserLevelEncryption() {
		super(KEY);
	}

	public static synchronized WebkeysUserLevelEncryption getInstance() {
		if (instance == null)
			instance = new WebkeysUserLevelEncryption();
		return instance;
	}
}
