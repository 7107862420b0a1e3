package com.melsatix.alokiddymath.home.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.home.model.UserInfo
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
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
        val password = edtPassword.text.toString()
        if (userName.isEmpty() || password.isEmpty()) {
            Util.showShortToast(this, resources.getString(R.string.empty_error))
            return
        }
        send(ApiUtils.getAPIService().login(Util.md5("YOUR_API_KEY"), userName, Util.md5(password))
            .map { Triple(it.status, it.message, it.data?.run { userInfo to listDataLock }) })
    }

    private fun register() {
        val fields = listOf(edtEmail, edtFullName, edtPhone, edtRegUserName, edtRegPassword).map { it.text.toString().trim() }
        if (fields.any { it.isEmpty() }) {
            Util.showShortToast(this, resources.getString(R.string.empty_error))
            return
        }
        send(ApiUtils.getAPIService().register(
            Util.md5("YOUR_API_KEY"), fields[0], fields[1], fields[2],
            edtMemberCode.text.toString().trim(), fields[3], fields[4]
        ).map { Triple(it.status, it.message, it.data?.run { userInfo to listDataLock }) })
    }

    // A log-in and a registration end the same way: the member is saved and the screens told
    private fun send(call: Observable<Triple<Int?, String?, Pair<UserInfo?, List<String>?>?>>) {
        if (!Util.isOnline(this)) {
            Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            return
        }
        showLoading()
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (status, message, data) ->
                hideLoading()
                if (status == 1 && data?.first != null) {
                    val sharePrefUtil = SharePrefUtil(this)
                    sharePrefUtil.saveUserInfo(data.first)
                    sharePrefUtil.setLogged(true)
                    sharePrefUtil.saveListDataLock("LIST_DATA_LOCK", data.second)
                    EventBus.getDefault().postSticky("UPDATE_LOGGED")
                    finish()
                } else {
                    Util.showShortToast(this, message.toString())
                }
            }, { e ->
                hideLoading()
                Util.showShortToast(this, e.message.toString())
            })
    }
}
