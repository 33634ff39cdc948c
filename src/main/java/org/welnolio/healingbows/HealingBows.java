/*
 * Turns arrows shot by players from qualifying bows into healing arrows in a Bukkit plugin.
 * loadConfig fills the settings fields. When a player shoots, onEntityShootBow checks the bow's
 * name and first lore line against those settings, adds the projectile's entity ID to
 * healingArrows and schedules its removal after removeDelay ticks. onArrowImpact heals the hit
 * entity only while the arrow's ID is still in that shared array, then cancels the damage. The
 * hbow command reloads the config, lists the tracked IDs, or stamps the configured name and lore
 * onto the bow in hand.
 */
package org.welnolio.healingbows;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.welnolio.arraylib.ArrayManipulator;

public final class HealingBows extends JavaPlugin implements Listener {

	private boolean doDebug; // Whether to output debug messages.

	private boolean requireName; // Whether to require a name to be in place.
	private boolean requireLore; // Whether to require a lore to be in place.

	/**
	 * Each insert or remove replaces this with a new array. An ID stays in it from the shot until
	 * the arrow hits something or removeDelay ticks pass, whichever comes first.
	 */
	private int[] healingArrows; // An array of healing arrow entity IDs.

	/**
	 * Bukkit's scheduler counts in ticks, nominally 20 per second, so a value of 100 gives the
	 * arrow about five seconds to heal.
	 */
	private long removeDelay; // How long (in ticks) to wait until the healing
								// arrow entity ID is removed.

	private String bowName; // Display name of the bow (if required)
	private String bowLore; // Lore of the bow (if required)

	private String healType; // Either flat or scale, flat = flat healing,
								// scale = projectile damage scale

	private double healAmount; // Flat heal amount

	public void loadConfig() {
		// saveDefaultConfig writes the bundled config only when none exists. reloadConfig then
		// rereads the file from disk, so edits made while the server runs are picked up by /hbow
		// reload.
		saveDefaultConfig();
		reloadConfig();
		doDebug = getConfig().getBoolean("debug");
		// doDebug is assigned on the line above, so this message appears only when debugging is
		// enabled.
		debug("Debug messages are configured to appear.");
		removeDelay = getConfig().getLong("projectile.remove-delay");
		debug("Healing projectiles become normal arrows after " + removeDelay
				+ " ticks.");
		requireName = getConfig().getBoolean("weapon.require-name");
		debug("Require name: " + requireName);
		if (requireName) {
			// Turns & into the section sign that Minecraft uses for colour codes, so that the
			// result equals the display name the game stores.
			bowName = getConfig().getString("weapon.name")
					.replace("&", "\u00A7");
			debug("Healing bows are called \"" + bowName + "\".");
		} else {
			bowName = null;
		}
		requireLore = getConfig().getBoolean("weapon.require-lore");
		debug("Require lore: " + requireLore);
		if (requireLore) {
			bowLore = getConfig().getString("weapon.lore")
					.replace("&", "\u00A7");
			debug("Healing bow lore is: " + bowLore);
		} else {
			bowLore = null;
		}
		healType = getConfig().getString("projectile.heal-type");
		debug("Heal type is " + healType + ".");
		// Any value other than "flat" falls into the scale branch of onArrowImpact, so the warning
		// matches what actually happens.
		if (!healType.equals("flat") && !healType.equals("scale")) {
			getLogger().warning(
					"Incorrect heal type, default to scale, grumble grumble.");
		}
		healAmount = getConfig().getDouble("projectile.heal-amount");
		if (healType.equals("flat")) {
			debug("Flat heal amount is " + healAmount + ".");
		}
	}

	public void onEnable() {
		loadConfig();
		debug("Finished loading config.");
		getServer().getPluginManager().registerEvents(this, this);
		debug("Registered event handlers.");
		// The tracked-arrow list starts empty on each enable, because ArrayManipulator's methods
		// walk the array they are given.
		healingArrows = new int[0];
	}

	public void onDisable() {
		HandlerList.unregisterAll(this);
	}

	public void debug(String message) {
		if (doDebug) {
			getLogger().info("Debug: " + message);
		}
	}

	void registerArrow(int id) {
		healingArrows = ArrayManipulator.insert(healingArrows, id);
	}

	void removeArrow(int id) {
		healingArrows = ArrayManipulator.remove(healingArrows, id);
	}

	boolean isHealingArrow(int id) {
		return ArrayManipulator.in(healingArrows, id);
	}

	@EventHandler
	public void onEntityShootBow(EntityShootBowEvent event) {
		debug("An entity shot a bow!");
		if (!(event.getEntity() instanceof Player)) {
			debug("But a Player t'weren't.");
			return;
		}
		if (requireName) {
			// A bow with no custom name has a null display name, so it is rejected before equals
			// is called.
			if (event.getBow().getItemMeta().getDisplayName() == null) {
				debug("But a healing bow t'weren't.");
				return;
			} else if (!event.getBow().getItemMeta().getDisplayName()
					.equals(bowName)) {
				debug("But a healing bow t'weren't.");
				return;
			}
		}
		if (requireLore) {
			if (!event.getBow().getItemMeta().hasLore()) {
				debug("But a healing bow t'weren't.");
				return;
			} else if (!event.getBow().getItemMeta().getLore().get(0)
					.equals(bowLore)) {
				debug("But a healing bow t'weren't.");
				return;
			}
		}
		debug("Insert entity #" + event.getProjectile().getEntityId()
				+ " into healingArrows.");
		healingArrows = ArrayManipulator.insert(healingArrows, event
				.getProjectile().getEntityId());
		// Stop treating the arrow as a healing arrow after removeDelay ticks.
		final int arrowId = event.getProjectile().getEntityId();
		// The task removes the captured ID. If the arrow already hit something, onArrowImpact has
		// removed it, and remove then returns the array unchanged.
		getServer().getScheduler().scheduleSyncDelayedTask(this,
				new Runnable() {
					@Override
					public void run() {
						debug("Remove entity #" + arrowId
								+ " from healingArrows.");
						healingArrows = ArrayManipulator.remove(healingArrows,
								arrowId);
					}
				}, removeDelay);
	}

