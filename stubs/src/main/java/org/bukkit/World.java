// Stand-in for the Bukkit API's World: a named world with its environment, seed, spawn and loaded chunks.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

public class World
{
	public enum Environment
	{
		NORMAL, NETHER, THE_END
	}

	private final String name;
	private final Environment environment;
	private final long seed;
	private final File folder;
	private final Set<String> loadedChunks = new HashSet<String>();
	private boolean pvp = true;
	private Difficulty difficulty = Difficulty.NORMAL;

	World(String name, Environment environment, long seed, File folder)
	{
		this.name = name;
		this.environment = environment;
		this.seed = seed;
		this.folder = folder;
	}

	public String getName()
	{
		return this.name;
	}

	public Environment getEnvironment()
	{
		return this.environment;
	}

	public long getSeed()
	{
		return this.seed;
	}

	public Location getSpawnLocation()
	{
		return new Location(this, 0, 64, 0);
	}

	public List<Player> getPlayers()
	{
		List<Player> players = new ArrayList<Player>();
		for(Player player: Bukkit.getOnlinePlayers()) if(player.getWorld() == this) players.add(player);
		return players;
	}

	public void loadChunk(int x, int z)
	{
		this.loadedChunks.add(x+","+z);
	}

	public boolean isChunkLoaded(int x, int z)
	{
		return this.loadedChunks.contains(x+","+z);
	}

	public void setPVP(boolean pvp)
	{
		this.pvp = pvp;
	}

	public void setDifficulty(Difficulty difficulty)
	{
		this.difficulty = difficulty;
	}

	/**
	 * Writes the world's folder with a level.dat that holds its environment and seed, read back when
	 * the world is loaded again.
	 */
	public void save()
	{
		try
		{
			this.folder.mkdirs();
			Files.writeString(new File(this.folder, "level.dat").toPath(), this.environment+" "+this.seed);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
