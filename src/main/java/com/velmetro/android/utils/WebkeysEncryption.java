package com.velmetro.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app-level cipher: AES with a fixed key, so the same text always gives the same Base64 text
 * (DBAdapter.getPasswordHint looks rows up by an encrypted value). Null and "" pass through.
 */
public class WebkeysEncryption {
	/**
	 * Its byte length sets the AES key size; Cipher.init accepts only 16, 24 or 32 bytes.
	 */
	private static final byte[] KEY = "vm-webkeys-app-k".getBytes(StandardCharsets.UTF_8);
	private static WebkeysEncryption instance;
	private final SecretKeySpec key;

	/**
	 * Protected, so WebkeysUserLevelEncryption can pass its own key.
	 */
	protected WebkeysEncryption(byte[] key) {
		this.key = new SecretKeySpec(key, "AES");
	}

	public static synchronized WebkeysEncryption getInstance() {
		if (instance == null)
			instance = new WebkeysEncryption(KEY);
		return instance;
	}

	public String encrypt(String text) throws GeneralSecurityException {
		// Null and "" come back unchanged, so empty fields are stored as they are.
		if (text == null || text.length() == 0)
			return text;
		// A new Cipher on each call, so calls from different threads share no cipher state.
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(out);
	}

	public String decrypt(String text) throws GeneralSecurityException {
		if (text == null || text.length() == 0)
			return text;
		// Trimmed first, so surrounding whitespace or a trailing newline does not break Base64
		// decoding.
		byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim()));
		return new String(out, StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, key);
		return c;
	}
}
