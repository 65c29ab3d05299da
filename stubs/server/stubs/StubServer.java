/*
 * Replacement for the servers the app talks to, on this machine: the app's members, kicks and
 * feeds servers (mobile.sportsfeed.example, mobileapps.newsapp.example), Twitter's OAuth and
 * status API (api.twitter.com) over HTTPS on 127.0.0.1:443, and is.gd's URL shortener over HTTP
 * on 127.0.0.1:80. Its stories and status messages come from stubs/data.txt; members, kicks,
 * tokens, tweets and short URLs live in memory. The JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts and trusts its certificate through -Djavax.net.ssl.trustStore.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {

	private static StubServer server;

	/** Stories as {id, club id, source, date, kicks, author, title, description}. */
	public final List<String[]> stories = new ArrayList<>();
	/** Status messages as {date, text}. */
	private final List<String[]> statuses = new ArrayList<>();
	/** Members: username to {password, email}. */
	private final Map<String, String[]> members = new HashMap<>();
	private final Map<String, String> requestTokens = new HashMap<>();
	private final Map<String, String> verifiers = new HashMap<>();
	private final Map<String, String> accessTokens = new HashMap<>();
	public final List<String> tweets = new ArrayList<>();
	private final Map<String, String> shortUrls = new HashMap<>();

	/**
	 * Starts the server once for this JVM and returns it.
	 */
	public static synchronized StubServer start() throws Exception {
		if (server == null) {
			StubServer stub = new StubServer();
			for (String line : Files.readAllLines(Paths.get("stubs/data.txt"))) {
				String[] fields = line.split("\t");
				if (fields[0].equals("story")) {
					stub.stories.add(Arrays.copyOfRange(fields, 1, 9));
				} else if (fields[0].equals("status")) {
					stub.statuses.add(new String[] { fields[1], fields[2] });
				}
			}
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
			keys.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", stub);
			https.start();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", stub);
			http.start();
			server = stub;
		}
		return server;
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		// Signatures are never checked, so any oauth_signature passes, whereas Twitter answers 401
		// to a bad one.
		Matcher oauth = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
		while (oauth.find()) {
			params.put(oauth.group(1), URLDecoder.decode(oauth.group(2), StandardCharsets.UTF_8));
		}
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		String reply;
		switch (path) {
		case "/members/register.ashx":
			reply = register(params.get("u"), params.get("p"), params.get("e"));
			break;
		case "/members/login.ashx":
			reply = member(params.get("u"), params.get("p")) ? form("ok", "Welcome back " + params.get("u") + "!")
					: form("error", "Wrong username or password.");
			break;
		case "/members/lostpassword.ashx":
			reply = form("error", "No member has that email address.");
			for (String[] member : members.values()) {
				if (member[1].equals(params.get("e"))) {
					reply = form("ok", "A password reminder is on its way to " + member[1] + ".");
				}
			}
			break;
		case "/members/kickstory.ashx":
			reply = kick(params);
			break;
		case "/rss/stories.ashx":
			reply = stories(params.get("clubid"), null, "popular".equals(params.get("sort")));
			break;
		case "/rss/source.ashx":
			reply = stories(params.get("clubid"), params.get("source"), false);
			break;
		case "/rss/sources.ashx":
			Map<String, String> sources = new LinkedHashMap<>();
			for (String[] story : stories) {
				if (story[1].equals(params.get("clubid"))) {
					sources.put(story[2], "https://mobile.sportsfeed.example/rss/source.ashx?clubid=" + story[1]
							+ "&source=" + URLEncoder.encode(story[2], StandardCharsets.UTF_8));
				}
			}
			List<String[]> items = new ArrayList<>();
			sources.forEach((name, link) -> items.add(new String[] { name, link, "", "", "", "" }));
			reply = rss(items);
			break;
		case "/rss/status.ashx":
			List<String[]> messages = new ArrayList<>();
			for (String[] status : statuses) {
				messages.add(new String[] { status[1], "", "", "", status[0], "" });
			}
			reply = rss(messages);
			break;
		case "/oauth/request_token":
			String token = "rt" + UUID.randomUUID();
			requestTokens.put(token, params.get("oauth_callback"));
			reply = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true";
			break;
		case "/oauth/authorize":
			String callback = requestTokens.get(params.get("oauth_token"));
			if (callback == null) {
				code = 401;
				reply = "Unknown request token";
				break;
			}
			String verifier = UUID.randomUUID().toString();
			verifiers.put(params.get("oauth_token"), verifier);
			// Twitter shows the user a sign-in and approval page here; this answer redirects to
			// the callback at once, as if the user had approved.
			exchange.getResponseHeaders().add("Location",
					callback + "?oauth_token=" + params.get("oauth_token") + "&oauth_verifier=" + verifier);
			code = 302;
			reply = "";
			break;
		case "/oauth/access_token":
			String expected = verifiers.remove(params.get("oauth_token"));
			if (expected == null || !expected.equals(params.get("oauth_verifier"))) {
				code = 401;
				reply = "Invalid oauth_verifier";
				break;
			}
			String access = "at" + UUID.randomUUID();
			accessTokens.put(access, params.get("oauth_token"));
			// user_id and screen_name are fixed, whereas Twitter returns those of the user who
			// approved.
			reply = "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=kicknews";
			break;
		case "/1.1/statuses/update.json":
			if (!accessTokens.containsKey(params.get("oauth_token"))) {
				code = 401;
				reply = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";
				break;
			}
			// Every status is stored, whereas Twitter rejects a duplicate status and one over its
			// length limit.
			tweets.add(params.get("status"));
			// The reply holds only id and text, whereas Twitter's tweet object has many more
			// fields, such as id_str and user.
			reply = "{\"id\":" + tweets.size() + ",\"text\":\"" + params.get("status").replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
			break;
		case "/create.php":
			// The same URL always gets the same short URL, numbered k1, k2 and so on in order of
			// first request, and the reply is plain text whatever format is asked for; is.gd makes
			// its own codes.
			reply = shortUrls.computeIfAbsent(params.get("url"), url -> "https://is.gd/k" + (shortUrls.size() + 1));
			break;
		default:
			code = 404;
			reply = "Not found";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void decode(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static String form(String status, String message) {
		return "status=" + status + "&message=" + URLEncoder.encode(message, StandardCharsets.UTF_8);
	}

	private boolean member(String username, String password) {
		String[] member = members.get(username);
		return member != null && member[0].equals(password);
	}

	private String register(String username, String password, String email) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()
				|| email == null || email.isEmpty()) {
			return form("error", "All fields are required to create an account.");
		}
		if (members.containsKey(username)) {
			return form("error", "The username " + username + " is taken.");
		}
		members.put(username, new String[] { password, email });
		return form("ok", "Welcome " + username + ", your account is ready.");
	}

	private String kick(Map<String, String> params) {
		if (!member(params.get("u"), params.get("p"))) {
			return form("error", "Please log in again.");
		}
		if (!"1".equals(params.get("k")) && !"-1".equals(params.get("k"))) {
			return form("error", "A kick is 1 or -1.");
		}
		for (String[] story : stories) {
			if (story[0].equals(params.get("s"))) {
				story[4] = Integer.toString(Integer.parseInt(story[4]) + Integer.parseInt(params.get("k")));
				return "status=ok&kicks=" + story[4];
			}
		}
		return form("error", "No such story.");
	}

	/**
	 * The club's stories, of one source or all; the most kicked first or the newest first.
	 */
	private String stories(String clubId, String source, boolean popular) {
		List<String[]> club = new ArrayList<>();
		for (String[] story : stories) {
			if (story[1].equals(clubId) && (source == null || story[2].equals(source))) {
				club.add(story);
			}
		}
		club.sort(popular ? Comparator.comparing((String[] story) -> -Integer.parseInt(story[4]))
				: Comparator.comparing((String[] story) -> story[3]).reversed());
		List<String[]> items = new ArrayList<>();
		for (String[] story : club) {
			items.add(new String[] { story[6], "https://mobile.sportsfeed.example/story.aspx?storyid=" + story[0],
					story[7], story[5], story[3], story[4] });
		}
		return rss(items);
	}

	/**
	 * An RSS document of items given as {title, link, description, author, pubDate, kicks}.
	 */
	private static String rss(List<String[]> items) {
		String[] tags = { "title", "link", "description", "author", "pubDate", "kicks" };
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
		for (String[] item : items) {
			xml.append("<item>");
			for (int i = 0; i < tags.length; i++) {
				xml.append('<').append(tags[i]).append('>')
						.append(item[i].replace("&", "&amp;").replace("<", "&lt;")).append("</").append(tags[i]).append('>');
			}
			xml.append("</item>");
		}
		return xml.append("</channel></rss>").toString();
	}
}
