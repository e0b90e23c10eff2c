/*
 * Builds tab suggestions for the sr command: subcommand names for the first argument, world and
 * then player names after tp, and time, hunter or hunted and then player names after add or
 * remove. Every candidate list is narrowed by a case-insensitive prefix match on the argument
 * being typed.
 */
package org.ok.speedrun;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TabCompletion implements TabCompleter
{

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
	{
		List<String> list = new ArrayList<String>();

		// Non-player senders and other commands get an empty list.
		if(cmd.getName().equalsIgnoreCase("sr") && sender instanceof Player)
		{
			if(args.length == 1)
			{
				list.add("start");
				list.add("stop");
				list.add("restart");
				list.add("pause");
				list.add("resume");
				list.add("time");
				list.add("times");
				list.add("new");
				list.add("tp");
				list.add("world");
				list.add("worlds");
				list.add("add");
				list.add("compass");
				list.add("remove");
				list.add("record");
				list.add("confirm");
				list.add("cancel");
				list.add("reload");
				list.add("help");

				this.filterAutoComplete(list, args[0]);
				return list;
			}
			else if(args.length > 1)
			{
				if(args[0].equals("tp"))
				{
					if(args.length == 2)
					{
						for(World world: Bukkit.getWorlds()) list.add(world.getName());

						this.filterAutoComplete(list, args[1]);
						return list;
					}
					else if(args.length == 3)
					{
						for(Player player: Bukkit.getOnlinePlayers()) list.add(player.getName());

						this.filterAutoComplete(list, args[2]);
						return list;
					}
				}
				else if(args[0].equals("add") || args[0].equals("remove"))
				{
					if(args.length == 2)
					{
						list.add("time");
						list.add("hunter");
						list.add("hunted");

						this.filterAutoComplete(list, args[1]);
						return list;
					}
					else if(args.length == 3 && (args[1].equals("hunter") || args[1].equals("hunted")))
					{
						for(Player player: Bukkit.getOnlinePlayers()) list.add(player.getName());

						this.filterAutoComplete(list, args[2]);
						return list;
					}
				}
			}
		}

		return list;
	}

	public void filterAutoComplete(List<String> list, String arg)
	{
		// Drops entries that are shorter than the typed text or do not start with it, ignoring
		// case: RE keeps restart, resume, remove, record and reload, and an empty argument keeps
		// everything.
		list.removeIf(str -> str.length() < arg.length() || !str.substring(0, arg.length()).equalsIgnoreCase(arg));
	}

}
