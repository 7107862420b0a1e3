/*
 * The home screen shows five grade images themed by a math type and routes the user to a grade's
 * intro or chapter list, or to the login, profile and code screens. onCreate loads the cached
 * category list from SharePrefUtil and reads the math type from the launching intent before initUI
 * uses it to pick the title, background and artwork. onClick then turns a tapped grade plus that
 * math type into a grade id, which keys both the intro-read flag and the category lookup. While
 * the screen is started, it is registered on the default EventBus, and string events refresh the
 * user header or the locked category data.
 */
package com.melsatix.alokiddymath.home.activity

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.home.model.ListCategoryData
import com.melsatix.alokiddymath.listchapter.activity.ListChapterActivity
import com.melsatix.alokiddymath.profile.activity.ProfileActivity
import com.melsatix.alokiddymath.utils.DataManager
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in onCreate; every later use goes through a safe call, so a null instance makes
     * those steps do nothing.
     */
    private var sharePrefUtil: SharePrefUtil? = null
    /**
     * Categories loaded from preferences with null entries removed. While this is null,
     * getDataById finds nothing, so every grade tap skips the intro.
     */
    private var listCategory: List<ListCategoryData>? = null

    /**
     * 1 is the default. 2 selects the second set of ids and artwork, and any other value falls to
     * the third branch in both initUI and onClick.
     */
    private var mathType = 1
    /**
     * Shared by btnLogin and imgCod: the first tap sets it, and only onResume clears it, so
     * repeated taps before leaving the screen start nothing.
     */
    private var isButtonClicked = false

    /**
     * Registering here and unregistering in onStop limits delivery to the started period. Because
     * onEvent is sticky, a sticky event posted while stopped still arrives on the next onStart.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        sharePrefUtil = SharePrefUtil(this)
        // If preferences return null, listCategory stays null instead of becoming an empty list.
        listCategory = sharePrefUtil?.listCategory?.filterNotNull()

        // Without this bundle, or without the key inside it, mathType stays 1.
        val bundleExtra = intent.getBundleExtra("INTENT_BUNDLE_EXTRA")
        if (bundleExtra != null) {
            mathType = bundleExtra.getInt("INTENT_MATH_TYPE", 1)
        }

        // Must run after mathType is read, because initUI branches on it.
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag when the user comes back re-enables the login and code buttons.
        isButtonClicked = false
    }

    private fun initUI() {
        initUserInfo()
        imgBack.setImageResource(R.mipmap.ic_home)

        // The header icon becomes a home icon, shifted by a 5-unit left margin converted through
        // Util.getPx.
        val layoutParams = imgBack.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(Util.getPx(5), 0, 0, 0)
        imgBack.layoutParams = layoutParams

        // Only types 2 and other values replace the background. Those two branches differ only in
        // the title string.
        when (mathType) {
            1 -> {
                tvTitleHeader.text = resources.getString(R.string.math_bgd)
                imgGrade1.setImageResource(R.mipmap.bg_avatar_1)
                imgGrade2.setImageResource(R.mipmap.bg_avatar_2)
                imgGrade3.setImageResource(R.mipmap.bg_avatar_3)
                imgGrade4.setImageResource(R.mipmap.bg_avatar_4)
                imgGrade5.setImageResource(R.mipmap.bg_avatar_5)
            }
            2 -> {
                tvTitleHeader.text = resources.getString(R.string.math_sgp)
                ctlMain.setBackgroundResource(R.mipmap.bg_math_sgp)
                imgGrade1.setImageResource(R.mipmap.bg_avatar_1_sgp)
                imgGrade2.setImageResource(R.mipmap.bg_avatar_2_sgp)
                imgGrade3.setImageResource(R.mipmap.bg_avatar_3_sgp)
                imgGrade4.setImageResource(R.mipmap.bg_avatar_4_sgp)
                imgGrade5.setImageResource(R.mipmap.bg_avatar_5_sgp)
            }
            else -> {
                tvTitleHeader.text = resources.getString(R.string.math_sgp_en)
                ctlMain.setBackgroundResource(R.mipmap.bg_math_sgp)
                imgGrade1.setImageResource(R.mipmap.bg_avatar_1_sgp)
                imgGrade2.setImageResource(R.mipmap.bg_avatar_2_sgp)
                imgGrade3.setImageResource(R.mipmap.bg_avatar_3_sgp)
                imgGrade4.setImageResource(R.mipmap.bg_avatar_4_sgp)
                imgGrade5.setImageResource(R.mipmap.bg_avatar_5_sgp)
            }
        }

        // One listener serves every control, and onClick dispatches by view id.
        imgGrade1.setOnClickListener(this)
        imgGrade2.setOnClickListener(this)
        imgGrade3.setOnClickListener(this)
        imgGrade4.setOnClickListener(this)
        imgGrade5.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        imgCod.setOnClickListener(this)
        frAvatar.setOnClickListener(this)
        imgBack.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.imgGrade1 -> {
                // When offline, the tap only shows a toast, and the preferences are left
                // unchanged.
                if (Util.isOnline(this)) {
                    // Only grade 1 stores true here, while the other four grade buttons store
                    // false.
                    sharePrefUtil?.setGrade1(true)

                    // The id depends on the math type: for example, mathType 2 with this button
                    // gives 404, and that value is passed on and used for both lookups below.
                    val grade = when (mathType) {
                        1 -> {
                            1 // Math Toán BGD
                        }
                        2 -> {
                            404 // Math Toán Singapore
                        }
                        else -> {
                            992 // Math Toán Singapore ENG
                        }
                    }

                    val bundle = Bundle()
                    bundle.putInt("INTENT_GRADE_ID", grade)
                    bundle.putString("INTENT_TITLE_GRADE", resources.getString(R.string.math_grade_1))
                    // Stores null when the grade id has no matching category.
                    bundle.putString("INTENT_URL", getDataById(grade)?.introUrl)

                    // The intro is skipped when this id is marked read or its category has no URL.
                    // For example, with listCategory null, getDataById returns null, isNullOrEmpty
                    // is true, and the chapter list opens.
                    if (sharePrefUtil?.isIntroRead(grade) == true || getDataById(grade)?.introUrl.isNullOrEmpty()) {
                        startActivity(ListChapterActivity::class.java, bundle)
                    } else {
                        startActivity(IntroActivity::class.java, bundle)
                    }
                } else
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            }
            // Same flow as grade 1; only the id set, the title string and the false grade flag
            // differ.
            R.id.imgGrade2 -> {
                if (Util.isOnline(this)) {
                    sharePrefUtil?.setGrade1(false)

                    val grade = when (mathType) {
                        1 -> {
                            2 // Math Toán BGD
                        }
                        2 -> {
                            405 // Math Toán Singapore
                        }
                        else -> {
                            993 // Math Toán Singapore ENG
                        }
                    }

                    val bundle = Bundle()
                    bundle.putInt("INTENT_GRADE_ID", grade)
                    bundle.putString("INTENT_TITLE_GRADE", resources.getString(R.string.math_grade_2))
                    bundle.putString("INTENT_URL", getDataById(grade)?.introUrl)

                    if (sharePrefUtil?.isIntroRead(grade) == true || getDataById(grade)?.introUrl.isNullOrEmpty())
                        startActivity(ListChapterActivity::class.java, bundle)
                    else
                        startActivity(IntroActivity::class.java, bundle)

                } else
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            }
            // Same flow as grade 2, with this grade's ids and title.
            R.id.imgGrade3 -> {
                if (Util.isOnline(this)) {
                    sharePrefUtil?.setGrade1(false)
                    val grade = when (mathType) {
                        1 -> {
                            3 // Math Toán BGD
                        }
                        2 -> {
                            406 // Math Toán Singapore
                        }
                        else -> {
                            994 // Math Toán Singapore ENG
                        }
                    }
                    val bundle = Bundle()
                    bundle.putInt("INTENT_GRADE_ID", grade)
                    bundle.putString("INTENT_TITLE_GRADE", resources.getString(R.string.math_grade_3))
                    bundle.putString("INTENT_URL", getDataById(grade)?.introUrl)

                    if (sharePrefUtil?.isIntroRead(grade) == true || getDataById(grade)?.introUrl.isNullOrEmpty())
                        startActivity(ListChapterActivity::class.java, bundle)
                    else
                        startActivity(IntroActivity::class.java, bundle)
                } else
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            }
            // Same flow as grade 2, with this grade's ids and title.
            R.id.imgGrade4 -> {
                if (Util.isOnline(this)) {
                    sharePrefUtil?.setGrade1(false)
                    val grade = when (mathType) {
                        1 -> {
                            4 // Math Toán BGD
                        }
                        2 -> {
                            407 // Math Toán Singapore
                        }
                        else -> {
                            995 // Math Toán Singapore ENG
                        }
                    }
                    val bundle = Bundle()
                    bundle.putInt("INTENT_GRADE_ID", grade)
                    bundle.putString("INTENT_TITLE_GRADE", resources.getString(R.string.math_grade_4))
                    bundle.putString("INTENT_URL", getDataById(grade)?.introUrl)

                    if (sharePrefUtil?.isIntroRead(grade) == true || getDataById(grade)?.introUrl.isNullOrEmpty())
                        startActivity(ListChapterActivity::class.java, bundle)
                    else
                        startActivity(IntroActivity::class.java, bundle)
                } else
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            }
            // Same flow as grade 2, with this grade's ids and title.
            R.id.imgGrade5 -> {
                if (Util.isOnline(this)) {
                    sharePrefUtil?.setGrade1(false)
                    val grade = when (mathType) {
                        1 -> {
                            5 // Math Toán BGD
                        }
                        2 -> {
                            408 // Math Toán Singapore
                        }
                        else -> {
                            996 // Math Toán Singapore ENG
                        }
                    }
                    val bundle = Bundle()
                    bundle.putInt("INTENT_GRADE_ID", grade)
                    bundle.putString("INTENT_TITLE_GRADE", resources.getString(R.string.math_grade_5))
                    bundle.putString("INTENT_URL", getDataById(grade)?.introUrl)

                    if (sharePrefUtil?.isIntroRead(grade) == true || getDataById(grade)?.introUrl.isNullOrEmpty())
                        startActivity(ListChapterActivity::class.java, bundle)
                    else
                        startActivity(IntroActivity::class.java, bundle)
                } else
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            }
            R.id.btnLogin -> {
                if (!isButtonClicked) {
                    isButtonClicked = true

                    // The login screen opens only when isLogged is false. When sharePrefUtil is
                    // null, the comparison fails and nothing opens, although the flag stays set.
                    if (sharePrefUtil?.isLogged == false) {
                        startActivityDownToUp(LoginActivity::class.java)
                    }
                }
            }
            R.id.frAvatar -> {
                if (Util.isOnline(this)) {
                    // When online but not logged in, the tap does nothing and shows no message.
                    if (sharePrefUtil?.isLogged == true) {
                        startActivity(ProfileActivity::class.java)
                    }
                } else
                    Util.showShortToast(this, resources.getString(R.string.no_internet_connection))
            }
            R.id.imgCod -> {
                if (!isButtonClicked) {
                    isButtonClicked = true

                    // A logged-out user gets a toast instead, and the flag still blocks further
                    // taps until onResume.
                    if (sharePrefUtil?.isLogged == true) {
                        startActivityDownToUp(ActiveCodeActivity::class.java)
                    } else {
                        Util.showShortToast(this, resources.getString(R.string.login_required))
                    }
                }
            }
            R.id.imgBack -> {
                onBackPressed()
            }
        }
    }

    private fun initUserInfo() {
        // Logged in, the login button is hidden and the code button and avatar are shown; the else
        // branch reverses this.
        if (sharePrefUtil != null && sharePrefUtil!!.isLogged) {
            btnLogin.visibility = View.GONE
            imgCod.visibility = View.VISIBLE
            frAvatar.visibility = View.VISIBLE

            val user = sharePrefUtil?.userInfo
            tvName.text = user?.fullName
            // The default profile icon is used when there is no user or the avatar path is null or
            // empty. Otherwise the trimmed path is appended to a fixed host, with the same icon
            // used if loading fails.
            val avatar = if (user != null) user.avatar else null
            if (user == null || avatar == null || avatar.isEmpty())
                Glide.with(this).load(R.mipmap.ic_profile).into(imgAvatar)
            else
                Glide.with(this)
                    .load("https://kidsmath.example${avatar.trim()}")
                    .error(R.mipmap.ic_profile)
                    .into(imgAvatar)
        } else {
            btnLogin.visibility = View.VISIBLE
            imgCod.visibility = View.GONE
            frAvatar.visibility = View.GONE
            Glide.with(this).load(R.mipmap.ic_profile).into(imgAvatar)
        }
    }

    /**
     * Linear search that returns the first category whose id equals the grade id. It returns null
     * when the list is null or nothing matches.
     */
    private fun getDataById(grade: Int): ListCategoryData? {
        listCategory?.let {
            return it.find { item ->
                item.id == grade
            }
        }
        return null
    }

    /**
     * Sticky delivery hands over the latest sticky String as soon as the activity registers, and
     * MAIN mode keeps the view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(eventName: String) {
        when (eventName) {
            "UPDATE_USER_INFO" -> {
                initUserInfo()
                // Removing this sticky event stops it from replaying on the next onStart. The
                // other names are not removed here, so a sticky copy of them would rerun its step
                // on each registration.
                EventBus.getDefault().removeStickyEvent("UPDATE_USER_INFO")
            }
            "UPDATE_LOGGED" -> {
                initUserInfo()
            }
            "UPDATE_AVATAR" -> {
                initUserInfo()
            }
            "UPDATE_ACTIVE_CODE" -> {
                // Recomputes category lock state, which changes which intro URLs getDataById
                // returns.
                updateListDataLock()
            }
        }
    }

    private fun updateListDataLock() {
        // Starts again from the list saved in preferences, not from the in-memory listCategory.
        val savedList = sharePrefUtil?.listCategory
        // DataManager combines the saved list with lock data under this key. If getInstance
        // returns null, listCategory becomes null and all grade lookups return null.
        listCategory =
            DataManager.getInstance()?.getListCategoryWithDataLock(
                this,
                "LIST_DATA_LOCK",
                savedList!!.filterNotNull()
            )
        // Saving the result lets the next onCreate load the updated list.
        sharePrefUtil?.saveListCategory(listCategory)
    }
}
