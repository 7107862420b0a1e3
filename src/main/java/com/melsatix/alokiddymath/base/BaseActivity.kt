/*
 * Base screen that the app's activities extend. It opens other screens with an optional bundle and
 * shows or hides one shared loading dialog. It also runs API calls through send, which checks
 * connectivity, shows the dialog, runs the request on the IO scheduler and delivers the answer on
 * the main thread. There the dialog is hidden before either the success callback or an error
 * toast. Every subscription goes into disposables, which onDestroy clears.
 */
package com.melsatix.alokiddymath.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.model.StatusResponse
import com.melsatix.alokiddymath.utils.ProgressDialogUtil
import com.melsatix.alokiddymath.utils.Util
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class BaseActivity : AppCompatActivity() {
    /**
     * Created by the first showLoading and reused after that, so repeated calls show the same
     * dialog.
     */
    private var progressDialog: ProgressDialogUtil? = null
    // API calls still running when the screen is destroyed end with it
    protected val disposables = CompositeDisposable()

    fun startActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    // The screen's data travels in one bundle under INTENT_BUNDLE_EXTRA
    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(this, cls).putExtra("INTENT_BUNDLE_EXTRA", bundle))
    }

    fun startActivityDownToUp(cls: Class<*>) {
        startActivity(cls)
        // Replaces the default transition of the screen just started: the new one slides up while
        // this one fades out.
        overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out)
    }

    fun showLoading() {
        progressDialog = progressDialog ?: ProgressDialogUtil(this)
        progressDialog?.showProgressDialog()
    }

    fun hideLoading() {
        progressDialog?.hideProgressDialog()
    }

    // Sends an API call behind the loading dialog: [onDone] gets an answer of status 1, any other shows its message
    fun <T : StatusResponse> send(request: Observable<T>, onDone: (T) -> Unit) {
        // When offline, no dialog appears and no request is subscribed, so onDone is never called.
        if (!Util.isOnline(this)) {
            Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            return
        }
        showLoading()
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                hideLoading()
                // status is nullable, so a missing status counts as a failure; the toast then
                // shows the message, which reads "null" when that is missing too.
                if (response.status == 1) onDone(response) else Util.showShortToast(this, response.message.toString())
            }, { e ->
                hideLoading()
                Util.showShortToast(this, e.message.toString())
            }))
    }

    override fun onDestroy() {
        // clear disposes of the running calls but leaves the container usable, unlike dispose.
        disposables.clear()
        super.onDestroy()
    }
}
