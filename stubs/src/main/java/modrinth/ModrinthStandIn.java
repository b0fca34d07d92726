// Stand-in for Modrinth's API: a small HTTP server on 127.0.0.1 that answers
// GET /v2/project/<slug>/version with that project's published versions, newest first, from a JSON
// file it is given ({"<slug>": [{"version_number": "..."}, ...]}), read on each request.
package modrinth;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ModrinthStandIn implements AutoCloseable {
	private final HttpServer server;

	public ModrinthStandIn(Path versionsFile) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/v2/project/", exchange -> {
			// The query is dropped, so the API's loaders and game_versions filters are ignored.
			String[] path = exchange.getRequestURI().getPath().split("/");
			JsonElement versions = path.length == 5 && path[4].equals("version")
					? JsonParser.parseString(Files.readString(versionsFile)).getAsJsonObject().get(path[3])
					: null;
			byte[] body = (versions == null ? "{\"error\":\"not_found\"}" : versions.toString()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(versions == null ? 404 : 200, body.length);
			try (OutputStream output = exchange.getResponseBody()) {
				output.write(body);
			}
		});
		server.start();
	}

	/** The API address to give the mod's happyghastcontrols.modrinth.api property. */
	public String apiUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
