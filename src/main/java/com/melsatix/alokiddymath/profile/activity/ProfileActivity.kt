/*
 * Profile screen: it shows the saved avatar, loads the profile from the API and then builds two
 * tabs, user info and achievements, over a view pager. Tapping the avatar opens the system picker
 * for an image. The picked file is read whole into memory and uploaded as multipart; on status 1
 * the returned path is stored in the saved user and the avatar is redrawn. Sticky events signal
 * that the profile or the avatar changed.
 */
package com.melsatix.alokiddymath.profile.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.bumptech.glide.Glide
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.profile.fragment.AchievementsFragment
import com.melsatix.alokiddymath.profile.fragment.UserInfoFragment
import com.melsatix.alokiddymath.profile.model.ProfileData
import com.melsatix.alokiddymath.services.ApiUtils
import com.melsatix.alokiddymath.utils.SharePrefUtil
import com.melsatix.alokiddymath.utils.Util
import kotlinx.android.synthetic.main.activity_profile.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

class ProfileActivity : BaseActivity() {
    /**
     * Filled only after getProfile succeeds, before the tabs are built.
     */
    var profileData: ProfileData? = null
    private var sharePrefUtil: SharePrefUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        sharePrefUtil = SharePrefUtil(this)
        showAvatar()
        imgBack.setOnClickListener { onBackPressed() }
        imgAvatar.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_AVATAR)
        }
        getProfile()
    }

    private fun getProfile() {
        send(ApiUtils.getAPIService().getProfile(Util.md5("YOUR_API_KEY"), sharePrefUtil?.userInfo?.id ?: 0)) { response ->
            profileData = response.data
            initTabs()
            EventBus.getDefault().postSticky("UPDATE_PROFILE")
        }
    }

    private fun initTabs() {
        // Both fragments are created fresh on each successful load and captured by the adapter
        // below.
        val fragments = listOf<Fragment>(UserInfoFragment().newInstance(), AchievementsFragment().newInstance())
        val titles = listOf(getString(R.string.user_info), getString(R.string.achievements))
        // With this behavior only the visible tab reaches the resumed state; the other one stays
        // started.
        vpProfile.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
            override fun getPageTitle(position: Int) = titles[position]
        }
        tabProfile.setupWithViewPager(vpProfile)
    }

    private fun showAvatar() {
        val avatar = sharePrefUtil?.userInfo?.avatar
        // A missing or empty path shows the default icon; a stored path is trimmed and appended to
        // the server base, and the default icon also covers a failed load.
        if (avatar.isNullOrEmpty())
            Glide.with(this).load(R.mipmap.ic_profile).into(imgAvatar)
        else
            Glide.with(this).load("https://kidsmath.example${avatar.trim()}").error(R.mipmap.ic_profile).into(imgAvatar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code or an intent without a uri ends here without
        // sending anything.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != RESULT_OK || uri == null) return
        // The whole file is read into a byte array; if the resolver gives no stream, the upload is
        // skipped.
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        // The part is named file and is always called avatar.jpg, whatever format was picked.
        val file = MultipartBody.Part.createFormData(
            "file", "avatar.jpg", RequestBody.create(MediaType.parse("image/*"), bytes)
        )
        send(ApiUtils.getAPIService().updateAvatar(Util.md5("YOUR_API_KEY"), sharePrefUtil?.userInfo?.id ?: 0, file)) { response ->
            val user = sharePrefUtil?.userInfo
            // The new path replaces the old one in preferences before showAvatar reads it again.
            user?.avatar = response.imageUrl
            sharePrefUtil?.saveUserInfo(user)
            showAvatar()
            EventBus.getDefault().postSticky("UPDATE_AVATAR")
        }
    }

    companion object {
        private const val REQUEST_PICK_AVATAR = 1
    }
}
