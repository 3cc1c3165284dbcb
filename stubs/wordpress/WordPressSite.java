package wordpress;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the WordPress site that the app reads, which can't be had here: a small REST server
 * on 127.0.0.1 serving the posts of a JSON file as WordPress does. wp/v2/posts takes page,
 * per_page (10 by default), categories, search and exclude, and gives the totals in X-WP-Total and
 * X-WP-TotalPages; wp/v2/posts/{id} gives one post. Images under /wp-content/uploads/ come from the
 * uploads folder beside the file, and the file's "/wp-content/…" links are served on this host.
 */
public class WordPressSite {
    private final HttpServer server;
    private final Path folder;
    private final List<JsonObject> posts = new ArrayList<>();

    public WordPressSite(Path postsFile) throws IOException {
        folder = postsFile.getParent();
        for (JsonElement post : JsonParser.parseString(Files.readString(postsFile)).getAsJsonArray()) {
            posts.add(post.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/wp-content/uploads/")) {
                Path image = folder.resolve("uploads").resolve(path.substring(path.lastIndexOf('/') + 1));
                if (Files.isRegularFile(image)) {
                    // Every upload is sent as image/png whatever its real type, unlike a web
                    // server serving WordPress uploads.
                    send(exchange, 200, "image/png", Files.readAllBytes(image));
                } else {
                    sendError(exchange, 404, "rest_no_route", "No such file.");
                }
            } else if (path.equals("/wp-json/wp/v2/posts")) {
                listPosts(exchange, query);
            } else if (path.matches("/wp-json/wp/v2/posts/\\d+")) {
                int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
                JsonObject post = posts.stream().filter(p -> p.get("id").getAsInt() == id).findFirst().orElse(null);
                if (post == null) {
                    sendError(exchange, 404, "rest_post_invalid_id", "Invalid post ID.");
                } else {
                    sendJson(exchange, post);
                }
            } else {
                sendError(exchange, 404, "rest_no_route", "No route was found matching the URL and request method.");
            }
        } catch (NumberFormatException e) {
            sendError(exchange, 400, "rest_invalid_param", "Invalid parameter(s): " + e.getMessage());
        }
    }

    private void listPosts(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<String> categories = ids(query.get("categories"));
        List<String> excluded = ids(query.get("exclude"));
        String search = query.containsKey("search") ? query.get("search").toLowerCase(Locale.ROOT) : null;
        List<JsonObject> found = new ArrayList<>();
        // Posts come back in the JSON file's order, whereas WordPress by default lists them newest
        // first by date.
        for (JsonObject post : posts) {
            boolean inCategory = categories.isEmpty();
            for (JsonElement category : post.getAsJsonArray("categories")) {
                inCategory |= categories.contains(category.getAsString());
            }
            // Search looks only at the rendered title and content, while WordPress also searches
            // the excerpt.
            String text = (post.getAsJsonObject("title").get("rendered").getAsString() + " "
                    + post.getAsJsonObject("content").get("rendered").getAsString()).toLowerCase(Locale.ROOT);
            if (inCategory && !excluded.contains(post.get("id").getAsString()) && (search == null || text.contains(search))) {
                found.add(post);
            }
        }
        // per_page has no upper limit here, whereas WordPress refuses values above 100.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int totalPages = (found.size() + perPage - 1) / perPage;
        // A page below 1 gets this page-number error here, whereas WordPress rejects it as an
        // invalid parameter (rest_invalid_param).
        if (page < 1 || perPage < 1 || (page > totalPages && !found.isEmpty())) {
            sendError(exchange, 400, "rest_post_invalid_page_number",
                    "The page number requested is larger than the number of pages available.");
            return;
        }
        JsonArray body = new JsonArray();
        found.subList(Math.min((page - 1) * perPage, found.size()), Math.min(page * perPage, found.size())).forEach(body::add);
        exchange.getResponseHeaders().add("X-WP-Total", String.valueOf(found.size()));
        exchange.getResponseHeaders().add("X-WP-TotalPages", String.valueOf(totalPages));
        sendJson(exchange, body);
    }

    private static List<String> ids(String list) {
        return list == null || list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split(","));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        String text = new Gson().toJson(json).replace("\"/wp-content/", "\"" + url() + "/wp-content/");
        send(exchange, 200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendError(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        send(exchange, status, "application/json; charset=UTF-8", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
