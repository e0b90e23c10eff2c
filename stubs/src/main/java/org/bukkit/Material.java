// Stand-in for the Bukkit API's Material: AIR is what an empty hand holds.
package org.bukkit;

public enum Material
{
	AIR, COMPASS
}
