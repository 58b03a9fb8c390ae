/*
 * Stand-in for the servers that the app calls, which this machine cannot reach. One HTTPS server on
 * 127.0.0.1:443 answers for three hosts, chosen by the request's Host header, and prints each request:
 * - webapp.example: the files of the folder given as the first argument (app_settings.json among them); 404 for
 *   any other path, and for every path when no folder is given.
 * - events.example: /api/generic?type=event prints the event from the request's category, action and label
 *   headers and answers 200.
 * - vpic.nhtsa.dot.gov: /api/vehicles/decodevin/<VIN>?format=json answers Error Code 0 when the VIN's 9th
 *   character is the check digit that its other characters give, else 1.
 * Started by run.sh beside it, which makes the key and the app's JVM settings. It is not part of the app's build.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
    private static final String TRANSLITERATED = "ABCDEFGHJKLMNPRSTUVWXYZ";
    private static final String VALUES = "12345678123457923456789";
    private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final String DECODE_PATH = "/api/vehicles/decodevin/";

    private final Path root;

    private StubServers(Path root) {
        this.root = root;
    }

    public static void main(String[] args) throws Exception {
        char[] password = System.getProperty("stub.password").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore")))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        StubServers servers = new StubServers(args.length > 0 ? Path.of(args[0]).toAbsolutePath().normalize() : null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", servers::handle);
        server.start();
        System.out.println("listening on https://127.0.0.1:443 for webapp.example ("
                + (servers.root == null ? "no folder" : servers.root) + "), events.example, vpic.nhtsa.dot.gov");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int status = 404;
        byte[] body = new byte[0];
        String type = "text/plain";
        String event = null;
        if (host.equals("webapp.example") && root != null) {
            Path file = root.resolve(path.substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                status = 200;
                body = Files.readAllBytes(file);
                type = file.toString().endsWith(".json") ? "application/json" : "application/octet-stream";
            }
        } else if (host.equals("events.example") && path.equals("/api/generic") && "type=event".equals(query)) {
            status = 200;
            event = "event <- category=" + exchange.getRequestHeaders().getFirst("category")
                    + " action=" + exchange.getRequestHeaders().getFirst("action")
                    + " label=" + exchange.getRequestHeaders().getFirst("label");
        } else if (host.equals("vpic.nhtsa.dot.gov") && path.startsWith(DECODE_PATH)) {
            status = 200;
            String errorCode = checkDigitHolds(path.substring(DECODE_PATH.length())) ? "0" : "1";
            body = ("{\"Results\":[{\"Variable\":\"Error Code\",\"Value\":\"" + errorCode + "\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        }
        System.out.println(exchange.getRequestMethod() + " https://" + host + exchange.getRequestURI() + " -> " + status);
        if (event != null) System.out.println(event);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The standard VIN check: transliterated characters times their position weights, modulo 11 (10 is X). */
    private static boolean checkDigitHolds(String vin) {
        if (vin.length() != 17) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = vin.charAt(i);
            int letter = TRANSLITERATED.indexOf(c);
            int value = c >= '0' && c <= '9' ? c - '0' : letter >= 0 ? VALUES.charAt(letter) - '0' : -1;
            if (value < 0) return false;
            sum += value * WEIGHTS[i];
        }
        int remainder = sum % 11;
        return vin.charAt(8) == (remainder == 10 ? 'X' : (char) ('0' + remainder));
    }
}
