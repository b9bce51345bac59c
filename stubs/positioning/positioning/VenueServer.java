/*
 * Stand-in for the positioning web service (the configuration's apiURL) and the map server, in one
 * plain HTTP server on 127.0.0.1. They cannot be had, so this small program answers what the
 * library asks, from the venue models in its folder, and prints each request as one line:
 *  - GET /1.0/affiliations: one affiliation per model, named after its venue, with the iBeacon
 *    UUIDs of the model's beacons;
 *  - GET /1.0/infrastructure/venues/search?beacon-mac-id=M,..&beacon-uuid=U,..: the venue
 *    (venues.json) of the first model holding a beacon with one of those MACs or iBeacon ids, else
 *    404 (a search by GPS alone is not modelled and gets 404 too);
 *  - GET /2.0/iloc/models/ID: that venue's model zip, or 304 when If-Modified-Since is the
 *    venue's lastModifiedDate, or 404;
 *  - GET /maps/PATH: the map server (descriptor.json and bundles), the file DIR/maps/PATH.
 * The service asks for "Authorization: Bearer TOKEN" with the token it was started with (else
 * 401); the map server does not. DIR/models/ holds the models as the service hands them out (zips
 * with venues.json, beacons.json, index.json, cells/, model.json, ... as ModelCache stores them).
 * The app is pointed here by apiURL http://127.0.0.1:PORT and the system property
 * yoobee.mapserver=http://127.0.0.1:PORT/maps/.
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=positioning.VenueServer
 *            -Dexec.classpathScope=test -Dexec.args="PORT TOKEN DIR"
 */
package positioning;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class VenueServer implements Closeable {
	public final StandInLog log;
	private final String token;
	private final File dir;
	private final ServerSocket server;

	public VenueServer(int port, String token, File dir, PrintStream out) throws IOException {
		this.token = token;
		this.dir = dir;
		this.log = new StandInLog(out);
		new File(dir, "models").mkdirs();
		new File(dir, "maps").mkdirs();
		server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		log.print("venue service on http://127.0.0.1:" + getPort() + ", models in " + new File(dir, "models"));
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					serve(socket);
				} catch (IOException | RuntimeException e) {
					if (!server.isClosed()) {
						log.print("request failed: " + e);
					}
				}
			}
		}, "venue-service");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** What the app's apiURL is set to. */
	public String getApiUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** What the system property yoobee.mapserver is set to. */
	public String getMapServerUrl() {
		return getApiUrl() + "/maps/";
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c == -1) {
				throw new IOException("connection closed in the request head");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	/**
	 * The target is everything between the method and the version: the library sends iBeacon ids
	 * with their spaces as they are.
	 */
	private void serve(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		String requestLine = readLine(in);
		Map<String, String> headers = new HashMap<>();
		for (String line; !(line = readLine(in)).isEmpty(); ) {
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
		}
		String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		Map<String, List<String>> query = new HashMap<>();
		if (target.contains("?")) {
			for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
				String[] kv = pair.split("=", 2);
				List<String> values = new ArrayList<>();
				for (String value : (kv.length > 1 ? kv[1] : "").split(",")) {
					values.add(URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
				query.put(kv[0], values);
			}
		}

		int status;
		byte[] body = new byte[0];
		if (path.startsWith("/maps/")) {
			File file = new File(new File(dir, "maps"), path.substring(6));
			boolean inside = file.getCanonicalPath().startsWith(new File(dir, "maps").getCanonicalPath() + File.separator);
			status = inside && file.isFile() ? 200 : 404;
			if (status == 200) {
				body = Files.readAllBytes(file.toPath());
			}
		} else if (!("Bearer " + token).equals(headers.get("authorization"))) {
			status = 401;
		} else if (path.equals("/1.0/affiliations")) {
			JsonArray affiliations = new JsonArray();
			for (File model : models()) {
				JsonObject affiliation = new JsonObject();
				JsonObject venue = venue(model);
				affiliation.addProperty("name", venue.has("affiliation-name")
						? venue.get("affiliation-name").getAsString() : "venue " + venue.get("id"));
				Set<String> uuids = new LinkedHashSet<>();
				for (JsonElement beacon : beacons(model)) {
					String id = string(beacon, "uuid");
					// The iBeacon id "uuid major minor" without major and minor.
					if (id != null && id.length() >= 36) {
						uuids.add(id.substring(0, 36));
					}
				}
				JsonArray list = new JsonArray();
				uuids.forEach(list::add);
				affiliation.add("uuids", list);
				affiliations.add(affiliation);
			}
			status = 200;
			body = affiliations.toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/1.0/infrastructure/venues/search")) {
			status = 404;
			List<String> macs = query.getOrDefault("beacon-mac-id", new ArrayList<>());
			List<String> ids = query.getOrDefault("beacon-uuid", new ArrayList<>());
			search:
			for (File model : models()) {
				for (JsonElement beacon : beacons(model)) {
					if (containsIgnoreCase(macs, string(beacon, "mac")) || containsIgnoreCase(ids, string(beacon, "uuid"))) {
						status = 200;
						body = venue(model).toString().getBytes(StandardCharsets.UTF_8);
						break search;
					}
				}
			}
		} else if (path.startsWith("/2.0/iloc/models/")) {
			status = 404;
			for (File model : models()) {
				JsonObject venue = venue(model);
				if (path.substring(17).equals(venue.get("id").getAsString())) {
					String lastModified = string(venue, "lastModifiedDate");
					if (lastModified != null && lastModified.equals(headers.get("if-modified-since"))) {
						status = 304;
					} else {
						status = 200;
						body = Files.readAllBytes(model.toPath());
					}
					break;
				}
			}
		} else {
			status = 404;
		}
		log.print(requestLine + " -> " + status + (status == 200 ? " (" + body.length + " bytes)" : ""));
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Status") + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private List<File> models() {
		File[] files = new File(dir, "models").listFiles((d, name) -> name.endsWith(".zip"));
		if (files == null) {
			return new ArrayList<>();
		}
		Arrays.sort(files);
		return Arrays.asList(files);
	}

	private static JsonElement entry(File model, String name) throws IOException {
		try (ZipFile zip = new ZipFile(model)) {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null) {
				throw new IOException(model.getName() + " has no " + name);
			}
			try (InputStream in = zip.getInputStream(entry)) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
	}

	private static JsonObject venue(File model) throws IOException {
		return entry(model, "venues.json").getAsJsonObject();
	}

	private static JsonArray beacons(File model) throws IOException {
		return entry(model, "beacons.json").getAsJsonArray();
	}

	private static String string(JsonElement object, String name) {
		JsonElement value = object.getAsJsonObject().get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static boolean containsIgnoreCase(List<String> values, String value) {
		for (String v : values) {
			if (value != null && v.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: VenueServer PORT TOKEN DIR");
			System.exit(2);
		}
		new VenueServer(Integer.parseInt(args[0]), args[1], new File(args[2]), System.out);
		Thread.currentThread().join();
	}
}
