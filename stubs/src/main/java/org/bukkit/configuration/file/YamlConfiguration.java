// Stand-in for the Bukkit API's YamlConfiguration: YAML read and written by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	/**
	 * A missing or unreadable file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		try(Reader reader = Files.newBufferedReader(file.toPath()))
		{
			// Malformed YAML makes snakeyaml throw out of this method, unlike Bukkit, which logs
			// the error and returns the empty configuration.
			Object data = new Yaml().load(reader);
			if(data instanceof Map) fill(config, (Map<?, ?>)data);
		}
		catch(IOException e)
		{
			System.err.println("Cannot load "+file+": "+e);
		}
		return config;
	}

	private static void fill(ConfigurationSection section, Map<?, ?> data)
	{
		for(Map.Entry<?, ?> entry: data.entrySet())
		{
			if(entry.getValue() instanceof Map) fill(section.createSection(entry.getKey().toString()), (Map<?, ?>)entry.getValue());
			else section.set(entry.getKey().toString(), entry.getValue());
		}
	}

	private static Map<String, Object> toMap(ConfigurationSection section)
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for(Map.Entry<String, Object> entry: section.getValues(false).entrySet())
		{
			Object value = entry.getValue();
			data.put(entry.getKey(), value instanceof ConfigurationSection ? toMap((ConfigurationSection)value) : value);
		}
		return data;
	}

	@Override
	public String saveToString()
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(toMap(this));
	}
}
