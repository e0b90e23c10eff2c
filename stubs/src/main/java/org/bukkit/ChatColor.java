// Stand-in for the Bukkit API's ChatColor: each colour's toString gives its colour code.
package org.bukkit;

public enum ChatColor
{
	GREEN('a'), RESET('r'), YELLOW('e'), RED('c'), AQUA('b'), BOLD('l'), DARK_PURPLE('5'), GRAY('7');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00A7"+this.code;
	}

	public static String stripColor(String text)
	{
		return text.replaceAll("\u00A7.", "");
	}
}
