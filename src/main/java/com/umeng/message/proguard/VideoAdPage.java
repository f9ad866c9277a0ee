/*
 * Video ad creative built from a FrameLayout that holds a VideoPlayerView and, for interstitials,
 * a mute toggle. load installs the player listener and asynchronously prepares the cached video
 * named by "v_url". show attaches and sizes the views, then starts a second cached load when the
 * ad is an interstitial or auto-play is on. onPause and onResume read the playback position, pause
 * if playing, and send a play-state payload with report types 6001 and 6000. onStop mutes the
 * player and updates the icon.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.message.push.R;

import org.json.JSONObject;

public final class VideoAdPage extends AdCreativeView {
    public final FrameLayout container;
    /**
     * Stays null until show runs for an interstitial.
     */
    public ImageView soundButton;
    /**
     * One player per page, reused across show, pause and resume.
     */
    public final VideoPlayer videoPlayer = new VideoPlayer();
    public VideoPlayerView videoView;
    public VideoTracker tracker;

    public VideoAdPage(Application context, AdContainer container) {
        super(context, container);
        this.container = new FrameLayout(context);
    }

    @Override
    public final void onStop() {
        this.videoPlayer.muted = true;
        this.videoPlayer.updateVolume();
        this.updateSoundIcon(true);
    }

    @Override
    public final View getView() {
        return this.container;
    }

    @Override
    public final void load() {
        // Only the first load creates the tracker; later loads keep it.
        if (this.tracker == null) {
            AdManager.getAdType(this.adContainer.adData);
            this.tracker = new VideoTracker();
        }

        // The listener is set before the asynchronous load starts.
        this.videoPlayer.playerListener = new PlayerListener(this);
        VideoLoader.loadCachedAsync(true, this.adContainer.adData.json.optString("v_url"), new VideoPrepareListener(this));
    }

    @Override
    public final void onPause() {
        AdData adData = this.adContainer.adData;
        VideoPlayer player = this.videoPlayer;
        MediaPlayer mediaPlayer = player.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                // MediaPlayer calls can throw in some player states; on failure the last stored
                // currentPosition is used instead.
                player.currentPosition = mediaPlayer.getCurrentPosition();
            } catch (Throwable e) {
                Object[] parts = {"getCurrentPosition error:", e.getMessage()};
                PushLogger.instance.error(LogFormat.tag("VideoPlayer"), LogFormat.join(parts));
            }
        }
        int pos = player.currentPosition;
        // Holds the player's monitor across the isPlaying check and the pause, so both see the
        // same MediaPlayer.
        synchronized (player) {
            MediaPlayer current = player.mediaPlayer;
            boolean playing;
            if (current != null) {
                try {
                    playing = current.isPlaying();
                } catch (Throwable e) {
                    Object[] parts = {"isPlaying error:", e.getMessage()};
                    PushLogger.instance.error(LogFormat.tag("VideoPlayer"), LogFormat.join(parts));
                    playing = false;
                }
            } else {
                playing = false;
            }
            if (playing) {
                player.pause(pos);
                player.reportProgress(pos);
            }
        }
        // The payload records whether playback ever happened (1 or 0), the position, the duration
        // and the view time.
        int played = player.hasPlayed ? 1 : 0;
        int duration = player.duration;
        long viewTime = player.viewTime;
        adData.playPosition = pos;
        JSONObject payload = new JSONObject();
        try {
            payload.put("v_play", played);
            payload.put("v_play_t", pos);
            payload.put("v_duration", duration);
            payload.put("v_view_t", viewTime);
        } catch (Exception ignored) {
        }
        ReportManager.getInstance();
        TaskExecutor.executeSafely(new VideoPlayReportTask(adData, 6001, payload));
    }

    @Override
    public final void onResume() {
        AdData adData = this.adContainer.adData;
        VideoPlayer player = this.videoPlayer;
        MediaPlayer mediaPlayer = player.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                player.currentPosition = mediaPlayer.getCurrentPosition();
            } catch (Throwable e) {
                Object[] parts = {"getCurrentPosition error:", e.getMessage()};
                PushLogger.instance.error(LogFormat.tag("VideoPlayer"), LogFormat.join(parts));
            }
        }
        int pos = player.currentPosition;
        // Stores the position on the ad data before any pause, unlike onPause, which stores it
        // afterwards.
        adData.playPosition = pos;
        synchronized (player) {
            MediaPlayer current = player.mediaPlayer;
            boolean playing;
            if (current != null) {
                try {
                    playing = current.isPlaying();
                } catch (Throwable e) {
                    Object[] parts = {"isPlaying error:", e.getMessage()};
                    PushLogger.instance.error(LogFormat.tag("VideoPlayer"), LogFormat.join(parts));
                    playing = false;
                }
            } else {
                playing = false;
            }
            if (playing) {
                player.pause(pos);
                player.reportProgress(pos);
            }
        }
        int played = player.hasPlayed ? 1 : 0;
        int duration = player.duration;
        long viewTime = player.viewTime;
        JSONObject payload = new JSONObject();
        try {
            payload.put("v_play", played);
            payload.put("v_play_t", pos);
            payload.put("v_duration", duration);
            payload.put("v_view_t", viewTime);
        } catch (Exception ignored) {
        }
        ReportManager.getInstance();
        // Sends the same four payload keys as onPause but with report type 6000.
        TaskExecutor.executeSafely(new VideoPlayReportTask(adData, 6000, payload));
    }

    @Override
    public final void show() {
        final boolean interstitial = AdManager.getAdType(this.adContainer.adData) == AdType.INTERSTITIAL;
        if (this.videoView == null) {
            this.videoView = new VideoPlayerView(this.context);
            // The view is created once with MATCH_PARENT size and centered gravity (17), then
            // reused on later shows.
            this.videoView.setVideoPlayer(this.videoPlayer);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            lp.gravity = 17;
            this.videoView.setLayoutParams(lp);
        }

        ViewParent parent = this.videoView.getParent();
        // addView throws if the child already has a parent, so the view is detached first; this
        // lets show run more than once.
        if (parent != null) {
            ((ViewGroup)parent).removeView(this.videoView);
        }

        this.container.addView(this.videoView);
        if (interstitial) {
            if (this.soundButton == null) {
                this.soundButton = new ImageView(this.context);
                // Sizes use a unit of dp2px(4): padding is 3 units on the left and top and 2 on
                // the right and bottom, in a 10-unit square pinned top-start (8388659).
                int density = SerialUtil.dp2px(4.0F);
                int innerPadding = density * 3;
                int outerPadding = density * 2;
                int iconSize = density * 10;
                this.soundButton.setPadding(innerPadding, innerPadding, outerPadding, outerPadding);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp.gravity = 8388659;
                this.soundButton.setLayoutParams(lp);
                this.soundButton.setOnClickListener(new SoundToggleListener(this));
            }

            // Sets the icon from the current mute state each time, so it matches state carried
            // over from an earlier show or from onStop.
            this.updateSoundIcon(this.videoPlayer.muted);
            ViewParent buttonParent = this.soundButton.getParent();
            if (buttonParent != null) {
                ((ViewGroup)buttonParent).removeView(this.soundButton);
            }

            this.container.addView(this.soundButton);
        }

        AdType adType = AdManager.getAdType(this.adContainer.adData);
        if (adType == AdType.INTERSTITIAL) {
            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            boolean portrait = dm.widthPixels < dm.heightPixels;
            int videoWidth = this.videoPlayer.videoWidth;
            int videoHeight = this.videoPlayer.videoHeight;
            // Falls back to 9:16 while the video size is unknown.
            float aspect = videoWidth > 0 && videoHeight > 0 ? (float)videoWidth * 1.0F / (float)videoHeight : 9.0F / 16.0F;
            int horizontalMargin = SerialUtil.dp2px(72.0F);
            int verticalMargin = SerialUtil.dp2px(144.0F);
            int width;
            int height;
            int containerWidth;
            // Portrait fits the width first, then clamps to the height. For example, on 1080x1920
            // with margins of 216 and 432 px, the width is 864 and the height is 864/0.5625 =
            // 1536. That exceeds 1488, so the result becomes 837x1488.
            if (portrait) {
                width = dm.widthPixels - horizontalMargin;
                height = (int)((float)width / aspect);
                int maxHeight = dm.heightPixels - verticalMargin;
                if (height > maxHeight) {
                    width = (int)((float)maxHeight * aspect);
                    height = maxHeight;
                }
                containerWidth = width;
            } else {
                // Landscape fits the height first. If the scaled width fits, the container gets
                // the larger of that width and the height. Otherwise both widths are clamped and
                // the aspect ratio is not kept. For example, a height of 648 at 9:16 gives a width
                // of 364, so the container becomes 648x648.
                height = dm.heightPixels - verticalMargin;
                containerWidth = (int)((float)height * aspect);
                width = dm.widthPixels - horizontalMargin;
                if (containerWidth <= width) {
                    width = containerWidth;
                    if (containerWidth <= height) {
                        containerWidth = height;
                    }
                } else {
                    containerWidth = width;
                }
            }

            FrameLayout.LayoutParams playerParams = (FrameLayout.LayoutParams)this.videoView.getLayoutParams();
            playerParams.width = width;
            playerParams.height = height;
            this.videoView.setLayoutParams(playerParams);
            // The container takes containerWidth, which can be wider than the video, while the
            // video keeps its own computed size.
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(containerWidth, height);
            this.container.setLayoutParams(containerParams);
        }

        // Non-interstitial ads play only when "auto_play" is 1 or missing; any other value stops
        // here, after the views are attached.
        if (adType != AdType.INTERSTITIAL && this.adContainer.adData.json.optInt("auto_play", 1) != 1) {
            return;
        }
        VideoLoader.loadCachedAsync(false, this.adContainer.adData.json.optString("v_url"), new VideoReadyCallback(this));
    }

    public final void updateSoundIcon(boolean muted) {
        // Does nothing until an interstitial show has created the button.
        if (this.soundButton != null) {
            this.soundButton.setImageResource(muted ? R.drawable.umeng_p_sound_off : R.drawable.umeng_p_sound_on);
        }
    }
}
