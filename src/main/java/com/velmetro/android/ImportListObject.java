package com.velmetro.android;

/**
 * A site that the server offers for import: its name and server id.
 */
public class ImportListObject {
	private String name;
	private int id;

	/**
	 * No equals override, so lists match these objects by identity rather than by id.
	 */
	public ImportListObject(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
