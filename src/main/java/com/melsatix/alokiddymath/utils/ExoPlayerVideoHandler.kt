/*
 * Plays one media URI in a PlayerView through a single ExoPlayer kept in player, with a companion
 * holder that lazily creates a shared handler. pause, stop and release act only while player is
 * non-null. release also nulls it, so initializePlayer must run again before further playback.
 */
package com.melsatix.alokiddymath.utils

import android.content.Context
import android.util.Log
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

class ExoPlayerVideoHandler {

    var player: SimpleExoPlayer? = null

    /**
     * Throws if context or videoView is null. With autoPlay false the item is set but not
     * prepared, so nothing loads until prepare is called.
     */
    fun initializePlayer(context: Context?, videoView: PlayerView?, uri: String, autoPlay: Boolean){
        player = SimpleExoPlayer.Builder(context!!).build()
        videoView!!.setPlayer(player)
        val mediaItem: MediaItem = MediaItem.fromUri(uri)
        player!!.setMediaItem(mediaItem)
        if (autoPlay) {
            player?.prepare()
            player?.playWhenReady = true
        }
    }

    fun releasePlayer() {
        if(player!=null){
            player?.release()
            // Clearing the field turns later pause, stop and release calls into no-ops.
            player = null
            Log.e("ExoPlayerVideoHandler", "Release Video Player")
        }


    }

    fun pausePlayer() {
        if(player!=null){
            player?.pause()
            Log.e("ExoPlayerVideoHandler", "Pause Video Player")
        }
    }

    fun stopPlayer() {
        if(player!=null){
            player?.stop()
            Log.e("ExoPlayerVideoHandler", "Stop Video Player")
        }
    }


    companion object {
        private var instance: ExoPlayerVideoHandler? = null

        fun setInstance(exoPlayerVideoHandler: ExoPlayerVideoHandler?) {
            instance = exoPlayerVideoHandler
        }

        fun getInstance(): ExoPlayerVideoHandler? {
            // Creates a handler on the first call or after setInstance(null), so this never
            // returns null.
            instance = instance ?: ExoPlayerVideoHandler()
            return instance
        }
    }
}
