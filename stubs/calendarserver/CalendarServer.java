package calendarserver;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Replacement for the ministry calendar server that the app reaches through api.DataService (paths
 * OmaniCalendar/...), plus the image and monthly report files it links to. It answers from its own
 * data files in stubs/calendarserver/data (read relative to the working directory, the project
 * root): fatwas.json (titles filed by category id, one fatwa by id), image.json (the image of the
 * day), reports.json (the monthly report list), images/ and monthlyreports/{ar,en}/ (the files).
 * Unknown paths and ids answer 404. It listens on 127.0.0.1 at the port of the app's server_url.
 *
 * Start: mvn -B -o -q compile exec:java -Dexec.mainClass=calendarserver.CalendarServer
 */
public final class CalendarServer {

    public static final int PORT = 8089;
    static final Path DATA = Paths.get("stubs", "calendarserver", "data").toAbsolutePath().normalize();

    private static HttpServer server;

    private CalendarServer() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Calendar server listening on http://127.0.0.1:" + PORT + "/ with data from " + DATA);
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", CalendarServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        try {
            if (parts[0].equals("OmaniCalendar") && parts.length == 2 && parts[1].equals("GetImage")) {
                send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(DATA.resolve("image.json")));
            } else if (parts[0].equals("OmaniCalendar") && parts.length == 2 && parts[1].equals("GetMonthlyReport")) {
                send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(DATA.resolve("reports.json")));
            } else if (parts[0].equals("OmaniCalendar") && parts.length == 3 && parts[1].equals("GetFatwasTitle")) {
                JsonArray titles = new JsonArray();
                for (JsonElement element : fatwas()) {
                    JsonObject fatwa = element.getAsJsonObject();
                    if (fatwa.get("category").getAsString().equals(parts[2])) {
                        JsonObject title = new JsonObject();
                        title.add("id", fatwa.get("id"));
                        title.add("title", fatwa.get("title"));
                        titles.add(title);
                    }
                }
                sendJson(exchange, titles.size() == 0 ? null : titles);
            } else if (parts[0].equals("OmaniCalendar") && parts.length == 3 && parts[1].equals("GetFatwa")) {
                JsonObject found = null;
                for (JsonElement element : fatwas()) {
                    JsonObject fatwa = element.getAsJsonObject();
                    if (fatwa.get("id").getAsString().equals(parts[2])) {
                        found = new JsonObject();
                        found.add("title", fatwa.get("title"));
                        found.add("question", fatwa.get("question"));
                        found.add("fatwa", fatwa.get("fatwa"));
                    }
                }
                sendJson(exchange, found);
            } else if (parts[0].equals("images") || parts[0].equals("monthlyreports")) {
                Path file = DATA.resolve(String.join("/", parts)).normalize();
                if (file.startsWith(DATA) && Files.isRegularFile(file)) {
                    String type = file.toString().endsWith(".pdf") ? "application/pdf" : "image/png";
                    send(exchange, 200, type, Files.readAllBytes(file));
                } else {
                    sendJson(exchange, null);
                }
            } else {
                sendJson(exchange, null);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonArray fatwas() throws IOException {
        return JsonParser.parseString(Files.readString(DATA.resolve("fatwas.json"))).getAsJsonArray();
    }

    /** Sends the element as JSON, or 404 when there is none. */
    private static void sendJson(HttpExchange exchange, JsonElement body) throws IOException {
        if (body == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
