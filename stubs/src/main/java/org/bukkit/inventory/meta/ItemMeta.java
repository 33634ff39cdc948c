// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta implements Cloneable {

	private String displayName;
	private List<String> lore = new ArrayList<>();

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasLore() {
		return !lore.isEmpty();
	}

	public List<String> getLore() {
		// Gives an empty list when there is no lore here, where Bukkit gives null.
		return new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = new ArrayList<>(lore);
	}

	public ItemMeta clone() {
		try {
			return (ItemMeta) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

}
