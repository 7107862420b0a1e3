/*
 * Shows a grade's introduction page in a web view under its title, both taken from the bundle, and
 * records that this grade's intro was read. The Start button opens the chapter list only on the
 * first visit; on later visits it just closes the screen.
 */
package com.melsatix.alokiddymath.home.activity

import android.os.Bundle
import android.webkit.WebViewClient
import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseActivity
import com.melsatix.alokiddymath.listchapter.activity.ListChapterActivity
import com.melsatix.alokiddymath.utils.SharePrefUtil
import kotlinx.android.synthetic.main.activity_intro.*

class IntroActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        val bundle = intent.getBundleExtra("INTENT_BUNDLE_EXTRA") ?: Bundle()
        val gradeId = bundle.getInt("INTENT_GRADE_ID", 0)
        val sharePrefUtil = SharePrefUtil(this)
        // Opened from the chapter list's info icon the intro was read before: then it only closes
        val wasRead = sharePrefUtil.isIntroRead(gradeId)
        sharePrefUtil.saveIntroRead(gradeId)

        tvTitleHeader.text = bundle.getString("INTENT_TITLE_GRADE", "")
        wvIntro.webViewClient = WebViewClient()
        wvIntro.loadUrl(bundle.getString("INTENT_URL", ""))
        imgBack.setOnClickListener { finish() }
        btnStart.setOnClickListener {
            // The same bundle is passed on, so the chapter list receives the grade id, title and
            // url read here.
            if (!wasRead) startActivity(ListChapterActivity::class.java, bundle)
            finish()
        }
    }
}
