/*
 * Stand-in for the positioning hub, the TLS socket server that HubConnection streams measurements
 * to. The hub cannot be had, so this small program plays it on 127.0.0.1 for runs and tests. It is
 * not the real hub: it reads the phone's preamble (4-byte length and JSON), admits a phone whose
 * "oauth-token" is the token it was started with (status 200 and a mobile id, numbered per phone id
 * in order of arrival) and refuses any other (status 401). It then decodes each measurement frame
 * (Measurement.encode: 2-byte length, sequence, beacons, tag fields), prints it as one line and
 * acknowledges it with one byte.
 * TLS: at its first start the JDK's keytool makes a self-signed key for 127.0.0.1 in DIR/hub.p12
 * (kept by later starts while valid), and DIR/hub-trust.p12 (password "changeit") holds its
 * certificate. HubConnection checks the hub
 * against the platform's trust store whether or not allowUntrustedSSLCerts is set, so the phone side
 * is given that file as its trust store (javax.net.ssl.trustStore).
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=positioning.HubServer
 *            -Dexec.classpathScope=test -Dexec.args="PORT TOKEN [DIR]"   (DIR: target/hub)
 */
package positioning;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HubServer implements Closeable {
	public static final String PASSWORD = "changeit";

	public final StandInLog log;
	private final String token;
	private final ServerSocket server;
	private final File trustStore;
	private final Map<String, Long> mobileIds = new HashMap<>();

	public HubServer(int port, String token, File dir, PrintStream out) throws IOException, GeneralSecurityException {
		this.token = token;
		this.log = new StandInLog(out);
		dir.mkdirs();
		File keyStore = new File(dir, "hub.p12");
		File certificate = new File(dir, "hub.pem");
		trustStore = new File(dir, "hub-trust.p12");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// A key made by an earlier start in DIR is kept while valid: a phone process keeps the
		// trust store it read first.
		if (!load(keys, keyStore) || !trustStore.exists()) {
			keyStore.delete();
			trustStore.delete();
			keytool("-genkeypair", "-alias", "hub", "-keyalg", "EC", "-groupname", "secp256r1",
					"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "30",
					"-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
			keytool("-exportcert", "-rfc", "-alias", "hub", "-keystore", keyStore.getPath(),
					"-storepass", PASSWORD, "-file", certificate.getPath());
			keytool("-importcert", "-noprompt", "-alias", "hub", "-file", certificate.getPath(),
					"-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
			load(keys, keyStore);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		server = context.getServerSocketFactory().createServerSocket(port, 10, InetAddress.getLoopbackAddress());
		log.print("hub on 127.0.0.1:" + getPort() + ", trust store " + trustStore);
		Thread accept = new Thread(this::acceptAll, "hub");
		accept.setDaemon(true);
		accept.start();
	}

	/**
	 * False when the file is missing, unreadable or its certificate is not valid for another day.
	 */
	private static boolean load(KeyStore keys, File file) {
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, PASSWORD.toCharArray());
			((X509Certificate) keys.getCertificate("hub")).checkValidity(new Date(System.currentTimeMillis() + 86400000L));
			return true;
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			return false;
		}
	}

	private static void keytool(String... args) throws IOException {
		String[] command = new String[args.length + 1];
		command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (process.waitFor() != 0) {
				throw new IOException("keytool " + args[0] + ": " + output);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public File getTrustStore() {
		return trustStore;
	}

	private void acceptAll() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				new Thread(() -> serve(socket), "hub-phone").start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					log.print("accept failed: " + e);
				}
			}
		}
	}

	private synchronized long mobileId(String id) {
		Long mobileId = mobileIds.get(id);
		if (mobileId == null) {
			mobileId = (long) mobileIds.size() + 1;
			mobileIds.put(id, mobileId);
		}
		return mobileId;
	}

	private void serve(Socket socket) {
		String id = "?";
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] preamble = new byte[in.readInt()];
			in.readFully(preamble);
			String text = new String(preamble, StandardCharsets.UTF_8);
			log.print("preamble " + text);
			JsonObject json = JsonParser.parseString(text).getAsJsonObject();
			id = json.has("id") ? json.get("id").getAsString() : "?";
			boolean admitted = json.has("oauth-token") && token.equals(json.get("oauth-token").getAsString());
			JsonObject reply = new JsonObject();
			reply.addProperty("status", admitted ? 200 : 401);
			if (admitted) {
				reply.addProperty("mobile-id", mobileId(id));
			}
			byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
			// One write: the phone reads the length and the body with one read each.
			s.getOutputStream().write(ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array());
			log.print(id + (admitted ? " admitted: " : " refused: ") + reply);
			while (admitted) {
				byte[] frame = new byte[in.readUnsignedShort()];
				in.readFully(frame);
				log.print(id + " frame " + describe(ByteBuffer.wrap(frame)));
				s.getOutputStream().write(1);
			}
		} catch (EOFException e) {
			log.print(id + " closed");
		} catch (IOException | RuntimeException e) {
			log.print(id + " connection ended: " + e);
		}
	}

	/**
	 * One frame in words, e.g. "#3 beacon AA:BB:CC:DD:EE:FF uuid 1/2 rssi -65; tag steps 0".
	 */
	static String describe(ByteBuffer frame) {
		StringBuilder text = new StringBuilder("#").append(frame.get() & 0xff);
		for (int beacons = frame.get() & 0xff; beacons > 0; beacons--) {
			byte[] mac = new byte[6];
			frame.get(mac);
			UUID uuid = new UUID(frame.getLong(), frame.getLong());
			text.append(" beacon ").append(mac(mac)).append(' ').append(uuid).append(' ')
					.append(frame.getShort() & 0xffff).append('/').append(frame.getShort() & 0xffff);
			for (int fields = frame.get(); fields > 0; fields--) {
				byte code = frame.get();
				text.append(code == 0 ? " rssi " : code == 1 ? " battery " : " temperature ").append(frame.get());
			}
			text.append(';');
		}
		if (frame.get() != 0) {
			byte[] mobile = new byte[6];
			frame.get(mobile);
			frame.getShort();
			text.append(" tag ").append(mac(mobile));
			for (int fields = frame.get(); fields > 0; fields--) {
				switch (frame.get()) {
					case 0x01: text.append(" battery ").append(frame.get() & 0xff); break;
					case 0x02: text.append(" temperature ").append(frame.get()); break;
					case 0x03: text.append(" steps ").append(frame.get() & 0xff); break;
					case 0x04: text.append(" magneto ").append(frame.get() & 0xff); break;
					case 0x06: text.append(" button ").append(frame.get() & 0xff); break;
					case 0x0a: text.append(" gyro ").append(frame.get() & 0xff); break;
					case 0x0b: text.append(" rotations ").append(frame.get()); break;
					case 0x0c:
						text.append(" gyros ").append(frame.get() & 0xff).append(',').append(frame.get() & 0xff)
								.append(',').append(frame.get() & 0xff);
						break;
					case 0x0d:
						text.append(" gps ").append(frame.getDouble()).append(',').append(frame.getDouble())
								.append('~').append(frame.getDouble());
						break;
					default: throw new IllegalArgumentException("unknown tag field");
				}
			}
		}
		if (frame.get() != 0 || frame.hasRemaining()) {
			throw new IllegalArgumentException("frame does not end where its length says");
		}
		return text.toString();
	}

	private static String mac(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(text.length() == 0 ? "" : ":").append(String.format(Locale.ROOT, "%02X", b));
		}
		return text.toString();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: HubServer PORT TOKEN [DIR]");
			System.exit(2);
		}
		new HubServer(Integer.parseInt(args[0]), args[1], new File(args.length > 2 ? args[2] : "target/hub"), System.out);
		Thread.currentThread().join();
	}
}
