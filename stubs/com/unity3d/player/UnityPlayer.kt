// Stand-in for Unity's UnityPlayer: the Unity engine is a host program that is not rebuilt here.
// It only records and logs the messages the app sends to the game.
package com.unity3d.player

import android.util.Log

object UnityPlayer {
    val sentMessages = ArrayList<String>()

    @JvmStatic
    fun UnitySendMessage(gameObject: String, method: String, arg: String) {
        val message = "$gameObject.$method($arg)"
        sentMessages.add(message)
        Log.i("UnityPlayer", message)
    }
}
