// Stand-in for the Bukkit API's Player: what is sent to a player is printed with the player's name.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender
{
	private final String name;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location bedSpawn;
	private Location compassTarget;
	private Player killer;

	public Player(String name, Location location, PrintStream out)
	{
		super(EntityType.PLAYER, location);
		this.name = name;
		this.out = out;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	public String getDisplayName()
	{
		return this.name;
	}

	@Override
	public void sendMessage(String message)
	{
		this.out.println("[to "+this.name+"] "+ChatColor.stripColor(message));
	}

	public void sendTitle(String title, String subtitle)
	{
		this.out.println("[title to "+this.name+"] "+ChatColor.stripColor(title)+" / "+ChatColor.stripColor(subtitle));
	}

	public PlayerInventory getInventory()
	{
		return this.inventory;
	}

	/**
	 * The force flag is ignored, so any location is kept. In Bukkit, force false keeps it only
	 * where a valid bed is.
	 */
	public void setBedSpawnLocation(Location location, boolean force)
	{
		this.bedSpawn = location == null ? null : location.clone();
	}

	public Location getBedSpawnLocation()
	{
		return this.bedSpawn == null ? null : this.bedSpawn.clone();
	}

	/**
	 * Players stay in the server's memory while it runs, so there is nothing to write.
	 */
	public void saveData()
	{
	}

	public void setCompassTarget(Location location)
	{
		this.compassTarget = location.clone();
	}

	public Location getCompassTarget()
	{
		return this.compassTarget;
	}

	public Player getKiller()
	{
		return this.killer;
	}

	public void setKiller(Player killer)
	{
		this.killer = killer;
	}
}
