// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public record EntityShootBowEvent(Entity getEntity, ItemStack getBow, Entity getProjectile) {
}
