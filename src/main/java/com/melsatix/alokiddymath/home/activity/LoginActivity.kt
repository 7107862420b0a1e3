/*
 * Log-in and registration screen. Both forms reject blank fields and send through
 * BaseActivity.send with the hashed key. On status 1 they pass the returned user and lock list to
 * onLogged, which stores them, marks the user logged in, posts a sticky UPDATE_LOGGED event and
 * closes the screen.
 */
package com.melsatix.alokiddymath.home.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.home.model.UserInfo
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        imgClose.setOnClickListener { finish() }
        btnLogin.setOnClickListener { login() }
        btnRegister.setOnClickListener { register() }
    }

    private fun login() {
        val userName = edtUserName.text.toString().trim()
        // The password is not trimmed, so spaces count; it is sent as its MD5 hex digest.
        val password = edtPassword.text.toString()
        if (userName.isEmpty() || password.isEmpty()) {
            Util.showShortToast(this, resources.getString(R.string.empty_error))
            return
        }
        send(ApiUtils.getAPIService().login(Util.md5("YOUR_API_KEY"), userName, Util.md5(password))) {
            onLogged(it.data?.userInfo, it.data?.listDataLock)
        }
    }

    private fun register() {
        // The order matters: indices 0 to 4 below are email, full name, phone, user name and
        // password.
        val fields = listOf(edtEmail, edtFullName, edtPhone, edtRegUserName, edtRegPassword).map { it.text.toString().trim() }
        if (fields.any { it.isEmpty() }) {
            Util.showShortToast(this, resources.getString(R.string.empty_error))
            return
        }
        // The member code is not among the required fields, so it may be sent empty.
        send(ApiUtils.getAPIService().register(
            Util.md5("YOUR_API_KEY"), fields[0], fields[1], fields[2],
            edtMemberCode.text.toString().trim(), fields[3], fields[4]
        )) {
            onLogged(it.data?.userInfo, it.data?.listDataLock)
        }
    }

    // A log-in and a registration end the same way: the member is saved and the screens told
    private fun onLogged(userInfo: UserInfo?, listDataLock: List<String>?) {
        val sharePrefUtil = SharePrefUtil(this)
        sharePrefUtil.saveUserInfo(userInfo)
        sharePrefUtil.setLogged(true)
        // Saved under the logged-in key, which HomeActivity reads once isLogged is true.
        sharePrefUtil.saveListDataLock("LIST_DATA_LOCK", listDataLock)
        EventBus.getDefault().postSticky("UPDATE_LOGGED")
        finish()
    }
}
