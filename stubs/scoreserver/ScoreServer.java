/*
 * Serves loopback only, with one handler for every path and method. The log is a
 * CopyOnWriteArrayList because the server's thread adds to it while a test reads it.
 */
package scoreserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's score server, which can't be had here. It answers every GET with 200
 * and logs each path with its payload (the part after /u/ or /ab/) decoded from Base64.
 * On its own: java -cp target/classes scoreserver.ScoreServer (port 80, as the app's URLs use).
 */
public class ScoreServer {
	private final HttpServer server;
	private final List<String> log = new CopyOnWriteArrayList<String>();

	private ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The payload is the text after the second slash: /u/abc gives abc. With no second
			// slash, indexOf gives -1, so the whole path is tried and fails to decode.
			String payload = path.substring(path.indexOf('/', 1) + 1);
			String line = path;
			try {
				line += " " + new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// Not Base64: the path alone is logged.
			}
			log.add(line);
			System.out.println(exchange.getRequestMethod() + " " + line);
			// A length of -1 sends no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public static ScoreServer start(int port) throws IOException {
		return new ScoreServer(port);
	}

	/** Each request's path, with its decoded payload after a space. */
	public List<String> log() {
		return log;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(80);
	}
}
