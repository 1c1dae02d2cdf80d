/*
 * Stub server: a replacement of the product's app server and chat server, for running and testing
 * the app here. Not the product's server: one process keeps everything in memory and sends no push
 * messages. The README gives the command that starts it (default port 8086); the app's tests start
 * it in the test process on a free port.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app server at {@code <base>/app} and the chat server at {@code <base>/chat} over one
 * store (shared/PROTOCOL.md §1): a command is a POST of {"op","atoken","ver","data"} answered with
 * a JSON object holding "result"; a GET of {@code <base>/app?token=<picture>&accesstoken=<qr>}
 * answers the stored picture, or 404.
 */
public class StubServer {

    static final int DEFAULT_PORT = 8086;

    private final Store store = new Store();
    private final AppServer app = new AppServer(store);
    private final ChatServer chat = new ChatServer(store);
    private final HttpServer http;
    private final ExecutorService threads;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        threads = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(threads);
        http.createContext("/app", exchange -> serve(exchange, true));
        http.createContext("/chat", exchange -> serve(exchange, false));
    }

    /** Starts a server on 127.0.0.1 at the port, or at a free port when it is 0. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Sets the question of the day (its JSON as fastquestion answers it, without "result"), as an operator does. */
    public void setQuestionOfTheDay(JSONObject question) {
        synchronized (store) {
            store.question = question;
        }
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /** Runs the server until the process is ended; the optional argument is the port. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub server at " + server.getBaseUrl() + " (app server /app, chat server /chat)");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange, boolean appServer) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (appServer && method.equals("GET")) {
                byte[] picture = picture(exchange.getRequestURI().getRawQuery());
                if (picture == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    boolean png = picture.length > 3 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
                    send(exchange, png ? "image/png" : "image/jpeg", picture);
                }
            } else if (method.equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer = command(body, appServer);
                send(exchange, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }

    /** The stored picture named by the query's token, or null. */
    private byte[] picture(String query) {
        String token = "";
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("token=")) {
                token = pair.substring("token=".length());
            }
        }
        synchronized (store) {
            return store.pictures.get(token);
        }
    }

    /** Answers one command of the app server or the chat server; 199 for an unknown or broken one. */
    private JSONObject command(String body, boolean appServer) {
        try {
            JSONObject request = new JSONObject(body);
            String op = Store.str(request, "op");
            String atoken = Store.str(request, "atoken");
            JSONObject d = request.getJSONObject("data");
            JSONObject answer;
            synchronized (store) {
                answer = appServer ? app.handle(op, atoken, request.optInt("ver"), d) : chat.handle(op, atoken, d);
            }
            if (answer == null) {
                System.err.println("stub server: unknown op " + op + (appServer ? " at /app" : " at /chat"));
                return Store.result(Store.ERROR);
            }
            return answer;
        } catch (Store.Refused refused) {
            return Store.result(refused.code);
        } catch (Exception e) {
            System.err.println("stub server: " + e);
            return Store.result(Store.ERROR);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }
}
