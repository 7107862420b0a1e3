/*
 * Shows the onboarding pages in a swipeable pager with dot indicators and a single button that
 * either moves forward one page or, on the last page, ends onboarding. The page listener updates
 * currentPosition, and both the button-label logic and the click handler read it. Ending
 * onboarding sets the first-open flag to false in shared preferences before starting HomeActivity.
 */
package com.melsatix.alokiddymath.onboarding.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.home.activity.HomeActivity
import com.melsatix.alokiddymath.onboarding.adapter.OnBoardingAdapter
import com.melsatix.alokiddymath.utils.SharePrefUtil
import kotlinx.android.synthetic.main.activity_on_boarding.*

class OnBoardingActivity : BaseActivity() {

    // The order of this list is the page order, and with six entries index 5 is the last page.
    private val arrImage = arrayListOf(
        R.mipmap.bg_on_boarding_1,
        R.mipmap.bg_on_boarding_2,
        R.mipmap.bg_on_boarding_3,
        R.mipmap.bg_on_boarding_6,
        R.mipmap.bg_on_boarding_4,
        R.mipmap.bg_on_boarding_5
    )

    private var currentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_boarding)

        initUI()
    }

    private fun initUI() {
        val adapter = OnBoardingAdapter(this, arrImage)
        vpOnBoarding.adapter = adapter
        tabDots.setupWithViewPager(vpOnBoarding)
        vpOnBoarding.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The label follows currentPosition, which onPageSelected sets; with six pages it
                // shows the next text for indexes 0 to 4 and the start label at index 5.
                if (currentPosition < arrImage.size - 1) {
                    btnNext.text = resources.getString(R.string.next2)
                } else {
                    btnNext.text = resources.getString(R.string.start_study)
                }
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }

        })

        btnNext.setOnClickListener {
            if (currentPosition < arrImage.size - 1) {
                vpOnBoarding.setCurrentItem(currentPosition+1,true)
            } else {
                SharePrefUtil(this).setFirstOpenApp(false)
                startActivity(HomeActivity::class.java)
            }
        }
    }
}
