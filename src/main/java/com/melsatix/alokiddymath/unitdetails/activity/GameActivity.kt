/*
 * Hosts a Unity player screen that loads one game and overlays a close button. When the launching
 * bundle exists, the close-button layout is added to unityFrameLayout, and the game id is sent as
 * text to LoadGame on the GameManager object. The button finishes the activity.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import com.company.product.OverrideUnityActivity
import com.melsatix.alokiddymath.R
import com.unity3d.player.UnityPlayer

class GameActivity : OverrideUnityActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundleExtra: Bundle? = getIntent().getBundleExtra("INTENT_BUNDLE_EXTRA")
        if (bundleExtra != null) {
            // A missing id defaults to 0, which is still sent.
            val gameId = bundleExtra.getInt("INTENT_GAME_ID", 0)
            val inflater = LayoutInflater.from(this)
            val rootView = inflater.inflate(R.layout.layout_close_button, null)
            val imgClose = rootView.findViewById<ImageView>(R.id.imgClose)
            unityFrameLayout.addView(rootView)
            UnityPlayer.UnitySendMessage("GameManager", "LoadGame", gameId.toString())
            imgClose.setOnClickListener {
                this.finish()
            }
        }
    }

}
