/*
 * A full-screen Cast controller for the current CastSession, built as an activity for apps to
 * subclass. onCreate reads the CastExpandedController style, binds the background image, seek bar,
 * time labels, loading indicator and five buttons to a UIMediaController, and looks up the ad
 * views. Session, application-status, remote-client and background-image callbacks all funnel into
 * updateStatusText, updateActionBar and updateAdState, which re-read the live session each time.
 * While a skippable ad plays, a Timer tick every 500 ms posts updateSkipAdState to the UI thread
 * until the skip button can be shown. Listeners are added in onResume and removed in onPause;
 * onDestroy cancels the timer and disposes the controller.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.annotation.TargetApi;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.R;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.cast.zzco;
import com.google.android.gms.internal.cast.zzcp;
import com.google.android.gms.internal.cast.zzcq;
import com.google.android.gms.internal.cast.zzcr;
import com.google.android.gms.internal.cast.zzbt;
import com.google.android.gms.internal.cast.zzkx;
import com.google.android.gms.internal.cast.zzr;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity representing the Cast expanded controller.
 */
public abstract class ExpandedControllerActivity extends AppCompatActivity implements ControlButtonsContainer {
    /**
     * Resolved in onCreate from the theme's selectableItemBackgroundBorderless attribute, 0 if the
     * theme lacks it, and set as the background of every non-empty button in setupButton.
     */
    @DrawableRes
    private int itemBackgroundResId;
    /**
     * This and the drawable ids below are read from the CastExpandedController style in onCreate,
     * default to 0 when the attribute is absent, and are passed with buttonColor to zzs.zzb in
     * setupButton.
     */
    @DrawableRes
    private int skipPreviousButtonDrawableId;
    @DrawableRes
    private int skipNextButtonDrawableId;
    @DrawableRes
    private int playButtonDrawableId;
    @DrawableRes
    private int pauseButtonDrawableId;
    @DrawableRes
    private int rewind30ButtonDrawableId;
    @DrawableRes
    private int forward30ButtonDrawableId;
    @DrawableRes
    private int muteToggleButtonDrawableId;
    @DrawableRes
    private int closedCaptionsButtonDrawableId;
    @DrawableRes
    private int stopButtonDrawableId;
    /**
     * Read with getResourceId rather than getColor, so it holds a resource id; it only reaches
     * zzs.zzb together with each button drawable id.
     */
    private int buttonColor;
    /**
     * Style resource applied to adLabel each time updateAdState shows an ad.
     */
    private int adLabelTextAppearance;
    private int adInProgressLabelTextAppearance;
    /**
     * String resource for adInProgressLabel; when it is 0, onCreate leaves that label's text,
     * color and adInProgressLabelTextAppearance as the layout has them.
     */
    private int adInProgressTextResId;
    /**
     * Fallback poster used when the current ad clip has no image URL; stays null when the style
     * has no castDefaultAdPosterUrl, and then updateAdState shows the placeholder views instead.
     */
    @Nullable
    private String defaultAdPosterUrl;

    private CastSeekBar castSeekBar;
    /**
     * Four configurable slots that line up index for index with buttonTypes; the centre play/pause
     * button is not one of them, so getButtonSlotCount reports 4.
     */
    private ImageView[] buttonImageViews = new ImageView[4];
    /**
     * Only looked up and returned by getSeekBar; the progress binding goes to castSeekBar instead.
     */
    private SeekBar seekBar;
    private TextView statusText;
    private ImageView backgroundImageView;
    private View adBackgroundImageView;
    private TextView adInProgressLabel;

    /**
     * 0 means the loading indicator keeps its own drawable color, because onCreate only applies a
     * tint when this is nonzero.
     */
    @ColorInt private int loadingIndicatorColor;
    @ColorInt private int adLabelTextColor;
    @ColorInt private int adLabelBackgroundColor;
    @ColorInt private int adInProgressTextColor;
    /**
     * A new Timer is created each time a countdown starts, because a cancelled java.util.Timer
     * cannot schedule more tasks.
     */
    private Timer skipAdTimer;
    /**
     * Guards against starting a second timer and tells every cancel site whether there is a live
     * timer to cancel; each cancel resets it to false.
     */
    private boolean skipAdTimerStarted;
    private TextView skipAdText;
    private TextView skipAdButton;
    private View adContainer;
    private TextView adLabel;
    private ImageView adImageView;
    /**
     * Created at the end of onCreate with an ImageLoadedListener attached through zzc;
     * loadPosterImage hands poster URIs to its zzd, and onDestroy calls its zza.
     */
    @VisibleForTesting com.google.android.gms.cast.framework.media.internal.zzb imageFetcher;
    private ImageView blurredBackgroundImageView;
    private UIMediaController uiMediaController;
    private SessionManager sessionManager;
    /**
     * Set in onResume and recomputed on every updateSkipAdState call; while true,
     * updateSkipAdState returns before touching the skip views.
     */
    @VisibleForTesting boolean noMediaSession;
    /**
     * Both listeners are final so that the exact object added in onResume, or installed in
     * onCreate, is the one later removed in onPause or cleared in onDestroy.
     */
    @VisibleForTesting final SessionManagerListener sessionListener = new SessionListener();
    @VisibleForTesting final RemoteMediaClient.Listener remoteClientListener = new RemoteClientListener();

