// Stand-in for the Bukkit API's JavaPlugin: a plug-in's main class, made by the server from the plugin.yml in its jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
	private Server server;
	private File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/**
	 * Reads plugin.yml from the jar (or class folder), makes its main class and registers the
	 * commands it names. The data folder is plugins/NAME in the server's folder.
	 */
	@SuppressWarnings("unchecked")
	public static JavaPlugin load(File jar, Server server) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream())
		{
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin)loader.loadClass((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.dataFolder = new File(server.getWorldContainer(), "plugins/"+description.get("name"));
		Map<String, Object> commands = (Map<String, Object>)description.get("commands");
		if(commands != null) for(String name: commands.keySet()) plugin.commands.put(name, new PluginCommand(name));
		return plugin;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public PluginCommand getCommand(String name)
	{
		return this.commands.get(name);
	}

	public Server getServer()
	{
		return this.server;
	}

	public File getDataFolder()
	{
		return this.dataFolder;
	}

	/**
	 * Copies a resource of the plug-in's jar into its data folder, unless it is there and replace is
	 * false.
	 */
	public void saveResource(String path, boolean replace)
	{
		File file = new File(this.dataFolder, path);
		if(file.exists() && !replace) return;
		file.getParentFile().mkdirs();
		try(InputStream in = this.getClass().getClassLoader().getResourceAsStream(path))
		{
			if(in == null) throw new IllegalArgumentException("The resource "+path+" is not in the jar");
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
