// Stand-in for the server that answers INITAPP: it tells whether Via is in use, as it was told
// when started.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Usage:
 * <pre>
 * java stubs.InitAppServer <i>port true|false</i>
 * </pre>
 */
public class InitAppServer {

	/**
	 * Start answering <code>GET /INITAPP</code> on 127.0.0.1.
	 * @param	port	the port, 0 for any free one
	 * @param	via		the value of the <code>is_via</code> line
	 * @return	the running server
	 */
	public static HttpServer start(int port, String via) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		final byte[] body = ("is_via=" + via + "\n").getBytes("UTF-8");
		server.createContext("/INITAPP", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "text/plain");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("Usage: java stubs.InitAppServer <port> <true|false>");
			System.exit(1);
		}
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("INITAPP on 127.0.0.1:" + server.getAddress().getPort());
	}
}
