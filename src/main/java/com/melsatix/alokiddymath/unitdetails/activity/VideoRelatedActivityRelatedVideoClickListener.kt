/*
 * Handles a tap on a related video. It first stops the media player. When online, it relaunches
 * VideoRelatedActivity with the whole related list and the tapped position, then finishes this
 * instance. When offline, it only shows a toast.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.utils.Util
import java.io.Serializable

class VideoRelatedActivityRelatedVideoClickListener(private val activity: VideoRelatedActivity) : IItemClickListener {
    override fun onItemClick(position: Int) {
        activity.mediaPlayer?.stop()
        if (Util.isOnline(activity)) {
            val bundle = Bundle()
            bundle.putSerializable(
                "INTENT_RELATED_VIDEOS",
                activity.relatedVideos as Serializable
            )
            bundle.putInt("INTENT_POSITION", position)
            activity.startActivity(VideoRelatedActivity::class.java, bundle)
            // Finishing keeps the old screen from staying on the back stack under the new one.
            activity.finish()
        } else Util.showShortToast(activity, activity.resources.getString(R.string.no_internet_connection))
    }
}
