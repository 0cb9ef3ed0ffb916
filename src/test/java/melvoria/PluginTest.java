package melvoria;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with the plug-in as its plugin.yml names it, and types console lines. */
abstract class PluginTest {

	static final File PLUGIN = new File("../target/classes");

	@TempDir
	Path dir;
	StandInServer server;

	StandInServer start(String... with) {
		server = StandInServer.start(dir.toFile(), PLUGIN, with);
		return server;
	}

	/** Runs the lines and answers everything they printed. */
	List<String> run(String... lines) {
		List<String> out = new ArrayList<>();
		for (String line : lines) out.addAll(server.run(line));
		return out;
	}

	String file(String name) throws IOException {
		return Files.readString(dir.resolve("plugins/MelvoRia/" + name), StandardCharsets.UTF_8);
	}

	static void assertPrinted(List<String> out, String text) {
		assertTrue(out.stream().anyMatch(l -> l.contains(text)), () -> "no line with \"" + text + "\" in:\n" + String.join("\n", out));
	}

	static void assertNotPrinted(List<String> out, String text) {
		assertTrue(out.stream().noneMatch(l -> l.contains(text)), () -> "a line with \"" + text + "\" in:\n" + String.join("\n", out));
	}

	@AfterEach
	void stopServer() {
		if (server != null && !server.isStopped()) server.stop();
	}
}
