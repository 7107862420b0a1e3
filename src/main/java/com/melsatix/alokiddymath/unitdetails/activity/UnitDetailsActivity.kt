/*
 * Shows one unit's details as horizontal tabs above a ViewPager of pages. onCreate reads ids,
 * flags and the title from the launching bundle. getDetailsByUnitId then either reuses details
 * cached in SharePrefUtil, when the cached version for the unit matches DataManager's version for
 * the grade, or fetches them and caches them with that version. initTab builds both adapters from
 * the same list, and tab clicks keep currentPosition, detailId and currentFragment matched to the
 * page shown.
 */
package com.melsatix.alokiddymath.unitdetails.activity

import android.content.DialogInterface
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.base.BaseFragment
import com.melsatix.alokiddymath.interfaces.ITabClickListener
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.unitdetails.adapter.UnitDetailsPagerAdapter
import com.melsatix.alokiddymath.unitdetails.adapter.UnitTabAdapter
import com.melsatix.alokiddymath.unitdetails.model.Detail
import com.melsatix.alokiddymath.utils.DataManager
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_unit_details.*

class UnitDetailsActivity : BaseActivity() {

    // Null until loaded from the cache or the network; tab and page positions are indexes into
    // this list.
    private var details: List<Detail>? = null
    private var currentPosition: Int = 0
    private var currentFragment: BaseFragment? = null
    private var unitTabAdapter: UnitTabAdapter? = null
    private var unitDetailsPagerAdapter: UnitDetailsPagerAdapter? = null
    private var sharePrefUtil: SharePrefUtil? = null
    var unitId: Int = 0
    var categoryId: Int = 0
    private var unitName: String? = null
    var isFree = 0
    var isLock = true
    var detailId: Int = 0


    override fun onCreate(mSavedInstanceState: Bundle?) {
        super.onCreate(mSavedInstanceState)
        setContentView(R.layout.activity_unit_details)
        sharePrefUtil = SharePrefUtil(this)
        // Without the bundle every field keeps its default: ids 0, no title, not free and locked.
        val bundle = intent.getBundleExtra("INTENT_BUNDLE_EXTRA")
        if (bundle != null) {
            categoryId = bundle.getInt("INTENT_GRADE_ID")
            isFree = bundle.getInt("INTENT_FREE")
            unitId = bundle.getInt("INTENT_UNIT_ID")
            unitName = bundle.getString("INTENT_UNIT_NAME")
            isLock = bundle.getBoolean("INTENT_LOCK", true)
        }
        initUI()
        getDetailsByUnitId()
    }

    private fun initUI() {
        tvTitleHeader.text = unitName
        imgBack.setOnClickListener { onBackPressed() }
    }

    private fun getDetailsByUnitId() {
        // The current version is looked up by grade id but the cached one by unit id; the !! below
        // requires DataManager to return a version.
        val version = DataManager.getInstance()?.getVersion(this, categoryId.toString())
        val versionSharePref = sharePrefUtil?.getVersionByKey(unitId.toString())
        // Use the cached details while the stored version still matches the current one
        if (version!!.isNotEmpty() && version == versionSharePref) {
            details = sharePrefUtil?.getListDetail(unitId.toString())?.filterNotNull()
            initTab()
        } else {
            if (Util.isOnline(this)) {
                showLoading()
                val token = Util.md5("YOUR_API_KEY")
                val apiService = ApiUtils.getAPIService()
                apiService?.getDetailsByUnitId(token, unitId)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({ data ->
                            hideLoading()
                            if (data != null && data.status == 1) {
                                details = data.details
                                // The version is saved only after a successful response, so a
                                // failed or rejected fetch leaves the cache unmatched and the next
                                // call fetches again.
                                sharePrefUtil?.saveVersionByKey(unitId.toString(), version)
                                sharePrefUtil?.saveListDetail(unitId.toString(), details)
                                initTab()
                            } else {
                                Util.showShortToast(this, (data?.message).toString())
                            }
                        }, { _ ->
                            hideLoading()
                            // Retry re-enters this method from the top, so the cache check runs
                            // again before another request; the other button closes the activity.
                            DialogUtils.showDialogGetDataError(this, DialogInterface.OnClickListener { dialog, _ ->
                                dialog?.dismiss()
                                getDetailsByUnitId()
                            }, DialogInterface.OnClickListener { dialog, _ ->
                                dialog?.dismiss()
                                finish()
                            })
                        })?.let { disposables.add(it) }
            } else {
                // Offline with no matching cache, only a toast appears and no tabs are built.
                Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            }
        }
    }

    private fun initTab() {
        // A missing or empty list builds nothing, leaving detailId and both adapters unchanged.
        if (details.isNullOrEmpty()) return
        detailId = getUnitDetail()?.id ?: 0
        unitTabAdapter = UnitTabAdapter(this, details)
        rcvTab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcvTab.adapter = unitTabAdapter

        unitDetailsPagerAdapter = UnitDetailsPagerAdapter(this, supportFragmentManager)
        unitDetailsPagerAdapter?.addFragment(details as ArrayList<Detail>?)
        vpContainer.offscreenPageLimit = 10
        vpContainer.adapter = unitDetailsPagerAdapter
        currentFragment = unitDetailsPagerAdapter?.getCurrentFragment(currentPosition)

        unitTabAdapter!!.setOnTabClickListener(object : ITabClickListener {
            override fun onTabClick(position: Int) {
                // currentPosition must be set first because getUnitDetail indexes by it; a click
                // on the third tab makes detailId the id of details[2].
                currentPosition = position
                detailId = getUnitDetail()?.id ?: 0
                currentFragment = unitDetailsPagerAdapter?.getCurrentFragment(position)
                vpContainer.setCurrentItem(position, false)
            }
        })
    }

    // Returns the selected tab's detail, or null when nothing is loaded; the index has no range
    // check, so currentPosition must come from the current list.
    fun getUnitDetail(): Detail? {
        if (!details.isNullOrEmpty()) {
            return details!![currentPosition]
        }
        return null
    }
}
