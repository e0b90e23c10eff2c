// Stand-in for the Minecraft server that runs Bukkit plug-ins: its worlds, players and plug-ins, the events it fires, and its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server
{
	private final File folder;
	private final PrintStream out;
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	/**
	 * Everyone who has joined since the start, online or not, so a player who comes back is the same
	 * player where they left.
	 */
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final List<Player> online = new ArrayList<Player>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	private int spawnRadius = 16;
	private final CommandSender console = new CommandSender()
	{
		@Override
		public String getName()
		{
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message)
		{
			Server.this.out.println(ChatColor.stripColor(message));
		}
	};

	/**
	 * A server whose folder holds its worlds and plugins/, printing what players and the console
	 * receive to out.
	 */
	public Server(File folder, PrintStream out)
	{
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
		this.createWorld(new WorldCreator("world"));
		this.createWorld(new WorldCreator("world_nether").environment(World.Environment.NETHER));
		this.createWorld(new WorldCreator("world_the_end").environment(World.Environment.THE_END));
	}

	/**
	 * Starts in the working directory with every plugins/*.jar and reads console lines until "stop" or
	 * the end of input.
	 */
	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("").getAbsoluteFile(), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if(jars != null) for(File jar: jars) server.loadPlugin(jar);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && server.command(line));
		server.stop();
	}

	public void loadPlugin(File jar) throws Exception
	{
		JavaPlugin plugin = JavaPlugin.load(jar, this);
		this.plugins.add(plugin);
		plugin.onEnable();
	}

	public void stop()
	{
		// Only calls each plug-in's onDisable and saves no worlds, where Bukkit's stop shuts the
		// whole server down.
		for(JavaPlugin plugin: this.plugins) plugin.onDisable();
	}

	/**
	 * Runs one console line. Returns false for "stop".
	 */
	public boolean command(String line)
	{
		String[] words = line.trim().split("\\s+");
		Player player;
		try
		{
			switch(words[0])
			{
				case "":
					break;
				case "stop":
					return false;
				case "as":
					this.dispatch(this.sender(words[1]), words, 2);
					break;
				case "tab":
					// A trailing space starts an empty argument, as when tab is pressed after a word.
					String[] typed = line.stripLeading().split("\\s+", -1);
					PluginCommand command = this.findCommand(typed[2]);
					this.out.println(command.tabComplete(this.sender(typed[1]), typed[2], Arrays.copyOfRange(typed, 3, typed.length)));
					break;
				case "join":
					player = this.players.computeIfAbsent(words[1], name -> new Player(name, this.worlds.get("world").getSpawnLocation(), this.out));
					if(this.online.contains(player)) throw new IllegalArgumentException(words[1]+" is already online");
					this.online.add(player);
					PlayerJoinEvent join = new PlayerJoinEvent(player, player.getName()+" joined the game");
					this.pluginManager.callEvent(join);
					if(join.getJoinMessage() != null) this.broadcastMessage(join.getJoinMessage());
					break;
				case "quit":
					player = this.player(words[1]);
					PlayerQuitEvent quit = new PlayerQuitEvent(player, player.getName()+" left the game");
					this.pluginManager.callEvent(quit);
					this.online.remove(player);
					if(quit.getQuitMessage() != null) this.broadcastMessage(quit.getQuitMessage());
					break;
				case "move":
					player = this.player(words[1]);
					player.teleport(new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
					this.pluginManager.callEvent(new PlayerMoveEvent(player));
					break;
				case "portal":
					player = this.player(words[1]);
					TeleportCause cause = words[2].equals("end") ? TeleportCause.END_PORTAL : TeleportCause.NETHER_PORTAL;
					PlayerPortalEvent portal = new PlayerPortalEvent(player, player.getLocation(), cause);
					this.pluginManager.callEvent(portal);
					if(portal.getTo() != null)
					{
						player.teleport(portal.getTo());
						this.out.println(player.getName()+" went through the portal to "+player.getLocation());
					}
					break;
				case "hit":
					EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(this.player(words[1]), this.player(words[2]));
					this.pluginManager.callEvent(hit);
					this.out.println(hit.isCancelled() ? "The hit was cancelled" : words[1]+" hit "+words[2]);
					break;
				case "die":
					player = this.player(words[1]);
					player.setKiller(words.length > 2 ? this.player(words[2]) : null);
					List<ItemStack> drops = this.items(player);
					this.pluginManager.callEvent(new PlayerDeathEvent(player, drops));
					player.getInventory().clear();
					this.out.println(player.getName()+" died and dropped "+drops);
					break;
				case "respawn":
					player = this.player(words[1]);
					Location bed = player.getBedSpawnLocation();
					player.teleport(bed != null ? bed : this.worlds.get("world").getSpawnLocation());
					this.pluginManager.callEvent(new PlayerRespawnEvent(player));
					break;
				case "click":
					player = this.player(words[1]);
					List<ItemStack> items = this.items(player);
					this.pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, items.isEmpty() ? null : items.get(0)));
					break;
				case "dragon":
					World world = this.worlds.get(words[1]);
					if(world == null) throw new IllegalArgumentException("No world called "+words[1]);
					Entity dragon = new Entity(EntityType.ENDER_DRAGON, world.getSpawnLocation());
					this.pluginManager.callEvent(new EntityDeathEvent(dragon, new ArrayList<ItemStack>()));
					break;
				case "info":
					player = this.player(words[1]);
					this.out.println(player.getName()+" is in "+player.getLocation()+", bed spawn "+player.getBedSpawnLocation()
						+", compass target "+player.getCompassTarget()+", inventory "+this.items(player));
					break;
				default:
					this.dispatch(this.console, words, 0);
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			this.out.println("Missing arguments: "+line);
		}
		catch(IllegalArgumentException e)
		{
			this.out.println(e.getMessage());
		}
		catch(RuntimeException e)
		{
			e.printStackTrace(this.out);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String[] words, int at)
	{
		PluginCommand command = this.findCommand(words[at]);
		command.execute(sender, command.getName(), Arrays.copyOfRange(words, at+1, words.length));
	}

	private PluginCommand findCommand(String name)
	{
		for(JavaPlugin plugin: this.plugins)
		{
			PluginCommand command = plugin.getCommand(name.replaceFirst("^/", ""));
			if(command != null) return command;
		}
		throw new IllegalArgumentException("Unknown command: "+name);
	}

	private CommandSender sender(String name)
	{
		return name.equalsIgnoreCase(this.console.getName()) ? this.console : this.player(name);
	}

	private Player player(String name)
	{
		Player player = this.getPlayer(name);
		if(player == null) throw new IllegalArgumentException(name+" is not online");
		return player;
	}

	private List<ItemStack> items(Player player)
	{
		List<ItemStack> items = new ArrayList<ItemStack>();
		for(ItemStack item: player.getInventory().getContents()) if(item != null) items.add(item);
		return items;
	}

	public void broadcastMessage(String message)
	{
		// Prints the message once with colour codes stripped and returns nothing. Bukkit sends it
		// to every player and the console and returns the recipient count.
		this.out.println(ChatColor.stripColor(message));
	}

	public List<Player> getOnlinePlayers()
	{
		return new ArrayList<Player>(this.online);
	}

	public World getWorld(String name)
	{
		return this.worlds.get(name);
	}

	public Player getPlayer(String name)
	{
		// Matches only a whole name, ignoring case. Bukkit's getPlayer also accepts a name prefix
		// and returns the closest match.
		for(Player player: this.online) if(player.getName().equalsIgnoreCase(name)) return player;
		return null;
	}

	public List<World> getWorlds()
	{
		return new ArrayList<World>(this.worlds.values());
	}

	public CommandSender getConsoleSender()
	{
		return this.console;
	}

	/**
	 * Returns the loaded world of that name, else loads it from its folder's level.dat, else makes it
	 * (with a random seed if none is given).
	 */
	public World createWorld(WorldCreator creator)
	{
		World world = this.worlds.get(creator.name);
		if(world == null)
		{
			File worldFolder = new File(this.folder, creator.name);
			File level = new File(worldFolder, "level.dat");
			World.Environment environment = creator.environment;
			long seed = creator.seed != null ? creator.seed : new Random().nextLong();
			if(level.exists())
			{
				try
				{
					// Reads level.dat as plain text holding an environment and a seed, not the NBT
					// file a real server writes.
					String[] saved = Files.readString(level.toPath()).split(" ");
					environment = World.Environment.valueOf(saved[0]);
					seed = Long.parseLong(saved[1]);
				}
				catch(IOException e)
				{
					throw new UncheckedIOException(e);
				}
			}
			world = new World(creator.name, environment, seed, worldFolder);
			this.worlds.put(creator.name, world);
		}
		return world;
	}

	public File getWorldContainer()
	{
		return this.folder;
	}

	public void setSpawnRadius(int radius)
	{
		// The radius is only stored and affects nothing else here.
		this.spawnRadius = radius;
	}

	public PluginManager getPluginManager()
	{
		return this.pluginManager;
	}
}
