/*
 * Stub server: a replacement of the product's app server and chat server, for running and testing
 * the app here, and of the two outside IP-to-country lookup services. Not the product's server:
 * one process keeps everything in memory, and the push messages that the servers send through FCM
 * wait in an outbox for whoever plays FCM's part. The README gives the command that starts it
 * (default port 8086); the app's tests start it in the test process on a free port.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app server at {@code <base>/app} and the chat server at {@code <base>/chat} over one
 * store: a command is a POST of {"op","atoken","ver","data"} answered with a JSON object holding
 * "result"; a GET of {@code <base>/app?token=<picture>&accesstoken=<qr>} answers the stored
 * picture, or 404. The two IP-to-country lookups answer at their own paths, as the app asks them.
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
        http.createContext("/v3/ip-country/", exchange -> lookUpCountry(exchange, "countryCode"));
        http.createContext("/check", exchange -> lookUpCountry(exchange, "country_code"));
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

    /**
     * Hands over and clears the push messages that the servers queued for a registration token,
     * oldest first: what FCM would deliver to that device, each as the data "body".
     */
    public List<String> takePushes(String registrationToken) {
        synchronized (store) {
            List<String> queued = store.pushes.remove(registrationToken);
            return queued == null ? new ArrayList<String>() : queued;
        }
    }

    /** Sets a user's ambassador status (1 lets the user message all new users at once), as an operator does. */
    public void setAmbassadorStatus(String qrcode, int status) {
        synchronized (store) {
            store.user(qrcode, Store.NOT_FOUND).ambassadorStatus = status;
        }
    }

    /** Sets the country code that the IP-to-country lookups answer to callers from this address, as an operator does. */
    public void setCountry(String address, String countryCode) {
        synchronized (store) {
            store.countries.put(address, countryCode);
        }
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /**
     * Runs the server until the process is ended; the optional arguments are the port and the
     * country code that the IP-to-country lookups answer to this machine's own addresses.
     */
    public static void main(String[] args) throws InterruptedException, SocketException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        if (args.length > 1) {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    server.setCountry(address.getHostAddress().replaceAll("%.*", ""), args[1]);
                }
            }
        }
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

    /**
     * Answers an IP-to-country lookup in the shape of the service, whose answer carries the code
     * under the given key: the caller's address looked up in the country table, "" when it is not
     * there.
     */
    private void lookUpCountry(HttpExchange exchange, String key) throws IOException {
        try {
            String code;
            synchronized (store) {
                code = store.countries.getOrDefault(exchange.getRemoteAddress().getAddress().getHostAddress(), "");
            }
            send(exchange, "application/json; charset=UTF-8", new JSONObject().put(key, code).toString().getBytes(StandardCharsets.UTF_8));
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
