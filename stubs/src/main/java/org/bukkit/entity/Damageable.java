// Stand-in for the Bukkit API.
package org.bukkit.entity;

public class Damageable extends Entity {

	private final double maxHealth;
	private double health;

	public Damageable(int id, double maxHealth) {
		super(id);
		this.maxHealth = maxHealth;
		health = maxHealth;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		// Any value is kept here; Bukkit throws when health is outside zero to the maximum.
		this.health = health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

}
