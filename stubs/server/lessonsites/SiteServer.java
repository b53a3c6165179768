/*
 * Stand-in for the lesson sites that MainController names (hosts under .example), which can't be
 * reached here: a static server for HTTP clients that use it as their proxy. A request for
 * http://<host>/<path> is answered with the file <root>/<host>/<path>, anything else with 404.
 * Run with the JDK alone: java stubs/server/lessonsites/SiteServer.java <port> [root, default stubs/sites]
 */
package lessonsites;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class SiteServer {

	private SiteServer() {
	}

	/**
	 * Serves the sites under root on 127.0.0.1 at this port (0 picks a free one).
	 */
	public static HttpServer start(int port, File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost()
					: exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
			File file = new File(new File(root, host), uri.getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		start(port, new File(args.length > 1 ? args[1] : "stubs/sites"));
		System.out.println("Lesson sites served on 127.0.0.1:" + port);
	}
}
