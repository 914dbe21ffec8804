package com.velmetro.android;

/**
 * One entry of the Web Keys lists: the row id, its title and its type (1 web key, 2 card). The
 * search dropdowns show it through toString.
 */
public class WebsiteKeyObject {
	private long id;
	private String name;
	private int type;

	public WebsiteKeyObject(long id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		// The title alone, which is what ArrayAdapter-based dropdowns show for each entry.
		return name;
	}
}
