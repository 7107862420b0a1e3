/*
 * Start screen: three buttons open MainActivity with math type 1, 2 or 3 in the bundle. On
 * creation the grade list is fetched, merged with the lock list that matches the login state, and
 * saved to preferences.
 */
package com.melsatix.alokiddymath.home.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.DataManager
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity() {
    // Set in onCreate before getListCategory runs, which the !! in its callback relies on.
    private var sharePrefUtil: SharePrefUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        sharePrefUtil = SharePrefUtil(this)

        btnMathBgd.setOnClickListener { openMath(1) }
        btnMathSgp.setOnClickListener { openMath(2) }
        btnMathSgpEn.setOnClickListener { openMath(3) }
        getListCategory()
    }

    private fun openMath(mathType: Int) {
        val bundle = Bundle()
        bundle.putInt("INTENT_MATH_TYPE", mathType)
        // The type travels inside the bundle that startActivity puts under INTENT_BUNDLE_EXTRA.
        startActivity(MainActivity::class.java, bundle)
    }

    // Saves the grades with the lock list that applies to this user
    private fun getListCategory() {
        send(ApiUtils.getAPIService().getListCategory(Util.md5("YOUR_API_KEY"))) { response ->
            val key = if (sharePrefUtil!!.isLogged) "LIST_DATA_LOCK" else "LIST_DATA_LOCK_WHEN_NOT_LOGIN"
            // The key picks either the lock list saved at login or the guest one; a null data
            // field becomes an empty list before the merge.
            sharePrefUtil?.saveListCategory(
                DataManager.getInstance()?.getListCategoryWithDataLock(this, key, response.data.orEmpty())
            )
        }
    }
}
