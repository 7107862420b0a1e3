/*
 * Shows a fading logo while it fetches remote settings, saves them to shared preferences, then
 * opens the next screen. onCreate starts the fade and the request together. A reply with status 1
 * is stored and navigation is scheduled. Being offline, a failed status or an error each lead to a
 * retry-or-exit dialog, and retry calls getIsReviewData again.
 */
package com.melsatix.alokiddymath.home.activity

import android.app.AlertDialog
import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.onboarding.activity.OnBoardingActivity
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {
    private var isAnimationDone: Boolean = false
    var sharePrefUtil: SharePrefUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        sharePrefUtil = SharePrefUtil(this)
        initUI()
        getIsReviewData()
    }

    private fun initUI() {
        val fadeInAnimation = AlphaAnimation(0.0f, 1.0f)
        fadeInAnimation.interpolator = DecelerateInterpolator()
        // Same length as the navigation timer below. That timer starts only when the reply
        // arrives, so the fade has ended before the next screen opens.
        fadeInAnimation.duration = 2500
        findViewById<ImageView>(R.id.imgLogo).animation = fadeInAnimation
    }

    private fun getIsReviewData() {
        if (Util.isOnline(this)) {
            // Falls back to 0 when no user info is stored, for example before any login.
            val userID = sharePrefUtil?.userInfo?.id ?: 0
            val pas = Util.md5("API_PASSWORD_PLACEHOLDER")
            val service = ApiUtils.getAPIService()
            // The request runs on the io scheduler and results come back on the main thread, so
            // the callbacks can show dialogs; the subscription is added to disposables.
            service?.isReview(pas, userID)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ result ->
                    if (result != null && result.status == 1) {
                        // If the reply lacks isVersionAndroid, toString() on the null yields the
                        // text "null", and that text is what gets stored.
                        sharePrefUtil?.setVersion(result.data?.isVersionAndroid.toString())
                        sharePrefUtil?.saveListData(result.data?.listData)
                        // The lock list always goes under the default key; it is copied to the
                        // not-logged-in key only when isLogged is false, otherwise that key keeps
                        // its old value.
                        sharePrefUtil?.saveListDataLock("LIST_DATA_LOCK_DEFAULT", result.data?.listDataLock)
                        if (sharePrefUtil?.isLogged == false) {
                            sharePrefUtil?.saveListDataLock("LIST_DATA_LOCK_WHEN_NOT_LOGIN", result.data?.listDataLock)
                        }

                        if (isAnimationDone) {
                            startActivity(MainActivity::class.java)
                        } else {
                            // After the splash delay, go to onboarding on first launch, otherwise to home
                            val timer = Timer("GoToHomeScreen", false)
                            // The task runs once, on the Timer's own thread, 2500 ms after the
                            // reply arrives.
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    if (sharePrefUtil?.isFirstOpenApp() == true) {
                                        startActivity(OnBoardingActivity::class.java)
                                    } else {
                                        startActivity(HomeActivity::class.java)
                                    }
                                }
                            }, 2500)
                        }
                    } else {
                        // A null reply or a status other than 1 shows the server message, or the
                        // generic server error text when there is none.
                        getIsReviewFail(result?.message ?: resources.getString(R.string.error_server))
                    }
                },
                { e ->
                    getIsReviewFail(e.message.toString())
                })?.let { disposables.add(it) }
        } else {
            DialogUtils.showAlert(this@SplashActivity,
                    resources.getString(R.string.no_internet_connection),
                    resources.getString(R.string.try_again), resources.getString(R.string.exit),
                    { dialog, which ->
                        dialog?.dismiss()
                        getIsReviewData()
                    },
                    { dialog, _ ->
                        dialog?.dismiss()
                        finish()
                    })
        }
    }

    /**
     * Retry repeats the whole fetch, so every failure can come back here until a request succeeds
     * or the user exits.
     */
    private fun getIsReviewFail(msg: String) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(resources.getString(R.string.error))
        alertDialog.setMessage(msg)
        alertDialog.setPositiveButton(resources.getString(R.string.try_again)) { dialog, which ->
            dialog.dismiss()
            getIsReviewData()
        }

        alertDialog.setNegativeButton(resources.getString(R.string.exit)) { dialog, which ->
            dialog.dismiss()
            finish()
        }

        alertDialog.show()
    }
}
