// Stand-in for the Bukkit API's PlayerInteractEvent: a player clicks with an item in hand, or none.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent
{
	private final Action action;
	private final ItemStack item;

	public PlayerInteractEvent(Player player, Action action, ItemStack item)
	{
		super(player);
		this.action = action;
		this.item = item;
	}

	public Action getAction()
	{
		return this.action;
	}

	public Material getMaterial()
	{
		return this.item == null ? Material.AIR : this.item.getType();
	}
}
