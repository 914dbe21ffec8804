package com.velmetro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velmetro.android.utils.WebkeysEncryption;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the remote-key server that the app's Utils talks to (the real one is not
 * available): a small working replacement on this machine's loopback. It takes the parameters
 * that Utils posts (p=...&p=..., WebkeysEncryption-encrypted where the callers encrypt them),
 * keeps the registered accounts in memory, checks logins against them, records suggestions and
 * serves the site catalogue in stubs/catalogue.tsv.
 *
 * Start: mvn -q compile && java -cp target/classes stubs/com/velmetro/stub/RemoteKeyServer.java [port]
 */
public class RemoteKeyServer {
    private final HttpServer server;
    private final WebkeysEncryption encr = WebkeysEncryption.getInstance();
    private final List<String[]> catalogue = new ArrayList<>();
    /** e-mail -> PIN, device, question id, answer */
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Set<String> suggestions = new HashSet<>();

    public RemoteKeyServer(int port, Path catalogueFile) throws IOException {
        for (String line : Files.readAllLines(catalogueFile, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty())
                catalogue.add(line.split("\t", -1));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/remotekey", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<String> params = new ArrayList<>();
        for (String pair : body.split("&")) {
            if (pair.startsWith("p="))
                params.add(URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8));
        }
        String answer;
        try {
            answer = answer(params);
        } catch (Exception e) {
            answer = "5";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(List<String> p) throws Exception {
        if (p.isEmpty())
            return "5";
        if (p.get(0).equals("suggest"))
            return suggest(p.get(1), p.get(2));
        switch (encr.decrypt(p.get(0))) {
        case "validate":
            return validate(encr.decrypt(p.get(1)), encr.decrypt(p.get(2)));
        case "register":
            return register(p);
        case "list":
            return list(encr.decrypt(p.get(3)));
        case "details":
            return details(encr.decrypt(p.get(4)));
        default:
            return "5";
        }
    }

    /** 1 ok, 3 unknown e-mail, 6 wrong PIN. */
    private String validate(String email, String pin) {
        String[] account = accounts.get(email);
        if (account == null)
            return "3";
        return account[0].equals(pin) ? "1" : "6";
    }

    /** 1 registered, 2 already registered, 3 incomplete. */
    private String register(List<String> p) throws Exception {
        String email = encr.decrypt(p.get(1));
        String pin = encr.decrypt(p.get(2));
        String phone = encr.decrypt(p.get(7));
        String answer = encr.decrypt(p.get(10));
        if (blank(email) || blank(pin) || blank(phone) || blank(answer) || Integer.parseInt(p.get(9)) <= 0)
            return "3";
        if (accounts.containsKey(email))
            return "2";
        accounts.put(email, new String[] { pin, encr.decrypt(p.get(3)), p.get(9), answer });
        return "1";
    }

    /** 1 recorded, 2 already recommended, 3 already in the catalogue, 4 incomplete. */
    private String suggest(String url, String name) {
        if (blank(url) || blank(name))
            return "4";
        String key = url.trim().toLowerCase();
        for (String[] site : catalogue) {
            if (site[4].toLowerCase().startsWith(key) || key.startsWith(site[4].toLowerCase()))
                return "3";
        }
        return suggestions.add(key) ? "1" : "2";
    }

    /** "id<TAB>name" lines of the category's sites, or "false" when it has none. */
    private String list(String categoryId) {
        StringBuilder sb = new StringBuilder();
        for (String[] site : catalogue) {
            if (site[0].equals(categoryId))
                sb.append(site[1]).append('\t').append(site[2]).append('\n');
        }
        return sb.length() == 0 ? "false" : sb.toString();
    }

    /** The catalogue rows of the ids, without their category column. */
    private String details(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            for (String[] site : catalogue) {
                if (site[1].equals(id.trim()))
                    sb.append(String.join("\t", java.util.Arrays.copyOfRange(site, 1, site.length))).append('\n');
            }
        }
        return sb.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        RemoteKeyServer server = new RemoteKeyServer(port, Paths.get("stubs", "catalogue.tsv"));
        System.out.println("remote-key stand-in listening on http://localhost:" + server.getPort() + "/remotekey");
    }
}
