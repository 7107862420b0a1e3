// Stand-in for the Unity export's OverrideUnityActivity: Unity is an engine that is not rebuilt here.
// An activity that shows an empty unityFrameLayout where the game would be drawn.
package com.company.product

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout

open class OverrideUnityActivity : Activity() {
    protected lateinit var unityFrameLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unityFrameLayout = FrameLayout(this)
        setContentView(unityFrameLayout)
    }
}
