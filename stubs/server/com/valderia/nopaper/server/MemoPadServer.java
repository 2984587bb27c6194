/*
 * Replacement for the servers the app talks to (they can't be had here), in one in-process HTTP
 * server on 127.0.0.1: the web service memopad-service.example (MemoPadService), the file hosts
 * downloads.example (issue packages, with Range), media.example (covers) and app.example (lottery
 * pictures), and TwitterStandIn at twitter.example. start() points the JVM's HTTP proxy and
 * twitter4j's URL settings at it, so the app's URLs stay as written.
 */
package com.valderia.nopaper.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class MemoPadServer {

	public static final Path DATA = Paths.get("stubs/server/data");

	private static MemoPadServer running;

	public MemoPadService service;
	public TwitterStandIn twitter;
	/** Every request: host, path and Range header, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Milliseconds to wait after each 4 KB of an issue package, for slow downloads. */
	public volatile int packageDelay;
	/** False: issue packages are sent whole, whatever Range asks, as some servers do. */
	public volatile boolean ranges;
	private final HttpServer http;

	private MemoPadServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server once per JVM, with fresh seeded state on every call. */
	public static synchronized MemoPadServer start() throws IOException {
		if (running == null) {
			running = new MemoPadServer();
		}
		running.service = new MemoPadService(DATA.resolve("seed.tsv"));
		running.twitter = new TwitterStandIn();
		running.requests.clear();
		running.packageDelay = 0;
		running.ranges = true;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.http.getAddress().getPort()));
		TwitterStandIn.configure();
		return running;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			String range = exchange.getRequestHeaders().getFirst("Range");
			requests.add(host + path + (range == null ? "" : " " + range));
			// Calls are chosen by the body's first element and the SOAPAction header is never
			// read, where an ASMX service routes by SOAPAction by default.
			if (host.equals("memopad-service.example") && path.equals("/wsMemoPad.asmx")) {
				soap(exchange);
			} else if (host.equals("downloads.example") && path.matches("/issue/[^/]+\\.zip")) {
				String issueId = path.substring("/issue/".length(), path.length() - ".zip".length());
				if (!service.issues.containsKey(issueId)) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					sendRange(exchange, issuePackage(issueId));
				}
			} else if (host.equals("media.example") && path.startsWith("//issue/")) {
				sendFile(exchange, DATA.resolve("covers").resolve(path.substring("//issue/".length())));
			} else if (host.equals("twitter.example")) {
				twitter.handle(exchange, path);
			} else if (host.equals("app.example") && path.startsWith("/lottery/")) {
				sendFile(exchange, DATA.resolve("lottery").resolve(path.substring("/lottery/".length())));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
		Element body = (Element) request.getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstElement(body);
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (Node child = call.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				parameters.put(child.getLocalName(), child.getTextContent());
			}
		}
		String method = call.getLocalName();
		String result = service.call(method, parameters);
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"http://tempuri.org/\">" + result + "</" + method + "Response>"
				+ "</soap:Body></soap:Envelope>";
		send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		throw new IllegalArgumentException("empty SOAP body");
	}

	/** The issue's package: the sample issue's files in the folder IssueID/. */
	static byte[] issuePackage(String issueId) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		Path sample = DATA.resolve("issue");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files.sorted()::iterator) {
				if (Files.isRegularFile(file)) {
					zip.putNextEntry(new ZipEntry(issueId + "/" + sample.relativize(file).toString().replace('\\', '/')));
					zip.write(Files.readAllBytes(file));
					zip.closeEntry();
				}
			}
		}
		zip.close();
		return bytes.toByteArray();
	}

	private void sendRange(HttpExchange exchange, byte[] content) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = 0;
		int status = 200;
		// Only the form bytes=N- is read; a Range such as bytes=0-99 or bytes=-500 gets the whole
		// package with status 200, as HTTP lets a server ignore Range.
		if (ranges && range != null && range.matches("bytes=\\d+-")) {
			// A start at or past the end is clamped: bytes=5000- on a 4000-byte package gives from
			// 4000, status 206, no body and Content-Range bytes 4000-3999/4000, where HTTP answers
			// an unsatisfiable range with 416.
			from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), content.length);
			status = 206;
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (content.length - 1) + "/" + content.length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/zip");
		exchange.sendResponseHeaders(status, from == content.length ? -1 : content.length - from);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int i = from; i < content.length; i += 4096) {
				out.write(content, i, Math.min(4096, content.length - i));
				out.flush();
				if (packageDelay > 0) {
					Thread.sleep(packageDelay);
				}
			}
			out.close();
		} catch (IOException | InterruptedException e) {
			exchange.close();
		}
	}

	private static void sendFile(HttpExchange exchange, Path file) throws IOException {
		if (Files.isRegularFile(file)) {
			send(exchange, 200, "image/png", Files.readAllBytes(file));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
