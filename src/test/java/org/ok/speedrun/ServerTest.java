package org.ok.speedrun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder with the plug-in loaded through its plugin.yml,
 * and types console lines.
 */
abstract class ServerTest
{

	@TempDir
	File folder;
	Server server;
	ByteArrayOutputStream output = new ByteArrayOutputStream();

	/**
	 * Starts (again) in the same folder and returns what the start printed.
	 */
	String start() throws Exception
	{
		if(this.server != null) this.server.stop();
		this.output.reset();
		this.server = new Server(this.folder, new PrintStream(this.output, true, StandardCharsets.UTF_8));
		this.server.loadPlugin(new File("target/classes"));
		return this.output.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Types each line and returns what was printed.
	 */
	String type(String... lines)
	{
		this.output.reset();
		for(String line: lines) this.server.command(line);
		return this.output.toString(StandardCharsets.UTF_8);
	}

}
