/*
 * A stand-in for the real content server, for local runs and tests. Plain JDK, no dependencies.
 *
 *   java stubs/server/ContentServer.java [port] [dataDir]     (defaults: 8090 stubs/data)
 *
 * Binds 127.0.0.1 and serves from files in dataDir:
 *   GET /games/<yyyyMMdd>.txt  games/<yyyyMMdd>.txt; for today's date, games/today.txt when there is
 *                              no dated file; 404 otherwise
 *   GET /recommend.json        recommend.json
 *   GET /content/<sid>         content/<sid>.json, encrypted: Base64(AES/CBC/PKCS5Padding), key = iv =
 *                              MD5-hex("YOUR_KEY_SEED").substring(8, 24) as UTF-8 bytes
 *   GET /online.png            online.png
 *   GET /images/<name>         images/<name>
 * Every request is logged to stdout.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ContentServer {

    public static final int DEFAULT_PORT = 8090;
    public static final String KEY_SEED = "YOUR_KEY_SEED";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        start(port, dataDir);
        System.out.println("Content server on http://127.0.0.1:" + port + "/ serving " + dataDir.toAbsolutePath());
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port, final Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, dataDir);
            }
        });
        // Daemon threads, so a test JVM is not kept alive by the server.
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        return server;
    }

    static void serve(HttpExchange exchange, Path dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status;
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                status = send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/games/\\d{8}\\.txt")) {
                String name = path.substring("/games/".length());
                Path file = dataDir.resolve("games").resolve(name);
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt";
                if (!Files.isRegularFile(file) && name.equals(today)) {
                    file = dataDir.resolve("games").resolve("today.txt");
                }
                status = sendFile(exchange, file, "text/plain; charset=utf-8");
            } else if (path.equals("/recommend.json")) {
                status = sendFile(exchange, dataDir.resolve("recommend.json"), "application/json; charset=utf-8");
            } else if (path.matches("/content/[A-Za-z0-9_-]+")) {
                Path file = dataDir.resolve("content").resolve(path.substring("/content/".length()) + ".json");
                if (Files.isRegularFile(file)) {
                    String body = encrypt(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    status = send(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                } else {
                    status = notFound(exchange);
                }
            } else if (path.equals("/online.png")) {
                status = sendFile(exchange, dataDir.resolve("online.png"), "image/png");
            } else if (path.matches("/images/[A-Za-z0-9_-]+\\.png")) {
                status = sendFile(exchange, dataDir.resolve("images").resolve(path.substring("/images/".length())), "image/png");
            } else {
                status = notFound(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + status);
    }

    /** Base64 of the UTF-8 text encrypted with AES/CBC/PKCS5Padding, key and iv from KEY_SEED. */
    public static String encrypt(String text) throws Exception {
        byte[] key = md5Hex(KEY_SEED).substring(8, 24).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static int sendFile(HttpExchange exchange, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            return notFound(exchange);
        }
        return send(exchange, 200, type, Files.readAllBytes(file));
    }

    static int notFound(HttpExchange exchange) throws IOException {
        return send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static int send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        return status;
    }
}
