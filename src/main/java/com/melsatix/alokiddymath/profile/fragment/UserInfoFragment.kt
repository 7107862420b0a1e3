/*
 * Shows the user's name and phone number on the profile screen and opens the password or user-info
 * editing screens from two icons. The text fields are filled only from EventBus String events. The
 * fragment registers in onStart and unregisters in onStop, and because the subscriber is sticky,
 * registering delivers the last posted sticky String event at once. "UPDATE_PROFILE" copies the
 * activity's profileData into the views, while "UPDATE_USER_INFO" refreshes only the name from
 * shared preferences.
 */
package com.melsatix.alokiddymath.profile.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseFragment
import com.melsatix.alokiddymath.profile.activity.ChangePasswordActivity
import com.melsatix.alokiddymath.profile.activity.ChangeUserInfoActivity
import com.melsatix.alokiddymath.profile.activity.ProfileActivity
import com.melsatix.alokiddymath.profile.model.ProfileData
import com.melsatix.alokiddymath.utils.SharePrefUtil

import kotlinx.android.synthetic.main.fragment_user_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoFragment : BaseFragment(), View.OnClickListener {
    private var main: ProfileActivity? = null
    private var v: View? = null
    private var profileData: ProfileData? = null
    private var isFirstLoad = false

    fun newInstance(): UserInfoFragment {
        return UserInfoFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This nullable cast yields null when detached, but it throws for a host that is not a
        // ProfileActivity.
        main = activity as ProfileActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and reused; isFirstLoad marks a fresh inflation.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_user_info, container, false)
            isFirstLoad = true
        }
        return v
    }

    override fun onStart() {
        super.onStart()
        // Pairing register with unregister in onStop means events arrive only while the fragment
        // is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isFirstLoad) {

            isFirstLoad = false
        }

        // Listeners are attached on every onViewCreated, so a reused view still responds to
        // clicks.
        imgChangePassword.setOnClickListener(this)
        imgEditName.setOnClickListener(this)
    }

    private fun initData() {
        // If profileData or userInfo is null, both fields get null text and show empty.
        profileData = main?.profileData

        tvName.text = profileData?.userInfo?.fullName


        tvPhoneNumber.text = profileData?.userInfo?.phoneNumber

    }

    override fun onClick(v: View?) {
        // Both icons route here, and any other id is ignored.
        when (v!!.id) {
            R.id.imgChangePassword -> {
                main?.startActivityDownToUp(ChangePasswordActivity::class.java)
            }
            R.id.imgEditName -> {
                main?.startActivityDownToUp(ChangeUserInfoActivity::class.java)
            }
        }
    }

    /**
     * MAIN thread mode runs the view updates on the main thread whatever thread posted the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(eventName: String) {
        if (eventName == "UPDATE_PROFILE") {
            initData()
        } else if (eventName == "UPDATE_USER_INFO") {
            // Only the name comes from shared preferences here, so the phone number keeps whatever
            // was last set.
            val sharePrefUtil = SharePrefUtil(requireContext())
            tvName.text = sharePrefUtil.userInfo?.fullName
        }
    }
}
