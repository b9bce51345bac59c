package positioning;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a stand-in server prints: each line goes to its output and is kept, so that a test can wait
 * for the line a request or frame produces.
 */
public class StandInLog {
	private final PrintStream out;
	private final List<String> lines = new ArrayList<>();

	public StandInLog(PrintStream out) {
		this.out = out;
	}

	public synchronized void print(String line) {
		out.println(line);
		lines.add(line);
		notifyAll();
	}

	/**
	 * The first line printed that contains the fragment, waiting up to the given time for it; null
	 * if none came.
	 */
	public synchronized String await(String fragment, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		for (int seen = 0; ; ) {
			for (; seen < lines.size(); seen++) {
				if (lines.get(seen).contains(fragment)) {
					return lines.get(seen);
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
	}

	public synchronized List<String> lines() {
		return new ArrayList<>(lines);
	}
}
