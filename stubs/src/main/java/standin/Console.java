// Stand-in server: the output every message goes through (stdout and the log tests read), and loggers printing there.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;

public final class Console {
	private static final List<String> OUTPUT = new ArrayList<>();

	private Console() {
	}

	/** Prints one output line (each line of a multi-line text), '§' colour codes stripped. */
	public static synchronized void print(String line) {
		for (String part : ChatColor.stripColor(String.valueOf(line)).split("\n", -1)) {
			System.out.println(part);
			OUTPUT.add(part);
		}
	}

	/** Everything printed since the current server started. */
	public static synchronized List<String> output() { return new ArrayList<>(OUTPUT); }

	static synchronized int mark() { return OUTPUT.size(); }

	static synchronized List<String> since(int mark) { return new ArrayList<>(OUTPUT.subList(Math.min(mark, OUTPUT.size()), OUTPUT.size())); }

	static synchronized void clear() { OUTPUT.clear(); }

	/** A logger printing "[LEVEL] prefix message" (no level for INFO); a thrown exception prints its cause line, the trace goes to stderr. */
	public static Logger logger(String prefix) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				String level = record.getLevel() == Level.INFO ? "" : "[" + record.getLevel().getName() + "] ";
				String message = record.getMessage();
				if (record.getParameters() != null && message != null) message = java.text.MessageFormat.format(message, record.getParameters());
				print(level + prefix + message);
				Throwable thrown = record.getThrown();
				if (thrown != null) {
					Throwable root = thrown;
					while (root.getCause() != null) root = root.getCause();
					StackTraceElement[] at = root.getStackTrace();
					print(level + prefix + root + (at.length > 0 ? " at " + at[0] : ""));
					thrown.printStackTrace();
				}
			}

			@Override public void flush() { }
			@Override public void close() { }
		});
		return logger;
	}
}
