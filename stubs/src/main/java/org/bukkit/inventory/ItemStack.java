// Stand-in for the Bukkit API's ItemStack: an amount of one material.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

public class ItemStack
{
	private final Material type;
	private final int amount;

	public ItemStack(Material type, int amount)
	{
		this.type = type;
		this.amount = amount;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof ItemStack && ((ItemStack)other).type == this.type && ((ItemStack)other).amount == this.amount;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.type, this.amount);
	}

	public Material getType()
	{
		return this.type;
	}

	@Override
	public String toString()
	{
		// Bukkit prints "ItemStack{TYPE x N}", but this stub prints just "TYPE xN".
		return this.type+" x"+this.amount;
	}
}
