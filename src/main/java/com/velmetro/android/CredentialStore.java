package com.velmetro.android;

/**
 * One stored login of a site: its decrypted user name and password.
 */
public class CredentialStore {
	private String username;
	private String password;

	/**
	 * Both values are kept as given, already decrypted; nothing here changes them later.
	 */
	public CredentialStore(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
