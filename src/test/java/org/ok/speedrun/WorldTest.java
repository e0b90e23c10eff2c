/*
 * Checks the world commands with alice online. sr new builds a run's three worlds after
 * confirmation and moves everyone there. sr tp, sr world and sr worlds move players and report
 * worlds, and portal lines link the worlds of one run. A dragon death finishes a run, and joins
 * and quits start and pause the timer.
 */
package org.ok.speedrun;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorldTest extends ServerTest
{

	@BeforeEach
	void startWithAlice() throws Exception
	{
		this.start();
		this.type("join alice");
	}

	@Test
	void newMakesTheThreeWorldsAndSendsEveryoneThereAtZero()
	{
		this.type("join bob", "sr add time 500");
		assertTrue(this.type("sr new run1 42").contains("This command will create a new world"));
		assertTrue(this.type("sr confirm").contains("Speed Run Started"));
		for(String name: new String[] {"run1", "run1_nether", "run1_the_end"}) assertTrue(new File(this.folder, name).isDirectory());
		// Chunk -5,4 covers blocks x −80 to −65 and z 64 to 79 near the new spawn, and the test
		// expects it to be loaded.
		assertTrue(Bukkit.getWorld("run1").isChunkLoaded(-5, 4));
		// bob's bed spawn is set to run1's spawn, so a respawn lands him in the new run.
		assertTrue(this.type("info bob").contains("bob is in run1 0.0 64.0 0.0, bed spawn run1 0.0 64.0 0.0"));
		assertTrue(this.type("as alice sr world").contains("Seed: 42"));
		// The 500 s added before sr new are gone after the new run starts.
		assertTrue(this.type("sr time").contains("00:00:00"));
	}

	@Test
	void newRefusesAMissingNameABadSeedAndANameInUse()
	{
		assertTrue(this.type("sr new").contains("Please enter a unique world name"));
		// The seed is checked only at confirm, and the failed confirm leaves nothing pending, as
		// the cancel below shows.
		assertTrue(this.type("sr new run2 abc", "sr confirm").contains("Invalid seed, please use a number"));
		assertTrue(this.type("sr cancel").contains("No command to cancel"));
		this.type("sr add time 60");
		// A name already in use is refused with nothing changed: no bed spawn is set and the 60 s
		// are kept.
		assertTrue(this.type("sr new world", "sr confirm").contains("This world already exists, please choose a unique name"));
		assertTrue(this.type("info alice").contains("bed spawn null"));
		assertTrue(this.type("sr time").contains("00:01:00"));
		assertTrue(this.type("sr confirm").contains("Nothing to confirm"));
	}

	@Test
	void tpSendsAPlayerToAWorld()
	{
		assertTrue(this.type("as alice sr tp world_nether").contains("Teleporting to world_nether"));
		assertTrue(this.type("info alice").contains("alice is in world_nether"));
		assertTrue(this.type("sr tp world_the_end alice", "info alice").contains("alice is in world_the_end"));
		assertTrue(this.type("sr tp nowhere alice").contains("World (nowhere) not found"));
		assertTrue(this.type("sr tp world bob").contains("Player (bob) not found"));
		assertTrue(this.type("sr tp world").contains("Only players can run this command"));
		assertTrue(this.type("sr tp").contains("Please specify a world"));
	}

	@Test
	void worldAndWorlds()
	{
		String world = this.type("as alice sr world");
		assertTrue(world.contains("World: world\n") && world.contains("Environment: NORMAL"));
		assertTrue(this.type("sr world").contains("Only players can run this command"));
		// Worlds are listed in creation order, since the server keeps them in a LinkedHashMap.
		assertTrue(this.type("sr worlds").contains("world    NORMAL\nworld_nether    NETHER\nworld_the_end    THE_END"));
	}

	@Test
	void portalsLinkTheWorldsOfARun()
	{
		this.type("sr new run1", "sr confirm", "move alice 100 70 -100");
		// Entering the nether divides x and z by 8 to whole blocks, so 100/8 gives 12 and −100
		// gives −12. Coming back multiplies by 8, so 12 gives 96, while y stays 70.
		assertTrue(this.type("portal alice nether").contains("alice went through the portal to run1_nether 12.0 70.0 -12.0"));
		assertTrue(this.type("portal alice nether").contains("to run1 96.0 70.0 -96.0"));
		// The end portal leads to 100 50 0 in the run's end, and the next end portal leads back to
		// run1's spawn.
		assertTrue(this.type("portal alice end").contains("to run1_the_end 100.0 50.0 0.0"));
		assertTrue(this.type("portal alice end").contains("to run1 0.0 64.0 0.0"));
		this.type("sr tp world alice", "portal alice end");
		assertTrue(this.type("portal alice end").contains("to world 0.0 64.0 0.0"));
		assertTrue(this.type("sr tp world_nether alice", "portal alice end").contains("No end found for this world"));
		this.type("sr new x_nether", "sr confirm", "sr tp x_nether_nether alice");
		// A world named x_nether exists, yet the test expects no normal world to be found for
		// x_nether_nether.
		assertTrue(this.type("portal alice nether").contains("No normal world found for this nether"));
	}

	@Test
	void dragonDeathFinishesTheRun()
	{
		this.type("join bob", "sr add hunter alice", "sr add hunted bob", "sr add time 10");
		String finished = this.type("dragon world_the_end");
		// The dragon dies with hunter and hunted set at 10 s. The test expects the finish message,
		// a first record, a title to the hunted bob and the hunted team's win.
		assertTrue(finished.contains("Dragon Defeated!\n[SpeedRun] Finished at 00:00:10\n[SpeedRun] NEW RECORD!"));
		assertTrue(finished.contains("[title to bob] Finished / 00:00:10") && finished.contains("The hunted win!"));
		assertTrue(this.type("sr times").contains("world : 00:00:10"));
		// The timer already stopped with the finish, so a second dragon cannot stop it.
		assertTrue(this.type("dragon world").contains("failed to stop the timer"));
		// The win clears the roles, so alice is no longer a hunter.
		assertTrue(this.type("sr remove hunter alice").contains("alice is not a hunter"));
		// 20 s is slower than the 10 s record, so no new record is announced.
		assertFalse(this.type("sr restart", "sr confirm", "sr add time 20", "dragon world").contains("NEW RECORD!"));
	}

	@Test
	void firstJoinStartsAndLastQuitPauses()
	{
		// alice's join in setup was the first join. bob joining later starts nothing, and bob
		// quitting while alice is online pauses nothing.
		assertFalse(this.type("join bob").contains("has started"));
		assertFalse(this.type("quit bob").contains("Paused"));
		this.type("sr add time 30");
		// alice is the last player online, so her quit pauses the timer at the 30 s added.
		assertTrue(this.type("quit alice").contains("Speed Run Paused at 00:00:30"));
		assertTrue(this.type("join bob").contains("Speed Run Resumed at 00:00:30"));
	}

}
