// Stand-in for the Bukkit API's Location: a point in a world.
package org.bukkit;

public class Location implements Cloneable
{
	private World world;
	private double x;
	private double y;
	private double z;

	public Location(World world, double x, double y, double z)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld()
	{
		return this.world;
	}

	public void setWorld(World world)
	{
		this.world = world;
	}

	public int getBlockX()
	{
		return (int)Math.floor(this.x);
	}

	public int getBlockZ()
	{
		return (int)Math.floor(this.z);
	}

	public void setX(double x)
	{
		this.x = x;
	}

	public void setZ(double z)
	{
		this.z = z;
	}

	/**
	 * Ignores worlds, unlike Bukkit, which throws IllegalArgumentException for locations in
	 * different worlds.
	 */
	public double distanceSquared(Location other)
	{
		return (this.x-other.x)*(this.x-other.x)+(this.y-other.y)*(this.y-other.y)+(this.z-other.z)*(this.z-other.z);
	}

	public Chunk getChunk()
	{
		return new Chunk(this.getBlockX() >> 4, this.getBlockZ() >> 4);
	}

	@Override
	public Location clone()
	{
		return new Location(this.world, this.x, this.y, this.z);
	}

	@Override
	public String toString()
	{
		return this.world.getName()+" "+this.x+" "+this.y+" "+this.z;
	}
}
