/*
 * Runs a device-code sign-in. initData requests a device code, the reply is shown as a QR image
 * and a red activation code, and the device code is then polled until a token arrives. The token
 * is saved to prefs and the user profile is fetched, then username and slug are saved and the
 * activity finishes with RESULT_OK and an intent holding username and token. Each failure shows a
 * toast and finishes without setting a result, so the caller gets Android's default
 * RESULT_CANCELED. The three Disposable fields hold one request stage each, and releaseResources
 * disposes all of them.
 */
package com.booking.okrtravel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.booking.okrtravel.base.BaseActivity;

import unnamed.ApiService;
import io.reactivex.schedulers.Schedulers;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.google.gson.JsonElement;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import unnamed.PrefsManager;
import io.reactivex.functions.Consumer;
import unnamed.RetryWithDelay;
import io.reactivex.disposables.Disposable;

public class LoginTraktLand extends BaseActivity {
    private    ImageView backButton;
    private    TextView inputCodeText;
    private    PrefsManager prefs;
    private    ImageView qrCodeView;
    /**
     * The stages start in order (device code, then token, then profile), each one only after the
     * previous one succeeds, so later fields stay null if an earlier stage fails.
     */
    private    Disposable deviceCodeSubscription;
    private    Disposable tokenSubscription;
    private    Disposable userSubscription;

    /**
     * Encodes the activation address followed by the given user code. Any encoding failure is
     * printed and returns null, and showActivationCode then leaves the image view unchanged.
     */
    private Bitmap generateQrCode(String contents) {
        try {
            String qrData = "https://trakt.tv/activate/" + contents;
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = writer.encode(qrData, BarcodeFormat.QR_CODE, 400, 400);
            return new BarcodeEncoder().createBitmap(bitMatrix); // Convert BitMatrix to Bitmap
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private void requestDeviceCode() {
        // The request runs on the io scheduler and the reply is handled on the main thread, where
        // onDeviceCodeReceived updates views.
        deviceCodeSubscription =ApiService.getTraktDeviceCode().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                this::onDeviceCodeReceived, // onNext
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }// onError
        );
    }
    /**
     * deviceCode is the device_code from the first reply, not the user code shown on screen.
     */
    private void pollForToken(final String deviceCode) {
        // Errors pass through retryWhen with RetryWithDelay before they reach the error
        // handler. How long the token request keeps being retried is decided there.
        tokenSubscription = ApiService.getTraktToken(deviceCode).subscribeOn(Schedulers.io()).retryWhen(new RetryWithDelay(600, 5000)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonObject) throws Exception {
                Toast.makeText(LoginTraktLand.this.getApplicationContext(), "Login success", Toast.LENGTH_SHORT).show();
                // The token is saved to prefs before the profile request starts. It stays stored
                // even if that request fails.
                final String token = jsonObject.getAsJsonObject().get("access_token").getAsString();
                prefs.putString("token_trakt",token);
                fetchUserProfile(token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
                finish();
            }

        });
    }

    private void fetchUserProfile(final String token){
        userSubscription = ApiService.getTraktUserSettings(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonProfile) throws Exception {
                        // Both values are read from the nested user object, as user.username and
                        // user.ids.slug. A missing member makes get return null and the chained
                        // call throw, and RxJava then sends that exception to the error consumer
                        // below.
                        final String username = jsonProfile.getAsJsonObject().get("user").getAsJsonObject().get("username").getAsString();
                        final String slug = jsonProfile.getAsJsonObject().get("user").getAsJsonObject().get("ids").getAsJsonObject().get("slug").getAsString();
                        prefs.putString("username_trakt",username);
                        prefs.putString("slug_trakt",slug);

                        Intent intent = new Intent();
                        intent.putExtra("username", username);
                        intent.putExtra("token", token);
                        // The caller receives username and token in the result intent; slug is
                        // only stored in prefs.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Toast.makeText(getApplicationContext(), "Could not load the Trakt profile", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                });
    }

    /**
     * Expects string members device_code and user_code in the reply. The views must already be
     * bound by bindViews, and polling starts only after the code is on screen.
     */
    private void showActivationCode(JsonElement jsonElement) throws Exception {
        final String deviceCode = jsonElement.getAsJsonObject().get("device_code").getAsString();
        final String userCode = jsonElement.getAsJsonObject().get("user_code").getAsString();
        final Bitmap bitmap =  generateQrCode(userCode);
        if(bitmap!=null){
            qrCodeView.setImageBitmap(bitmap);
        }
        // The font tag makes Html.fromHtml render the user code in red after the plain label.
        String text = "Activation Code: <font color='red'>" + userCode + "</font>";
        inputCodeText.setText(Html.fromHtml(text));
        pollForToken(deviceCode);

    }

    @Override
    public void releaseResources() {
        // The null checks skip stages that never started; disposing stops any pending callbacks,
        // including token retries that are still waiting.
        if (deviceCodeSubscription != null) {
            deviceCodeSubscription.dispose();
        }
        if (tokenSubscription != null) {
            tokenSubscription.dispose();
        }
        if (userSubscription != null) {
            userSubscription.dispose();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login_trakt_land;
    }

    /**
     * Serves as the onNext method reference for the device-code request. showActivationCode
     * declares a checked exception, so sneakyThrow rethrows it unchanged, and RxJava passes it to
     * the error consumer, which shows a toast and finishes.
     */
    public void onDeviceCodeReceived(JsonElement json) {
        try {
            showActivationCode(json);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void bindViews() {
        this.inputCodeText = findViewById(R.id.tvInputCodeTrakt);
        this.backButton = findViewById(R.id.imgBack);
        this.qrCodeView = findViewById(R.id.imgQrcode);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        this.prefs = PrefsManager.getInstance(getApplicationContext());
        requestDeviceCode();
    }

    // Rethrows any throwable without declaring it as a checked exception
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. At the call site T
        // is inferred as RuntimeException, and the return type only lets callers write throw, so
        // the compiler sees that branch end.
        throw (T) thrown;
    }
}
