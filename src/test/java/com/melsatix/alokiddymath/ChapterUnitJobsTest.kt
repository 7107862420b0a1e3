/*
 * Checks the chapter list of a grade and the unit details screen. The tests cover which units show
 * as free or locked, what a click on each opens, the promotion form a locked unit offers, the
 * chapter cache kept by version, and the tab and page built for each exercise type. chapters() and
 * the top-level unit() launch these screens with the extras the app passes, then wait until the
 * lists have adapters so the rows read afterwards are bound. ExerciseGameJobsTest also opens unit
 * 101 through unit().
 */
package com.melsatix.alokiddymath

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melsatix.alokiddymath.listchapter.activity.ListChapterActivity
import com.melsatix.alokiddymath.listchapter.model.ListChapterData
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.unitdetails.activity.UnitDetailsActivity
import com.melsatix.alokiddymath.unitdetails.fragment.Type4Fragment
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChapterUnitJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharePrefUtil(app)

    @Before
    fun setUp() = freshApp()

    private fun chapters(): ListChapterActivity {
        val activity = launch(ListChapterActivity::class.java, Bundle().apply {
            putInt("INTENT_GRADE_ID", 1)
            putString("INTENT_TITLE_GRADE", "Toán lớp 1")
        })
        // The adapter is set only after the chapter data arrives, so rows can't be looked up
        // before this point.
        idleUntil { activity.findViewById<RecyclerView>(R.id.rcvListChapter).adapter != null }
        return activity
    }

    /**
     * Returns the row for unit number unit inside the chapter at row chapter. Both indexes start
     * at 0.
     */
    private fun unitView(activity: ListChapterActivity, chapter: Int, unit: Int): View =
        activity.findViewById<RecyclerView>(R.id.rcvListChapter).itemAt(chapter)
            .findViewById<RecyclerView>(R.id.rcvListUnit).itemAt(unit)

    @Test
    fun chaptersLabelFreeAndLockedUnitsAndAFreeUnitOpensItsDetails() {
        val activity = chapters()
        assertEquals("Toán lớp 1", activity.findViewById<TextView>(R.id.tvTitleHeader).text.toString())
        val chapter = activity.findViewById<RecyclerView>(R.id.rcvListChapter).itemAt(0)
        assertEquals("Chương 1: Các số đến 10", chapter.findViewById<TextView>(R.id.tvChapter).text.toString())
        // In grade 1 with nobody logged in, unit 0 shows the free label and no lock, while unit 1
        // shows the lock.
        val free = unitView(activity, 0, 0)
        assertEquals(View.VISIBLE, free.findViewById<View>(R.id.tvFree).visibility)
        assertEquals(View.GONE, free.findViewById<View>(R.id.imgLock).visibility)
        assertEquals(View.VISIBLE, unitView(activity, 0, 1).findViewById<View>(R.id.imgLock).visibility)

        free.performClick()
        // advance(10) runs the work the click posted, so the intent is queued before it is read.
        advance(10)
        val intent = nextStarted(activity)
        assertEquals(UnitDetailsActivity::class.java.name, className(intent))
        assertEquals(101, bundleOf(intent).getInt("INTENT_UNIT_ID"))
        assertEquals(1, bundleOf(intent).getInt("INTENT_FREE"))
        // The free unit is sent with INTENT_FREE 1 and with INTENT_LOCK still true.
        assertTrue(bundleOf(intent).getBoolean("INTENT_LOCK"))
    }

    @Test
    fun aLockedUnitOffersThePromotionFormWhichChecksItsFieldsAndSends() {
        val activity = chapters()
        unitView(activity, 0, 1).performClick()
        advance(10)
        // A click on a locked unit starts no activity and opens the promotion dialog instead.
        assertNull(nextStarted(activity))
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        // Sets all three fields on every call, so each call below changes just one value from a
        // valid set.
        fun send(name: String, phone: String, address: String): String? {
            dialog.findViewById<EditText>(R.id.edtFullName).setText(name)
            dialog.findViewById<EditText>(R.id.edtPhoneNumber).setText(phone)
            dialog.findViewById<EditText>(R.id.edtAddress).setText(address)
            dialog.findViewById<View>(R.id.btnSend).performClick()
            return lastToast()
        }
        // These cases expect the following toasts: an empty phone gives empty_error, the short
        // name "Bé An" gives full_name_short_error, and the phone "12345" gives
        // phone_number_error.
        assertEquals(app.getString(R.string.empty_error), send("Nguyễn Văn An", "", "Hà Nội"))
        assertEquals(app.getString(R.string.full_name_short_error), send("Bé An", "0912345678", "Hà Nội"))
        assertEquals(app.getString(R.string.phone_number_error), send("Nguyễn Văn An", "12345", "Hà Nội"))
        // Counted before sending, so the check asks for exactly one new promotion whatever the
        // server already held.
        val sent = StandIn.server.promotions.size
        send("Nguyễn Văn An", "0912345678", "Hà Nội")
        // The dialog closes on a successful send, and the send_success toast follows.
        idleUntil { !dialog.isShowing }
        assertEquals(app.getString(R.string.send_success), lastToast())
        assertEquals(sent + 1, StandIn.server.promotions.size)
        assertEquals("0912345678", StandIn.server.promotions.last()["phone"])
    }

    @Test
    fun everyUnitOfABoughtCourseOpens() {
        val member = loggedInMember("mua_khoa_hoc")
        // Marks course 1 as bought, then logs in again through the API to get the lock list that
        // includes the purchase. That list is saved where the app reads it.
        StandIn.server.markBought(member.id!!, 1)
        val login = ApiUtils.getAPIService().login("t", "mua_khoa_hoc", Util.md5("secret1")).blockingFirst()
        prefs.saveListDataLock("LIST_DATA_LOCK", login.data!!.listDataLock)
        val activity = chapters()
        // Unit 1 is the row that shows a lock in the first test. Here it must open with
        // INTENT_LOCK false.
        val locked = unitView(activity, 0, 1)
        assertEquals(View.GONE, locked.findViewById<View>(R.id.imgLock).visibility)
        locked.performClick()
        advance(10)
        val intent = nextStarted(activity)
        assertEquals(102, bundleOf(intent).getInt("INTENT_UNIT_ID"))
        assertFalse(bundleOf(intent).getBoolean("INTENT_LOCK"))
    }

    @Test
    fun chaptersComeFromTheCacheWhileTheVersionHolds() {
        // The category's version "3" in listData matches the saved version "3" for grade 1. The
        // screen should then show the saved chapter instead of the server's.
        prefs.saveListData(listOf("cate_toan_1=3"))
        prefs.saveVersionByKey("1", "3")
        prefs.saveListChapter("1", listOf(ListChapterData().apply { name = "Chương đã lưu"; listUnit = emptyList() }))
        var activity = chapters()
        assertEquals("Chương đã lưu", activity.findViewById<RecyclerView>(R.id.rcvListChapter).itemAt(0)
            .findViewById<TextView>(R.id.tvChapter).text.toString())

        // Raising the category to version 4 makes the versions differ. The screen loads chapters
        // from the server and saves "4" as grade 1's version.
        prefs.saveListData(listOf("cate_toan_1=4"))
        activity = chapters()
        assertEquals("Chương 1: Các số đến 10", activity.findViewById<RecyclerView>(R.id.rcvListChapter).itemAt(0)
            .findViewById<TextView>(R.id.tvChapter).text.toString())
        assertEquals("4", prefs.getVersionByKey("1"))
    }

    @Test
    fun unitShowsATabAndAPageForEachTypeAndATabOpensItsPage() {
        val activity = unit(101)
        val tabs = activity.findViewById<RecyclerView>(R.id.rcvTab)
        // Unit 101 gives three tabs, one per exercise type, and the tab at index 2 is the games
        // tab.
        assertEquals(3, tabs.adapter!!.itemCount)
        assertEquals("Trò chơi", tabs.itemAt(2).findViewById<TextView>(R.id.tvTabName).text.toString())
        val exercises = activity.findViewById<RecyclerView>(R.id.rcvListExercise)
        assertEquals("Đếm hình", exercises.itemAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        // an item bound again still heads the first exercise of its kind
        exercises.adapter!!.notifyItemChanged(1)
        assertEquals(View.VISIBLE, exercises.itemAt(1).findViewById<View>(R.id.tvTitleHeader).visibility)

        tabs.itemAt(2).performClick()
        advance(100)
        val pager = activity.findViewById<ViewPager>(R.id.vpContainer)
        assertEquals(2, pager.currentItem)
        // getItem(2) builds the fragment for page 2, which must be a Type4Fragment.
        assertTrue((pager.adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(2) is Type4Fragment)
        // The screen caches unit 101's three details under the key "101".
        assertEquals(3, prefs.getListDetail("101").size)
    }

    @Test
    fun aUnitWithoutContentShowsTheServersMessage() {
        // Only the unit id is passed. Unit 103 has no content, and the screen shows the server's
        // message as a toast.
        launch(UnitDetailsActivity::class.java, Bundle().apply { putInt("INTENT_UNIT_ID", 103) })
        idleUntil { lastToast() != null }
        assertEquals("Không có nội dung cho bài này", lastToast())
    }
}

/**
 * Opens a unit as the chapter list would for grade 1, using a fixed unit name and the
 * locked-but-free flags, then waits for the tab adapter so tabs and exercise rows can be read.
 */
fun unit(unitId: Int): UnitDetailsActivity {
    val activity = launch(UnitDetailsActivity::class.java, Bundle().apply {
        putInt("INTENT_GRADE_ID", 1)
        putInt("INTENT_UNIT_ID", unitId)
        putString("INTENT_UNIT_NAME", "Đếm đến 10")
        putBoolean("INTENT_LOCK", true)
        putInt("INTENT_FREE", 1)
    })
    idleUntil { activity.findViewById<RecyclerView>(R.id.rcvTab).adapter != null }
    return activity
}
