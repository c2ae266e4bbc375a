/*
 * Gives the tests a fixed forecast JSON, a local HTTPS server on a keytool-made key pair, and
 * JVM-wide trust of its certificate. The key store is made once and shared by every server. Each
 * serve call resets hits, which the handler raises on the server's own thread. ccmmma.url must be
 * set before serve, and waitFor drives the main looper while background work ends.
 */
package it.renvania.ccmmma.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import it.renvania.ccmmma.android.classe.Previsioni;
import it.renvania.ccmmma.android.classe.Times;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test helpers: a forecast made by the tests, a local HTTPS server on the port of the ccmmma.url
 * property that the app's connections trust, and waiting for background work.
 */
final class TestSupport {

    /**
     * Atomic because the server's dispatch thread writes it while the test thread reads it.
     */
    static final AtomicInteger hits = new AtomicInteger();
    private static KeyStore keys;

    /** Two days of three hours each, dates in Consts.f3 as AccmmmaService stores them. */
    static String forecast() {
        // Day one sums to 4.5 rain and averages 40 cover; day two's directions 350, 10 and 355 all
        // lie around north, for the north-sector case in RulesTest.
        List<Times> list = new ArrayList<Times>();
        list.add(times("lun 14 12 10", "5", "0", "12.5", "45"));
        list.add(times("lun 14 12 11", "30", "1.5", "14.4", "50"));
        list.add(times("lun 14 12 12", "85", "3", "-0.5", "200"));
        list.add(times("mar 15 12 10", "60", "0", "9", "350"));
        list.add(times("mar 15 12 11", "20", "0", "10", "10"));
        list.add(times("mar 15 12 12", "10", "0", "11", "355"));
        return new Gson().toJson(new Previsioni(list, "com1", "Napoli", 1700000000000L, list.subList(0, 2)));
    }

    /**
     * Wind speed, pressure and humidity are the same in every entry, so any day's mean of them is
     * that value.
     */
    private static Times times(String date, String clf, String crh, String t2c, String wd10) {
        Times t = new Times();
        t.setDate(date);
        t.setClf(clf);
        t.setCrh(crh);
        t.setT2c(t2c);
        t.setWd10(wd10);
        t.setWs10("10");
        t.setSlp("1013");
        t.setRh2("60");
        return t;
    }

    /** Serves each path of bodies (anything else gives 404) and makes HTTPS connections trust it. */
    static HttpsServer serve(final Map<String, String> bodies) throws Exception {
        if (keys == null) {
            File file = new File("target/test-keys.p12");
            // The old file goes first because keytool refuses to add an alias that is already in
            // the store.
            file.delete();
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            new ProcessBuilder(keytool, "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", "changeit").inheritIO().start().waitFor();
            keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(file);
            keys.load(in, "changeit".toCharArray());
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(
                new InetSocketAddress("localhost", new URL(System.getProperty("ccmmma.url")).getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        hits.set(0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Only the path is looked up, so a query string is ignored. An unknown path gives 404
            // and a length of -1, which tells the server no body follows. An empty mapped body
            // also gets -1, but with 200.
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        trust(keys.getCertificate("test"));
        return server;
    }

    /**
     * Replaces the process-wide default factory, so every later HttpsURLConnection without its own
     * factory trusts just this certificate; host names are still checked, which the SAN
     * dns:localhost entry satisfies.
     */
    static void trust(Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // load with nulls makes the empty store usable; no entry can be set before it.
        store.load(null, null);
        store.setCertificateEntry("server", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms give the ten seconds. idle runs what was posted to the main looper,
        // and the sleep leaves background threads time. The final check fails the test if done
        // never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }
}
