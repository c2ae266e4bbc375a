/*
 * Runs the whole app under Robolectric, with native drawing, against an HTTPS server already
 * listening on localhost:8443 that has written its certificate to target/stub.crt. The order
 * matters. Trust and ccmmma.url are set before the activity is built. Then the test waits for the
 * places dialog and picks a place. It runs by hand the service the activity asked for, and waits
 * for day rows before printing texts and saving two screenshots.
 */
package it.renvania.ccmmma.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

/**
 * The start (README: start.sh): the app as a user runs it, against the forecast API stand-in
 * that start.sh has started (stubs/ForecastStub.java). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        FileInputStream cert = new FileInputStream("target/stub.crt");
        // trust swaps HttpsURLConnection's default socket factory for one whose only trusted
        // certificate is this one.
        TestSupport.trust(CertificateFactory.getInstance("X.509").generateCertificate(cert));
        cert.close();
        System.setProperty("ccmmma.url", "https://localhost:8443/meteo/");

        // The intent gives the activity the same action and category as a start from the home
        // screen; setup then takes it through create, start and resume.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog places = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Places list: " + Arrays.toString(shadowOf(places).getItems()));
        screenshot(places.getWindow().getDecorView(), "target/start-places.png");

        shadowOf(places).clickOnItem(0);
        // Robolectric records started services without running them, so the intent is taken here
        // and onHandleIntent runs on the test thread.
        Intent service = shadowOf(activity).getNextStartedService();
        Robolectric.buildIntentService(AccmmmaService.class, service).create().handleIntent();
        LinearLayout days = (LinearLayout) activity.findViewById(R.id.days);
        TestSupport.waitFor(() -> days.getChildCount() > 0);
        System.out.println("Home screen:");
        show(activity.getWindow().getDecorView(), "");
        screenshot(activity.getWindow().getDecorView(), "target/start-forecast.png");
    }

    private static void show(View view, String indent) {
        // Prints every non-empty text depth first; everything below the days view gets two more
        // spaces, so the forecast rows stand out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                show(((ViewGroup) view).getChildAt(i), view.getId() == R.id.days ? indent + "  " : indent);
        }
    }

    private static void screenshot(View view, String file) throws Exception {
        // The bitmap takes the view's laid-out size; in NATIVE graphics mode draw paints real
        // pixels, which PNG stores without loss.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file);
    }
}
