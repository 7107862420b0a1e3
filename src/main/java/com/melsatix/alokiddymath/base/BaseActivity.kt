package com.melsatix.alokiddymath.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.utils.ProgressDialogUtil

open class BaseActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialogUtil? = null

    fun startActivity(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    // The screen's data travels in one bundle under INTENT_BUNDLE_EXTRA
    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(this, cls).putExtra("INTENT_BUNDLE_EXTRA", bundle))
    }

    fun startActivityDownToUp(cls: Class<*>) {
        startActivity(cls)
        overridePendingTransition(R.anim.slide_in_up, android.R.anim.fade_out)
    }

    fun showLoading() {
        progressDialog = progressDialog ?: ProgressDialogUtil(this)
        progressDialog?.showProgressDialog()
    }

    fun hideLoading() {
        progressDialog?.hideProgressDialog()
    }
}
