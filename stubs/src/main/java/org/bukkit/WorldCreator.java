// Stand-in for the Bukkit API's WorldCreator: the name, environment and seed of a world to make or load.
package org.bukkit;

public class WorldCreator
{
	final String name;
	World.Environment environment = World.Environment.NORMAL;
	Long seed;

	public WorldCreator(String name)
	{
		this.name = name;
	}

	public WorldCreator environment(World.Environment environment)
	{
		this.environment = environment;
		return this;
	}

	public WorldCreator seed(long seed)
	{
		this.seed = seed;
		return this;
	}

	public World createWorld()
	{
		return Bukkit.createWorld(this);
	}
}
