// Stand-in for the Bukkit API's PlayerTeleportEvent: the server sends the player to its destination, if it has one.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent
{
	public enum TeleportCause
	{
		NETHER_PORTAL, END_PORTAL, END_GATEWAY
	}

	private final Location from;
	private Location to;
	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, Location from, TeleportCause cause)
	{
		super(player);
		this.from = from;
		this.cause = cause;
	}

	public Location getFrom()
	{
		return this.from;
	}

	public Location getTo()
	{
		return this.to;
	}

	public void setTo(Location to)
	{
		this.to = to;
	}

	public TeleportCause getCause()
	{
		return this.cause;
	}
}
