/*
 * Plays one audio stream at a time through ExoPlayer and reports back when it finishes or fails.
 * prepareExoPlayerForUri releases any previous player, builds a new one for the URL and starts it,
 * attaching a listener that calls the stored IPlayDone. releasePlayer tears the player down and
 * drops that callback. The companion keeps one shared handler, created lazily by getInstance and
 * replaceable through setInstance, so screens that call getInstance share the same player state.
 */
package com.melsatix.alokiddymath.utils

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Player.Listener
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

// phát nhạc bằng ExoPlayer
class ExoPlayerAudioHandler {
    /**
     * Null until a URL is prepared, and null again after releasePlayer.
     */
    var player: SimpleExoPlayer? = null
    private var playerUri // đường dẫn của nhạc
            : Uri? = null
    private var listener: Listener? = null
    private var videoSource: ProgressiveMediaSource? = null
    /**
     * Callback for the current stream only; it is cleared on each release, so a new call never
     * reports to the previous caller.
     */
    private var iPlayDone: IPlayDone? = null

    /**
     * Called both when playback reaches its end and when it fails, so callers cannot tell the two
     * apart.
     */
    interface IPlayDone {
        fun done()
    }

    // khởi tạo listener cho player
    private fun exoPlayerAudioListener(): Listener {
        // Kept in a field so releasePlayer can remove the same instance it added; all but two
        // overrides are empty.
        listener = object : Listener {
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
            override fun onLoadingChanged(isLoading: Boolean) {}
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // khi phát xong đường dẫn âm thanh
                if (playbackState == Player.STATE_ENDED && iPlayDone != null) {
                    iPlayDone!!.done()
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {}
            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
            override fun onPlayerError(error: PlaybackException) {
                // khi lỗi khi phát âm thanh
                if (iPlayDone != null) {
                    iPlayDone!!.done()
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {}
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
            override fun onSeekProcessed() {}
        }
        return listener!!
    }

    // phát âm thanh theo đường dẫn
    fun prepareExoPlayerForUri(
            context: Context?,  // context
            streamUrl: String?,  // đường dẫn của nhạc
            iPlayDone: IPlayDone?
    ) { // tín hiệu khi hoàn tất phát nhạc xong
        // Releasing first keeps a single player alive; a null context or empty URL then leaves no
        // player, and IPlayDone is never called.
        releasePlayer()
        this.iPlayDone = iPlayDone
        val uri = if (!streamUrl.isNullOrEmpty()) Uri.parse(streamUrl) else null
        if (context == null || uri == null) return
        playerUri = uri
        player = SimpleExoPlayer.Builder(context).build()
        // A progressive source reads a single file from start to end, and the default extractors
        // detect its audio format.
        videoSource = ProgressiveMediaSource.Factory(
                DefaultDataSourceFactory(context, com.google.android.exoplayer2.util.Util.getUserAgent(context, "com.melsatix.english4u")),
                DefaultExtractorsFactory()
        ).createMediaSource(MediaItem.fromUri(uri))
        player?.addMediaSource(videoSource!!)
        player?.prepare()
        player?.addListener(exoPlayerAudioListener())
        // Playback begins on its own once enough is buffered; there is no separate play call.
        player?.playWhenReady = true
    }

    // ngừng player, và giải phóng bộ nhớ
    fun releasePlayer() {
        if (player != null) {
            // The listener is detached before the player's resources are freed.
            player?.removeListener(listener!!)
            player?.release()
        }
        // Cleared even when no player was created, such as after prepare returned early for an
        // empty URL.
        iPlayDone = null
        player = null
    }

    companion object {
        private var instance: ExoPlayerAudioHandler? = null
        // khởi tạo giá trị cho biến
        fun setInstance(handler: ExoPlayerAudioHandler?) {
            // Passing null makes the next getInstance build a fresh handler.
            instance = handler
        }

        // lấy giá trị biến instance
        fun getInstance(): ExoPlayerAudioHandler? {
            // Only the handler is created here; a player appears after prepareExoPlayerForUri.
            if (instance == null) {
                instance = ExoPlayerAudioHandler()
            }
            return instance
        }
    }
}
