// Stand-in for the Bukkit API's ConfigurationSection: keys in order, with nested sections under dotted paths such as "times.run1".
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * The keys directly in this section, nested sections as sections. Only the shallow form
	 * (deep false) is given.
	 */
	public Map<String, Object> getValues(boolean deep)
	{
		return new LinkedHashMap<String, Object>(this.values);
	}

	public Object get(String path)
	{
		int dot = path.indexOf('.');
		if(dot < 0) return this.values.get(path);
		ConfigurationSection child = this.getConfigurationSection(path.substring(0, dot));
		return child == null ? null : child.get(path.substring(dot+1));
	}

	/**
	 * Sets the value at path, making the sections on the way. A null value removes the key.
	 */
	public void set(String path, Object value)
	{
		int dot = path.indexOf('.');
		if(dot >= 0)
		{
			String key = path.substring(0, dot);
			ConfigurationSection child = this.getConfigurationSection(key);
			if(child == null) child = this.createSection(key);
			child.set(path.substring(dot+1), value);
		}
		else if(value == null) this.values.remove(path);
		else this.values.put(path, value);
	}

	public ConfigurationSection createSection(String path)
	{
		ConfigurationSection section = new ConfigurationSection();
		this.set(path, section);
		return section;
	}

	public ConfigurationSection getConfigurationSection(String path)
	{
		Object value = this.get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection)value : null;
	}

	public boolean isLong(String path)
	{
		return this.get(path) instanceof Long;
	}

	public long getLong(String path)
	{
		Object value = this.get(path);
		return value instanceof Number ? ((Number)value).longValue() : 0;
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		Object value = this.get(path);
		if(value instanceof List) for(Object item: (List<?>)value) list.add(String.valueOf(item));
		return list;
	}
}
