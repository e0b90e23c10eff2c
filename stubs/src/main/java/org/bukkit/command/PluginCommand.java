// Stand-in for the Bukkit API's PluginCommand: a plug-in's command, run by its executor and completed by its tab completer.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class PluginCommand extends Command
{
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name)
	{
		super(name);
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer)
	{
		this.completer = completer;
	}

	public boolean execute(CommandSender sender, String label, String[] args)
	{
		return this.executor.onCommand(sender, this, label, args);
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args)
	{
		return this.completer == null ? new ArrayList<String>() : this.completer.onTabComplete(sender, this, alias, args);
	}
}
