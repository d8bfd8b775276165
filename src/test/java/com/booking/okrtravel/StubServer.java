package com.booking.okrtravel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import com.booking.okrtravel.fragment.SettingsFragment;

import unnamed.ApiService;

/**
 * Starts stubs/server.py once for the test run on a free port of this machine and points the
 * app's address settings at it.
 */
public final class StubServer {
    private static String base;

    private StubServer() {
    }

    public static synchronized String start() throws Exception {
        if (base == null) {
            Process process = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(), "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            base = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
        }
        System.setProperty(ApiService.MOVIES_URL, base);
        System.setProperty(ApiService.TRAKT_URL, base);
        System.setProperty(SettingsFragment.DOWNLOAD_URL, base + "/files/guide.txt");
        return base;
    }

    /** Activates a user code as a person would at the activation page. */
    public static int activate(String userCode) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/activate/" + userCode).openConnection();
        return connection.getResponseCode();
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean await(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
