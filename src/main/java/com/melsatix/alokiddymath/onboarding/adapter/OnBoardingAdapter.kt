/*
 * Pager adapter that shows one image resource per page, cropped to fill with CENTER_CROP. Each
 * page's view is itself the key object returned by instantiateItem. That is why isViewFromObject
 * compares by equality and destroyItem removes the object as a view.
 */
package com.melsatix.alokiddymath.onboarding.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

class OnBoardingAdapter(private val context: Context, private val arrImage: List<Int>) : PagerAdapter() {

    override fun getCount(): Int = arrImage.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(arrImage[position])
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
