/*
 * Stand-in for the Omelet ad server, which can't be had here; it listens on 127.0.0.1 only.
 * A POST is read in ApiClient's format (Base64 of the 32-character key followed by the JSON
 * XOR'd with it) and printed; the answer, in the same format, holds at most "c" banners of the
 * banners file, taken in turn across requests, and the file's other fields. "${server}" in the
 * file stands for this server's address. Any GET, such as a tracking pixel, is printed and
 * answered with 200.
 * Run alone: java -cp ... adserver.AdServer PORT stubs/adserver/banners.json
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public final class AdServer {

    private static final int KEY_LENGTH = 32;

    /** Each line the server printed, in order. */
    public final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final File bannersFile;
    private int next = 0;

    public AdServer(int port, File bannersFile) throws IOException {
        this.bannersFile = bannersFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    byte[] answer = "POST".equals(exchange.getRequestMethod())
                            ? answerAdRequest(readAll(exchange.getRequestBody()))
                            : answerGet(exchange);
                    exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer);
                    out.close();
                } catch (Exception e) {
                    print("error " + e);
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] answerGet(HttpExchange exchange) {
        print("GET " + exchange.getRequestURI());
        return new byte[0];
    }

    private byte[] answerAdRequest(byte[] body) throws Exception {
        byte[] raw = Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim());
        byte[] key = Arrays.copyOf(raw, KEY_LENGTH);
        JSONObject request = new JSONObject(new String(xor(Arrays.copyOfRange(raw, KEY_LENGTH, raw.length), key),
                StandardCharsets.UTF_8));
        print("POST " + request);
        String text = new String(Files.readAllBytes(bannersFile.toPath()), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject(text.replace("${server}", url().substring(0, url().length() - 1)));
        JSONArray banners = answer.getJSONArray("banners");
        JSONArray chosen = new JSONArray();
        synchronized (this) {
            for (int i = 0; i < Math.min(request.optInt("c", 1), banners.length()); i++) {
                chosen.put(banners.get(next++ % banners.length()));
            }
        }
        answer.put("banners", chosen);
        byte[] data = xor(answer.toString().getBytes(StandardCharsets.UTF_8), key);
        byte[] payload = Arrays.copyOf(key, KEY_LENGTH + data.length);
        System.arraycopy(data, 0, payload, KEY_LENGTH, data.length);
        return Base64.getEncoder().encode(payload);
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void print(String line) {
        printed.add(line);
        System.out.println("[ad server] " + line);
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("[ad server] listening on " + server.url());
    }
}
