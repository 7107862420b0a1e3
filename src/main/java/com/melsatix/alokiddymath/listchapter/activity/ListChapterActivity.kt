/*
 * Shows the chapters of one category in a vertical list. The list comes from a shared-preferences
 * cache when the stored version matches the one DataManager reports; otherwise it is fetched over
 * the API with RxJava, and the list and its version are saved. Unit taps arrive as sticky EventBus
 * UnitData events, received only between onStart and onStop, and are resolved by chapter and unit
 * position in listChapter. In a locked category, only units with isFree == 1 open
 * UnitDetailsActivity; the others show a promotion form whose submission is posted to the server.
 * Each network step checks Util.isOnline first and shows a toast when offline.
 */
package com.melsatix.alokiddymath.listchapter.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.home.activity.IntroActivity
import com.melsatix.alokiddymath.interfaces.IRegisterPromotionListener
import com.melsatix.alokiddymath.listchapter.adapter.ListChapterAdapter
import com.melsatix.alokiddymath.listchapter.model.ListChapterData
import com.melsatix.alokiddymath.listchapter.model.ListUnit
import com.melsatix.alokiddymath.listchapter.model.UnitData
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.unitdetails.activity.UnitDetailsActivity
import com.melsatix.alokiddymath.utils.DataManager
import com.melsatix.alokiddymath.utils.DialogUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_list_chapter.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListChapterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from INTENT_GRADE_ID (0 if absent). Its string form keys both the cached version and
     * the cached list, and it is sent to the API.
     */
    private var categoryId: Int = 0
    private var titleHeader = ""
    private var introUrl = ""
    /**
     * Replaced wholesale by the cached or fetched list. onEvent indexes into it, so event
     * positions must refer to this same list.
     */
    private var listChapter: List<ListChapterData>? = ArrayList()
    private var listChapterAdapter: ListChapterAdapter? = null
    private var dialogPromotion: Dialog? = null
    private var sharePrefUtil: SharePrefUtil? = null
    /**
     * Starts as true and is only updated in initListChapter. Until a list is shown, onEvent treats
     * the category as locked.
     */
    private var isLock: Boolean = true

    override fun onStart() {
        super.onStart()
        // Registering here delivers a sticky UnitData event that was posted before the activity
        // started; unregistering in onStop stops delivery while the activity is hidden.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_chapter)
        sharePrefUtil = SharePrefUtil(this)

        // Without the bundle, the defaults stay: empty title, category 0, and an empty URL, which
        // hides the info button.
        val bundle = intent.getBundleExtra("INTENT_BUNDLE_EXTRA")
        if (bundle != null) {
            titleHeader = bundle.getString("INTENT_TITLE_GRADE", "")
            categoryId = bundle.getInt("INTENT_GRADE_ID", 0)
            introUrl = bundle.getString("INTENT_URL", "")
        }
        initUI()
        getListChapterByCategoryId()
    }

    private fun initUI() {
        tvTitleHeader.text = titleHeader
        // The info button only makes sense with an intro URL to open.
        imgInfo.visibility = if (introUrl.isNotEmpty()) View.VISIBLE else View.GONE
        imgBack.setOnClickListener(this)
        imgInfo.setOnClickListener(this)
    }

    private fun getListChapterByCategoryId() {
        val version = DataManager.getInstance()?.getVersion(this, categoryId.toString())
        val previousVersion = sharePrefUtil?.getVersionByKey(categoryId.toString())
        // Use the cached chapter list when the stored version is still current
        if (version!!.isNotEmpty() && version == previousVersion) {
            // Null entries in the stored list are dropped before display.
            listChapter = sharePrefUtil?.getListChapter(categoryId.toString())?.filterNotNull()
            initListChapter(listChapter!!)
        } else {
            // Offline with no usable cache, only a toast appears and the list stays empty.
            if (Util.isOnline(this)) {
                showLoading()
                // The request hash is the MD5 of the key string, computed by Util.md5.
                val hash = Util.md5("YOUR_API_KEY")
                val call = ApiUtils.getAPIService()?.getListChapter(hash, categoryId)
                // The request runs on the IO scheduler, and the result is handled on the main
                // thread because it updates views.
                call?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(Consumer { response ->
                        hideLoading()
                        // Status 1 means success. In any other case the server message is shown;
                        // if the response or its message is null, toString() yields the text
                        // "null".
                        if (response != null && response.status == 1) {
                            listChapter = response.data
                            // The version is stored only after a successful fetch, so a failed
                            // fetch is retried on the next visit.
                            sharePrefUtil?.saveVersionByKey(categoryId.toString(), version)
                            sharePrefUtil?.saveListChapter(categoryId.toString(), listChapter)
                            initListChapter(listChapter!!)
                        } else {
                            Util.showShortToast(this, response?.message.toString())
                        }
                    }
                    ) { _ ->
                        hideLoading()
                        // The first button retries the whole method, which re-checks the cache;
                        // the second closes the screen.
                        DialogUtils.showDialogGetDataError(this, { dialog, _ ->
                            dialog?.dismiss()
                            getListChapterByCategoryId()
                        }, { dialog, _ ->
                            dialog?.dismiss()
                            finish()
                        })
                    }?.let { disposables.add(it) }
            } else {
                Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            }
        }
    }

    private fun initListChapter(listChapter: List<ListChapterData>) {
        // The lock state is re-read each time a list is shown; if DataManager is null, the
        // category counts as locked.
        isLock = DataManager.getInstance()?.isLock(this, categoryId) ?: true
        listChapterAdapter = ListChapterAdapter(this, listChapter, isLock)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcvListChapter.layoutManager = layoutManager
        rcvListChapter.adapter = listChapterAdapter
    }

    override fun onClick(view: View?) {
        // Only imgBack and imgInfo use this activity as their click listener.
        when (view!!.id) {

            R.id.imgBack -> onBackPressed()
            R.id.imgInfo -> {
                if (Util.isOnline(this)) {
                    val bundle = Bundle()
                    bundle.putInt("INTENT_GRADE_ID", categoryId)
                    bundle.putString("INTENT_TITLE_GRADE", titleHeader)
                    bundle.putString("INTENT_URL", introUrl)
                    startActivity(IntroActivity::class.java, bundle)
                } else {
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
                }
            }
        }
    }

    /**
     * Passes the lock state on; INTENT_FREE becomes 0 when the unit's isFree is null.
     */
    private fun goToUnitDetails(unitDetail: ListUnit, unitId: Int) {
        if (Util.isOnline(this)) {
            val bundle = Bundle()
            bundle.putInt("INTENT_GRADE_ID", categoryId)
            bundle.putInt("INTENT_UNIT_ID", unitId)
            bundle.putString("INTENT_UNIT_NAME", unitDetail.name)
            bundle.putBoolean("INTENT_LOCK", isLock)
            bundle.putInt("INTENT_FREE", unitDetail.isFree ?: 0)
            startActivity(UnitDetailsActivity::class.java, bundle)
        } else {
            Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
        }
    }

    /**
     * After a request is sent, the promotion dialog is dismissed on success, on server rejection
     * and on error; when offline, it stays open.
     */
    private fun registerPromotion(fullName: String, phoneNumber: String, address: String) {
        if (Util.isOnline(this)) {
            showLoading()
            val key = Util.md5("YOUR_API_KEY")
            val call = ApiUtils.getAPIService()?.registerPromotion(key, fullName, phoneNumber, address)
            call?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer { response ->
                    hideLoading()
                    if (response != null && response.status == 1) {
                        Util.showShortToast(this, resources.getString(R.string.send_success))
                        dialogPromotion?.dismiss()
                    } else {
                        Util.showShortToast(this, response?.message.toString())
                        dialogPromotion?.dismiss()
                    }
                }
                ) { _ ->
                    hideLoading()
                    Util.showShortToast(this, resources.getString(R.string.send_fail))
                    dialogPromotion?.dismiss()
                }
        } else {
            Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
        }
    }

    /**
     * Sticky delivery on the main thread, so navigation and dialogs can run directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: UnitData) {
        // posChapter selects the chapter and posUnit the unit within it, e.g. posChapter 1 and
        // posUnit 0 give the first unit of the second chapter.
        val unitDetail: ListUnit =
            listChapter!![event.posChapter].listUnit!![event.posUnit]
        // A unit without an id is opened with id 0.
        val unitId: Int = unitDetail.id ?: 0
        if (isLock) {
            if (unitDetail.isFree == 1) {
                goToUnitDetails(unitDetail,unitId)
            } else {
                // The dialog is kept so registerPromotion can dismiss it; closing the dialog needs
                // no extra handling here.
                dialogPromotion = DialogUtils.showRegisterPromotionDialog(this,object : IRegisterPromotionListener{
                    override fun onCloseDialog() {}

                    override fun onClick(fullName: String, phoneNumber: String, address: String) {
                        registerPromotion(fullName,phoneNumber,address)
                    }
                })
            }
        } else {
            // An unlocked category opens every unit, free or not.
            goToUnitDetails(unitDetail,unitId)
        }

    }

}
