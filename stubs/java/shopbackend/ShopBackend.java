// Back-end stand-in: the shop's JSON gateway (HTTP on 127.0.0.1:90) and SOAP service (HTTPS on 127.0.0.1:443).
package shopbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small working replacement for the shop's server, which can't be had: the gateway runs the SQL Server
 * statement in its {@code sql} parameter on {@link ShopDb}, its ? placeholders bound in turn to the {@code p}
 * parameters; the SOAP service runs the envelope's {@code ssql}.
 * Each request is logged to stdout in one line. The certificate for ssl.shop.example is made by the build
 * (keytool, see the pom) into the test classpath.
 */
public final class ShopBackend {

	private static final String HOST = "127.0.0.1";
	private static final Pattern SSQL = Pattern.compile("<ssql>(.*?)</ssql>", Pattern.DOTALL);
	private static final String SOAP = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
			+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";

	private ShopBackend() {
	}

	/** Starts the stand-in and keeps it running: the README's command. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("shop back-end stand-in listening on " + HOST + ":90 (HTTP) and :443 (HTTPS); Ctrl-C stops it");
		Thread.currentThread().join();
	}

	/** Starts the stand-in in this JVM unless something already listens on 127.0.0.1:90. */
	public static synchronized void ensureRunning() {
		try (Socket probe = new Socket()) {
			probe.connect(new InetSocketAddress(HOST, 90), 1000);
			return;
		} catch (IOException nothingListens) {
			// start it below
		}
		try {
			start();
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the shop back-end stand-in", e);
		}
	}

	private static void start() throws Exception {
		ShopDb db = new ShopDb();
		HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 90), 0);
		HttpHandler gateway = exchange -> gateway(db, exchange);
		http.createContext("/JSONTEST/api/Cusval", gateway);
		http.createContext("/JSON/api/Cusval", gateway);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/iConsumerTestDB/wf10s.asmx", exchange -> soap(db, exchange));
		http.start();
		https.start();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "shopstub".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = ShopBackend.class.getResourceAsStream("server.p12")) {
			if (in == null) {
				throw new IOException("shopbackend/server.p12 is missing: mvn test-compile makes it");
			}
			keys.load(in, password);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * GET ...?uname=..&pwd=..&sql=<encoded T-SQL>[&p=<encoded value>...]: answers {"Result":[...]}, or HTTP 500
	 * {"Message":"..."}.
	 */
	private static void gateway(ShopDb db, HttpExchange exchange) throws IOException {
		String sql = null;
		List<String> params = new ArrayList<>();
		int status = 200;
		String body;
		try {
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("sql=")) {
					sql = URLDecoder.decode(pair.substring(4), "UTF-8");
				} else if (pair.startsWith("p=")) {
					params.add(URLDecoder.decode(pair.substring(2), "UTF-8"));
				}
			}
			body = db.run(sql, params);
		} catch (Exception e) {
			status = 500;
			body = "{\"Message\":" + ShopDb.quote(String.valueOf(e.getMessage())) + "}";
		}
		reply(exchange, "sql", params.isEmpty() ? sql : sql + " " + params, status, "application/json; charset=utf-8", body);
	}

	/** POST of an isql envelope: runs its ssql; nothing reads the answer. */
	private static void soap(ShopDb db, HttpExchange exchange) throws IOException {
		Matcher ssql = SSQL.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String sql = ssql.find() ? ssql.group(1) : null;
		int status = 200;
		String body = String.format(SOAP, "<isqlResponse xmlns=\"http://tempuri.org/\"/>");
		try {
			db.run(sql, new ArrayList<>());
		} catch (Exception e) {
			status = 500;
			String message = String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;");
			body = String.format(SOAP, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + message
					+ "</faultstring></soap:Fault>");
		}
		reply(exchange, "soap ssql", sql, status, "text/xml; charset=utf-8", body);
	}

	private static void reply(HttpExchange exchange, String what, String sql, int status, String type, String body)
			throws IOException {
		String shown = body.length() > 200 ? body.substring(0, 200) + "..." : body;
		System.out.println("[shop back-end] " + what + ": " + String.valueOf(sql).replaceAll("\\s+", " ") + " => " + status
				+ " " + shown);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
