/*
 * Edits the saved member's name, e-mail, address and gender. The form is prefilled from
 * preferences, and Save requires a full name. Only after a status 1 answer are the values copied
 * into the stored UserInfo and saved, and a sticky UPDATE_USER_INFO event is posted for other
 * screens.
 */
package com.melsatix.alokiddymath.profile.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import kotlinx.android.synthetic.main.activity_change_user_info.*
import org.greenrobot.eventbus.EventBus

class ChangeUserInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_user_info)
        val sharePrefUtil = SharePrefUtil(this)
        val user = sharePrefUtil.userInfo
        edtFullName.setText(user?.fullName)
        edtEmail.setText(user?.email)
        edtAddress.setText(user?.address)
        // Only gender 0 selects Female; 1, null or no saved user all select Male.
        rgGender.check(if (user?.gender == 0) R.id.rbFemale else R.id.rbMale)
        imgClose.setOnClickListener { finish() }

        btnSave.setOnClickListener {
            val fullName = edtFullName.text.toString().trim()
            if (fullName.isEmpty()) {
                Util.showShortToast(this, resources.getString(R.string.empty_error))
                return@setOnClickListener
            }
            val email = edtEmail.text.toString().trim()
            val address = edtAddress.text.toString().trim()
            // The reverse mapping: Female sends 0 and anything else sends 1.
            val gender = if (rgGender.checkedRadioButtonId == R.id.rbFemale) 0 else 1
            send(ApiUtils.getAPIService().updateUserInfo(Util.md5("YOUR_API_KEY"), user?.id ?: 0, fullName, email, address, gender)) {
                // When no user was saved, user is null, so these writes are skipped and
                // saveUserInfo receives null.
                user?.fullName = fullName
                user?.email = email
                user?.address = address
                user?.gender = gender
                sharePrefUtil.saveUserInfo(user)
                EventBus.getDefault().postSticky("UPDATE_USER_INFO")
                finish()
            }
        }
    }
}
