/*
 * Stand-in for the forecast API, which can't be reached here: a small HTTPS server on localhost
 * with a self-signed certificate made at start by keytool. It serves /meteo/places from
 * places.json and /meteo/{id}/timeseries for a place of that list: hourly steps from the current
 * hour for three days, with values worked out from the place's identifier and the hour. Any other
 * path, or an unknown id, gives 404.
 *
 * Run from the project's folder: java stubs/ForecastStub.java [port] [certificate file]
 * (defaults 8443 and target/stub.crt, the certificate that clients are to trust).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ForecastStub {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File cert = new File(args.length > 1 ? args[1] : "target/stub.crt");
        String places = new String(Files.readAllBytes(Paths.get("stubs", "places.json")), StandardCharsets.UTF_8);

        File keys = File.createTempFile("stub", ".p12");
        keys.delete();
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit");
        cert.getAbsoluteFile().getParentFile().mkdirs();
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", "changeit",
                "-file", cert.getPath());

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "changeit".toCharArray());
        }
        keys.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/meteo/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher m = Pattern.compile("/meteo/([^/]+)/timeseries").matcher(path);
            if (path.equals("/meteo/places")) {
                send(exchange, 200, places);
            } else if (m.matches() && places.contains("\"identifier\":\"" + m.group(1) + "\"")) {
                send(exchange, 200, timeseries(m.group(1), placename(places, m.group(1))));
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        });
        server.start();
        System.out.println("Forecast stand-in on https://localhost:" + port + "/meteo/, certificate in " + cert);
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("keytool failed");
    }

    private static String placename(String places, String id) {
        Matcher m = Pattern.compile("\"identifier\":\"" + Pattern.quote(id) + "\",\"placename\":\"([^\"]*)\"").matcher(places);
        return m.find() ? m.group(1) : id;
    }

    /**
     * 72 hourly steps from the current hour (UTC): temperature follows the hour round a mean set by
     * the identifier, the cloud cover moves on with each step and rains from 80 % up, the wind turns.
     */
    static String timeseries(String id, String label) {
        int seed = Math.abs(id.hashCode() % 10);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'Z'HH", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        StringBuilder s = new StringBuilder("{\"place\":{\"id\":\"" + id + "\",\"label\":\"" + label + "\",\"runs\":[{\"time\":[");
        for (int k = 0; k < 72; k++) {
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int clf = (seed * 10 + k * 7) % 100;
            s.append(k > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"date\":\"%s\",\"clf\":%d,\"crh\":%.1f,\"rh2\":%d,\"slp\":%.1f,\"t2c\":%.1f,\"wd10\":%d,\"ws10\":%.1f}",
                    f.format(c.getTime()), clf, clf >= 80 ? (clf - 80) / 4.0 : 0.0, 50 + clf / 2,
                    1005 + seed + (k % 24) / 3.0, 10 + seed + 6 * Math.sin((hour - 9) * Math.PI / 12),
                    (seed * 36 + k * 15) % 360, 3 + (k * (seed + 1)) % 15 + 0.5));
            c.add(Calendar.HOUR_OF_DAY, 1);
        }
        return s.append("]}]}}").toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
