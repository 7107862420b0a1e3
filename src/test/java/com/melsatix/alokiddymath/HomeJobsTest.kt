/*
 * Covers the screens between the first start and a grade's chapters: the onboarding pages, the
 * home screen that stores the categories with their locks and picks a programme, the main screen
 * whose grade buttons open chapters or an unread intro, and the intro page. mainOf launches
 * HomeActivity and waits for its category list before opening MainActivity with a programme type.
 * Navigation is checked by reading the intent a click queued, without running the next screen.
 */
package com.melsatix.alokiddymath

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.melsatix.alokiddymath.home.activity.HomeActivity
import com.melsatix.alokiddymath.home.activity.IntroActivity
import com.melsatix.alokiddymath.home.activity.MainActivity
import com.melsatix.alokiddymath.listchapter.activity.ListChapterActivity
import com.melsatix.alokiddymath.onboarding.activity.OnBoardingActivity
import com.melsatix.alokiddymath.utils.SharePrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Bundle

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharePrefUtil(app)

    @Before
    fun setUp() = freshApp()

    @Test
    fun onboardingTurnsSixPagesThenStartOpensHome() {
        val activity = launch(OnBoardingActivity::class.java)
        val pager = activity.findViewById<ViewPager>(R.id.vpOnBoarding)
        val next = activity.findViewById<Button>(R.id.btnNext)
        // There are six pages, so five Next clicks reach index 5. advance and computeScroll let
        // each smooth scroll finish.
        assertEquals(6, pager.adapter!!.count)
        repeat(5) { next.performClick(); advance(1000); pager.computeScroll() }
        assertEquals(5, pager.currentItem)
        // On the last page the button reads start_study, and no activity has started yet.
        assertEquals(app.getString(R.string.start_study), next.text.toString())
        assertNull(nextStarted(activity))
        next.performClick()
        // Pressing it clears the first-open flag and opens HomeActivity.
        assertFalse(prefs.isFirstOpenApp())
        assertEquals(HomeActivity::class.java.name, className(nextStarted(activity)))
    }

    @Test
    fun homeSavesTheLockedCategoriesAndOpensTheChosenProgramme() {
        val activity = launch(HomeActivity::class.java)
        prefs.saveListDataLock("LIST_DATA_LOCK_WHEN_NOT_LOGIN", listOf("cate_toan_1=0"))
        idleUntil { prefs.listCategory.isNotEmpty() }
        // The home screen stores 15 categories.
        assertEquals(15, prefs.listCategory.size)
        activity.findViewById<Button>(R.id.btnMathSgpEn).performClick()
        val intent = nextStarted(activity)
        assertEquals(MainActivity::class.java.name, className(intent))
        // The btnMathSgpEn button opens MainActivity with programme type 3.
        assertEquals(3, bundleOf(intent).getInt("INTENT_MATH_TYPE"))
    }

    @Test
    fun homeAppliesTheLockListOfTheLoggedInMember() {
        // Once logged in, the member's LIST_DATA_LOCK is the list applied. Category 404, listed
        // with 0, ends unlocked, and category 1, not listed, stays locked with 1.
        prefs.setLogged(true)
        prefs.saveListDataLock("LIST_DATA_LOCK", listOf("cate_toan_404=0"))
        launch(HomeActivity::class.java)
        idleUntil { prefs.listCategory.isNotEmpty() }
        assertEquals(0, prefs.listCategory.first { it!!.id == 404 }!!.isLock)
        assertEquals(1, prefs.listCategory.first { it!!.id == 1 }!!.isLock)
    }

    private fun mainOf(mathType: Int): MainActivity {
        launch(HomeActivity::class.java)
        idleUntil { prefs.listCategory.isNotEmpty() }
        return launch(MainActivity::class.java, Bundle().apply { putInt("INTENT_MATH_TYPE", mathType) })
    }

    @Test
    fun gradeOpensItsChaptersOrItsUnreadIntro() {
        val main = mainOf(1)
        assertEquals(app.getString(R.string.math_bgd), main.findViewById<TextView>(R.id.tvTitleHeader).text.toString())
        // With nobody logged in, the login button shows on the main screen.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btnLogin).visibility)
        main.findViewById<View>(R.id.imgGrade1).performClick()
        var intent = nextStarted(main)
        assertEquals(ListChapterActivity::class.java.name, className(intent))
        assertEquals(1, bundleOf(intent).getInt("INTENT_GRADE_ID"))
        assertEquals(app.getString(R.string.math_grade_1), bundleOf(intent).getString("INTENT_TITLE_GRADE"))

        // Grade 2's intro is unread at first, so the button opens IntroActivity with the intro URL
        // instead of the chapters.
        main.findViewById<View>(R.id.imgGrade2).performClick()
        intent = nextStarted(main)
        assertEquals(IntroActivity::class.java.name, className(intent))
        assertEquals("https://kidsmath.example/intro/2", bundleOf(intent).getString("INTENT_URL"))

        // Once grade 2's intro is saved as read, the same button opens the chapter list.
        prefs.saveIntroRead(2)
        main.findViewById<View>(R.id.imgGrade2).performClick()
        assertEquals(ListChapterActivity::class.java.name, className(nextStarted(main)))
    }

    @Test
    fun gradeIdsFollowTheProgrammeAndOfflineShowsAToast() {
        val main = mainOf(2)
        assertEquals(app.getString(R.string.math_sgp), main.findViewById<TextView>(R.id.tvTitleHeader).text.toString())
        main.findViewById<View>(R.id.imgGrade5).performClick()
        // Grade ids depend on the programme. Grade 5 in programme type 2 opens grade id 408.
        assertEquals(408, bundleOf(nextStarted(main)).getInt("INTENT_GRADE_ID"))

        // With no active network, a grade click starts nothing and shows no_internet_connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main.findViewById<View>(R.id.imgGrade1).performClick()
        assertNull(nextStarted(main))
        assertEquals(app.getString(R.string.no_internet_connection), lastToast())
    }

    @Test
    fun introShowsThePageMarksItReadAndOpensTheChaptersOnce() {
        val bundle = Bundle().apply {
            putInt("INTENT_GRADE_ID", 2)
            putString("INTENT_TITLE_GRADE", "Toán lớp 2")
            putString("INTENT_URL", "https://kidsmath.example/intro/2")
        }
        val intro = launch(IntroActivity::class.java, bundle)
        assertEquals("Toán lớp 2", intro.findViewById<TextView>(R.id.tvTitleHeader).text.toString())
        assertEquals("https://kidsmath.example/intro/2", shadowOf(intro.findViewById<WebView>(R.id.wvIntro)).lastLoadedUrl)
        // The intro counts as read as soon as it opens, before any button is pressed.
        assertTrue(prefs.isIntroRead(2))
        // Start opens grade 2's chapters and finishes the intro.
        intro.findViewById<View>(R.id.btnStart).performClick()
        val intent = nextStarted(intro)
        assertEquals(ListChapterActivity::class.java.name, className(intent))
        assertEquals(2, bundleOf(intent).getInt("INTENT_GRADE_ID"))
        assertTrue(intro.isFinishing)

        // A second intro for the same grade finishes on Start without queuing the chapter list.
        val again = launch(IntroActivity::class.java, bundle)
        again.findViewById<View>(R.id.btnStart).performClick()
        assertNull(nextStarted(again))
        assertTrue(again.isFinishing)
    }
}
