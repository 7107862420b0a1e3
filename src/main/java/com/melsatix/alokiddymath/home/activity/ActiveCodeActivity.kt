/*
 * Lets a member enter an activation code. A blank code gets a toast; otherwise the code is sent
 * with the stored user id. A status 1 answer replaces the saved lock list, posts a sticky event
 * for other screens and closes the screen.
 */
package com.melsatix.alokiddymath.home.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import kotlinx.android.synthetic.main.activity_active_code.*
import org.greenrobot.eventbus.EventBus

class ActiveCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_active_code)
        imgClose.setOnClickListener { finish() }
        btnActive.setOnClickListener { activeCode() }
    }

    private fun activeCode() {
        val code = edtCode.text.toString().trim()
        if (code.isEmpty()) {
            Util.showShortToast(this, resources.getString(R.string.empty_error))
            return
        }
        val sharePrefUtil = SharePrefUtil(this)
        // Without a saved user the id sent is 0; the returned lock list is saved under the same
        // key that LoginActivity uses.
        send(ApiUtils.getAPIService().activeCode(Util.md5("YOUR_API_KEY"), code, sharePrefUtil.userInfo?.id ?: 0)) { response ->
            sharePrefUtil.saveListDataLock("LIST_DATA_LOCK", response.data?.listDataLock)
            // A sticky post stays on the bus, so a screen that registers later still receives it.
            EventBus.getDefault().postSticky("UPDATE_ACTIVE_CODE")
            finish()
        }
    }
}
