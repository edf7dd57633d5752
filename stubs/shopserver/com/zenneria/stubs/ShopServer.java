/*
 * A stand-in for the shop's HTTP server, for runs and tests of the app only: it serves the menu
 * data endpoints, the dish images, the sign-in (no licence check), the order, order-line and
 * attendance uploads and the bill e-mail, from the data file shop-data.txt next to this package.
 * JDK only. Standalone:  java ShopServer.java <port> <dataFile> <uploadDir>  (listens on 127.0.0.1);
 * in-process: ShopServer.start(port, dataFile, uploadDir) (port 0 = any free port), getPort(), stop().
 * Point the app at it with -Dzenneria.api.url=http://127.0.0.1:<port>/ and
 * -Dzenneria.auth.url=http://127.0.0.1:<port>/get_auth.php
 */
package com.zenneria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class ShopServer {
	/** The salt the app appends to the secret before hashing it into the e-mail key. */
	private static final String SALT = "SALT_PLACEHOLDER";
	/** Data endpoint → JSON key of its answer, which is also the data file's table name. */
	private static final Map<String, String> DATA_KEYS = Map.of("get_table.php", "table",
			"get_category.php", "category", "get_dishes.php", "dish", "get_dishes_addit.php", "dish_addit",
			"get_room.php", "room", "get_user.php", "user", "get_menu_time.php", "menu_time",
			"get_payment.php", "payment", "get_contact.php", "contact", "get_printer.php", "printer");
	private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

	private final HttpServer server;
	/** Data file tables by name ("dish.0"); each row maps a column as written (with #) to its value. */
	private final Map<String, List<Map<String, String>>> tables;
	private final Path uploadDir;
	private final AtomicInteger uploadCount;

	private ShopServer(HttpServer server, Map<String, List<Map<String, String>>> tables, Path uploadDir)
			throws IOException {
		this.server = server;
		this.tables = tables;
		this.uploadDir = uploadDir;
		Files.createDirectories(uploadDir);
		try (var files = Files.list(uploadDir)) {
			uploadCount = new AtomicInteger((int) files.count());
		}
	}

	/** Reads the data file and starts serving on 127.0.0.1:port (0 = any free port). */
	public static ShopServer start(int port, Path dataFile, Path uploadDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ShopServer shop = new ShopServer(http, readTables(dataFile), uploadDir);
		http.createContext("/", shop::handle);
		http.start();
		return shop;
	}

	/** The port the server is bound to. */
	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: java ShopServer.java <port> <dataFile> <uploadDir>");
			System.exit(2);
		}
		ShopServer shop = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
		System.out.println("shop server stand-in listening on http://127.0.0.1:" + shop.getPort() + "/");
	}

	private static Map<String, List<Map<String, String>>> readTables(Path dataFile) throws IOException {
		Map<String, List<Map<String, String>>> result = new HashMap<>();
		List<Map<String, String>> rows = null;
		String[] header = null;
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				rows = new ArrayList<>();
				result.put(line.substring(1, line.indexOf(']')), rows);
				header = null;
			} else if (header == null) {
				header = line.split("\\|");
			} else {
				String[] values = line.split("\\|", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < header.length; i++)
					row.put(header[i], i < values.length ? values[i].trim() : "");
				rows.add(row);
			}
		}
		return result;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
			Map<String, String> form = decodeForm(
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (name.startsWith("img/")) {
				sendImage(exchange, name.substring(4));
			} else if (name.equals("get_auth.php")) {
				Map<String, String> account = signIn(form);
				sendJson(exchange, 200, "{\"User_id\":" + field(account, "User_id#") + ",\"Status\":"
						+ field(account, "Status#") + ",\"Dev\":" + field(account, "Dev#") + ",\"Ord\":"
						+ field(account, "Ord#") + ",\"email\":" + field(account, "email#") + "}");
			} else if (name.equals("insert_order.php") || name.equals("insert_detail.php")
					|| name.equals("insert_jobs.php")) {
				String error = signIn(form) == null ? "wrong user or password"
						: form.getOrDefault("data", "").isEmpty() ? "no data" : null;
				answerUpload(exchange, name, form, error, "Successes.");
			} else if (name.equals("email_invoice.php")) {
				String error = accountByKey(form.get("key")) == null ? "wrong key" : null;
				answerUpload(exchange, name, form, error, "send email successful.");
			} else if (name.equals("get_time.php")) {
				sendJson(exchange, 200, "{\"nowHour\":" + quote(LocalTime.now().format(HH_MM)) + "}");
			} else if (name.equals("get_hash.php")) {
				Map<String, String> account = account(query.get("user"));
				sendJson(exchange, 200, account == null ? "{\"code\":1,\"msg\":\"unknown user\"}"
						: "{\"code\":0,\"msg\":" + quote(account.get("secret")) + "}");
			} else if (DATA_KEYS.containsKey(name)) {
				sendJson(exchange, 200, dataAnswer(DATA_KEYS.get(name), query));
			} else {
				sendJson(exchange, 404, "{\"error_msg\":\"unknown endpoint\"}");
			}
		} finally {
			exchange.close();
		}
	}

	/** {"<key>":[rows…]} for a known ?user=, else an empty list with an error message. */
	private String dataAnswer(String key, Map<String, String> query) {
		Map<String, String> account = account(query.get("user"));
		if (account == null)
			return "{" + quote(key) + ":[],\"error_msg\":\"unknown user\"}";
		List<Map<String, String>> rows = tables.get(key + "." + query.getOrDefault("lan", ""));
		if (rows == null)
			rows = tables.getOrDefault(key, List.of());
		StringBuilder json = new StringBuilder("{" + quote(key) + ":[");
		for (Map<String, String> row : rows) {
			json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
			String separator = "";
			for (Map.Entry<String, String> cell : row.entrySet()) {
				String column = cell.getKey();
				String value = cell.getValue().replace("{host}", "127.0.0.1:" + getPort())
						.replace("{user_id}", account.get("User_id#"));
				if (key.equals("menu_time") && value.matches("\\+\\d+"))
					value = LocalTime.now().plusMinutes(Long.parseLong(value.substring(1))).format(HH_MM);
				boolean number = column.endsWith("#");
				json.append(separator).append(quote(number ? column.substring(0, column.length() - 1) : column))
						.append(':').append(number ? value : quote(value));
				separator = ",";
			}
			json.append('}');
		}
		return json.append("]}").toString();
	}

	/** Keeps a request that passed its checks in the upload folder and answers it. */
	private void answerUpload(HttpExchange exchange, String name, Map<String, String> form, String error,
			String success) throws IOException {
		if (error == null) {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> field : form.entrySet())
				text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
			String file = String.format("%04d-%s.txt", uploadCount.incrementAndGet(), name.replace(".php", ""));
			Files.write(uploadDir.resolve(file), text.toString().getBytes(StandardCharsets.UTF_8));
		}
		sendJson(exchange, 200, "{\"error_msg\":" + quote(error == null ? success : error) + "}");
	}

	/** The account a form's user and pwd name, or null. */
	private Map<String, String> signIn(Map<String, String> form) {
		Map<String, String> account = account(form.get("user"));
		return account != null && account.get("pwd").equals(form.get("pwd")) ? account : null;
	}

	private Map<String, String> account(String user) {
		for (Map<String, String> account : tables.getOrDefault("account", List.of()))
			if (account.get("user").equals(user))
				return account;
		return null;
	}

	/** The account whose e-mail key, md5(secret + salt) in lowercase hex, is key; or null. */
	private Map<String, String> accountByKey(String key) {
		for (Map<String, String> account : tables.getOrDefault("account", List.of()))
			if (md5Hex(account.get("secret") + SALT).equals(key))
				return account;
		return null;
	}

	private static String field(Map<String, String> account, String column) {
		return account == null ? "0" : account.get(column);
	}

	/** A solid placeholder image; photo and thumbnail of one dish share the colour. */
	private static void sendImage(HttpExchange exchange, String name) throws IOException {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String format = ext.equals("png") ? "png" : ext.equals("jpg") || ext.equals("jpeg") ? "jpeg" : null;
		if (format == null) {
			sendJson(exchange, 404, "{\"error_msg\":\"unknown image\"}");
			return;
		}
		boolean thumbnail = name.contains("_thum");
		BufferedImage image = new BufferedImage(thumbnail ? 80 : 240, thumbnail ? 60 : 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.replace("_thum", "").replaceAll("\\.\\w+$", "").hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, format, bytes);
		send(exchange, 200, "image/" + format, bytes.toByteArray());
	}

	private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Decodes a query string or url-encoded form body, keeping the field order. */
	private static Map<String, String> decodeForm(String encoded) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (encoded == null || encoded.isEmpty())
			return fields;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	private static String md5Hex(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
