// Stand-in for the Bukkit API's PlayerInventory: 36 slots of one stack each (compasses don't stack).
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory
{
	private final ItemStack[] slots = new ItemStack[36];

	public boolean contains(Material material)
	{
		for(ItemStack item: this.slots) if(item != null && item.getType() == material) return true;
		return false;
	}

	/**
	 * Puts each stack in the first empty slot. Returns the stacks that did not fit, by their index in
	 * items.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items)
	{
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for(int i = 0; i < items.length; i++)
		{
			int slot = Arrays.asList(this.slots).indexOf(null);
			if(slot < 0) left.put(i, items[i]);
			else this.slots[slot] = items[i];
		}
		return left;
	}

	public ItemStack[] getContents()
	{
		return this.slots.clone();
	}

	public void clear()
	{
		Arrays.fill(this.slots, null);
	}
}
