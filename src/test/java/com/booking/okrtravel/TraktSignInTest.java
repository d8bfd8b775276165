/*
 * Robolectric tests of the Trakt sign-in screen, run against the local stub server that StubServer
 * starts. Each test opens settings, taps the Trakt row, captures the intent started for a result
 * and launches the sign-in screen from it. The tests then wait for the displayed activation code
 * and either decode its QR image, activate it and check the stored account and returned result,
 * break the profile request, or close the screen first. StubServer.await idles the main looper
 * between checks, so asynchronous work can finish during a wait.
 */
package com.booking.okrtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiService;
import unnamed.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class TraktSignInTest {
    private Activity settings;
    private ShadowActivity.IntentForResult request;

    @Before
    public void openSignInFromSettings() throws Exception {
        // The server process starts only once, but every call resets the address properties, which
        // undoes the profile address the failure test overrides.
        StubServer.start();
        Screens.addSharedStorage();
        settings = Screens.open(Screens.launch(), R.id.btnSettings);
        settings.findViewById(R.id.tvTrakt).performClick();
        request = shadowOf(settings).getNextStartedActivityForResult();
        // Guards each test's premise: the click must have started the sign-in screen for a result.
        assertEquals(LoginTraktLand.class.getName(), request.intent.getComponent().getClassName());
    }

    private static String userCode(Activity signIn) throws InterruptedException {
        TextView code = signIn.findViewById(R.id.tvInputCodeTrakt);
        // The code arrives asynchronously, so this waits up to 5 s while idling the looper until
        // the label carries the prefix.
        assertTrue(StubServer.await(5000, () -> code.getText().toString().startsWith("Activation Code: ")));
        // For example, "Activation Code: AB12" yields "AB12".
        return code.getText().toString().substring("Activation Code: ".length());
    }

    @Test
    public void showsTheActivationCodeAndItsQrCode() throws Exception {
        Activity signIn = Screens.start(request.intent);
        String code = userCode(signIn);
        Bitmap qr = ((BitmapDrawable) ((ImageView) signIn.findViewById(R.id.imgQrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://trakt.tv/activate/" + code, read);
    }

    @Test
    public void pollsUntilActivatedThenStoresTheAccountAndReturnsIt() throws Exception {
        Activity signIn = Screens.start(request.intent);
        String code = userCode(signIn);
        // Before activation the screen must keep polling rather than close, and no token may be
        // stored yet.
        assertFalse(StubServer.await(1500, signIn::isFinishing));
        PrefsManager prefs = PrefsManager.getInstance(signIn);
        assertEquals("", prefs.getString("token_trakt"));

        StubServer.activate(code);
        assertTrue(StubServer.await(15000, signIn::isFinishing));
        assertEquals("Login success", ShadowToast.getTextOfLatestToast());
        // The test expects the profile name to follow from the code: code "AB12" gives
        // "traveller_ab12".
        String username = "traveller_" + code.toLowerCase();
        assertEquals(username, prefs.getString("username_trakt"));
        assertEquals(username, prefs.getString("slug_trakt"));
        Intent result = shadowOf(signIn).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals(prefs.getString("token_trakt"), result.getStringExtra("token"));
        assertFalse(prefs.getString("token_trakt").isEmpty());

        // Robolectric does not deliver the result to settings by itself, so it is passed in by
        // hand and the looper is idled for the label to update.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(settings.getMainLooper()).idle();
        assertEquals("Trakt: " + username, ((TextView) settings.findViewById(R.id.tvTrakt)).getText().toString());
        // A fresh settings screen shows the same name, so the name is read back from stored
        // preferences rather than held in memory.
        Activity reopened = Screens.open(Screens.launch(), R.id.btnSettings);
        assertEquals("Trakt: " + username, ((TextView) reopened.findViewById(R.id.tvTrakt)).getText().toString());
    }

    @Test
    public void aFailedProfileRequestIsShownAndClosesWithoutResult() throws Exception {
        Activity signIn = Screens.start(request.intent);
        String code = userCode(signIn);
        // start() sets the Trakt address to the base first, and this line then overrides it, so
        // the profile request after activation hits a missing path.
        System.setProperty(ApiService.TRAKT_URL, StubServer.start() + "/missing");
        StubServer.activate(code);
        assertTrue(StubServer.await(15000, signIn::isFinishing));
        assertEquals("Could not load the Trakt profile", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
    }

    @Test
    public void backArrowClosesWithoutResultAndStopsPolling() throws Exception {
        // A controller is used instead of Screens.start so the test can drive pause, stop and
        // destroy itself.
        ActivityController<LoginTraktLand> controller = Robolectric.buildActivity(LoginTraktLand.class, request.intent).setup();
        LoginTraktLand signIn = controller.get();
        String code = userCode(signIn);
        signIn.findViewById(R.id.imgBack).performClick();
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
        controller.pause().stop().destroy();

        StubServer.activate(code);
        // The condition never holds, so this just idles for 7 s to give any leftover poll a chance
        // to run before checking that no token was stored.
        StubServer.await(7000, () -> false);
        assertEquals("", PrefsManager.getInstance(signIn).getString("token_trakt"));
    }
}
