// Stand-in for the Bukkit API's PlayerPortalEvent: a player walks into a portal.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerTeleportEvent
{
	public PlayerPortalEvent(Player player, Location from, TeleportCause cause)
	{
		super(player, from, cause);
	}
}
