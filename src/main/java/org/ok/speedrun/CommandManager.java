/*
 * Handles the /sr command: it dispatches on the first argument to timer control, world creation
 * and teleporting, the hunter and hunted role lists, and read-only listings. Commands that change
 * a lot of state use two steps. The first call stores the invocation in awaitingConfirm under the
 * sender's name and sends a prompt. /sr confirm sets that entry's flag and replays it through
 * onCommand, which now takes the action path and drops the entry, and /sr cancel drops it without
 * running. All timer, record and role state is read from and written to the plugin object.
 */
package org.ok.speedrun;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandManager implements CommandExecutor {

  /**
   * Owning plugin instance; the stopwatch, time offset, saved times, record and role lists used
   * here are all its fields or methods.
   */
  private SpeedRun plugin;

  /**
   * Pending commands keyed by sender name, so a sender holds at most one: a second prompted
   * command before confirm or cancel overwrites the first through put. Entries leave the map when
   * the action runs, on cancel, or when a confirmed new command has a bad seed.
   */
  private HashMap<String, CommandData> awaitingConfirm = new HashMap<String, CommandData>();

  /**
   * Snapshot of one command invocation, replayed by the confirm branch with the same sender,
   * command, label and arguments.
   */
  private class CommandData {
    CommandSender sender;
    Command command;
    String label;
    String[] args;

    /**
     * Starts false; the confirm branch sets it true just before replaying, and each guarded branch
     * runs its action only when it sees true.
     */
    boolean confirmed = false;

    public CommandData(CommandSender sender, Command command, String label, String[] args) {
      this.sender = sender;
      this.command = command;
      this.label = label;
      // The argument array is copied so the stored arguments stay as they were when the prompt was
      // sent, whatever the caller later does with its array.
      this.args = Arrays.copyOf(args, args.length);
    }

  }

  public CommandManager(SpeedRun plugin) {
    this.plugin = plugin;
  }

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (args.length > 0) {
      if (args[0].equals("start")) {
        // This reads the raw stopwatch, not plugin.getNanoTime(), so the offset plays no part. A
        // positive reading leads to the reset-and-start path. Zero or less leads to
        // startTimer(false) and a Resumed broadcast, with no confirmation.
        if (plugin.stopwatch.getNanoTime() > 0) {
          // a running timer is only reset after confirmation
          if (!plugin.stopwatch.isStarted() || (awaitingConfirm.containsKey(sender.getName())
              && awaitingConfirm.get(sender.getName()).confirmed)) {
            // Reached when the stopwatch is not started, or on the replay after confirm; in both
            // cases any pending entry for this sender is dropped afterwards.
            Bukkit.broadcastMessage(
                    ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Speed Run Started by "
                            + sender.getName());
            plugin.startTimer();
            awaitingConfirm.remove(sender.getName());

          } else {
            // Prompt and store this invocation; /sr confirm replays this same start with the flag
            // set.
            sender.sendMessage(ChatColor.YELLOW
                    + "[SpeedRun] This command will reset and start the current timer type "
                    + ChatColor.GREEN + "/sr confirm" + ChatColor.YELLOW + " to run or "
                    + ChatColor.RED + "/sr cancel" + ChatColor.YELLOW + " to cancel");
            awaitingConfirm.put(sender.getName(),
                    new CommandData(sender, command, label, args));

          }

        } else {
          plugin.startTimer(false);
          Bukkit.broadcastMessage(
                  ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Speed Run Resumed at "
                          + plugin.getHumanTime() + " by " + sender.getName());
          // Removal is by sender name, so this also clears a pending command stored by a different
          // subcommand.
          awaitingConfirm.remove(sender.getName());

        }

      } else if (args[0].equals("pause")) {
        // A suspended stopwatch is reported as already paused before pauseTimer is tried. The
        // boolean from pauseTimer then picks between the Paused broadcast and the failure message.
        if (plugin.stopwatch.isSuspended()) {
          sender.sendMessage(
                  ChatColor.RED + "[SpeedRun] Timer is already paused type /sr resume to resume");

        } else if (plugin.pauseTimer()) {
          Bukkit.broadcastMessage(
                  ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Speed Run Paused at "
                          + plugin.getHumanTime() + " by " + sender.getName());

        } else {
          sender.sendMessage(
                  ChatColor.RED + "[SpeedRun] Failed to pause timer, it may not have been started");

        }

      } else if (args[0].equals("resume")) {
        // resumeTimer is tried first. Only when it reports false and the offset-adjusted time is
        // positive does the fallback below restart from that time; otherwise the sender gets the
        // failure reply.
        if (plugin.resumeTimer()) {
          Bukkit.broadcastMessage(
                  ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Speed Run Resumed at "
                          + plugin.getHumanTime() + " by " + sender.getName());

        } else if (plugin.getNanoTime() > 0) {
          // The time on the clock is carried in the offset, so the run goes on from it.
          plugin.nanoOffset = plugin.getNanoTime();
          plugin.startTimer(false);
          Bukkit.broadcastMessage(
                  ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Speed Run Resumed at "
                          + plugin.getHumanTime() + " by " + sender.getName());

        } else {
          sender.sendMessage(
                  ChatColor.RED + "[SpeedRun] Could not resume timer, it may not have been paused");
        }

      } else if (args[0].equals("stop")) {
        // Uses plugin.getNanoTime(), unlike start, so the offset counts. With no positive time the
        // sender is told no timer runs, and no entry is stored.
        if (plugin.getNanoTime() > 0) {
          if (awaitingConfirm.containsKey(sender.getName())
              && awaitingConfirm.get(sender.getName()).confirmed) {
            // The broadcast is built after stopTimer, so it quotes whatever getHumanTime reports
            // once the timer is stopped.
            plugin.stopTimer();
            Bukkit.broadcastMessage(
                    ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Timer stopped at "
                            + plugin.getHumanTime() + " by " + sender.getName());
            awaitingConfirm.remove(sender.getName());

          } else {
            sender.sendMessage(ChatColor.YELLOW
                    + "[SpeedRun] This command will stop the current timer for good type "
                    + ChatColor.GREEN + "/sr confirm" + ChatColor.YELLOW + " to run or "
                    + ChatColor.RED + "/sr cancel" + ChatColor.YELLOW + " to cancel");
            awaitingConfirm.put(sender.getName(),
                    new CommandData(sender, command, label, args));

          }

        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] There is no timer running");
        }

      } else if (args[0].equals("restart")) {
        // Always needs confirmation, whatever the timer state. On replay the broadcast is built
        // before startTimer, so it quotes the time the old run had reached.
        if (awaitingConfirm.containsKey(sender.getName())
            && awaitingConfirm.get(sender.getName()).confirmed) {
          Bukkit.broadcastMessage(
                  ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Timer restarted (stopped at "
                          + plugin.getHumanTime() + ") by " + sender.getName());
          plugin.startTimer();
          awaitingConfirm.remove(sender.getName());

        } else {
          sender.sendMessage(ChatColor.YELLOW
                  + "[SpeedRun] This command will stop the current timer, reset it, and start it type "
                  + ChatColor.GREEN + "/sr confirm" + ChatColor.YELLOW + " to run or "
                  + ChatColor.RED + "/sr cancel" + ChatColor.YELLOW + " to cancel");
          awaitingConfirm.put(sender.getName(),
                  new CommandData(sender, command, label, args));

        }

      } else if (args[0].equals("time")) {
        // No state check here, so this replies whether or not a timer is running.
        sender.sendMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Timer is currently at " + plugin.getHumanTime());

      } else if (args[0].equals("times")) {
        // Every saved entry is listed as its key and formatted duration, in the map's own
        // iteration order.
        if (plugin.times.isEmpty()) {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] There are no saved speed run times");

        } else {
          sender.sendMessage(ChatColor.GREEN + "[SpeedRun] Times:");
          for (Map.Entry<String, Long> entry : plugin.times.entrySet()) {
            sender.sendMessage(ChatColor.GREEN + entry.getKey() + ChatColor.RESET + " : " + plugin.getHumanTime(entry.getValue()));

          }

        }

      } else if (args[0].equals("reload")) {
        // On the confirmed replay, one broadcast names the sender before plugin.reload() and a
        // second follows it, so the pair brackets the reload.
        if (awaitingConfirm.containsKey(sender.getName())
            && awaitingConfirm.get(sender.getName()).confirmed) {
          Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + sender.getName() + " Has reloaded SpeedRun, timer has stopped");
          plugin.reload();
          Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Reloaded ");
          awaitingConfirm.remove(sender.getName());

        } else {
          sender.sendMessage(ChatColor.YELLOW + "[SpeedRun] This command will stop the current timer for good type " + ChatColor.GREEN + "/sr confirm" + ChatColor.YELLOW + " to run or " + ChatColor.RED + "/sr cancel" + ChatColor.YELLOW + " to cancel");
          awaitingConfirm.put(sender.getName(), new CommandData(sender, command, label, args));

        }

      } else if (args[0].equals("new")) {
        // A world name in args[1] is required before any prompt is stored. The optional seed in
        // args[2] is parsed only on the confirmed replay, so a bad seed is reported after
        // confirmation. That path drops the pending entry and returns without creating anything.
        if (args.length > 1) {
          if (awaitingConfirm.containsKey(sender.getName())
              && awaitingConfirm.get(sender.getName()).confirmed) {
            // The default seed is 0L when none is given: /sr new run1 passes 0L, and /sr new run1
            // 42 passes 42L.
            long seed = 0L;
            if (args.length > 2) {
              try {
                seed = Long.parseLong(args[2]);

              } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "[SpeedRun] Invalid seed, please use a number (non-zero)");
                awaitingConfirm.remove(sender.getName());
                return true;
              }
            }
            Bukkit.broadcastMessage(ChatColor.AQUA + "[SpeedRun] " + ChatColor.RESET + sender.getName() + " Started creating a new world called "
                + args[1] + "...");
            // A null result leads to the reply below that names the world as already existing.
            World world = plugin.createNewWorlds(args[1], seed);
            Bukkit.broadcastMessage(ChatColor.AQUA + "[SpeedRun] " + ChatColor.RESET + "Created " + args[1]);

            if (world != null) {
              Bukkit.broadcastMessage(ChatColor.AQUA + "[SpeedRun] " + ChatColor.RESET + "Preparing Spawn...");
              // Spawn is prepared with the argument 5 before any player is moved.
              plugin.loadSpawn(world, 5);

              Bukkit.broadcastMessage(ChatColor.AQUA + "[SpeedRun] " + ChatColor.RESET + "Teleporting all players to the new world...");
              // Each online player is teleported, given a forced bed spawn at the new world's
              // spawn location, and saved, so that spawn point is written to their player data.
              for (Player player : Bukkit.getOnlinePlayers()) {
                plugin.teleportToWorld(player, world);
                player.setBedSpawnLocation(world.getSpawnLocation(), true);
                player.saveData();

              }

              Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Speed Run Started");
              // The offset is cleared and the stopwatch reset before it starts, so neither the old
              // offset nor the old reading carries into the new run. This path calls the stopwatch
              // directly instead of plugin.startTimer.
              plugin.nanoOffset = 0;
              plugin.stopwatch.reset();
              plugin.stopwatch.start();

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] This world already exists, please choose a unique name");

            }
            // The pending entry is dropped whether or not the world was created.
            awaitingConfirm.remove(sender.getName());

          } else {
            sender.sendMessage(ChatColor.YELLOW + "[SpeedRun] This command will create a new world, are you sure you want to do this? Type " + ChatColor.GREEN + "/sr confirm" + ChatColor.YELLOW + " to run or " + ChatColor.RED + "/sr cancel" + ChatColor.YELLOW + " to cancel");
            awaitingConfirm.put(sender.getName(), new CommandData(sender, command, label, args));

          }
        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] Please enter a unique world name (/sr new [world name])");

        }
      } else if (args[0].equals("tp")) {
        if (args.length > 1) {
          World world = Bukkit.getWorld(args[1]);
          // The target is the player named in args[2], or else the player with the sender's name;
          // for a console sender that second lookup gives null. Only a null from an explicit name
          // gets the not-found reply. A null from the sender lookup fails the instanceof test
          // below and gets the players-only reply.
          Player player = (args.length > 2) ? Bukkit.getPlayer(args[2]) :  Bukkit.getPlayer(sender.getName());
          if (player == null && args.length > 2) {
            sender.sendMessage(ChatColor.RED + "[SpeedRun] Player (" + args[2] + ") not found");

            return true;
          }
          if (!(player instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "[SpeedRun] Only players can run this command");

          } else if (world == null) {
            // The world lookup from args[1] is checked only after the player checks, so a bad
            // player name is reported first.
            sender.sendMessage(ChatColor.RED + "[SpeedRun] World (" + args[1] + ") not found");

          } else {
            sender.sendMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Teleporting to " + args[1]);
                plugin.teleportToWorld(player, world);

          }

        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] Please specify a world");

        }
      } else if (args[0].equals("world")) {
        // Only a player has a current world, so console senders get the refusal.
        if (sender instanceof Player) {
          Player player = (Player) sender;
          World world = player.getWorld();
          sender.sendMessage(ChatColor.GREEN + "[SpeedRun] Current world info:");
          sender.sendMessage(ChatColor.GREEN + "  World: " + ChatColor.RESET + world.getName());
          sender.sendMessage(ChatColor.GREEN + "  Environment: " + ChatColor.RESET + world.getEnvironment().toString());
          sender.sendMessage(ChatColor.GREEN + "  Seed: " + ChatColor.RESET + world.getSeed());

        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] Only players can run this command");

        }
      } else if (args[0].equals("worlds")) {
        sender.sendMessage(ChatColor.GREEN + "[SpeedRun] Worlds:");
        // Each loaded world is listed with its environment coloured: normal in green, nether in
        // red, and any other environment in dark purple.
        for (World world : Bukkit.getWorlds()) {
          if (world.getEnvironment() == World.Environment.NORMAL) {
            sender.sendMessage(world.getName() + "    " + ChatColor.GREEN + world.getEnvironment().toString());

          } else if (world.getEnvironment() == World.Environment.NETHER) {
            sender.sendMessage(world.getName() + "    " + ChatColor.RED + world.getEnvironment().toString());

          } else {
            sender.sendMessage(world.getName() + "    " + ChatColor.DARK_PURPLE + world.getEnvironment().toString());

          }

        }

      } else if (args[0].equals("add")) {
        if (args.length > 1) {
          if (args[1].equals("time")) {
            if (args.length > 2) {
              try {
                // The argument is whole seconds, turned into nanoseconds through a double: 30 adds
                // 30 * 1.0E9 = 30,000,000,000 to nanoOffset. A negative number is accepted and
                // subtracts, and a value like 1.5 fails to parse.
                long change = Long.parseLong(args[2]);
                plugin.nanoOffset = (long) (plugin.nanoOffset + change * 1.0E9);
                // If the reported time would now be negative, the offset is replaced by the
                // negative of the raw stopwatch reading.
                if (plugin.getNanoTime() < 0) {
                  plugin.nanoOffset = -plugin.stopwatch.getNanoTime();

                }
                Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + change + " seconds added by " + sender.getName() + ", timer is now at " + plugin.getHumanTime());

              } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "[SpeedRun] Invalid argument, must be a number");

              }
            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] Please enter the number of seconds to add to the timer");

            }
          } else if (args[1].equals("hunter")) {
            // Target resolution, repeated in each role subcommand: a given name must match an
            // online player; otherwise the sender is used if it is a player, and a console sender
            // must supply a name.
            Player target;
            if (args.length > 2) {
              target = Bukkit.getPlayer(args[2]);
              if (target == null) {
                sender.sendMessage(ChatColor.RED + "[SpeedRun] " + args[2] + " not found");

                return true;
              }
            } else if (sender instanceof Player) {
              target = (Player) sender;

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] Please enter a players name");

              return true;
            }

            // Adding keeps the two roles apart: becoming a hunter removes the player from hunted.
            // A compass is given only if the inventory holds none.
            if (!plugin.isHunter(target)) {
              if (plugin.isHunted(target)) {
                plugin.hunted.remove(target);

              }
              Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + target.getName() + " is now a hunter");
              if (!target.getInventory().contains(Material.COMPASS)) {
                target.getInventory().addItem(new ItemStack(Material.COMPASS, 1));

              }
              plugin.hunters.add(target);

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] " + target.getName() + " is already a hunter");

            }
          } else if (args[1].equals("hunted")) {
            Player target;
            if (args.length > 2) {
              target = Bukkit.getPlayer(args[2]);
              if (target == null) {
                sender.sendMessage(ChatColor.RED + "[SpeedRun] " + args[2] + " not found");

                return true;
              }
            } else if (sender instanceof Player) {
              target = (Player) sender;

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] Please enter a players name");

              return true;
            }

            // Mirrors the hunter case: becoming hunted removes the player from hunters, and no
            // item is given.
            if (!plugin.isHunted(target)) {
              if (plugin.isHunter(target)) {
                plugin.hunters.remove(target);

              }
              Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + target.getName() + " is now being hunted");
              plugin.hunted.add(target);

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] " + target.getName() + " is already being hunted");

            }
          }
        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] Not enough arguments supplied");

        }

      } else if (args[0].equals("remove")) {
        if (args.length > 1) {
          if (args[1].equals("time")) {
            if (args.length > 2) {
              try {
                long change = Long.parseLong(args[2]);
                // Same conversion as add, but subtracted: 10 removes 10,000,000,000 nanoseconds.
                // The same clamp on negative reported time follows.
                plugin.nanoOffset = (long) (plugin.nanoOffset - change * 1.0E9);
                if (plugin.getNanoTime() < 0) {
                  plugin.nanoOffset = -plugin.stopwatch.getNanoTime();

                }
                Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + change + " seconds removed by " + sender.getName() + ", timer is now at " + plugin.getHumanTime());

              } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "[SpeedRun] Invalid argument, must be a number");

              }
            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] Please enter the number of seconds to add to the timer");

            }
          } else if (args[1].equals("hunter")) {
            Player target;
            if (args.length > 2) {
              target = Bukkit.getPlayer(args[2]);
              if (target == null) {
                sender.sendMessage(ChatColor.RED + "[SpeedRun] " + args[2] + " not found");

                return true;
              }
            } else if (sender instanceof Player) {
              target = (Player) sender;

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] Please enter a players name");

              return true;

            }
            // Removal touches only the hunters list; the player is not moved to the other role and
            // keeps any compass.
            if (plugin.isHunter(target)) {
              Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + target.getName() + " is no longer a hunter");
              plugin.hunters.remove(target);

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] " + target.getName() + " is not a hunter");

            }
          } else if (args[1].equals("hunted")) {
            Player target;
            if (args.length > 2) {
              target = Bukkit.getPlayer(args[2]);
              if (target == null) {
                sender.sendMessage(ChatColor.RED + "[SpeedRun] " + args[2] + " not found");

                return true;
              }
            } else if (sender instanceof Player) {
              target = (Player) sender;

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] Please enter a players name");
              return true;
            }
            // Only the hunted list changes here; hunter status is left as it is.
            if (plugin.isHunted(target)) {
              Bukkit.broadcastMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + target.getName() + " is no longer being hunted");
              plugin.hunted.remove(target);

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] " + target.getName() + " is not being hunted");

            }
          }
        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] Not enough arguments supplied");

        }

      } else if (args[0].equals("record")) {
        // A record of zero or less counts as none; otherwise it is shown with the world name
        // stored beside it.
        if (plugin.record > 0) {
          sender.sendMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "The current record is " + plugin.getHumanTime(plugin.record) + " (" + plugin.recordWorld + ")");

        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] There is currently no recorded times, complete a speed run first");

        }

      } else if (args[0].equals("compass")) {
        if (sender instanceof Player) {
          Player target = (Player) sender;
          if (plugin.isHunter(target)) {
            // addItem returns the items it could not store, keyed by index, so an empty map means
            // the compass fit. Unlike add hunter, this gives a compass even when one is already
            // held.
            HashMap<Integer, ItemStack> res = target.getInventory().addItem(new ItemStack(Material.COMPASS, 1));
            if (res.isEmpty()) {
              sender.sendMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Gave " + target.getName() + " a tracking compass, right click air while it is in your hand to update tracking position");

            } else {
              sender.sendMessage(ChatColor.RED + "[SpeedRun] Please make space in your inventory");

            }
          } else {
            sender.sendMessage(ChatColor.RED + "[SpeedRun] Only hunters can use this command, type /sr add hunter to make yourself a hunter");

          }
        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] Only players can use this command");

        }
      } else if (args[0].equals("confirm")) {
        // Only an entry not yet confirmed can be confirmed, so a confirm with no pending entry, or
        // with an already flagged one, gets Nothing to confirm. The flag is set before the
        // recursive onCommand call so the replayed branch runs its action instead of prompting
        // again.
        if (awaitingConfirm.containsKey(sender.getName())
            && !awaitingConfirm.get(sender.getName()).confirmed) {

          CommandData data = awaitingConfirm.get(sender.getName());
          awaitingConfirm.get(sender.getName()).confirmed = true;
          // The replay uses the stored sender, the same one whose name keyed the entry, so replies
          // and broadcasts name that sender.
          onCommand(data.sender, data.command, data.label, data.args);

        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] Nothing to confirm");

        }
      } else if (args[0].equals("cancel")) {
        // Cancel drops any entry for the sender, flagged or not, without running it.
        if (awaitingConfirm.containsKey(sender.getName())) {
          awaitingConfirm.remove(sender.getName());
          sender.sendMessage(ChatColor.GREEN + "[SpeedRun] " + ChatColor.RESET + "Cancled command");

        } else {
          sender.sendMessage(ChatColor.RED + "[SpeedRun] No command to cancel");

        }
      } else {
        printUsage(sender);

      }

    } else {
      printUsage(sender);

    }
    return true;

  }

  /**
   * Sends the fixed list of subcommands, then one status line. That line is chosen by
   * stopwatch.isStarted(), not by the offset-adjusted time, and the time it shows comes from
   * getHumanTime.
   */
  public void printUsage(CommandSender sender) {
    sender.sendMessage(ChatColor.RED + "[SpeedRun] Usage: {} = optional, [] = required, () = description");
    sender.sendMessage(ChatColor.RED + "  /sr start   " + ChatColor.RESET + "(resets and starts timer or resumes)");
    sender.sendMessage(ChatColor.RED + "  /sr stop    " + ChatColor.RESET + "(stops speedrun timer)");
    sender.sendMessage(ChatColor.RED + "  /sr restart " + ChatColor.RESET + "(reset speedrun timer)");
    sender.sendMessage(ChatColor.RED + "  /sr pause   " + ChatColor.RESET + "(pauses speedrun timer)");
    sender.sendMessage(ChatColor.RED + "  /sr resume  " + ChatColor.RESET + "(resumes speedrun timer)");
    sender.sendMessage(ChatColor.RED + "  /sr add time [time] " + ChatColor.RESET + "(add seconds to timer)");
    sender.sendMessage(ChatColor.RED + "  /sr add hunter {player} " + ChatColor.RESET + "(set self or player as hunter)");
    sender.sendMessage(ChatColor.RED + "  /sr add hunted {player} " + ChatColor.RESET + "(set self or player as hunted)");
    sender.sendMessage(ChatColor.RED + "  /sr remove time [time] " + ChatColor.RESET + "(subtract seconds to timer)");
    sender.sendMessage(ChatColor.RED + "  /sr remove hunter {player} " + ChatColor.RESET + "(remove self or player as hunter)");
    sender.sendMessage(ChatColor.RED + "  /sr remove hunted {player} " + ChatColor.RESET + "(remove self or player as hunted)");
    sender.sendMessage(ChatColor.RED + "  /sr compass " + ChatColor.RESET + "(give hunter tracking compass)");
    sender.sendMessage(ChatColor.RED + "  /sr time    " + ChatColor.RESET + "(display timer count)");
    sender.sendMessage(ChatColor.RED + "  /sr times   " + ChatColor.RESET + "(display all speed run times)");
    sender.sendMessage(ChatColor.RED + "  /sr record  " + ChatColor.RESET + "(get fastest speed run time)");
    sender.sendMessage(ChatColor.RED + "  /sr new [world name] {seed} " + ChatColor.RESET + "(create a new world)");
    sender.sendMessage(ChatColor.RED + "  /sr tp [world] {player} " + ChatColor.RESET + "(tp to a world)");
    sender.sendMessage(ChatColor.RED + "  /sr world   " + ChatColor.RESET + "(get info on current world)");
    sender.sendMessage(ChatColor.RED + "  /sr worlds  " + ChatColor.RESET + "(list all worlds)");
    sender.sendMessage(ChatColor.RED + "  /sr confirm " + ChatColor.RESET + "(confirm risky command)");
    sender.sendMessage(ChatColor.RED + "  /sr cancel  " + ChatColor.RESET + "(cancel risky command)");
    sender.sendMessage(ChatColor.RED + "  /sr reload  " + ChatColor.RESET + "(reload and reset plugin / timer)");
    sender.sendMessage(ChatColor.RED + "  /sr help    " + ChatColor.RESET + "(display this output)");
    if (plugin.stopwatch.isStarted()) {
      sender.sendMessage(ChatColor.YELLOW + "[SpeedRun] Timer is currently at " + plugin.getHumanTime());

    } else {
      sender.sendMessage(ChatColor.YELLOW + "[SpeedRun] No timer currently running");

    }

  }

}
