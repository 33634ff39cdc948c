// Stand-in for the Bukkit API.
package org.bukkit.entity;

public class Entity {

	private final int id;
	private boolean removed;

	public Entity(int id) {
		this.id = id;
	}

	public int getEntityId() {
		return id;
	}

	public void remove() {
		removed = true;
	}

	/**
	 * Only remove makes this false here; Bukkit's is also false for dead entities.
	 */
	public boolean isValid() {
		return !removed;
	}

}
