/*
 * Change-password form: both fields must be non-empty, then the old and new passwords are sent
 * with the stored user id. A status 1 answer shows a success toast and closes the screen. Any
 * other status, or an error, shows a toast from BaseActivity.send and keeps the form open.
 */
package com.melsatix.alokiddymath.profile.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        imgClose.setOnClickListener { finish() }

        btnSave.setOnClickListener {
            // Neither password is trimmed.
            val oldPassword = edtOldPassword.text.toString()
            val newPassword = edtNewPassword.text.toString()
            if (oldPassword.isEmpty() || newPassword.isEmpty()) {
                Util.showShortToast(this, resources.getString(R.string.empty_error))
                return@setOnClickListener
            }
            // 0 is sent when no user is saved.
            val userId = SharePrefUtil(this).userInfo?.id ?: 0
            send(ApiUtils.getAPIService().changePassword(Util.md5("YOUR_API_KEY"), userId, oldPassword, newPassword)) {
                Util.showShortToast(this, resources.getString(R.string.update_success))
                finish()
            }
        }
    }
}
