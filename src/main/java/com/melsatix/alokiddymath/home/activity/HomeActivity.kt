package com.melsatix.alokiddymath.home.activity

import android.os.Bundle
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.DataManager
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity() {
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
        startActivity(MainActivity::class.java, bundle)
    }

    // Saves the grades with the lock list that applies to this user
    private fun getListCategory() {
        if (!Util.isOnline(this)) {
            Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            return
        }
        ApiUtils.getAPIService().getListCategory(Util.md5("YOUR_API_KEY"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.status == 1 && response.data != null) {
                    val key = if (sharePrefUtil!!.isLogged) "LIST_DATA_LOCK" else "LIST_DATA_LOCK_WHEN_NOT_LOGIN"
                    sharePrefUtil?.saveListCategory(
                        DataManager.getInstance()?.getListCategoryWithDataLock(this, key, response.data!!)
                    )
                } else {
                    Util.showShortToast(this, response.message.toString())
                }
            }, { e ->
                Util.showShortToast(this, e.message.toString())
            })
    }
}
