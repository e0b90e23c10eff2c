// Stand-in for the Bukkit API's Bukkit: static calls handed on to the one running server.
package org.bukkit;

import java.io.File;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit
{
	/**
	 * Each new Server overwrites this field. Bukkit's setServer throws
	 * UnsupportedOperationException when a server is already set.
	 */
	static Server server;

	private Bukkit()
	{
	}

	public static void broadcastMessage(String message)
	{
		server.broadcastMessage(message);
	}

	public static List<Player> getOnlinePlayers()
	{
		return server.getOnlinePlayers();
	}

	public static World getWorld(String name)
	{
		return server.getWorld(name);
	}

	public static Player getPlayer(String name)
	{
		return server.getPlayer(name);
	}

	public static List<World> getWorlds()
	{
		return server.getWorlds();
	}

	public static CommandSender getConsoleSender()
	{
		return server.getConsoleSender();
	}

	public static World createWorld(WorldCreator creator)
	{
		return server.createWorld(creator);
	}

	public static File getWorldContainer()
	{
		return server.getWorldContainer();
	}

	public static void setSpawnRadius(int radius)
	{
		server.setSpawnRadius(radius);
	}
}
