// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends Damageable implements CommandSender {

	private final String name;
	private final Set<String> permissions;
	private final PrintStream out;
	private ItemStack itemInHand;

	public Player(int id, String name, ItemStack itemInHand, Set<String> permissions, PrintStream out) {
		super(id, 20);
		this.name = name;
		this.itemInHand = itemInHand;
		this.permissions = permissions;
		this.out = out;
	}

	public void sendMessage(String message) {
		out.println(name + ": " + message.replaceAll("\u00A7.", ""));
	}

	/**
	 * Only listed permissions count here; Bukkit also grants permissions by their declared
	 * defaults.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

}
