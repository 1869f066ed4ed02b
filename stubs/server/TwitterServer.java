/*
 * Stand-in for the Twitter service, on this machine: request token, access token and status
 * update, each answered from what it received. twitter4j's own settings (twitter4j.restBaseURL,
 * twitter4j.oauth.requestTokenURL, ...accessTokenURL, ...authorizationURL) point the app at it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class TwitterServer extends StubHttpServer {
    private final AtomicLong ids = new AtomicLong(1000);

    public TwitterServer(String baseUrl) throws IOException {
        super(baseUrl);
    }

    /** One parameter of the request's OAuth Authorization header, or "". */
    private static String oauthParam(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        int at = header == null ? -1 : header.indexOf(name + "=\"");
        return at < 0 ? "" : header.substring(at + name.length() + 2, header.indexOf('"', at + name.length() + 2));
    }

    /**
     * No OAuth signature is checked here, and any non-empty verifier is taken with a request
     * token, unlike Twitter, which rejects a request whose signature or verifier is wrong.
     */
    @Override
    protected String answer(String path, Map<String, String> form, HttpExchange exchange) {
        String token = oauthParam(exchange, "oauth_token");
        if (path.endsWith("/oauth/request_token")) {
            long id = ids.incrementAndGet();
            return "oauth_token=request-" + id + "&oauth_token_secret=secret-" + id + "&oauth_callback_confirmed=true";
        }
        if (path.endsWith("/oauth/access_token")) {
            String verifier = form.containsKey("oauth_verifier") ? form.get("oauth_verifier") : oauthParam(exchange, "oauth_verifier");
            if (!token.startsWith("request-") || verifier.isEmpty()) {
                return null;
            }
            String user = token.substring("request-".length());
            return "oauth_token=" + user + "-access&oauth_token_secret=secret-" + user + "&user_id=" + user + "&screen_name=player" + user;
        }
        // The reply holds only id, text, created_at and a small user object, far fewer fields than
        // Twitter's own status JSON.
        if (path.endsWith("/statuses/update.json") && token.endsWith("-access") && form.containsKey("status")) {
            String date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
            String user = token.substring(0, token.length() - "-access".length());
            try {
                return new JSONObject().put("id", ids.incrementAndGet()).put("text", form.get("status")).put("created_at", date)
                        .put("user", new JSONObject().put("id", Long.parseLong(user)).put("screen_name", "player" + user)
                                .put("name", "player" + user).put("created_at", date)).toString();
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
}
