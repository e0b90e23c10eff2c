// Stand-in for the Bukkit API's Entity: something of a type at a location.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity
{
	private final EntityType type;
	private Location location;

	public Entity(EntityType type, Location location)
	{
		this.type = type;
		this.location = location.clone();
	}

	public boolean teleport(Location location)
	{
		this.location = location.clone();
		return true;
	}

	public EntityType getType()
	{
		return this.type;
	}

	public World getWorld()
	{
		return this.location.getWorld();
	}

	/**
	 * A copy: changing it does not move the entity.
	 */
	public Location getLocation()
	{
		return this.location.clone();
	}
}
