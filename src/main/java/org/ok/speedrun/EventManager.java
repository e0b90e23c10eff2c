/*
 * Reacts to server events to drive the speed-run timer and the hunter/hunted game held in the
 * plugin object. A dragon death stops the timer and records the run. Joins and quits start, resume
 * or pause the timer. Portal use is redirected between worlds that share a base name with the
 * _nether and _the_end suffixes. Combat, compass clicks, deaths, moves and respawns read and
 * change the plugin's hunters and hunted lists, and compasses are re-aimed at the nearest hunted
 * player.
 */
package org.ok.speedrun;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

public class EventManager implements Listener
{

	SpeedRun plugin;

	public EventManager(SpeedRun plugin)
	{
		this.plugin = plugin;
	}

	@EventHandler
	public void onEntityDeath(EntityDeathEvent event)
	{
		if(event.getEntity().getType() == EntityType.ENDER_DRAGON)
		{
			Bukkit.broadcastMessage(ChatColor.GREEN+""+ChatColor.BOLD+"[SpeedRun] Dragon Defeated!");
			// stopTimer returns false when the stopwatch was never started, so an unstarted run
			// records nothing.
			if(this.plugin.stopTimer())
			{
				Bukkit.broadcastMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET+"Finished at "+this.plugin.getHumanTime());
				long time = this.plugin.getNanoTime();
				// This is kinda hard coded, in nether/the end it will be the normal world
				String worldName = event.getEntity().getWorld().getName()
					.replace("_the_end", "")
					.replace("_nether",  "");
				// The time goes into memory and into the cache configuration; the file itself is
				// only written when saveCache runs.
				this.plugin.times.put(worldName, time);
				this.plugin.cache.set("times."+worldName, time);
				// A record of -1 means none yet, so the first finish becomes the record; later
				// finishes replace it only when strictly faster.
				if(this.plugin.record < 0 || time < this.plugin.record)
				{
					Bukkit.broadcastMessage(ChatColor.AQUA+""+ChatColor.BOLD+"[SpeedRun] NEW RECORD!");
					this.plugin.record = time;
					this.plugin.recordWorld = worldName;
				}

				for(Player player: Bukkit.getOnlinePlayers()) player.sendTitle(ChatColor.GREEN+"Finished", ChatColor.AQUA+this.plugin.getHumanTime());
				
				// If theres no assigned players then it probably isn't a hunted/hunter game
				if(!this.plugin.hunted.isEmpty() && !this.plugin.hunters.isEmpty())
				{
					// Its also the hunteds victory if they finish
					this.plugin.hunted.clear();
					this.plugin.hunters.clear();
					Bukkit.broadcastMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET+"The hunted win!");
				}
			}
			else
			{
				Bukkit.broadcastMessage(ChatColor.RED+"[SpeedRun] Uh oh, speed run failed to stop the timer, maybe it was never started?");
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		event.setJoinMessage(ChatColor.YELLOW+event.getPlayer().getDisplayName()+"  joined");
		// joinStart is true at enable and is set again when the server empties, so only the first
		// join after that starts or resumes the timer.
		if(this.plugin.joinStart)
		{
			// A stopwatch that is not suspended and has a zero total counts as a fresh start; a
			// suspended watch, or a time restored from the save file, is reported as a resume.
			if(!this.plugin.stopwatch.isSuspended() && this.plugin.getNanoTime() <= 0)
			{
				Bukkit.broadcastMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET+"Speed run timer has started");
			}
			else
			{
				Bukkit.broadcastMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET+"Speed Run Resumed at "+this.plugin.getHumanTime());
			}


