/*
 * Checks the network calls of ApiService and the RetryWithDelay operator under Robolectric, with
 * StubServer started before every test. Calls are made synchronous with blockingFirst. The device
 * flow test requests a code and expects the token call to fail until the user code is activated on
 * the server. It then uses the token to read the user settings.
 */
package com.booking.okrtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import unnamed.ApiService;
import unnamed.RetryWithDelay;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void searchReturnsMoviesTvShowsAndPersons() {
        JsonElement answer = ApiService.search(null, "spir").blockingFirst();
        List<String> types = new ArrayList<>();
        answer.getAsJsonObject().getAsJsonArray("results")
                .forEach(item -> types.add(item.getAsJsonObject().get("media_type").getAsString()));
        // One search answer must mix all three media_type values.
        assertTrue(types.contains("movie") && types.contains("tv") && types.contains("person"));
    }

    @Test
    public void deviceFlowGivesTheTokenOnlyAfterActivation() throws Exception {
        JsonObject code = ApiService.getTraktDeviceCode().blockingFirst().getAsJsonObject();
        String deviceCode = code.get("device_code").getAsString();
        // Before activation, the token request has to fail with status 400.
        assertTrue(failsWithHttp(ApiService.getTraktToken(deviceCode), "400"));

        assertEquals(200, StubServer.activate(code.get("user_code").getAsString()));
        String token = ApiService.getTraktToken(deviceCode).blockingFirst()
                .getAsJsonObject().get("access_token").getAsString();
        JsonObject user = ApiService.getTraktUserSettings(token).blockingFirst()
                .getAsJsonObject().getAsJsonObject("user");
        assertTrue(user.get("username").getAsString().startsWith("traveller_"));
        // An unknown token must be refused with 401.
        assertTrue(failsWithHttp(ApiService.getTraktUserSettings("not-a-token"), "401"));
    }

    @Test
    public void retryWithDelayRetriesAtMostMaxRetriesThenPassesTheError() {
        AtomicInteger attempts = new AtomicInteger();
        Observable<Object> failing = Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(new IllegalStateException("pending"));
        });
        failing.retryWhen(new RetryWithDelay(3, 1)).test().awaitDone(5, TimeUnit.SECONDS)
                .assertError(IllegalStateException.class);
        // One first subscription plus three retries makes 4 attempts, after which the error
        // reaches the subscriber.
        assertEquals(4, attempts.get());
    }

    /**
     * Returns false if the call emits. Otherwise it checks that the error text holds "HTTP " plus
     * the status. blockingFirst can wrap the error in a RuntimeException, so the cause is read
     * when there is one.
     */
    private static boolean failsWithHttp(Observable<JsonElement> call, String status) {
        try {
            call.blockingFirst();
            return false;
        } catch (RuntimeException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return cause.getMessage().contains("HTTP " + status);
        }
    }
}
