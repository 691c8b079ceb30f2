/*
 * Stand-in for the building's web server that keeps the missed-call videos. An HTTPS server on
 * this machine, with a self-signed certificate that it makes with keytool, serving the path that
 * WSCallThread posts to: op=upload stores the posted video in its folder, op=delete removes the
 * named file (result 7 when there is none); the answer is JSON with "result" (0 for success) and
 * "message". Usage: WebServerStandIn PORT FOLDER
 */
package it.velreria.vimar.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServerStandIn {

	public static final String PATH = "/vimarbyweb/modules/vimar-byme/intercom_action.php";
	private static final char[] STORE_PASSWORD = "standin".toCharArray();

	public static void main(String[] args) throws Exception {
		HttpsServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving https://127.0.0.1:" + server.getAddress().getPort() + PATH + " from " + args[1]);
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static HttpsServer start(int port, File folder) throws Exception {
		folder.mkdirs();
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext(folder)));
		server.createContext(PATH, exchange -> answer(exchange, folder));
		server.start();
		return server;
	}

	private static SSLContext sslContext(File folder) throws Exception {
		File store = new File(folder, ".standin-keystore.p12");
		if (!store.exists()) {
			String keytool = System.getProperty("java.home") + "/bin/keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
					"-dname", "CN=127.0.0.1", "-validity", "365", "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD)).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, STORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, STORE_PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void answer(HttpExchange exchange, File folder) throws IOException {
		int result;
		String message;
		Map<String, Part> parts = parse(exchange);
		String op = parts.containsKey("op") ? parts.get("op").text() : null;
		if ("upload".equals(op) && parts.containsKey("video") && parts.get("video").fileName != null) {
			Files.write(new File(folder, new File(parts.get("video").fileName).getName()).toPath(), parts.get("video").data);
			result = 0;
			message = "uploaded";
		} else if ("delete".equals(op) && parts.containsKey("filename")) {
			File video = new File(folder, new File(parts.get("filename").text()).getName());
			result = video.delete() ? 0 : 7;
			message = result == 0 ? "deleted" : "file does not exist";
		} else {
			result = 1;
			message = "unknown operation or missing field";
		}
		byte[] body = ("{\"result\":" + result + ",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static class Part {
		String fileName;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** The fields of a multipart/form-data body, by name. */
	private static Map<String, Part> parse(HttpExchange exchange) throws IOException {
		Map<String, Part> parts = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(buffer);
		if (type == null || !type.contains("boundary=")) {
			return parts;
		}
		byte[] body = buffer.toByteArray();
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim())
				.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersStart = start + boundary.length + 2;
			int next = indexOf(body, boundary, headersStart);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			Part part = new Part();
			part.fileName = attribute(headers, "filename");
			part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (name != null) {
				parts.put(name, part);
			}
			start = next;
		}
		return parts;
	}

	private static String attribute(String headers, String key) {
		String marker = " " + key + "=\"";
		int at = headers.indexOf(marker);
		return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
