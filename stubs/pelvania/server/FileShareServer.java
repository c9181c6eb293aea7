// Stand-in for the file-share service: a small HTTP server on loopback (the JDK's own) that keeps
// uploaded files in memory and serves them back to holders of a token for the same room.
package pelvania.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class FileShareServer {
    private static class StoredFile {
        final String roomId, name, type;
        final byte[] bytes;
        final long createdAt = System.currentTimeMillis();

        StoredFile(String roomId, String name, String type, byte[] bytes) {
            this.roomId = roomId;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** How long a file is kept, in minutes. */
    static final int TIME_LIMIT = 60;
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final Function<String, String> roomOfToken;
    private HttpServer server;

    /** roomOfToken gives the room a token is for, or null for a token that is refused. */
    public FileShareServer(Function<String, String> roomOfToken) {
        this.roomOfToken = roomOfToken;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/files/", this::download);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private String room(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? roomOfToken.apply(auth.substring("Bearer ".length())) : null;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String roomId = room(exchange);
        if (roomId == null || !exchange.getRequestMethod().equals("POST")) {
            reply(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String name = URLDecoder.decode(String.valueOf(exchange.getRequestHeaders().getFirst("X-File-Name")), StandardCharsets.UTF_8.name());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        StoredFile file = new StoredFile(roomId, name, type, body.toByteArray());
        String id = UUID.randomUUID().toString();
        files.put(id, file);
        // The service gives sizes in KB.
        String json = "{\"id\":\"" + id + "\",\"name\":" + org.json.JSONObject.quote(name) + ",\"type\":" + org.json.JSONObject.quote(type)
                + ",\"size\":" + file.bytes.length / 1024.0 + ",\"createdAt\":" + file.createdAt
                + ",\"expiresAt\":" + (file.createdAt + TIME_LIMIT * 60000L) + ",\"timeLimit\":" + TIME_LIMIT + "}";
        reply(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        StoredFile file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        String roomId = room(exchange);
        if (file == null || roomId == null || !roomId.equals(file.roomId)) {
            reply(exchange, file == null ? 404 : 403, "text/plain", "Not available".getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, file.type, file.bytes);
    }
}
