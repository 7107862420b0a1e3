/*
 * Shows the profile's achievements in a vertical RecyclerView inside ProfileActivity. The inflated
 * view is kept in v and handed back on later onCreateView calls. isFirstLoad is set only when
 * inflating, so onViewCreated reads the activity's profileData and builds the adapter once per
 * inflation rather than on every view recreation.
 */
package com.melsatix.alokiddymath.profile.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseFragment
import com.melsatix.alokiddymath.profile.activity.ProfileActivity
import com.melsatix.alokiddymath.profile.adapter.AchievementsAdapter
import com.melsatix.alokiddymath.profile.model.Achievements

import kotlinx.android.synthetic.main.fragment_achievements.*

class AchievementsFragment : BaseFragment() {
    private var main: ProfileActivity? = null
    private var v: View? = null
    private var arrAchievements: List<Achievements>? = arrayListOf()
    private var achievementsAdapter: AchievementsAdapter? = null
    private var isFirstLoad = false

    fun newInstance(): AchievementsFragment {
        return AchievementsFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This nullable cast yields null when no activity is attached, but it throws if the host
        // is any other activity type.
        main = activity as ProfileActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reusing the cached view keeps the RecyclerView and its adapter alive when the fragment
        // returns from the back stack.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_achievements, container, false)
            isFirstLoad = true
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFirstLoad) {
            // The list is read only at first view creation, so a profileData replaced later is not
            // picked up by this adapter. If it is null, the adapter shows no rows.
            arrAchievements = main?.profileData?.achievements
            initUI()
            isFirstLoad = false
        }
    }

    private fun initUI() {
        achievementsAdapter = AchievementsAdapter(requireContext(), arrAchievements)
        // The layout manager and adapter are set here only, so this must run after the view exists
        // and only once.
        rcvAchievements.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rcvAchievements.adapter = achievementsAdapter
    }
}
