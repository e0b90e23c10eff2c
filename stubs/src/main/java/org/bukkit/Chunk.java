// Stand-in for the Bukkit API's Chunk: a 16 by 16 column of blocks, by its chunk coordinates.
package org.bukkit;

public class Chunk
{
	private final int x;
	private final int z;

	public Chunk(int x, int z)
	{
		this.x = x;
		this.z = z;
	}

	public int getX()
	{
		return this.x;
	}

	public int getZ()
	{
		return this.z;
	}
}