    /**
     * Non-null only between onResume attaching it to a connected or connecting session and onPause
     * removing it.
     */
    @Nullable
    private Cast.Listener castListener;

    /**
     * Defines which buttons will be displayed in the expanded controller. There
     * are four configurable slots (0 to 3) for the buttons. Valid values are one
     * of {@link R.id#cast_button_type_empty},
     * {@link R.id#cast_button_type_play_pause_toggle},
     * {@link R.id#cast_button_type_skip_previous},
     * {@link R.id#cast_button_type_skip_next}, {@link R.id#cast_button_type_rewind_30_seconds},
     * {@link R.id#cast_button_type_forward_30_seconds},
     * {@link R.id#cast_button_type_mute_toggle} and
     * {@link R.id#cast_button_type_closed_caption}.
     */
    private int[] buttonTypes;

    /**
     * Sets a status text to be displayed in the expanded controller.
     */
    private void updateStatusText() {
        // Falls through to an empty string when the session, its device or the device's friendly
        // name is missing; a name such as "Living Room" is formatted into cast_casting_to_device.
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession != null) {
            CastDevice castDevice = castSession.getCastDevice();
            if (castDevice != null) {
                String friendlyName = castDevice.getFriendlyName();
                if (!TextUtils.isEmpty(friendlyName)) {
                    statusText.setText(getResources().getString(
                            R.string.cast_casting_to_device, friendlyName));
                    return;
                }
            }
        }
        // Cleared explicitly so a device name from an earlier session does not stay on screen.
        statusText.setText("");
    }

    /**
     * The annotation covers the one-argument setTextAppearance call, which runs only behind the
     * isAtLeastM check below.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void updateAdState() {
        // Without a connected client or a media status, the method returns and leaves every ad
        // view as it was.
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        if (mediaStatus == null) {
            return;
        }

        String adTitle = null;
        String posterUrl = null;
        boolean isPlayingAd = mediaStatus.isPlayingAd();
        if (isPlayingAd) {
            Bitmap bitmap;
            // The blurred copy is built only while blurredBackgroundImageView is GONE, so repeated
            // calls during one ad reuse the bitmap already there. Its source is the current
            // background bitmap passed to zzs.zza with 0.25f and 7.5f. If no BitmapDrawable is set
            // yet, this is skipped, and PosterImageCallback reruns this method once the background
            // is set.
            if (blurredBackgroundImageView.getVisibility() == ImageView.GONE
                    && backgroundImageView.getDrawable() != null
                    && (backgroundImageView.getDrawable() instanceof BitmapDrawable)
                    && ((BitmapDrawable) backgroundImageView.getDrawable()).getBitmap()
                    != null
                    && ((bitmap = zzs.zza(
                    this, ((BitmapDrawable) backgroundImageView.getDrawable()).getBitmap(), 0.25f, 7.5f))
                    != null)) {
                blurredBackgroundImageView.setImageBitmap(bitmap);
                blurredBackgroundImageView.setVisibility(ImageView.VISIBLE);
            }

            // With no current clip, title and poster stay null and both fall back below.
            AdBreakClipInfo adBreakClipInfo = mediaStatus.getCurrentAdBreakClip();
            if (adBreakClipInfo != null) {
                adTitle = adBreakClipInfo.getTitle();
                posterUrl = adBreakClipInfo.getImageUrl();
            }

            // Poster choice: the clip's own image URL, then defaultAdPosterUrl, and otherwise the
            // placeholder, which shows adInProgressLabel and adBackgroundImageView and hides
            // adImageView.
            if (!TextUtils.isEmpty(posterUrl)) {
                loadPosterImage(posterUrl);
            } else { // Posterurl is null or empty, use default poster image.
                if (!TextUtils.isEmpty(defaultAdPosterUrl)) {
                    loadPosterImage(defaultAdPosterUrl);
                } else {
                    // Use placeholder poster
                    adInProgressLabel.setVisibility(View.VISIBLE);
                    adBackgroundImageView.setVisibility(View.VISIBLE);
                    adImageView.setVisibility(View.GONE);
                }
            }

            // An empty or missing clip title falls back to the generic cast_ad_label string.
            if (TextUtils.isEmpty(adTitle)) {
                adLabel.setText(getResources().getString(R.string.cast_ad_label));
            } else {
                adLabel.setText(adTitle);
            }

            // setTextAppearance(int) exists only from Android M; older versions need the
            // deprecated overload that takes a Context.
            if (PlatformVersion.isAtLeastM()) {
                adLabel.setTextAppearance(adLabelTextAppearance);
            } else {
                adLabel.setTextAppearance(ExpandedControllerActivity.this, adLabelTextAppearance);
            }
            adContainer.setVisibility(View.VISIBLE);
            // Runs after the container is visible, so the skip text or skip button it reveals sits
            // in a shown container.
            updateSkipAdState(remoteMediaClient);
        } else { // Not playing ad.
            // Cancelling here stops the ticks from calling updateSkipAdState after the ad break
            // ends.
            if (skipAdTimerStarted) {
                skipAdTimer.cancel();
                skipAdTimerStarted = false;
            }
            skipAdText.setVisibility(View.GONE);
            skipAdButton.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            // Hiding the blurred view and clearing its bitmap reopens the GONE check above, so the
            // next ad builds a fresh blurred copy.
            blurredBackgroundImageView.setVisibility(View.GONE);
            blurredBackgroundImageView.setImageBitmap(null);
        }
    }

    /**
     * Called from updateAdState and from each SkipAdTimerTask tick, which always runs it on the UI
     * thread.
     */
    private void updateSkipAdState(RemoteMediaClient remoteMediaClient) {
        // Refreshed on every call, since media can load after onResume.
        noMediaSession = !remoteMediaClient.hasMediaSession();
        if (noMediaSession) {
            return;
        }

        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
        // These returns come before the views are hidden, so while buffering the skip text or
        // button keep whatever state they last had.
        if (mediaStatus == null || remoteMediaClient.isBuffering()) {
            return;
        }

        // Both views are hidden first; below, at most one of them is shown again, and none when
        // the clip cannot be skipped.
        skipAdButton.setVisibility(View.GONE);
        skipAdText.setVisibility(View.GONE);
        AdBreakClipInfo adBreakClipInfo = mediaStatus.getCurrentAdBreakClip();
        // A getWhenSkippableInMs value of -1 marks a clip that cannot be skipped, so no countdown
        // or button is shown.
        if (adBreakClipInfo == null || adBreakClipInfo.getWhenSkippableInMs() == -1) {
            // When the current ad cannot be skipped.
            return;
        }

        // Starts at most one timer per countdown: a 0 delay gives an immediate first tick, then
        // one every 500 ms.
        if (!skipAdTimerStarted) {
            TimerTask skipAdTimerTask = new SkipAdTimerTask(remoteMediaClient);
            skipAdTimer = new Timer();
            skipAdTimer.scheduleAtFixedRate(skipAdTimerTask, 0 /* delay */, 500 /* period */);
            skipAdTimerStarted = true;
        }

        // Milliseconds left before the clip can be skipped. Example: skippable at 5000 and
        // position 3200 gives 1800, shown as ceil(1.8) = 2 seconds; at 4600 it gives 400, shown as
        // 1; at 5000 or later it is 0 or less and the button appears.
        float timeToSkip = adBreakClipInfo.getWhenSkippableInMs()
                - remoteMediaClient.getApproximateAdBreakClipPositionMs();
        if (timeToSkip <= 0f) {
            // Once the ad is skippable the countdown never changes again, so the timer is stopped
            // here rather than left ticking.
            if (skipAdTimerStarted) {
                skipAdTimer.cancel();
                skipAdTimerStarted = false;
            }

            skipAdButton.setVisibility(View.VISIBLE);
            // Made clickable only here; the countdown branch sets it unclickable so taps during
            // the countdown do nothing.
            skipAdButton.setClickable(true);
        } else {
            skipAdText.setVisibility(View.VISIBLE);
            // timeToSkip is a float, so the division keeps the fraction and ceil rounds any
            // partial second up.
            timeToSkip = (float) Math.ceil(timeToSkip / 1000); // Ceils to 1s.
            String skipAdMessage = getResources().getString(
                    R.string.cast_expanded_controller_skip_ad_text, (int) timeToSkip);
            skipAdText.setText(skipAdMessage);
            skipAdButton.setClickable(false);
        }
    }

    /**
     * Sets a title for the action bar.
     */
    private void updateActionBar() {
        // Needs a connected client with a media session, media info and metadata; when any is
        // missing, the existing title and subtitle are left as they are.
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo != null) {
                MediaMetadata mediaMetadata = mediaInfo.getMetadata();
                if (mediaMetadata != null) {
                    ActionBar actionBar = getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setTitle(
                                mediaMetadata.getString(MediaMetadata.KEY_TITLE));
                        String castingTo = com.google.android.gms.cast.framework.media.internal.zzs
                                .zze(mediaMetadata);
                        // A null from zzs.zze leaves the previous subtitle in place instead of
                        // clearing it.
                        if (castingTo != null) {
                            actionBar.setSubtitle(castingTo);
                        }
                    }
                }
            }
        }
    }

    @Nullable
    private RemoteMediaClient getRemoteMediaClient() {
        // Returns null unless a session exists and is connected, and every caller checks for null
        // before use.
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) return null;
        return castSession.getRemoteMediaClient();
    }

    private void loadPosterImage(String url) {
        // The placeholder background is hidden at once, but adImageView only becomes visible when
        // ImageLoadedListener receives a bitmap.
        Uri posterImageUri = Uri.parse(url);
        imageFetcher.zzd(posterImageUri);
        adBackgroundImageView.setVisibility(View.GONE);
    }

    /**
     * buttonSlotId is one of the R.id.cast_button_type_* values; a value matching no branch leaves
     * the view as the layout defines it.
     */
    private void setupButton(View root, int buttonViewId, int buttonSlotId, final UIMediaController uiController) {
        ImageView button = root.findViewById(buttonViewId);
        if (buttonSlotId == R.id.cast_button_type_empty) {
            // INVISIBLE rather than GONE, so an empty slot still takes up its space in the row.
            button.setVisibility(View.INVISIBLE);
        } else if (buttonSlotId == R.id.cast_button_type_play_pause_toggle) {
            // All three state drawables are built up front and play is shown first;
            // bindImageViewToPlayPauseToggle then swaps them as the playback state changes, with
            // no loading view and no hiding while loading.
            button.setBackgroundResource(itemBackgroundResId);
            Drawable pauseDrawable = zzs.zzb(this, buttonColor, pauseButtonDrawableId);
            Drawable playDrawable = zzs.zzb(this, buttonColor, playButtonDrawableId);
            Drawable stopDrawable = zzs.zzb(this, buttonColor, stopButtonDrawableId);
            button.setImageDrawable(playDrawable);

            uiController.bindImageViewToPlayPauseToggle(
                    button, playDrawable, pauseDrawable, stopDrawable, null, false);
        } else if (buttonSlotId == R.id.cast_button_type_skip_previous) {
            button.setBackgroundResource(itemBackgroundResId);
            button.setImageDrawable(
                    zzs.zzb(this, buttonColor, skipPreviousButtonDrawableId));
            button.setContentDescription(getResources().getString(R.string.cast_skip_prev));
            // The 0 argument is View.VISIBLE, so the button stays visible even when there is no
            // previous item; skip-next below does the same.
            uiController.bindViewToSkipPrev(button, 0);
        } else if (buttonSlotId == R.id.cast_button_type_skip_next) {
            button.setBackgroundResource(itemBackgroundResId);
            button.setImageDrawable(zzs.zzb(this, buttonColor, skipNextButtonDrawableId));
            button.setContentDescription(getResources().getString(R.string.cast_skip_next));
            uiController.bindViewToSkipNext(button, 0);
        } else if (buttonSlotId == R.id.cast_button_type_rewind_30_seconds) {
            button.setBackgroundResource(itemBackgroundResId);
            button.setImageDrawable(
                    zzs.zzb(this, buttonColor, rewind30ButtonDrawableId));
            button.setContentDescription(getResources().getString(R.string.cast_rewind_30));
            // 30000 ms equals the 30 seconds named by the button type; forward uses the same step.
            uiController.bindViewToRewind(button, 30000L);
        } else if (buttonSlotId == R.id.cast_button_type_forward_30_seconds) {
            button.setBackgroundResource(itemBackgroundResId);
            button.setImageDrawable(
                    zzs.zzb(this, buttonColor, forward30ButtonDrawableId));
            button.setContentDescription(getResources().getString(R.string.cast_forward_30));
            uiController.bindViewToForward(button, 30000L);
        } else if (buttonSlotId == R.id.cast_button_type_mute_toggle) {
            button.setBackgroundResource(itemBackgroundResId);
            button.setImageDrawable(zzs.zzb(this, buttonColor, muteToggleButtonDrawableId));
            // Unlike the skip and seek buttons, the mute and closed-caption buttons get no content
            // description here.
            uiController.bindImageViewToMuteToggle(button);
        } else if (buttonSlotId == R.id.cast_button_type_closed_caption) {
            button.setBackgroundResource(itemBackgroundResId);
            button.setImageDrawable(
                    zzs.zzb(this, buttonColor, closedCaptionsButtonDrawableId));
            uiController.bindViewToClosedCaption(button);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared CastContext supplies the SessionManager that every later lookup of the
        // current session goes through.
        sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        CastSession castSession = sessionManager.getCurrentCastSession();

        if (castSession == null) {
            finish();
        }

        uiMediaController = new UIMediaController(this);
        // The activity's RemoteClientListener is installed through the controller, and onDestroy
        // clears it before dispose.
        uiMediaController.setPostRemoteMediaClientListener(remoteClientListener);

        setContentView(R.layout.cast_expanded_controller_activity);

        // Single-attribute lookup of the theme's borderless ripple background, recycled right
        // after reading index 0.
        TypedArray attrs = obtainStyledAttributes(
                new int[]{androidx.appcompat.R.attr.selectableItemBackgroundBorderless});
        itemBackgroundResId = attrs.getResourceId(0, 0);
        attrs.recycle();

        // A null attribute set means values come from a theme castExpandedControllerStyle if one
        // is defined, otherwise from the library's CastExpandedController style.
        attrs = obtainStyledAttributes(
                null,
                R.styleable.CastExpandedController,
                R.attr.castExpandedControllerStyle,
                R.style.CastExpandedController);

        buttonColor = attrs.getResourceId(R.styleable.CastExpandedController_castButtonColor,
                0);
        playButtonDrawableId = attrs.getResourceId(
                R.styleable.CastExpandedController_castPlayButtonDrawable, 0);
        pauseButtonDrawableId = attrs.getResourceId(
                R.styleable.CastExpandedController_castPauseButtonDrawable, 0);
        stopButtonDrawableId =
                attrs.getResourceId(R.styleable.CastExpandedController_castStopButtonDrawable, 0);
        skipPreviousButtonDrawableId = attrs.getResourceId(
                R.styleable.CastExpandedController_castSkipPreviousButtonDrawable, 0);
        skipNextButtonDrawableId = attrs.getResourceId(
                R.styleable.CastExpandedController_castSkipNextButtonDrawable, 0);
        rewind30ButtonDrawableId = attrs.getResourceId(
                R.styleable.CastExpandedController_castRewind30ButtonDrawable, 0);
        forward30ButtonDrawableId = attrs.getResourceId(
                R.styleable.CastExpandedController_castForward30ButtonDrawable, 0);
        muteToggleButtonDrawableId = attrs.getResourceId(
                R.styleable.CastExpandedController_castMuteToggleButtonDrawable, 0);
        closedCaptionsButtonDrawableId = attrs.getResourceId(
                R.styleable.CastExpandedController_castClosedCaptionsButtonDrawable, 0);

        // castControlButtons must name an array of exactly four entries; any other length makes
        // checkArgument throw IllegalArgumentException. With no array, all four slots are empty.
        int buttonsResId =
                attrs.getResourceId(R.styleable.CastExpandedController_castControlButtons, 0);
        if (buttonsResId != 0) {
            TypedArray typedArray = getResources().obtainTypedArray(buttonsResId);
            Preconditions.checkArgument(typedArray.length() == 4);
            buttonTypes = new int[typedArray.length()];
            for (int i = 0; i < typedArray.length(); i++) {
                // Each array entry is read as a resource id, meaning one of the
                // R.id.cast_button_type_* values that setupButton compares against.
                buttonTypes[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
        } else {
            buttonTypes = new int[]{
                    R.id.cast_button_type_empty, R.id.cast_button_type_empty,
                    R.id.cast_button_type_empty, R.id.cast_button_type_empty,
            };
        }

        // A default of 0 is the value the loading-indicator code treats as no tint.
        loadingIndicatorColor =
                attrs.getColor(R.styleable.CastExpandedController_castExpandedControllerLoadingIndicatorColor, 0);

        // Each ad color attribute holds a color resource id, which Resources.getColor then turns
        // into the actual color value.
        int castAdLabelColor = attrs.getResourceId(R.styleable.CastExpandedController_castAdLabelColor, 0);
        adLabelBackgroundColor = this.getResources().getColor(castAdLabelColor);

        int castAdInProgressTextColor = attrs.getResourceId(R.styleable.CastExpandedController_castAdInProgressTextColor, 0);
        adInProgressTextColor = this.getResources().getColor(castAdInProgressTextColor);

        int castAdLabelTextColor = attrs.getResourceId(R.styleable.CastExpandedController_castAdLabelTextColor, 0);
        adLabelTextColor = this.getResources().getColor(castAdLabelTextColor);

        adLabelTextAppearance = attrs.getResourceId(R.styleable.CastExpandedController_castAdLabelTextAppearance, 0);

        adInProgressLabelTextAppearance = attrs.getResourceId(R.styleable.CastExpandedController_castAdInProgressLabelTextAppearance, 0);

        adInProgressTextResId = attrs.getResourceId(R.styleable.CastExpandedController_castAdInProgressText, 0);

        // 0 means the attribute is unset, so defaultAdPosterUrl stays null.
        int castDefaultAdPosterUrl = attrs.getResourceId(R.styleable.CastExpandedController_castDefaultAdPosterUrl, 0);
        if (castDefaultAdPosterUrl != 0) {
            defaultAdPosterUrl = getApplicationContext().getResources().getString(castDefaultAdPosterUrl);
        }
        // Recycled only after the last attribute is read; attrs is not read again.
        attrs.recycle();

        View rootView = findViewById(R.id.expanded_controller_layout);

        backgroundImageView = rootView.findViewById(R.id.background_image_view);
        blurredBackgroundImageView = rootView.findViewById(R.id.blurred_background_image_view);
        View backgroundImagePlaceHolderView = rootView.findViewById(R.id.background_place_holder_image_view);
        // The full screen size in pixels is used as the size hint for the expanded-controller
        // background image, and PosterImageCallback is attached to that binding.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        uiMediaController.zzb(backgroundImageView,
                new ImageHints(ImagePicker.IMAGE_TYPE_EXPANDED_CONTROLLER_BACKGROUND, width, height),
                backgroundImagePlaceHolderView, new PosterImageCallback());

        statusText = rootView.findViewById(R.id.status_text);

        ProgressBar progressBar = rootView.findViewById(R.id.loading_indicator);
        Drawable drawable = progressBar.getIndeterminateDrawable();
        // SRC_IN replaces the indicator drawable's color with loadingIndicatorColor while keeping
        // its shape.
        if (loadingIndicatorColor != 0) {
            drawable.setColorFilter(loadingIndicatorColor, PorterDuff.Mode.SRC_IN);
        }
        uiMediaController.bindViewToLoadingIndicator(progressBar);

        TextView startText = rootView.findViewById(R.id.start_text);
        TextView endText = rootView.findViewById(R.id.end_text);
        seekBar = rootView.findViewById(R.id.seek_bar);
        castSeekBar = rootView.findViewById(R.id.cast_seek_bar);
        // castSeekBar is the bar the controller drives, refreshing progress every 1000 ms.
        uiMediaController.bindSeekBar(castSeekBar, 1000L);
        // The start-time, end-time, live-indicator and tooltip controllers each receive the same
        // uiMediaController.zza() value.
        uiMediaController.bindViewToUIController(startText,
                new zzcq(startText, uiMediaController.zza()));
        uiMediaController.bindViewToUIController(endText,
                new zzco(endText, uiMediaController.zza()));
        View liveIndicatorsView = rootView.findViewById(R.id.live_indicators);
        zzcp liveIndicatorUIController =
                new zzcp(liveIndicatorsView, uiMediaController.zza());
        uiMediaController.bindViewToUIController(liveIndicatorsView, liveIndicatorUIController);
        RelativeLayout tooltipContainer =
                rootView.findViewById(R.id.tooltip_container);
        zzcr tooltipUIController =
                new zzcr(tooltipContainer, castSeekBar,
                        uiMediaController.zza());
        uiMediaController.bindViewToUIController(tooltipContainer, tooltipUIController);
        // The tooltip controller is bound to its view and also passed to zzf.
        uiMediaController.zzf(tooltipUIController);

        // Slot views are collected before setupButton runs so that getButtonImageViewAt returns
        // the same views that get configured.
        buttonImageViews[0] = rootView.findViewById(R.id.button_0);
        buttonImageViews[1] = rootView.findViewById(R.id.button_1);
        buttonImageViews[2] = rootView.findViewById(R.id.button_2);
        buttonImageViews[3] = rootView.findViewById(R.id.button_3);

        // Visual order is slot 0, slot 1, the fixed centre play/pause button, slot 2, slot 3;
        // buttonTypes indices skip the centre.
        setupButton(rootView, R.id.button_0, buttonTypes[0], uiMediaController);
        setupButton(rootView, R.id.button_1, buttonTypes[1], uiMediaController);
        setupButton(rootView, R.id.button_play_pause_toggle,
                R.id.cast_button_type_play_pause_toggle, uiMediaController);
        setupButton(rootView, R.id.button_2, buttonTypes[2], uiMediaController);
        setupButton(rootView, R.id.button_3, buttonTypes[3], uiMediaController);

        // Poster, placeholder and label views come from adContainer, while the skip text and skip
        // button are looked up from the whole layout.
        adContainer = findViewById(R.id.ad_container);
        adImageView = adContainer.findViewById(R.id.ad_image_view);
        adBackgroundImageView = adContainer.findViewById(R.id.ad_background_image_view);
        adLabel = adContainer.findViewById(R.id.ad_label);
        adLabel.setTextColor(adLabelTextColor);

        adLabel.setBackgroundColor(adLabelBackgroundColor);

        adInProgressLabel = adContainer.findViewById(R.id.ad_in_progress_label);
        skipAdText = findViewById(R.id.ad_skip_text);
        skipAdButton = findViewById(R.id.ad_skip_button);
        skipAdButton.setOnClickListener(new SkipAdClickListener());

        // The toolbar becomes the action bar with a down arrow as its up indicator, and
        // onOptionsItemSelected finishes the activity when it is tapped.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(
                    R.drawable.quantum_ic_keyboard_arrow_down_white_36);
        }

        // Fills the status text and title once at startup, before any session or remote-client
        // callback arrives.
        updateStatusText();
        updateActionBar();
        // The in-progress label is restyled only when a text resource is configured; otherwise it
        // keeps its layout defaults.
        if (adInProgressLabel != null && adInProgressTextResId != 0) {
            if (PlatformVersion.isAtLeastM()) {
                adInProgressLabel.setTextAppearance(adInProgressLabelTextAppearance);
            } else {
                adInProgressLabel.setTextAppearance(getApplicationContext(), adInProgressLabelTextAppearance);
            }
            adInProgressLabel.setTextColor(adInProgressTextColor);
            adInProgressLabel.setText(adInProgressTextResId);
        }
        // Created last, using adImageView's size at this point in onCreate as the image hint, with
        // ImageLoadedListener receiving the loaded posters.
        imageFetcher = new com.google.android.gms.cast.framework.media.internal.zzb(
                getApplicationContext(), new ImageHints(
                ImagePicker.IMAGE_TYPE_UNKNOWN, adImageView.getWidth(), adImageView.getHeight()));
        imageFetcher.zzc(new ImageLoadedListener());

        // Record the fact that this feature is employed in a Cast app.
        zzr.zzd(zzkx.zzc);
    }

    @Deprecated
    @NonNull
    public SeekBar getSeekBar() {
        // Returns the plain SeekBar from the layout, not the bound castSeekBar.
        return seekBar;
    }

    @Override
    @NonNull
    public UIMediaController getUIMediaController() {
        return uiMediaController;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before dispose so no tick can post updateSkipAdState afterwards,
        // and the post listener is cleared before the controller is disposed.
        imageFetcher.zza();
        if (skipAdTimerStarted) {
            skipAdTimer.cancel();
            skipAdTimerStarted = false;
        }

        if (uiMediaController != null) {
            uiMediaController.setPostRemoteMediaClientListener(null);
            uiMediaController.dispose();
        }

        super.onDestroy();
    }

    @NonNull
    public TextView getStatusTextView() {
        return statusText;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home (up) item finishes the activity, but true is returned for every item, so
        // all menu selections count as handled here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Guards against sessionManager never having been set, in which case there is nothing to
        // unregister.
        if (sessionManager == null) {
            return;
        }
        CastSession castSession = sessionManager.getCurrentCastSession();
        // Removing the listener needs both a listener and a current session; it is nulled so the
        // next onResume attaches a fresh one.
        if (castListener != null && castSession != null) {
            castSession.removeCastListener(castListener);
            castListener = null;
        }
        // Mirrors the addSessionManagerListener call in onResume.
        sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (sessionManager == null) {
            return;
        }
        // Registered before the session check, so session events arrive even while a session is
        // still connecting.
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        CastSession castSession = sessionManager.getCurrentCastSession();
        if (castSession != null && (castSession.isConnected() || castSession.isConnecting())) {
            castListener = new CastSessionListener();
            castSession.addCastListener(castListener);
        } else {
            // With no current session, or one neither connected nor connecting, the controller has
            // nothing to show and closes.
            finish();
        }

        // Null or no media session both count as no media session here.
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // updateSkipAdState refreshes it whenever it runs.
        noMediaSession = remoteMediaClient == null || !remoteMediaClient.hasMediaSession();

        updateStatusText();
        // Refreshing the ad state here catches ad breaks that started or ended while the activity
        // was paused.
        updateAdState();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI flags are applied each time the window regains focus; the fullscreen and
        // sticky-immersive flags are only touched on the platform versions that define them.
        if (hasFocus) {
            int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            uiVisibility ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (PlatformVersion.isAtLeastJellyBean()) {
                uiVisibility ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (PlatformVersion.isAtLeastKitKat()) {
                uiVisibility ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
            setImmersive(true);
        }
    }

    @Override
    public final int getButtonTypeAt(int index) throws IndexOutOfBoundsException {
        // Returns one of the R.id.cast_button_type_* values; an index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException, a subclass of the declared IndexOutOfBoundsException.
        return buttonTypes[index];
    }

    @Override
    public final int getButtonSlotCount() {
        // Always 4, the length fixed when buttonImageViews is created.
        return buttonImageViews.length;
    }

    @Override
    public final @NonNull ImageView getButtonImageViewAt(int index)
            throws IndexOutOfBoundsException {
        return buttonImageViews[index];
    }

    /**
     * Click listener for UI SKIP ad button.
     */
    private class SkipAdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing when no connected session is available; otherwise it asks the receiver
            // to skip the current ad.
            RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
            if (remoteMediaClient == null) return;
            remoteMediaClient.skipAd();
        }
    }

    /**
     * Starting or resuming a session refreshes status, title and ad state; a failed start, a
     * failed resume or an ended session closes the activity.
     */
    private class SessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            updateStatusText();
            updateActionBar();
            updateAdState();
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            finish();
        }

        // Other required override methods

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            finish();
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            updateStatusText();
            updateActionBar();
            updateAdState();
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            finish();
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    }

    /**
     * A change in the receiver application's status triggers the same full refresh as a session
     * start.
     */
    private class CastSessionListener extends Cast.Listener {

        @Override
        public void onApplicationStatusChanged() {
            updateStatusText();
            updateActionBar();
            updateAdState();
        }

    }

    /**
     * A RemoteClientListener to update player state when remote state changes.
     */
    private class RemoteClientListener implements RemoteMediaClient.Listener {
        /**
         * Of these callbacks, only ad break updates and status updates act: the former redraws the
         * ad views, the latter refreshes the title.
         */
        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
            updateAdState();
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onStatusUpdated() {
            // A status update can bring new media, so the action bar title and subtitle are
            // re-read.
            updateActionBar();
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }
    }

    /**
     * An ImageCallback that refreshes the ad state once the background image is set.
     */
    private class PosterImageCallback extends zzbt {
        @Override
        public void zza() {
            // A new background bitmap reruns updateAdState so the ad view can use it.
            updateAdState();
        }
    }

    /**
     * Timer Task for skip ad button.
     */
    private class SkipAdTimerTask extends TimerTask {
        /**
         * Fixed when the timer starts; every tick of that timer queries this same client.
         */
        RemoteMediaClient remoteMediaClient;

        SkipAdTimerTask(RemoteMediaClient remoteMediaClient) {
            this.remoteMediaClient = remoteMediaClient;
        }

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread, and views may only be
            // changed on the UI thread, hence runOnUiThread.
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            updateSkipAdState(remoteMediaClient);
                        }
                    });
        }
    }

    /**
     * An ImageLoadedListener to update image.
     */
    private class ImageLoadedListener
            implements com.google.android.gms.cast.framework.media.internal.zza {
        @Override
        public void zza(Bitmap bitmap) {
            // A null bitmap is ignored, leaving the placeholder in place; a loaded poster replaces
            // the in-progress label.
            if (bitmap == null || adImageView == null) return;
            adImageView.setImageBitmap(bitmap);
            adImageView.setVisibility(View.VISIBLE);
            adInProgressLabel.setVisibility(View.GONE);
        }
    }
}
