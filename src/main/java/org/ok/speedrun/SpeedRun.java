/*
 * Holds the plugin's shared state: a stopwatch plus a saved offset that together give the run
 * time, per-world best times, and the hunter and hunted player lists. On enable it loads
 * config.yml as a cache, restores the last time, reloads the listed worlds and picks the fastest
 * stored time as the record. On disable it stops the timer and writes the time and the loaded
 * world names back. World helpers create a base world with matching nether and end worlds and map
 * coordinates between them, which the event listener uses for portals.
 */
package org.ok.speedrun;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.time.StopWatch;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SpeedRun extends JavaPlugin
{

	/**
	 * Measures only the current session; nanoOffset adds the time restored from the save, and
	 * getNanoTime sums the two.
	 */
	StopWatch stopwatch = new StopWatch();
	boolean joinStart = true;
	long nanoOffset = 0;

	File cacheFile;
	FileConfiguration cache;
	HashMap<String, Long> times = new HashMap<String, Long>();
	String recordWorld = "";
	/**
	 * Stays -1 until a time is loaded or a run finishes; recordWorld names the world that holds
	 * it.
	 */
	long record = -1;

	ArrayList<Player> hunters = new ArrayList<Player>();
	ArrayList<Player> hunted  = new ArrayList<Player>();

	@Override
	public void onEnable()
	{
		Bukkit.setSpawnRadius(0);

		getCommand("sr").setExecutor(new CommandManager(this));
		getCommand("sr").setTabCompleter(new TabCompletion());
		getServer().getPluginManager().registerEvents(new EventManager(this), this);

		this.cacheFile = new File(this.getDataFolder(), "config.yml");
		if(!this.cacheFile.exists())
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[SpeedRun] creating config.yml");
			this.cacheFile.getParentFile().mkdirs();
			this.saveResource("config.yml", false);
		}

		this.cache = YamlConfiguration.loadConfiguration(this.cacheFile);
		// Only a long lastTime is restored; reload clears it, so the next enable starts from zero.
		if(this.cache.isLong("lastTime"))
		{
			this.nanoOffset = this.cache.getLong("lastTime");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[SpeedRun] Loaded timer ("+this.getHumanTime()+") from previous save");
		}

		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[SpeedRun] Loading worlds...");
		for(String worldName: cache.getStringList("worlds"))
		{
			File worldFile = new File(Bukkit.getWorldContainer(), worldName);
			if(worldFile.exists())
			{
				Bukkit.createWorld(new WorldCreator(worldName));
				Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[SpeedRun] Loaded "+worldName);
			}
		}
		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[SpeedRun] Worlds loaded");

		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[SpeedRun] Loading previous times");
		ConfigurationSection timeSection = this.cache.getConfigurationSection("times");
		// Just in case
		if(timeSection == null)
		{
			this.cache.createSection("times");
		}
		else for(Map.Entry<String, Object> entry: timeSection.getValues(false).entrySet())
		{
			// Values may be loaded as integers, so go through Number
			long value = ((Number)entry.getValue()).longValue();
			// Keeps the smallest value regardless of map order: stored times of 90 and 60 seconds
			// leave the 60-second world as the record.
			if(this.record < 0 || value < this.record)
			{
				this.record = value;
				this.recordWorld = entry.getKey();
			}
			this.times.put(entry.getKey(), value);
		}

		Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+""+ChatColor.BOLD+"[SpeedRun] ENABLED");
	}

	@Override
	public void onDisable()
	{
		this.stopTimer();
		this.saveCache();
	}

	public void startTimer()
	{
		this.startTimer(true);
	}

	public void startTimer(boolean reset)
	{
		// Resuming a suspended watch keeps its elapsed time and offset. Otherwise the watch is
		// reset before start, because a stopped commons-lang StopWatch refuses to start again; the
		// flag only decides whether the saved offset is dropped too.
		if(this.stopwatch.isSuspended()) this.stopwatch.resume();
		else
		{
			if(reset) this.nanoOffset = 0;
			this.stopwatch.reset();
			this.stopwatch.start();
		}
	}

	public void resetTimer()
	{
		this.nanoOffset = 0;
		this.stopwatch.reset();
	}

	public boolean pauseTimer()
	{
		// suspend is valid only on a running watch, so a stopped, unstarted or already paused
		// timer returns false.
		if(this.stopwatch.isStarted() && !this.stopwatch.isSuspended())
		{
			this.stopwatch.suspend();
			return true;
		}
		else return false;
	}

	public boolean resumeTimer()
	{
		if(this.stopwatch.isSuspended())
		{
			this.stopwatch.resume();
			return true;
		}
		else return false;
	}

	public boolean stopTimer()
	{
		// isStarted covers both running and suspended, so a paused run can be stopped directly,
		// and the stopped watch still reports its elapsed time.
		if(this.stopwatch.isStarted())
		{
			this.stopwatch.stop();
			return true;
		}
		else return false;
	}

	public void saveCache()
	{
		// Nothing is written if config.yml is missing; lastTime includes the offset, so time
		// carries across repeated restarts.
		if(this.cacheFile.exists())
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN+"[SpeedRun] Saving timer "+this.getHumanTime());
			this.cache.set("lastTime",this.getNanoTime());
			// Save the world data
			ArrayList<String> worldList = new ArrayList<String>();
			for(World world: Bukkit.getWorlds()) worldList.add(world.getName());
			this.cache.set("worlds", worldList);
			try
			{
				this.cache.save(this.cacheFile);
			}
			catch(IOException e)
			{
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[SpeedRun] Failed to save timer ("+e.toString()+")");
			}
		}
	}

	public void reload()
	{
		this.resetTimer();
		if(this.cacheFile.exists())
		{
			this.cache.set("lastTime", null);
			try
			{
				this.cache.save(this.cacheFile);
			}
			catch(IOException e)
			{
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED+"[SpeedRun] Failed to save config.yml ("+e.toString()+")");
			}
		}
	}

	public String getHumanTime()
	{
		return this.getHumanTime(this.getNanoTime());
	}

	public String getHumanTime(long diff)
	{
		// Splits nanoseconds into whole hours, minutes and seconds and drops fractions: 3,723
		// seconds gives 01:02:03.
		long hours = (long)Math.floor(diff / (1000d*1000d*1000d*60d*60d));
		diff = (long)(diff % (1000d*1000d*1000d*60d*60d));
		long mins = (long)Math.floor(diff / (1000d*1000d*1000d*60d));
		diff = (long)(diff % (1000d*1000d*1000d*60d));
		long secs = (long)Math.floor(diff / (1000d*1000d*1000d));
		return String.format("%02d", hours)+":"+String.format("%02d", mins)+":"+String.format("%02d", secs);
	}

	public long getNanoTime()
	{
		return this.stopwatch.getNanoTime()+this.nanoOffset;
	}

	public World createNewWorlds(String name, long seed)
	{
		for(World world: Bukkit.getWorlds())
		{
			// Returns null if any of the three names is already loaded, before any world has been
			// created.
			if(world.getName().equals(name)
			   || world.getName().equals(name+"_the_end")
			   || world.getName().equals(name+"_nether"))
			{
				return null;
			}
		}

		World normal = this.createWorld(name, World.Environment.NORMAL, seed);
		// A seed of 0 makes createWorld skip setting a seed, so the nether and end do not receive
		// the given seed.
		this.createWorld(name+"_nether", World.Environment.NETHER, 0);
		this.createWorld(name+"_the_end", World.Environment.THE_END, 0);

		return normal;
	}

	public void teleportToWorld(Entity entity, World world)
	{
		entity.teleport(world.getSpawnLocation());
	}

	public World createWorld(String name, World.Environment env, long seed)
	{
		WorldCreator creator = new WorldCreator(name);
		creator.environment(env);
		if(seed != 0) creator.seed(seed);
		World world = creator.createWorld();
		world.setPVP(true);
		world.setDifficulty(Difficulty.NORMAL);
		world.save();
		return world;
	}

	public boolean netherToNormalScale(Location from)
	{
		World normal = Bukkit.getWorld(from.getWorld().getName().replace("_nether", ""));
		if(normal != null)
		{
			from.setWorld(normal);
			// Changes from in place and leaves Y as it is; block coordinates are multiplied by 8
			// going from nether to overworld.
			from.setX(from.getBlockX()*8);
			from.setZ(from.getBlockZ()*8);
			return true;
		}
		else return false;
	}

	public boolean normalToNetherScale(Location from)
	{
		World nether = Bukkit.getWorld(from.getWorld().getName().replace("_the_end", "")+"_nether");
		if(nether != null)
		{
			from.setWorld(nether);
			from.setX(from.getBlockX()/8);
			from.setZ(from.getBlockZ()/8);
			return true;
		}
		else return false;
	}

	public void loadSpawn(World world, int radius)
	{
		Chunk center = world.getSpawnLocation().getChunk();
		int sx = center.getX()-radius;
		int sz = center.getZ()-radius;
		// Loads radius*2 chunks per axis starting radius chunks before the spawn chunk: radius 2
		// covers offsets -2 to 1, 16 chunks.
		for(int x = sx; x < sx+radius*2; x++)
		{
			for(int z = sz; z < sz+radius*2; z++)
			{
				world.loadChunk(x,z);
			}
		}
	}

	public boolean isHunter(Player player)
	{
		return this.hunters.indexOf(player) > -1;
	}

	public boolean isHunted(Player player)
	{
		return this.hunted.indexOf(player) > -1;
	}

	public boolean isAssigned(Player player)
	{
		return this.isHunter(player) || this.isHunted(player);
	}

	public Player closestHunted(Player player)
	{
		Player closest = null;
		double dist = -1;
		// Searches only the given player's world and compares squared distances; returns null when
		// no hunted player is there, which callers use to fall back.
		for(Player target: player.getWorld().getPlayers())
		{
			if(this.isHunted(target))
			{
				double d = target.getLocation().distanceSquared(player.getLocation());
				if(dist < 0 || d < dist)
				{
					dist = d;
					closest = target;
				}
			}
		}
		return closest;
	}

}
