/*
 * Base of the server stand-ins: a plain HTTP server on this machine (the JDK's own), listening on
 * the port of the address a setting gives. It keeps every form it receives, by path, and answers
 * each request from what it received.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StubHttpServer {
    private final HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    private final List<Map<String, String>> forms = new CopyOnWriteArrayList<Map<String, String>>();

    protected StubHttpServer(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", exchange -> handle(exchange));
        server.start();
    }

    /** The reply body for one request, or null for 404. */
    protected abstract String answer(String path, Map<String, String> form, HttpExchange exchange);

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(read(exchange.getRequestBody())));
        paths.add(path);
        forms.add(form);
        String body = answer(path, form, exchange);
        byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The forms received on one path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> result = new CopyOnWriteArrayList<Map<String, String>>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                result.add(forms.get(i));
            }
        }
        return result;
    }

    public void stop() {
        server.stop(0);
    }
}
