/*
 * Drives the account screens (register, log in, activation code, profile, edit info and change
 * password) through Robolectric, checking results in the shared preferences, the sticky EventBus
 * event and the data held by StandIn.server. setUp calls freshApp() before every test. A test
 * fills fields with type(), presses a button with send() and compares the toast that comes back. A
 * null from send means the screen finished, which is the success path. The app does not start the
 * next screen by itself here, so a test reads the intent a click queued with nextStarted and then
 * launches that activity itself.
 */
package com.melsatix.alokiddymath

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.melsatix.alokiddymath.home.activity.ActiveCodeActivity
import com.melsatix.alokiddymath.home.activity.LoginActivity
import com.melsatix.alokiddymath.home.activity.MainActivity
import com.melsatix.alokiddymath.profile.activity.ChangePasswordActivity
import com.melsatix.alokiddymath.profile.activity.ChangeUserInfoActivity
import com.melsatix.alokiddymath.profile.activity.ProfileActivity
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built on the test application, so the assertions read the same preferences the screens write
     * to.
     */
    private val prefs = SharePrefUtil(app)

    @Before
    fun setUp() = freshApp()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks [button] and waits for the screen to close or the answer's toast. */
    private fun Activity.send(button: Int): String? {
        val before = lastToast()
        findViewById<View>(button).performClick()
        idleUntil { isFinishing || lastToast() != before }
        // isFinishing is checked first. A screen that toasts and then closes still returns null,
        // not its toast.
        return if (isFinishing) null else lastToast()
    }

    @Test
    fun registeringLogsTheMemberInAndMainShowsThem() {
        // MainActivity is launched before the registration, so the header checks at the end pass
        // only if it updates while it is still open.
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals(LoginActivity::class.java.name, className(nextStarted(main)))
        val login = launch(LoginActivity::class.java)
        login.type(R.id.edtEmail, "an@mail.vn")
        login.type(R.id.edtFullName, "Nguyễn Bình An")
        login.type(R.id.edtPhone, "0912345678")
        login.type(R.id.edtRegUserName, "binh_an")
        login.type(R.id.edtRegPassword, "matkhau")
        // null here means the register screen closed after a successful registration.
        assertEquals(null, login.send(R.id.btnRegister))
        assertTrue(prefs.isLogged)
        assertEquals("Nguyễn Bình An", prefs.userInfo!!.fullName)
        // After registration the member's lock list starts with "cate_toan_1=1", which is the same
        // first entry StartJobTest expects in LIST_DATA_LOCK_DEFAULT.
        assertEquals("cate_toan_1=1", prefs.getListDataLock("LIST_DATA_LOCK")[0])
        // Read as a sticky event, so the check works even though the post happened before this
        // line runs.
        assertEquals("UPDATE_LOGGED", EventBus.getDefault().getStickyEvent(String::class.java))
        assertEquals(View.GONE, main.findViewById<View>(R.id.btnLogin).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.imgCod).visibility)
        assertEquals("Nguyễn Bình An", main.text(R.id.tvName))
    }

    @Test
    fun logInChecksItsFieldsAndThePassword() {
        // The account stays on the server, but setLogged(false) drops only the local log-in. This
        // sends the test through the login form.
        loggedInMember("be_dang_nhap", "matkhau1")
        prefs.setLogged(false)
        val login = launch(LoginActivity::class.java)
        // With both fields empty the screen shows empty_error and stays open.
        assertEquals(app.getString(R.string.empty_error), login.send(R.id.btnLogin))
        login.type(R.id.edtUserName, "be_dang_nhap")
        login.type(R.id.edtPassword, "sai")
        assertEquals("Sai tên đăng nhập hoặc mật khẩu", login.send(R.id.btnLogin))
        // A refused password leaves isLogged false. Only the third send, with the right password,
        // closes the screen and sets it.
        assertFalse(prefs.isLogged)
        login.type(R.id.edtPassword, "matkhau1")
        assertEquals(null, login.send(R.id.btnLogin))
        assertTrue(prefs.isLogged)
    }

    @Test
    fun aTakenUserNameIsRefused() {
        // The account created here owns "trung_ten". The register form below reuses only that user
        // name, with a new email, name and phone.
        loggedInMember("trung_ten")
        val login = launch(LoginActivity::class.java)
        listOf(R.id.edtEmail to "b@mail.vn", R.id.edtFullName to "Bé Trùng", R.id.edtPhone to "0911111111",
            R.id.edtRegUserName to "trung_ten", R.id.edtRegPassword to "x").forEach { (id, text) -> login.type(id, text) }
        assertEquals("Tên đăng nhập đã tồn tại", login.send(R.id.btnRegister))
    }

    @Test
    fun theActivationCodeIsSentAndRefused() {
        loggedInMember("be_kich_hoat")
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.imgCod).performClick()
        assertEquals(ActiveCodeActivity::class.java.name, className(nextStarted(main)))
        val code = launch(ActiveCodeActivity::class.java)
        // An empty code is caught before anything is sent, with the same empty_error toast the
        // other forms use.
        assertEquals(app.getString(R.string.empty_error), code.send(R.id.btnActive))
        code.type(R.id.edtCode, "ALO-2026")
        assertEquals("Mã kích hoạt không hợp lệ", code.send(R.id.btnActive))
        // A refused code leaves the lock list as it was: the first entry is still "cate_toan_1=1".
        assertEquals("cate_toan_1=1", prefs.getListDataLock("LIST_DATA_LOCK")[0])
    }

    @Test
    fun profileShowsTheMemberAndAchievementsAndUploadsANewAvatar() {
        val member = loggedInMember("be_ho_so")
        // Posts one result for the member straight through the API, so the profile has an
        // achievement to list. blockingFirst waits for the server's answer before the screens
        // open.
        ApiUtils.getAPIService().postPoint("t", member.id!!, 1, 101, 1011, 30, "5001-1-2").blockingFirst()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.frAvatar).performClick()
        assertEquals(ProfileActivity::class.java.name, className(nextStarted(main)))

        val profile = launch(ProfileActivity::class.java)
        // profileData is set once the profile request returns. advance(100) then lets the views
        // bind before they are read.
        idleUntil { profile.profileData != null }
        advance(100)
        // The name "Bé be_ho_so" and the phone number are what loggedInMember left on the account.
        assertEquals("Bé be_ho_so", profile.text(R.id.tvName))
        assertEquals("0912345678", profile.text(R.id.tvPhoneNumber))
        // Turning to page 1 brings up the achievements list read next.
        profile.findViewById<ViewPager>(R.id.vpProfile).currentItem = 1
        val first = profile.findViewById<RecyclerView>(R.id.rcvAchievements).itemAt(0)
        assertEquals("2", first.findViewById<TextView>(R.id.tvStar).text.toString())
        assertEquals("1", first.findViewById<TextView>(R.id.tvUnitLearned).text.toString())

        profile.findViewById<View>(R.id.imgAvatar).performClick()
        // The avatar click starts a content picker for a result. The test answers it by hand with
        // receiveResult.
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = Uri.parse("content://images/anh.jpg")
        // Registers three bytes for the Uri, so the app reads exactly these bytes when it opens
        // the picked image.
        shadowOf(app.contentResolver).registerInputStream(image, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        // The upload counts as finished once the sticky event becomes "UPDATE_AVATAR". The saved
        // avatar key must then map to the same three bytes on StandIn.server.
        idleUntil { EventBus.getDefault().getStickyEvent(String::class.java) == "UPDATE_AVATAR" }
        val avatar = prefs.userInfo!!.avatar!!
        assertArrayEquals(byteArrayOf(1, 2, 3), StandIn.server.avatars[avatar])
    }

    @Test
    fun editInfoChecksTheNameAndSavesTheMember() {
        val member = loggedInMember("be_sua_ten")
        val edit = launch(ChangeUserInfoActivity::class.java)
        assertEquals("Bé be_sua_ten", edit.text(R.id.edtFullName))
        // A single space is refused as empty, so the name is checked after blanks are removed.
        edit.type(R.id.edtFullName, " ")
        assertEquals(app.getString(R.string.empty_error), edit.send(R.id.btnSave))
        edit.type(R.id.edtFullName, "Lê Minh Châu")
        edit.type(R.id.edtAddress, "Huế")
        // Choosing rbFemale is expected to store gender 0.
        edit.findViewById<View>(R.id.rbFemale).performClick()
        assertEquals(null, edit.send(R.id.btnSave))
        assertEquals("Lê Minh Châu", prefs.userInfo!!.fullName)
        assertEquals(0, prefs.userInfo!!.gender)
        assertEquals("UPDATE_USER_INFO", EventBus.getDefault().getStickyEvent(String::class.java))
        // Reads the member back from the server, so the address is proven saved remotely and not
        // only in the preferences.
        val saved = ApiUtils.getAPIService().getProfile("t", member.id!!).blockingFirst().data!!.userInfo!!
        assertEquals("Huế", saved.address)
    }

    @Test
    fun changePasswordNeedsTheOldOne() {
        loggedInMember("be_doi_mat_khau", "cu123")
        val change = launch(ChangePasswordActivity::class.java)
        // Both password fields start empty, so the first send shows empty_error.
        assertEquals(app.getString(R.string.empty_error), change.send(R.id.btnSave))
        change.type(R.id.edtOldPassword, "sai")
        change.type(R.id.edtNewPassword, "moi456")
        assertEquals("Mật khẩu cũ không đúng", change.send(R.id.btnSave))
        change.type(R.id.edtOldPassword, "cu123")
        // The screen finishes on success, so send returns null. The update_success toast is then
        // read with lastToast().
        assertEquals(null, change.send(R.id.btnSave))
        assertEquals(app.getString(R.string.update_success), lastToast())
        // The login call takes the MD5 of the password. Status 1 shows that "moi456" is now
        // accepted on the server.
        val login = ApiUtils.getAPIService().login("t", "be_doi_mat_khau", Util.md5("moi456")).blockingFirst()
        assertEquals(1, login.status)
    }
}
