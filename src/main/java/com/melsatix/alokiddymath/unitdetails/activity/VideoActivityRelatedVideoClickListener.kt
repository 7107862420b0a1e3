/*
 * Handles a tap on a related video by first stopping mediaPlayer, even when offline. When online,
 * it opens VideoRelatedActivity with the activity's suggested videos and the tapped position in a
 * bundle. Otherwise it shows the no-connection toast.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.utils.Util

internal class VideoActivityRelatedVideoClickListener(private val videoActivity: VideoActivity) : IItemClickListener {
    override fun onItemClick(position: Int) {
        videoActivity.mediaPlayer?.stop()
        if (Util.isOnline(videoActivity)) {
            val bundle = Bundle()
            bundle.putSerializable("INTENT_RELATED_VIDEOS", videoActivity.listTask?.suggestVideos)
            bundle.putInt("INTENT_POSITION", position)
            videoActivity.startActivity(VideoRelatedActivity::class.java, bundle)
        } else {
            Util.showShortToast(videoActivity, videoActivity.resources.getString(R.string.no_internet_connection))
        }
    }
}
