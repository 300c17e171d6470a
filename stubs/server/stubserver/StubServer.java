// Stand-in for the store's servers, which can't be had: one small HTTP and HTTPS server on
// 127.0.0.1 (ports 80 and 443) that the hosts file in stubs/ points every host name at. It
// serves the endpoints the app calls from the data in stubs/data, filtering and cutting the
// lists by the query, and keeps what the app sends.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class StubServer implements HttpHandler {

	static final File BASE = findBase();
	static final File DATA = new File(BASE, "stubs/data");
	static final char[] PASSWORD = "stubpass".toCharArray();
	static final String[] TLS_HOSTS = { "api.readstore.example", "api.reader-pages.example", "graph.facebook.com",
			"api.twitter.com" };

	private static StubServer running;

	final NSDictionary catalogue;
	final Social social = new Social();
	volatile String outage = "";

	/** A request: its path, its query and form fields, and its body. */
	static class Call {
		String path;
		Map<String, String> query = new LinkedHashMap<String, String>();
		byte[] body;
		String range;
		String authorization;

		String get(String key) {
			String value = query.get(key);
			return value == null ? "" : value;
		}
	}

	/** An answer: status, content type and bytes. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;
		/** Headers beyond the content type; a slow reply is sent in small timed pieces. */
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		boolean slow;
		/** Milliseconds between the headers and the body, as a phone's reply comes late. */
		int late;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply plist(NSObject object) {
			return new Reply(200, "text/xml; charset=utf-8", object.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
		}

		static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply notFound(String path) {
			return new Reply(404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	StubServer() throws Exception {
		catalogue = (NSDictionary) PropertyListParser.parse(new File(DATA, "catalogue.plist"));
	}

	/** Starts the server once per JVM and points the host names and the trust store at it. */
	public static synchronized void start() throws Exception {
		if (running != null) {
			return;
		}
		File target = new File(BASE, "target");
		target.mkdirs();
		File keystore = new File(target, "stub-keystore.p12");
		if (!keystore.exists()) {
			StringBuilder san = new StringBuilder("SAN=dns:localhost");
			for (String host : TLS_HOSTS) {
				san.append(",dns:").append(host);
			}
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname",
					"CN=stub", "-ext", san.toString(), "-storetype", "PKCS12", "-keystore",
					keystore.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		writeHostsFile(new File(target, "stub-hosts"));

		StubServer handler = new StubServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", handler);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();

		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			store.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// The JDK's TLS classes and default socket factory are set up now, before Robolectric
		// installs its own security provider in this JVM.
		ssl.createSSLEngine();
		javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
		https.createContext("/", handler);
		https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		https.start();
		running = handler;
	}

	/**
	 * The JVM's hosts file (-Djdk.net.hosts.file=target/stub-hosts): the names in stubs/hosts,
	 * and the quote-image host as Model_QuoteDataStore names it, all at this machine.
	 */
	static void writeHostsFile(File hosts) throws IOException {
		Map<String, plist.xml.PListObject> keys = new LinkedHashMap<String, plist.xml.PListObject>();
		for (String key : new String[] { "QID", "CID", "BID", "Datetime", "Detail", "LImage", "SImage",
				"IPAddress", "BookName", "QLike", "Name", "Surname", "FacebookID", "LikeStatus", "QComments" }) {
			keys.put(key, new plist.xml.PListObject("0"));
		}
		String quoteHost = new java.net.URL(new com.galneren.ebooks.model.Model_QuoteDataStore(
				new plist.type.Dict(keys)).getDomainImageLarge()).getHost();
		String names = new String(Files.readAllBytes(new File(BASE, "stubs/hosts").toPath()), StandardCharsets.UTF_8);
		Files.write(hosts.toPath(), (names + "127.0.0.1 " + quoteHost + "\n").getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	private static File findBase() {
		File dir = new File("").getAbsoluteFile();
		while (dir != null && !new File(dir, "stubs/data").isDirectory()) {
			dir = dir.getParentFile();
		}
		return dir == null ? new File("").getAbsoluteFile() : dir;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Call call = new Call();
			call.path = exchange.getRequestURI().getPath();
			parseQuery(exchange.getRequestURI().getRawQuery(), call.query);
			call.body = readAll(exchange.getRequestBody());
			call.range = exchange.getRequestHeaders().getFirst("Range");
			call.authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(call.body, StandardCharsets.UTF_8), call.query);
			}
			reply = route(call);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (reply.late > 0) {
				out.flush();
				sleep(reply.late);
			}
			int piece = reply.slow ? 1024 : 8192;
			for (int at = 0; at < reply.body.length; at += piece) {
				out.write(reply.body, at, Math.min(piece, reply.body.length - at));
				if (reply.slow) {
					out.flush();
					sleep(60);
				}
			}
		}
	}

	Reply route(Call call) throws IOException {
		String path = call.path;
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/covers/") || path.startsWith("/publishers/") || path.startsWith("/news/")
				|| path.startsWith("/quote/img/") || path.startsWith("/images/")) {
			if (postedImages.containsKey(name)) {
				return new Reply(200, "image/jpeg", postedImages.get(name));
			}
			return file(new File(DATA, "img/" + name));
		}
		// Every user's picture is the same avatar.png, sent as the body with status 200; the Graph
		// API answers with a redirect to that user's own image unless asked not to.
		if (name.equals("picture")) {
			// a Facebook profile picture
			return file(new File(DATA, "img/avatar.png"));
		}
		if (name.equals(outage)) {
			return new Reply(503, "text/plain", "out of service".getBytes(StandardCharsets.UTF_8));
		}
		if (path.startsWith("/epub/") && name.endsWith(".epub")) {
			return ReaderFiles.epub(name.substring(0, name.length() - 5), call.range);
		}
		switch (name) {
		case "news-list2.ashx":
			return Reply.plist(catalogue.get("news"));
		case "ebooks-scat-list.php":
			return Reply.plist(ebookRow(call));
		case "ebooks-publisher.php":
		case "ebooks-publisher-list.ashx":
			return Reply.plist(publisherRows(call, name.endsWith(".php") && call.get("cid").equals("0")));
		case "categories.ashx":
			return Reply.plist(catalogue.get("categories"));
		case "subcategories.ashx":
			return Reply.plist(category(call.get("catid")).get("SubCategories"));
		case "ebooks-list.ashx":
			return Reply.plist(array(ebookList(call)));
		case "top100.ashx":
		case "top50.ashx":
			return Reply.plist(array(top(call, name.startsWith("top100") ? 100 : 50)));
		case "publishers-list.ashx":
			return Reply.plist(catalogue.get("publishers"));
		case "publisher-detail.ashx":
			return Reply.plist(new NSArray(publisher(call.get("cid"))));
		case "publisher-ebooks.ashx":
			return Reply.plist(array(where(books(), "PublisherCID", call.get("cid"))));
		case "ebooks-detail.ashx":
			return Reply.plist(array(where(books(), "BID", call.get("bid"))));
		case "ebooks-series.ashx":
			return Reply.plist(array(where(list("series"), "SRID", call.get("srid"))));
		case "ebooks-search.ashx":
			return Reply.plist(array(search(call.get("keyword"))));
		case "getQuoteBook.php":
			return Reply.plist(quoteList(where(quotes(), "BID", call.get("bid")), call.get("cid"), call.get("total")));
		case "ebooks-buy.ashx":
			return Reply.text(buy(call));
		case "update-bookshelf-pointer.ashx":
			pointers.put(call.get("cid") + "/" + call.get("bid"), call.get("pointer"));
			return Reply.text("OK");
		case "save-device.php":
			devices.put(call.get("cid"), call.get("regisid"));
			return Reply.text("OK");
		case "android-get-page.php":
			return ReaderFiles.page(call.get("bid"), call.get("p"));
		case "ebooks-bookshelf.ashx":
			return Reply.plist(array(shelfRows(call.get("cid"))));
		case "post-quote.php":
			return Reply.text(postQuote(call));
		case "getQuote.php":
			return Reply.plist(quoteList(feed(call.get("type"), call.get("cid")), call.get("cid"), call.get("total")));
		case "like.php":
			return Reply.text(like(call.get("qid"), call.get("cid")));
		case "follow.php":
			return Reply.text(follow(call.get("cid"), call.get("fcid")));
		case "comments.php":
			return Reply.plist(comments(call.get("qid")));
		case "comment.php":
			return Reply.text(comment(call.get("qid"), call.get("cid"), call.get("comment")));
		case "login.ashx":
			return Reply.plist(login(call));
		case "me":
		case "photos":
		case "request_token":
		case "authenticate":
		case "access_token":
		case "show.json":
		case "update_with_media.json":
			return social.route(name, call);
		case "reset":
			// the quotes posted since the start are dropped
			dropPosted();
			return Reply.text("OK");
		case "outage":
			// the endpoint named here answers 503 until another is named (none: "")
			outage = call.get("name");
			return Reply.text("OK");
		case "state":
			return Reply.plist(NSObject.fromJavaObject(state()));
		default:
			return Reply.notFound(path);
		}
	}

	// ---------- quotes ----------

	private List<NSDictionary> quotes;
	final Map<String, List<String>> follows = new java.util.concurrent.ConcurrentHashMap<String, List<String>>();

	/** The quotes, newest first; each keeps its likes (CIDs) and comments as they change. */
	synchronized List<NSDictionary> quotes() {
		if (quotes == null) {
			quotes = new ArrayList<NSDictionary>();
			for (NSDictionary quote : list("quotes")) {
				quotes.add(0, quote);
			}
		}
		return quotes;
	}

	synchronized List<String> followed(String cid) {
		List<String> list = follows.get(cid);
		if (list == null) {
			list = new ArrayList<String>();
			follows.put(cid, list);
		}
		return list;
	}

	/** A quote as the app reads it, seen by the customer viewer. */
	NSDictionary quoteRow(NSDictionary quote, String viewer) {
		NSDictionary row = new NSDictionary();
		for (String key : new String[] { "QID", "CID", "BID", "Datetime", "Detail", "LImage", "SImage", "IPAddress" }) {
			row.put(key, text(quote, key));
		}
		List<NSDictionary> book = where(books(), "BID", text(quote, "BID"));
		row.put("BookName", book.isEmpty() ? "" : text(book.get(0), "Name"));
		NSDictionary author = customer(text(quote, "CID"));
		row.put("Name", text(author, "Name"));
		row.put("Surname", text(author, "Surname"));
		row.put("FacebookID", text(author, "FacebookID"));
		NSArray likes = (NSArray) quote.get("Likes");
		row.put("QLike", String.valueOf(likes.count()));
		row.put("LikeStatus", likes.containsObject(new com.dd.plist.NSString(viewer)) ? "1" : "0");
		row.put("QComments", String.valueOf(((NSArray) quote.get("Comments")).count()));
		row.put("Status", followed(viewer).contains(text(quote, "CID")) ? "1" : "0");
		return row;
	}

	final Map<String, byte[]> postedImages = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	synchronized void dropPosted() {
		for (NSDictionary quote : new ArrayList<NSDictionary>(quotes())) {
			if (postedImages.remove(text(quote, "LImage")) != null) {
				quotes().remove(quote);
			}
		}
	}

	/** A quote posted from the reader: the customer's text on the cropped part of a page. */
	synchronized String postQuote(Call call) {
		if (customer(call.get("cid")) == null || where(books(), "BID", call.get("bid")).isEmpty()
				|| call.get("detail").trim().isEmpty()) {
			return "0";
		}
		int qid = 0;
		for (NSDictionary quote : quotes()) {
			qid = Math.max(qid, Integer.parseInt(text(quote, "QID")));
		}
		String image = "posted_" + (qid + 1) + ".jpg";
		postedImages.put(image, java.util.Base64.getDecoder().decode(call.get("image")));
		NSDictionary quote = new NSDictionary();
		quote.put("QID", String.valueOf(qid + 1));
		quote.put("CID", call.get("cid"));
		quote.put("BID", call.get("bid"));
		quote.put("Datetime", new java.text.SimpleDateFormat("MM/dd/yy hh:mm a", java.util.Locale.US).format(new java.util.Date()));
		quote.put("Detail", call.get("detail"));
		quote.put("LImage", image);
		quote.put("SImage", image);
		quote.put("IPAddress", "127.0.0.1");
		quote.put("Likes", new NSArray());
		quote.put("Comments", new NSArray());
		quotes().add(0, quote);
		return "1";
	}

	/** The customer's books as the bookshelf lists them, with the page last read. */
	List<NSDictionary> shelfRows(String cid) throws IOException {
		List<NSDictionary> rows = new ArrayList<NSDictionary>();
		for (String bid : shelf(cid)) {
			NSDictionary book = where(books(), "BID", bid).get(0);
			String epub = text(book, "Epub");
			File pages = epub.isEmpty() ? new File(DATA, "pages/" + bid) : new File(DATA, "epub/" + epub + "/OEBPS");
			int count = 0;
			for (String file : pages.list() == null ? new String[0] : pages.list()) {
				count += epub.isEmpty() || file.endsWith(".xhtml") ? 1 : 0;
			}
			NSDictionary row = new NSDictionary();
			for (String key : new String[] { "BID", "Name", "Author", "Cover" }) {
				row.put(key, text(book, key));
			}
			row.put("Pages", String.valueOf(count));
			String pointer = pointers.get(cid + "/" + bid);
			row.put("Pointer", pointer == null ? "1" : pointer);
			row.put("BackToFront", "false");
			row.put("Type", epub.isEmpty() ? "ebook" : "epub");
			row.put("Epub", epub.isEmpty() ? "" : "http://api.bookstore.example/epub/" + epub + ".epub");
			rows.add(row);
		}
		return rows;
	}

	/** New: every quote; F: the quotes of the authors the viewer follows; M: the viewer's own. */
	synchronized List<NSDictionary> feed(String type, String viewer) {
		List<NSDictionary> out = new ArrayList<NSDictionary>();
		for (NSDictionary quote : quotes()) {
			String author = text(quote, "CID");
			if (type.equals("N") || (type.equals("F") && followed(viewer).contains(author))
					|| (type.equals("M") && author.equals(viewer))) {
				out.add(quote);
			}
		}
		return out;
	}

	/** Likes or unlikes a quote for a customer: "1" when done. */
	synchronized String like(String qid, String cid) {
		List<NSDictionary> found = where(quotes(), "QID", qid);
		if (found.isEmpty() || customer(cid) == null) {
			return "0";
		}
		List<NSObject> likes = new ArrayList<NSObject>(java.util.Arrays.asList(((NSArray) found.get(0).get("Likes")).getArray()));
		if (!likes.remove(new com.dd.plist.NSString(cid))) {
			likes.add(new com.dd.plist.NSString(cid));
		}
		found.get(0).put("Likes", array(likes));
		return "1";
	}

	/** Follows or unfollows an author: "1" when done. */
	synchronized String follow(String cid, String author) {
		if (customer(cid) == null || customer(author) == null || cid.equals(author)) {
			return "0";
		}
		if (!followed(cid).remove(author)) {
			followed(cid).add(author);
		}
		return "1";
	}

	/** A quote's comments, oldest first, with their authors. */
	synchronized NSArray comments(String qid) {
		List<NSDictionary> rows = new ArrayList<NSDictionary>();
		for (NSDictionary quote : where(quotes(), "QID", qid)) {
			for (NSObject item : ((NSArray) quote.get("Comments")).getArray()) {
				NSDictionary comment = (NSDictionary) item;
				NSDictionary author = customer(text(comment, "CID"));
				NSDictionary row = new NSDictionary();
				row.put("QID", qid);
				row.put("CID", text(comment, "CID"));
				row.put("Comment", text(comment, "Comment"));
				row.put("Datetime", text(comment, "Datetime"));
				row.put("Name", author == null ? "" : text(author, "Name"));
				row.put("Surname", author == null ? "" : text(author, "Surname"));
				row.put("FacebookID", author == null ? "0" : text(author, "FacebookID"));
				row.put("Images", "");
				rows.add(row);
			}
		}
		return array(rows);
	}

	synchronized String comment(String qid, String cid, String text) {
		List<NSDictionary> found = where(quotes(), "QID", qid);
		if (found.isEmpty() || customer(cid) == null || text.trim().isEmpty()) {
			return "0";
		}
		NSDictionary comment = new NSDictionary();
		comment.put("CID", cid);
		comment.put("Comment", text);
		comment.put("Datetime", new java.text.SimpleDateFormat("MM/dd/yy hh:mm a", java.util.Locale.US).format(new java.util.Date()));
		List<NSObject> comments = new ArrayList<NSObject>(java.util.Arrays.asList(((NSArray) found.get(0).get("Comments")).getArray()));
		comments.add(comment);
		found.get(0).put("Comments", array(comments));
		return "1";
	}

	/**
	 * The store login: by email and password, or by Facebook id (a Facebook user the store does
	 * not know yet becomes a new customer). CID 0 when refused.
	 */
	synchronized NSDictionary login(Call call) {
		NSDictionary found = null;
		for (NSDictionary customer : list("customers")) {
			if (call.get("fbid").isEmpty() ? !call.get("email").isEmpty() && text(customer, "Email").equals(call.get("email"))
					&& text(customer, "Password").equals(call.get("password"))
					: text(customer, "FacebookID").equals(call.get("fbid"))) {
				found = customer;
			}
		}
		if (found == null && !call.get("fbid").isEmpty()) {
			List<NSDictionary> customers = list("customers");
			found = new NSDictionary();
			found.put("CID", String.valueOf(Integer.parseInt(text(customers.get(customers.size() - 1), "CID")) + 1));
			found.put("Name", call.get("name"));
			found.put("Surname", call.get("surname"));
			found.put("FacebookID", call.get("fbid"));
			found.put("Shelf", new NSArray());
			customers.add(found);
			catalogue.put("customers", array(customers));
		}
		NSDictionary answer = new NSDictionary();
		answer.put("CID", found == null ? "0" : text(found, "CID"));
		if (found != null) {
			for (String key : new String[] { "Name", "Surname", "FacebookID" }) {
				answer.put(key, text(found, key));
			}
		}
		return answer;
	}

	NSArray quoteList(List<NSDictionary> quotes, String viewer, String total) {
		List<NSDictionary> rows = new ArrayList<NSDictionary>();
		for (NSDictionary quote : cut(quotes, total)) {
			rows.add(quoteRow(quote, viewer));
		}
		return array(rows);
	}

	// ---------- what the app sends, kept ----------

	final Map<String, String> pointers = new java.util.concurrent.ConcurrentHashMap<String, String>();
	final Map<String, String> devices = new java.util.concurrent.ConcurrentHashMap<String, String>();
	final Map<String, List<String>> shelves = new java.util.concurrent.ConcurrentHashMap<String, List<String>>();

	/** What the server keeps, for a look from outside (GET /stub/state). */
	Map<String, Object> state() {
		Map<String, Object> state = new LinkedHashMap<String, Object>();
		state.put("pointers", pointers);
		state.put("devices", devices);
		Map<String, Object> shelf = new LinkedHashMap<String, Object>();
		for (NSObject item : ((NSArray) catalogue.get("customers")).getArray()) {
			String cid = text((NSDictionary) item, "CID");
			shelf.put(cid, shelf(cid));
		}
		state.put("shelves", shelf);
		state.put("facebook photos", social.photos);
		state.put("tweets", social.tweets);
		return state;
	}

	/** A customer's books: the ones in the data and the ones bought since. */
	synchronized List<String> shelf(String cid) {
		List<String> shelf = shelves.get(cid);
		if (shelf == null) {
			shelf = new ArrayList<String>();
			NSDictionary customer = customer(cid);
			if (customer != null) {
				for (NSObject bid : ((NSArray) customer.get("Shelf")).getArray()) {
					shelf.add(bid.toString());
				}
			}
			shelves.put(cid, shelf);
		}
		return shelf;
	}

	/**
	 * The store's billing is not here: a paid book, or a paid series of it (slid), is never paid
	 * for; a free one is added.
	 */
	String buy(Call call) {
		if (customer(call.get("cid")) == null) {
			return "Not bought: please log in first.";
		}
		List<NSDictionary> book = where(books(), "BID", call.get("bid"));
		if (book.isEmpty()) {
			return "Not bought: no such book.";
		}
		List<NSDictionary> series = where(where(list("series"), "SRID", text(book.get(0), "SRID")), "SLID", call.get("slid"));
		if (Double.parseDouble(text(book.get(0), "PriceTHB")) != 0
				|| !series.isEmpty() && Double.parseDouble(text(series.get(0), "Price")) != 0) {
			return "Not bought: the payment was not made.";
		}
		List<String> shelf = shelf(call.get("cid"));
		if (!shelf.contains(call.get("bid"))) {
			shelf.add(call.get("bid"));
		}
		return "The book is on your bookshelf.";
	}

	// ---------- catalogue ----------

	List<NSDictionary> books() {
		return list("books");
	}

	static String text(NSDictionary dict, String key) {
		NSObject value = dict.get(key);
		return value == null ? "" : value.toString();
	}

	List<NSDictionary> list(String key) {
		List<NSDictionary> list = new ArrayList<NSDictionary>();
		for (NSObject item : ((NSArray) catalogue.get(key)).getArray()) {
			list.add((NSDictionary) item);
		}
		return list;
	}

	static List<NSDictionary> where(List<NSDictionary> items, String key, String value) {
		List<NSDictionary> out = new ArrayList<NSDictionary>();
		for (NSDictionary item : items) {
			if (text(item, key).equals(value)) {
				out.add(item);
			}
		}
		return out;
	}

	NSDictionary category(String catid) {
		List<NSDictionary> found = where(list("categories"), "CatID", catid);
		return found.isEmpty() ? null : found.get(0);
	}

	NSDictionary publisher(String cid) {
		List<NSDictionary> found = where(list("publishers"), "CID", cid);
		return found.isEmpty() ? null : found.get(0);
	}

	NSDictionary customer(String cid) {
		List<NSDictionary> found = where(list("customers"), "CID", cid);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Books of a category (0 or none: all), subcategory, type and price (1 free, 2 paid), paged by count. */
	List<NSDictionary> ebookList(Call call) {
		List<NSDictionary> books = books();
		String catid = call.get("catid");
		if (!catid.isEmpty() && !catid.equals("0")) {
			books = where(books, "CatID", catid);
		}
		String scatid = call.get("scatid");
		if (!scatid.isEmpty() && !scatid.equals("0")) {
			books = where(books, "SCatID", scatid);
		}
		books = ofType(books, call.get("type"));
		String price = call.get("price");
		List<NSDictionary> priced = new ArrayList<NSDictionary>();
		for (NSDictionary book : books) {
			boolean free = Double.parseDouble(text(book, "PriceTHB")) == 0;
			if (price.equals("1") && !free || price.equals("2") && free) {
				continue;
			}
			priced.add(book);
		}
		int page = call.get("page").isEmpty() ? 0 : Integer.parseInt(call.get("page"));
		int from = call.get("count").isEmpty() ? 0 : Math.min(priced.size(), page * Integer.parseInt(call.get("count")));
		return cut(priced.subList(from, priced.size()), call.get("count"));
	}

	/**
	 * The best sellers (type B) or most downloaded (type D) of a category over the period (M
	 * month, W week, D day), at most limit of them.
	 */
	List<NSDictionary> top(Call call, int limit) {
		List<NSDictionary> books = books();
		String catid = call.get("catid");
		if (!catid.isEmpty() && !catid.equals("0")) {
			books = where(books, "CatID", catid);
		}
		String period = call.get("period").isEmpty() ? "M" : call.get("period");
		final String field = (call.get("type").equals("D") ? "Downloads" : "Sold") + period;
		books.sort((a, b) -> Integer.parseInt(text(b, field)) - Integer.parseInt(text(a, field)));
		return cut(books, String.valueOf(limit));
	}

	/** Books whose name, publisher or author holds the word, in any case. */
	List<NSDictionary> search(String keyword) {
		List<NSDictionary> out = new ArrayList<NSDictionary>();
		String word = keyword.toLowerCase();
		for (NSDictionary book : books()) {
			String text = (text(book, "Name") + " " + text(book, "Publisher") + " " + text(book, "Author")).toLowerCase();
			if (!word.isEmpty() && text.contains(word)) {
				out.add(book);
			}
		}
		return out;
	}

	/**
	 * The books of one list type: N new (newest first, also the default, empty type), R
	 * recommended, F free, P on sale, else all.
	 */
	List<NSDictionary> ofType(List<NSDictionary> books, String type) {
		List<NSDictionary> out = new ArrayList<NSDictionary>();
		for (NSDictionary book : books) {
			boolean free = Double.parseDouble(text(book, "PriceTHB")) == 0;
			if (type.equals("R") && !text(book, "Recommended").equals("true")
					|| type.equals("F") && !free
					|| type.equals("P") && !text(book, "Sale").equals("true")) {
				continue;
			}
			out.add(book);
		}
		if (type.equals("N") || type.isEmpty()) {
			out.sort((a, b) -> text(b, "UpdateDateTime").compareTo(text(a, "UpdateDateTime")));
		}
		return out;
	}

	static List<NSDictionary> cut(List<NSDictionary> list, String count) {
		int n = count.isEmpty() ? list.size() : Math.min(list.size(), Integer.parseInt(count));
		return list.subList(0, n);
	}

	static NSArray array(List<? extends NSObject> list) {
		return new NSArray(list.toArray(new NSObject[0]));
	}

	/** Home row N shows the category or subcategory of the N-th entry of "rows". */
	NSArray ebookRow(Call call) {
		NSDictionary rowDef = list("rows").get(Integer.parseInt(call.get("row")) - 1);
		List<NSDictionary> inRow = where(books(), "CatID", text(rowDef, "CatID"));
		if (!text(rowDef, "SCatID").equals("0")) {
			inRow = where(inRow, "SCatID", text(rowDef, "SCatID"));
		}
		NSDictionary result = new NSDictionary();
		result.put("CatagoryName", text(rowDef, "Name"));
		result.put("BookList", array(cut(ofType(inRow, call.get("type")), call.get("count"))));
		return new NSArray(result);
	}

	private int nextRecommended;

	/**
	 * Every publisher (or the one of cid) with its books of the asked type; as one recommended
	 * publisher (a home row), the next one in turn on each call.
	 */
	NSArray publisherRows(Call call, boolean recommended) {
		List<NSDictionary> out = new ArrayList<NSDictionary>();
		String cid = call.get("cid");
		NSObject[] publishers = ((NSArray) catalogue.get("publishers")).getArray();
		if (recommended) {
			synchronized (this) {
				cid = text((NSDictionary) publishers[nextRecommended++ % publishers.length], "CID");
			}
		}
		for (NSObject item : publishers) {
			NSDictionary publisher = (NSDictionary) item;
			if (!cid.isEmpty() && !cid.equals("0") && !text(publisher, "CID").equals(cid)) {
				continue;
			}
			List<NSDictionary> own = new ArrayList<NSDictionary>();
			for (NSDictionary book : ofType(books(), call.get("type"))) {
				if (text(book, "PublisherCID").equals(text(publisher, "CID"))) {
					own.add(book);
				}
			}
			NSDictionary row = (NSDictionary) publisher.clone();
			row.put("PublisherBook", array(own));
			out.add(row);
		}
		return array(out);
	}

	// ---------- plumbing ----------

	static Reply file(File file) throws IOException {
		if (!file.isFile()) {
			return Reply.notFound(file.getName());
		}
		return new Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(key), decode(value));
		}
	}

	static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
