/*
 * Stateless helpers shared by the screens: dp to pixels, a connectivity check, short toasts, MD5
 * hex digests, web view loading, a phone number pattern and playing raw sounds.
 */
package com.melsatix.alokiddymath.utils

import android.content.Context
import android.content.res.Resources
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.webkit.WebView
import android.widget.Toast
import com.melsatix.alokiddymath.R
import java.security.MessageDigest

object Util {
    /**
     * Uses the system display density, not a context's; at density 2.5, getPx(30) is 75, and the
     * fraction is cut off, so getPx(1) is 2.
     */
    fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo may be null, which counts as offline.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showShortToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    fun loadHtmlContent(webView: WebView, content: String?) {
        // A null content loads an empty page.
        webView.loadDataWithBaseURL(null, content.orEmpty(), "text/html", "utf-8", null)
    }

    fun loadHtmlUrl(webView: WebView, url: String?) {
        // A null or empty url leaves the web view as it is.
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
    }

    // Vietnamese numbers: a leading 0 and 9 or 10 more digits
    fun isValidPhoneNumber(phoneNumber: String): Boolean = Regex("^0\\d{9,10}$").matches(phoneNumber)

    // null when the sound can't be played
    fun playAudioRaw(context: Context, resId: Int): MediaPlayer? =
        MediaPlayer.create(context, resId)?.apply { start() }

    fun playAudioResult(context: Context, isCorrect: Boolean) {
        // The player releases itself once the sound ends; if create fails, nothing plays.
        playAudioRaw(context, if (isCorrect) R.raw.sound_correct else R.raw.sound_wrong)?.setOnCompletionListener { it.release() }
    }
}
