// Stand-in for the Bukkit API's EntityDamageByEntityEvent: one entity hits another unless a listener cancels it.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent
{
	private final Entity damager;
	private final Entity entity;
	private boolean cancelled;

	public EntityDamageByEntityEvent(Entity damager, Entity entity)
	{
		this.damager = damager;
		this.entity = entity;
	}

	public Entity getDamager()
	{
		return this.damager;
	}

	public Entity getEntity()
	{
		return this.entity;
	}

	public boolean isCancelled()
	{
		return this.cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}
}
