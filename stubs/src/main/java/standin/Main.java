// Stand-in server: the console entry point. java -jar server.jar [--with Vault,PlaceholderAPI,LibsDisguises,iDisguise] PLUGIN.jar
// The server directory is the current folder; console lines are read from stdin until stop or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws IOException {
		List<String> with = new ArrayList<>();
		File plugin = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--with") && i + 1 < args.length) with.add(args[++i]);
			else plugin = new File(args[i]);
		}
		StandInServer server = StandInServer.start(new File("."), plugin, with.toArray(new String[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while (!server.isStopped() && (line = in.readLine()) != null) server.run(line);
		server.stop();
		System.exit(0);
	}
}
