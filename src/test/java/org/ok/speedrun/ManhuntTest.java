/*
 * Checks the hunter and hunted roles. Each test starts with alice and bob online and drives the sr
 * add/remove hunter and hunted commands and sr compass. It also types the console's move, click,
 * hit, die and respawn lines, which fire the matching events. Results are read from the printed
 * messages and from info lines, which show a player's location, bed spawn, compass target and
 * inventory. Messages sent to one player print with a "[to name]" prefix.
 */
package org.ok.speedrun;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ManhuntTest extends ServerTest
{

	@BeforeEach
	void startWithAliceAndBob() throws Exception
	{
		this.start();
		this.type("join alice", "join bob");
	}

	@Test
	void rolesAreExclusiveAndANewHunterGetsOneCompass()
	{
		assertTrue(this.type("sr add hunter alice").contains("alice is now a hunter"));
		assertTrue(this.type("info alice").contains("inventory [COMPASS x1]"));
		assertTrue(this.type("sr add hunter alice").contains("alice is already a hunter"));
		// Making alice hunted takes away her hunter role, so removing her as a hunter then fails.
		assertTrue(this.type("sr add hunted alice", "sr remove hunter alice").contains("alice is now being hunted\n[SpeedRun] alice is not a hunter"));
		assertTrue(this.type("sr add hunter alice", "info alice").contains("inventory [COMPASS x1]"));
		// With "as bob" and no name, the command acts on its sender, bob.
		assertTrue(this.type("as bob sr add hunted", "sr add hunted bob").contains("bob is now being hunted\n[SpeedRun] bob is already being hunted"));
		assertTrue(this.type("sr remove hunted bob", "sr remove hunted bob").contains("bob is no longer being hunted\n[SpeedRun] bob is not being hunted"));
		assertTrue(this.type("as alice sr remove hunter").contains("alice is no longer a hunter"));
	}

	@Test
	void rolesNeedAnOnlinePlayerOrAPlayerSender()
	{
		// carol never joined, so the lookup finds no online player.
		assertTrue(this.type("sr add hunter carol").contains("carol not found"));
		assertTrue(this.type("sr remove hunted carol").contains("carol not found"));
		assertTrue(this.type("sr add hunted").contains("Please enter a players name"));
		assertTrue(this.type("sr remove hunter").contains("Please enter a players name"));
	}

	@Test
	void compassGoesToAHunterWithRoom()
	{
		assertTrue(this.type("sr compass").contains("Only players can use this command"));
		assertTrue(this.type("as alice sr compass").contains("Only hunters can use this command"));
		this.type("sr add hunter alice");
		assertTrue(this.type("as alice sr compass").contains("[to alice] [SpeedRun] Gave alice a tracking compass"));
		// Adding alice as a hunter gave one compass and the sr compass above gave a second, so
		// after this loop she holds 35. The next compass is the 36th and is given, and the one
		// after that is refused.
		for(int i = 0; i < 33; i++) this.type("as alice sr compass");
		assertTrue(this.type("as alice sr compass").contains("Gave alice"));
		assertTrue(this.type("as alice sr compass").contains("Please make space in your inventory"));
	}

	@Test
	void compassClickTracksTheClosestHuntedInTheWorld()
	{
		this.type("join carol", "sr add hunter alice", "sr add hunted bob", "sr add hunted carol", "move bob 30 64 0", "move carol 0 64 300");
		// alice stands at 0 64 0, with bob 30 blocks away and carol 300. bob is closest, and 30
		// rates as Very Close, while 100 on the next move rates as Close.
		assertTrue(this.type("click alice").contains("Tracking bob (Very Close)"));
		this.type("move bob 100 64 0");
		assertTrue(this.type("click alice").contains("Tracking bob (Close)"));
		this.type("move bob 40000 64 0");
		// At 40000 blocks bob is farther than carol, so carol at 300 is tracked, rated Far, and
		// becomes the compass target.
		assertTrue(this.type("click alice", "info alice").contains("Tracking carol (Far)\nalice is in world 0.0 64.0 0.0, bed spawn null, compass target world 0.0 64.0 300.0"));
		this.type("sr tp world_nether carol");
		// With carol in world_nether, bob is the only hunted left in alice's world, so he is
		// tracked even 40000 blocks away.
		assertTrue(this.type("click alice").contains("Tracking bob (Very Far)"));
		this.type("sr tp world_nether bob", "move alice 5 64 5");
		// With both hunted in the nether, none is left in alice's world. The compass target
		// printed is then 0 64 0.
		assertTrue(this.type("click alice", "info alice").contains("No players being hunted in this world\nalice is in world 5.0 64.0 5.0, bed spawn null, compass target world 0.0 64.0 0.0"));
	}

	@Test
	void huntedMovePointsEveryHuntersCompass()
	{
		this.type("sr add hunter alice", "move bob 5 64 7");
		// bob is not hunted yet, so his move leaves alice's compass target unset.
		assertTrue(this.type("info alice").contains("compass target null"));
		this.type("sr add hunted bob", "move bob 5 64 7");
		assertTrue(this.type("info alice").contains("compass target world 5.0 64.0 7.0"));
	}

	@Test
	void hitsWithinATeamAreCancelled()
	{
		this.type("join carol");
		assertTrue(this.type("hit alice bob").contains("alice hit bob"));
		this.type("sr add hunter alice", "sr add hunter bob", "sr add hunted carol");
		// alice and bob are both hunters, so their hit is cancelled. A hunted player hitting a
		// hunter goes through.
		assertTrue(this.type("hit alice bob").contains("The hit was cancelled"));
		assertTrue(this.type("hit carol alice").contains("carol hit alice"));
		this.type("sr add hunted bob");
		// Adding bob as hunted takes away his hunter role, and a hit between two hunted players is
		// cancelled too.
		assertTrue(this.type("hit bob carol").contains("The hit was cancelled"));
	}

	@Test
	void deathsDropNoHunterCompassAndTheLastHuntedKilledEndsTheGame()
	{
		this.type("join carol", "sr add hunter alice", "sr add hunted bob", "sr add hunted carol", "sr add time 40");
		// alice dies as a hunter with a compass, yet the drop list is empty.
		assertTrue(this.type("die alice bob").contains("alice died and dropped []"));
		assertTrue(this.type("die bob").contains("bob died and dropped []\n"));
		// A hunted player killed by a hunter becomes a hunter, so his hit on alice below is within
		// the hunter team.
		assertTrue(this.type("die bob alice").contains("bob is now a hunter"));
		assertTrue(this.type("hit bob alice").contains("The hit was cancelled"));
		// carol is the last hunted player. Her death ends the game at the 40 s added above and
		// stops the timer.
		assertTrue(this.type("die carol alice").contains("Hunters win!\n[SpeedRun] Game ended at 00:00:40"));
		assertTrue(this.type("sr pause").contains("may not have been started"));
		// Once the game has ended, hits are no longer cancelled.
		assertTrue(this.type("hit bob alice").contains("bob hit alice"));
	}

	@Test
	void aHunterRespawnsWithACompass()
	{
		this.type("sr add hunter alice", "sr add hunted bob", "die alice");
		// A respawning hunter gets one compass, while the hunted bob respawns with an empty
		// inventory.
		assertTrue(this.type("respawn alice", "info alice").contains("inventory [COMPASS x1]"));
		assertTrue(this.type("die bob", "respawn bob", "info bob").contains("inventory []"));
	}

}