	@EventHandler
	public void onArrowImpact(EntityDamageByEntityEvent event) {

		// Make sure the damager is Arrow
		debug("Entity damaged another entity.");
		if (!(event.getDamager() instanceof Arrow)) {
			debug("That's no arrow!");
			return;
		}
		// Make sure the arrow is a healing arrow
		if (!ArrayManipulator.in(healingArrows, event.getDamager()
				.getEntityId())) {
			debug("That's a normal arrow.");
			return;
		}
		debug("Healing arrow impact!");
		// Make sure the entity is Damageable
		if (!(event.getEntity() instanceof Damageable)) {
			debug("Impacted non-damageable entity.");
			return;
		}
		// Heal the hit entity, capped at its maximum health.
		if (healType.equals("flat")) {
			// Flat mode adds healAmount, capped at maximum health. For example, health 18 with
			// healAmount 4 and max 20 gives 22 > 20, so health is set to 20.
			if (((Damageable) event.getEntity()).getHealth() + healAmount > ((Damageable) event
					.getEntity()).getMaxHealth()) {
				((Damageable) event.getEntity()).setHealth(((Damageable) event
						.getEntity()).getMaxHealth());
			} else {
				((Damageable) event.getEntity()).setHealth(((Damageable) event
						.getEntity()).getHealth() + healAmount);
			}
		} else {
			// Scale mode heals by the arrow's damage. For example, health 10 with 6 damage becomes
			// 16, while 12 damage would reach 22 and is capped at a max of 20.
			if (((Damageable) event.getEntity()).getHealth() + event
					.getDamage() > ((Damageable) event.getEntity())
					.getMaxHealth()) {
				((Damageable) event.getEntity()).setHealth(((Damageable) event
						.getEntity()).getMaxHealth());
			} else {
				((Damageable) event.getEntity()).setHealth(((Damageable) event
						.getEntity()).getHealth() + event.getDamage());
			}
		}
		// Negate the arrow's damage
		event.setDamage(0.0);
		debug("Remove entity #" + event.getDamager().getEntityId()
				+ " from healingArrows.");
		healingArrows = ArrayManipulator.remove(healingArrows, event
				.getDamager().getEntityId());
		// The arrow entity is removed from the world after healing.
		event.getDamager().remove();
		event.setCancelled(true);
	}

	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (command.getName().equals("hbow")) {
			if (args.length < 1) {
				sender.sendMessage("§cA subcommand is required.");
				return true;
			}
			if (args[0].equals("reload") || args[0].equals("r")) {
				if (sender.hasPermission("healingbows.reload")) {
					getLogger().info("Reloading configuration.");
					sender.sendMessage("§bReloading configuration.");
					loadConfig();
					return true;
				} else {
					sender.sendMessage("§cNo permission.");
					return true;
				}
			} else if (args[0].equals("show") || args[0].equals("s")) {
				if (sender.hasPermission("healingbows.show")) {
					String result = "§eArray of healing arrows contains: §f";
					// The separator is appended only between entries, so one ID prints alone and
					// an empty array prints just the header.
					for (int i = 0; i < healingArrows.length; i++) {
						result += healingArrows[i];
						if (i + 1 < healingArrows.length) {
							result += "§e, §f";
						}
					}
					sender.sendMessage(result);
					return true;
				} else {
					sender.sendMessage("§cNo permission.");
					return true;
				}
			} else if (args[0].equals("f") || args[0].equals("force")) {
				if (!sender.hasPermission("healingbows.force")) {
					sender.sendMessage("§cNo permission.");
					return true;
				}
				if (!(sender instanceof Player)) {
					sender.sendMessage("§eSilly console, this command is for players.");
					return true;
				}
				if (((Player) sender).getItemInHand().getType() == Material.BOW) {
					sender.sendMessage("§bOkay!");
					ItemStack itemInHand = ((Player) sender).getItemInHand();
					ItemMeta itemMeta = itemInHand.getItemMeta();
					// Writes the configured values so the bow passes the checks in
					// onEntityShootBow. When neither name nor lore is required, the meta is
					// written back unchanged and any bow already qualifies.
					if (requireName) {
						itemMeta.setDisplayName(bowName);
					}
					if (requireLore) {
						itemMeta.setLore(Arrays.asList(bowLore));
					}
					itemInHand.setItemMeta(itemMeta);
					((Player) sender).setItemInHand(itemInHand);
					return true;
				} else {
					sender.sendMessage("§eThat isn't a bow.");
					return true;
				}
			} else {
				sender.sendMessage("§cValid subcommands: reload (r), force (f), show (s).");
				return true;
			}
		}
		// Returning true in every path stops Bukkit from echoing the command's usage text.
		return true;
	}

}
