// Stand-in for the Bukkit API's EntityDeathEvent.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent
{
	private final Entity entity;
	private final List<ItemStack> drops;

	public EntityDeathEvent(Entity entity, List<ItemStack> drops)
	{
		this.entity = entity;
		this.drops = drops;
	}

	public Entity getEntity()
	{
		return this.entity;
	}

	/**
	 * The list that is dropped: a listener may remove from it.
	 */
	public List<ItemStack> getDrops()
	{
		return this.drops;
	}
}