			// Passing false keeps the offset loaded from the save, so a restarted server continues
			// from the stored time instead of zero.
			this.plugin.startTimer(false);
			this.plugin.joinStart = false;
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		event.setQuitMessage(ChatColor.YELLOW+event.getPlayer().getDisplayName()+" left");
		// The leaving player is still counted, so a size of one means the server is becoming
		// empty; the timer pauses until the next join.
		if(Bukkit.getOnlinePlayers().size() <= 1)
		{
			this.plugin.pauseTimer();
			Bukkit.broadcastMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET+"Speed Run Paused at "+this.plugin.getHumanTime());
			this.plugin.joinStart = true;
		}
	}

	@EventHandler
	public void onPlayerPortal(PlayerPortalEvent event)
	{
		PlayerTeleportEvent.TeleportCause cause = event.getCause();
		Location from = event.getFrom();
		if (cause == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL)
		{
			if (event.getPlayer().getWorld().getEnvironment() == World.Environment.NORMAL)
			{
				// The helpers edit from in place, and it then becomes the destination, keeping Y;
				// overworld block X 100 becomes 12 in the nether, and 12 maps back to 96.
				if (!this.plugin.normalToNetherScale(from))
				{
					event.getPlayer().sendMessage(ChatColor.RED + "No nether world found for this world");
				}
				else event.setTo(from);
			}
			else if (!this.plugin.netherToNormalScale(from))
			{
				event.getPlayer().sendMessage(ChatColor.RED + "No normal world found for this nether");
			}
			else event.setTo(from);
		}
		else if (cause == PlayerTeleportEvent.TeleportCause.END_PORTAL
			  || cause == PlayerTeleportEvent.TeleportCause.END_GATEWAY)
		{
			if(event.getPlayer().getWorld().getEnvironment() == World.Environment.THE_END)
			{
				World normal = Bukkit.getWorld(event.getPlayer().getWorld().getName().replace("_the_end", ""));
				if(normal != null)
				{
					// Leaving the end uses the bed spawn only if it lies in the matching normal
					// world, otherwise that world's spawn point.
					Location loc = event.getPlayer().getBedSpawnLocation();
					if(loc == null || !loc.getWorld().getName().equals(normal.getName()))
						loc = normal.getSpawnLocation();

					event.setTo(loc);
				}
				else event.getPlayer().sendMessage(ChatColor.RED+"No normal world found for this end");
			}
			else
			{
				World end = Bukkit.getWorld(event.getPlayer().getWorld().getName()+"_the_end");
				if(end != null)
				{
					// Entering the end lands at the fixed point 100, 50, 0 of the world with the
					// _the_end suffix.
					event.setTo(new Location(end, 100, 50, 0));
				}
				else event.getPlayer().sendMessage(ChatColor.RED+"No end found for this world");
			}
		}
	}

	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event)
	{
		if(event.getEntity() instanceof Player && event.getDamager() instanceof Player)
		{
			Player damager = (Player)event.getDamager();
			Player damagee = (Player)event.getEntity();

			// Hits between two hunters or two hunted players are cancelled; cross-team hits and
			// hits involving unassigned players go through.
			if((this.plugin.isHunter(damager) && this.plugin.isHunter(damagee))
			  || (this.plugin.isHunted(damager) && this.plugin.isHunted(damagee)))
			{
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			if(event.getMaterial() == Material.COMPASS && this.plugin.isHunter(event.getPlayer()))
			{
				Player track = this.plugin.closestHunted(event.getPlayer());
				if(track != null)
				{
					// Squared distances avoid a square root: 120 blocks gives 14400, under
					// 200*200, so it shows Close; Far ends near 31,600 blocks.
					double dsq = track.getLocation().distanceSquared(event.getPlayer().getLocation());
					String distString = "Very Far";
					if(dsq < 50*50) distString = "Very Close";
					else if(dsq < 200*200) distString = "Close";
					else if(dsq < 1E9) distString = "Far";

					event.getPlayer().setCompassTarget(track.getLocation());
					event.getPlayer().sendMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET
													  +"Tracking "+ChatColor.AQUA+track.getName()
													  +ChatColor.GRAY+" ("+distString+")");
				}
				else
				{
					// With no hunted player in the hunter's own world, the compass falls back to
					// that world's spawn.
					event.getPlayer().setCompassTarget(event.getPlayer().getWorld().getSpawnLocation());
					event.getPlayer().sendMessage(ChatColor.RED+"[SpeedRun] No players being hunted in this world");
				}
			}
		}
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event)
	{
		Player player = event.getEntity();
		// killer is null for deaths not caused by a player. A dead hunter loses a dropped plain
		// one-compass stack, because onPlayerRespawn hands out a new one.
		Player killer = player.getKiller();

		// Don't count self kills and such
		if(this.plugin.isHunter(player)) event.getDrops().removeIf(item -> item.equals(new ItemStack(Material.COMPASS, 1)));
		else if(this.plugin.isHunted(player) && killer != null && this.plugin.isHunter(killer))
		{
			// When the last hunted player falls to a hunter, the game ends and both lists are
			// emptied; otherwise the victim switches sides and play continues.
			if(this.plugin.hunted.size() == 1)
			{
				Bukkit.broadcastMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET+"Hunters win!");
				this.plugin.stopTimer();
				Bukkit.broadcastMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET+"Game ended at "
											+this.plugin.getHumanTime());
				this.plugin.hunted.clear();
				this.plugin.hunters.clear();
			}
			else
			{
				this.plugin.hunted.remove(player);
				this.plugin.hunters.add(player);
				Bukkit.broadcastMessage(ChatColor.GREEN+"[SpeedRun] "+ChatColor.RESET+player.getName()+" is now a hunter");
			}
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event)
	{
		Player player = event.getPlayer();
		// Every move by a hunted player refreshes every hunter's compass toward the nearest hunted
		// player in that hunter's world; hunters with none keep their old target.
		if(this.plugin.isHunted(player))
		{
			for(Player hunter: this.plugin.hunters)
			{
				Player track = this.plugin.closestHunted(hunter);
				if(track != null) hunter.setCompassTarget(track.getLocation());
			}
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event)
	{
		Player player = event.getPlayer();
		if(this.plugin.isHunter(player))
		{
			// Pairs with the compass removal in onPlayerDeath, so a hunter gets a tracking compass
			// back after each death.
			player.getInventory().addItem(new ItemStack(Material.COMPASS, 1));
		}
	}

}
