/*
 * Shows a vertical list of suggested videos passed in the launching bundle and opens the
 * related-video screen at the tapped position. The header and back button are set up even when the
 * bundle is missing, in which case the list is never built.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.unitdetails.adapter.ListSuggestVideoAdapter
import com.melsatix.alokiddymath.unitdetails.model.SuggestVideo
import com.melsatix.alokiddymath.utils.Util

class ListSuggestVideoActivity : BaseActivity() {

    //UI
    private var listSuggestVideoAdapter: ListSuggestVideoAdapter? = null

    //Data
    private var suggestVideos: List<SuggestVideo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_suggest_video)
        val bundleExtra: Bundle? = intent.getBundleExtra("INTENT_BUNDLE_EXTRA")
        if (bundleExtra != null) {
            // A missing or differently typed extra makes this cast throw.
            suggestVideos = bundleExtra.getSerializable("INTENT_SUGGEST_VIDEOS") as java.util.ArrayList<SuggestVideo>
            initListVideo()
        }
        initUI()
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitleHeader).text = resources.getString(R.string.videos)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initListVideo() {
        listSuggestVideoAdapter = ListSuggestVideoAdapter(this, suggestVideos)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcvListVideo).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcvListVideo).adapter = listSuggestVideoAdapter

        listSuggestVideoAdapter?.setOnVideoClickListener(object : IItemClickListener {
            // Each tap passes the whole list plus the tapped index, so the next screen can start
            // at that video. When offline, only a toast is shown.
            override fun onItemClick(position: Int) {
                if (Util.isOnline(this@ListSuggestVideoActivity)) {
                    val bundle = Bundle()
                    // The list is cast back to ArrayList so it can be stored as a Serializable.
                    bundle.putSerializable("INTENT_RELATED_VIDEOS", suggestVideos as java.util.ArrayList<SuggestVideo>)
                    bundle.putInt("INTENT_POSITION", position)
                    startActivity(VideoRelatedActivity::class.java, bundle)
                } else {
                    Util.showShortToast(this@ListSuggestVideoActivity, resources.getString(R.string.no_internet_connection))
                }
            }
        })
    }

}
