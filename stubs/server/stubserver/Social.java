// Part of the stand-in server: the Facebook Graph and Twitter endpoints that the SDKs call
// (sign-in services, not rebuilt). Facebook: "me" for the stand-in login's token, "me/photos"
// kept. Twitter (OAuth 1.0a as twitter4j 3.0.6 speaks it; signatures are not checked): request
// token, a sign-in page that approves at once and sends the browser back to the app's callback
// with a verifier, access token, users/show and statuses/update_with_media, kept.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Social {
	static final String TWITTER_USER = "7001";

	final Map<String, String> facebookUsers = new ConcurrentHashMap<String, String>();
	final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> tweets = new ArrayList<Map<String, Object>>();
	/** Request token -> callback, then -> verifier once approved. */
	final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	final List<String> accessTokens = new ArrayList<String>();

	synchronized StubServer.Reply route(String name, StubServer.Call call) {
		switch (name) {
		case "me":
		case "photos":
			String token = call.get("access_token");
			// Any token starting with stub- is taken, and an unseen one gets the next id, while
			// the Graph API takes only tokens Facebook issued.
			if (!token.startsWith("stub-")) {
				return json(400, "{\"error\":{\"message\":\"An active access token must be used\"}}");
			}
			if (!facebookUsers.containsKey(token)) {
				facebookUsers.put(token, String.valueOf(100000001 + facebookUsers.size()));
			}
			String id = facebookUsers.get(token);
			if (name.equals("me")) {
				return json(200, "{\"id\":\"" + id + "\",\"name\":\"Facebook User" + id + "\",\"first_name\":\"Facebook\","
						+ "\"last_name\":\"User" + id + "\"}");
			}
			Map<String, Object> photo = new LinkedHashMap<String, Object>();
			photo.put("user", id);
			photo.put("message", call.get("message"));
			photo.put("picture bytes", call.get("picture").length() * 3 / 4);
			photos.add(photo);
			return json(200, "{\"id\":\"" + photos.size() + "\",\"post_id\":\"" + id + "_" + photos.size() + "\"}");
		case "request_token":
			String requestToken = "rt-" + UUID.randomUUID();
			callbacks.put(requestToken, oauth(call, "oauth_callback"));
			return StubServer.Reply.text("oauth_token=" + requestToken + "&oauth_token_secret=rs-" + UUID.randomUUID()
					+ "&oauth_callback_confirmed=true");
		case "authenticate":
			String asked = call.get("oauth_token");
			if (!callbacks.containsKey(asked)) {
				return json(401, "{\"errors\":[{\"message\":\"Invalid request token\"}]}");
			}
			String verifier = String.valueOf(UUID.randomUUID().getMostSignificantBits() & 0xffffff);
			verifiers.put(asked, verifier);
			StubServer.Reply back = new StubServer.Reply(302, "text/plain", new byte[0]);
			back.headers.put("Location", callbacks.get(asked) + "?oauth_token=" + asked + "&oauth_verifier=" + verifier);
			return back;
		case "access_token":
			if (!oauth(call, "oauth_verifier").equals(verifiers.remove(oauth(call, "oauth_token")))) {
				return json(401, "{\"errors\":[{\"message\":\"Invalid verifier\"}]}");
			}
			String accessToken = TWITTER_USER + "-" + UUID.randomUUID();
			accessTokens.add(accessToken);
			return StubServer.Reply.text("oauth_token=" + accessToken + "&oauth_token_secret=as-" + UUID.randomUUID()
					+ "&user_id=" + TWITTER_USER + "&screen_name=reader");
		default:
			if (!accessTokens.contains(oauth(call, "oauth_token"))) {
				return json(401, "{\"errors\":[{\"message\":\"Could not authenticate you\"}]}");
			}
			// Unlike Twitter, which returns the user the query names, users/show here always gives
			// the one fixed user.
			if (name.equals("show.json")) {
				return json(200, user());
			}
			String body = new String(call.body, StandardCharsets.ISO_8859_1);
			Map<String, Object> tweet = new LinkedHashMap<String, Object>();
			tweet.put("text", new String(part(body, "status").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			tweet.put("media bytes", part(body, "media[]").length());
			tweets.add(tweet);
			// Tweet ids count up from 1, created_at is fixed and a repeated status is kept again;
			// Twitter gives large unique ids and the posting time, and refuses a recent duplicate.
			return json(200, "{\"id\":" + tweets.size() + ",\"id_str\":\"" + tweets.size() + "\",\"text\":"
					+ quote((String) tweet.get("text")) + ",\"created_at\":\"Fri Dec 18 12:00:00 +0000 2026\",\"user\":" + user() + "}");
		}
	}

	static String user() {
		return "{\"id\":" + TWITTER_USER + ",\"id_str\":\"" + TWITTER_USER + "\",\"name\":\"Stand-in Reader\","
				+ "\"screen_name\":\"reader\",\"created_at\":\"Fri Dec 18 12:00:00 +0000 2026\"}";
	}

	/** A value of the OAuth Authorization header, or of the form. */
	static String oauth(StubServer.Call call, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(call.authorization == null ? "" : call.authorization);
		return m.find() ? StubServer.decode(m.group(1)) : call.get(key);
	}

	/** The content of a multipart/form-data part. */
	static String part(String body, String name) {
		int header = body.indexOf("name=\"" + name + "\"");
		if (header < 0) {
			return "";
		}
		int start = body.indexOf("\r\n\r\n", header) + 4;
		return body.substring(start, body.indexOf("\r\n--", start));
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "") + "\"";
	}

	static StubServer.Reply json(int status, String body) {
		return new StubServer.Reply(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
