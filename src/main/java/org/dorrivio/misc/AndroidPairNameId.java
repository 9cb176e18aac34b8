/*
 * Mutable pair of a display name and an integer id, with the id at -1 until set. toString returns
 * only the name, so list views show it.
 */
package org.dorrivio.misc;

public class AndroidPairNameId {

	private String name = null;
	private int id = -1;

	public AndroidPairNameId(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public AndroidPairNameId setName(String name) {
		this.name = name;
		return this;
	}

	public int getId() {
		return id;
	}

	public AndroidPairNameId setId(int id) {
		this.id = id;
		return this;
	}

	@Override
	public String toString() {
		return name;
	}
}
