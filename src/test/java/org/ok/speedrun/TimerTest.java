/*
 * Checks the sr timer commands as typed from the console, and their tab completion. Commands that
 * reset or stop a timer holding time print a warning and wait for sr confirm or sr cancel from the
 * same sender. sr add time moves the timer forward so no test has to wait, and every time prints
 * as hh:mm:ss.
 */
package org.ok.speedrun;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TimerTest extends ServerTest
{

	@BeforeEach
	void startServer() throws Exception
	{
		this.start();
	}

	@Test
	void startFreshThenAsksBeforeResettingARunningTimer()
	{
		// A fresh timer at zero is reported as resumed, not started.
		assertTrue(this.type("sr start").contains("Speed Run Resumed at 00:00:00 by CONSOLE"));
		// Once the timer holds 60 s, sr start asks before resetting it.
		assertTrue(this.type("sr add time 60", "sr start").contains("This command will reset and start the current timer"));
		assertTrue(this.type("sr confirm", "sr time").contains("Speed Run Started by CONSOLE\n[SpeedRun] Timer is currently at 00:00:00"));
	}

	@Test
	void pauseAndResume()
	{
		assertTrue(this.type("sr pause").contains("Failed to pause timer, it may not have been started"));
		assertTrue(this.type("sr resume").contains("Could not resume timer, it may not have been paused"));
		// The 5 added seconds show as 00:00:05 in the pause message.
		assertTrue(this.type("sr start", "sr add time 5", "sr pause").contains("Speed Run Paused at 00:00:05 by CONSOLE"));
		assertTrue(this.type("sr pause").contains("Timer is already paused"));
		assertTrue(this.type("sr resume").contains("Speed Run Resumed at 00:00:05 by CONSOLE"));
	}

	@Test
	void stopAsksThenStops()
	{
		assertTrue(this.type("sr stop").contains("There is no timer running"));
		assertTrue(this.type("sr start", "sr add time 5", "sr stop").contains("stop the current timer for good"));
		assertTrue(this.type("sr confirm").contains("Timer stopped at 00:00:05 by CONSOLE"));
		// After a stop, pause fails as if nothing were running, yet resume continues from the
		// stopped 00:00:05.
		assertTrue(this.type("sr pause").contains("may not have been started"));
		assertTrue(this.type("sr resume").contains("Speed Run Resumed at 00:00:05 by CONSOLE"));
	}

	@Test
	void restartAlwaysAsksAndReportsTheDiscardedTime()
	{
		// restart asks for confirmation even with the timer at zero.
		assertTrue(this.type("sr restart").contains("stop the current timer, reset it, and start it"));
		// sr cancel drops the first restart, and 90 s then shows as 00:01:30 in the restart
		// message.
		assertTrue(this.type("sr cancel", "sr add time 90", "sr restart", "sr confirm").contains("Timer restarted (stopped at 00:01:30) by CONSOLE"));
		assertTrue(this.type("sr time").contains("Timer is currently at 00:00:00"));
	}

	@Test
	void addAndRemoveTime()
	{
		// 3725 s is 3600 + 120 + 5, which gives 01:02:05.
		assertTrue(this.type("sr add time 3725", "sr time").contains("Timer is currently at 01:02:05"));
		// 3725 − 3700 leaves 25 s.
		assertTrue(this.type("sr remove time 3700").contains("3700 seconds removed by CONSOLE, timer is now at 00:00:25"));
		// Removing 30 s from 25 s stops at zero rather than going below it.
		assertTrue(this.type("sr remove time 30").contains("timer is now at 00:00:00"));
		assertTrue(this.type("sr add time 20").contains("timer is now at 00:00:20"));
		assertTrue(this.type("sr add time ten").contains("Invalid argument, must be a number"));
		assertTrue(this.type("sr remove time").contains("Please enter the number of seconds"));
		assertTrue(this.type("sr add").contains("Not enough arguments supplied"));
	}

	@Test
	void confirmAndCancelArePerSender()
	{
		assertTrue(this.type("sr confirm").contains("Nothing to confirm"));
		assertTrue(this.type("sr cancel").contains("No command to cancel"));
		// alice's pending restart belongs to her, so the console has nothing to confirm and only
		// alice can cancel it.
		this.type("join alice", "as alice sr restart");
		assertTrue(this.type("sr confirm").contains("Nothing to confirm"));
		assertTrue(this.type("as alice sr cancel").contains("[to alice] [SpeedRun] Cancled command"));
		assertTrue(this.type("as alice sr confirm").contains("Nothing to confirm"));
	}

	@Test
	void reloadResetsTheTimerAndClearsTheSavedTime() throws Exception
	{
		this.type("sr add time 100");
		// Restarting the server makes the plug-in save the 100 s as lastTime in config.yml.
		this.start();
		File config = new File(this.folder, "plugins/SpeedRun/config.yml");
		assertTrue(Files.readString(config.toPath()).contains("lastTime"));
		assertTrue(this.type("sr reload").contains("stop the current timer for good"));
		assertTrue(this.type("sr confirm").contains("CONSOLE Has reloaded SpeedRun"));
		assertTrue(this.type("sr time").contains("Timer is currently at 00:00:00"));
		// A confirmed reload resets the timer to zero and removes lastTime from config.yml.
		assertFalse(Files.readString(config.toPath()).contains("lastTime"));
	}

	@Test
	void timesAndRecord()
	{
		assertTrue(this.type("sr times").contains("There are no saved speed run times"));
		assertTrue(this.type("sr record").contains("There is currently no recorded times"));
		// The dragon in world_the_end counts for the run named world, so world's listed time is
		// the 50 s.
		this.type("sr start", "sr add time 100", "dragon world", "sr restart", "sr confirm", "sr add time 50", "dragon world_the_end");
		// sr new run1 restarts at zero, so 70 s gives 00:01:10.
		this.type("sr new run1", "sr confirm", "sr add time 70", "dragon run1_the_end");
		String times = this.type("sr times");
		assertTrue(times.contains("world : 00:00:50") && times.contains("run1 : 00:01:10"));
		// world's 50 s beats run1's 70 s, so world holds the record.
		assertTrue(this.type("sr record").contains("The current record is 00:00:50 (world)"));
	}

	@Test
	void usageForNoArgumentHelpAndUnknownWithTheTimerState()
	{
		assertTrue(this.type("sr").contains("No timer currently running"));
		assertTrue(this.type("sr help").contains("/sr help    (display this output)"));
		// The leading slash is stripped before the command lookup, and an unknown subcommand
		// prints the usage.
		assertTrue(this.type("sr start", "/sr nonsense").contains("[SpeedRun] Usage:"));
		assertTrue(this.type("sr").contains("[SpeedRun] Timer is currently at 00:00:00"));
	}

	@Test
	void tabCompletion()
	{
		this.type("join alice");
		assertTrue(this.type("tab alice sr re").contains("[restart, resume, remove, record, reload]"));
		assertTrue(this.type("tab alice sr tp w").contains("[world, world_nether, world_the_end]"));
		// A trailing space starts an empty next argument, so online player names are offered.
		assertTrue(this.type("tab alice sr tp world ").contains("[alice]"));
		// The uppercase A still matches alice.
		assertTrue(this.type("tab alice sr remove hunted A").contains("[alice]"));
		assertTrue(this.type("tab alice sr add t").contains("[time]"));
		// The console gets an empty completion list.
		assertTrue(this.type("tab CONSOLE sr re").contains("[]"));
	}

}
