/*
 * Checks the plug-in's enable and disable. Enabling creates config.yml and registers the sr
 * command, the join handling and tab completion. Stopping the server writes the timer, the run
 * times and the run's worlds to config.yml, and the next start reads them back. Each start first
 * stops the earlier server in the same temporary folder, so the second start sees what the first
 * one saved.
 */
package org.ok.speedrun;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LifecycleTest extends ServerTest
{

	@Test
	void enableRegistersTheCommandTheListenerAndCreatesConfig() throws Exception
	{
		String started = this.start();
		assertTrue(started.contains("[SpeedRun] creating config.yml"));
		assertTrue(started.contains("[SpeedRun] ENABLED"));
		assertTrue(new File(this.folder, "plugins/SpeedRun/config.yml").exists());
		assertTrue(this.type("sr").contains("[SpeedRun] Usage:"));
		assertTrue(this.type("join alice").contains("Speed run timer has started"));
		// "st" is completed by the sender alice to both subcommands that begin with it.
		assertTrue(this.type("tab alice sr st").contains("[start, stop]"));
	}

	@Test
	void stopSavesAndStartRestoresTimerWorldsAndTimes() throws Exception
	{
		this.start();
		// 3725 s is 01:02:05, and run1 is finished at that time by the dragon in run1_the_end. The
		// 10 s added after that take the running timer to 3735 s, which prints as 01:02:15.
		this.type("join alice", "sr new run1", "sr confirm", "sr add time 3725", "dragon run1_the_end", "sr add time 10");
		this.server.stop();
		String config = Files.readString(new File(this.folder, "plugins/SpeedRun/config.yml").toPath());
		assertTrue(config.contains("run1: 3725"));
		assertTrue(config.contains("- run1_nether"));

		String started = this.start();
		assertTrue(started.contains("Loaded timer (01:02:15) from previous save"));
		assertTrue(started.contains("[SpeedRun] Loaded run1_nether"));
		assertTrue(this.type("sr worlds").contains("run1_nether    NETHER"));
		assertTrue(this.type("sr record").contains("The current record is 01:02:05 (run1)"));
		assertTrue(this.type("sr start").contains("Speed Run Resumed at 01:02:15 by CONSOLE"));
	}

	@Test
	void startSkipsSavedWorldsWhoseFoldersAreGone() throws Exception
	{
		this.start();
		this.type("sr new run1", "sr confirm");
		this.server.stop();
		// level.dat goes first because File.delete removes only an empty folder.
		new File(this.folder, "run1_nether/level.dat").delete();
		new File(this.folder, "run1_nether").delete();

		String started = this.start();
		assertTrue(started.contains("[SpeedRun] Loaded run1_the_end"));
		// The missing world must not appear anywhere in the start output, so it is neither loaded
		// nor reported.
		assertFalse(started.contains("run1_nether"));
	}

}
