/*
 * Builds the list of pages for a unit from its Detail records, and each kept type becomes one
 * page. addFragment drops the types 2, 3, 5 and 6, records the rest in arrType and creates a
 * fragment for each one by class name. Other code then reads pages by position through getItem,
 * getNumberFragment and getCurrentFragment.
 */
package com.melsatix.alokiddymath.unitdetails.adapter

import android.content.Context
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.melsatix.alokiddymath.base.BaseFragment
import com.melsatix.alokiddymath.unitdetails.model.Detail

class UnitDetailsPagerAdapter(
    private var context: Context, manager: FragmentManager?
) : FragmentStatePagerAdapter(manager!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList: MutableList<Fragment> = ArrayList()
    private val mFragmentTitleList: MutableList<String> = ArrayList()
    private val arrType: ArrayList<Int> = ArrayList()

    /**
     * Returns the prebuilt instance, so each page always reuses the fragment made in addFragment.
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Example: cTypes [1, 2, 0, 4] give arrType [1, 0, 4] and pages Type1Fragment, Type0Fragment
     * and Type4Fragment. A cType that fails to instantiate is logged and gets no page.
     */
    fun addFragment(details: ArrayList<Detail>?) {
        arrType.clear()
        mFragmentList.clear()
        for (i in details!!.indices) {
            when (details[i].cType) {
                2, 3, 5, 6 -> {
                }
                else -> {
                    arrType.add(details[i].cType!!)
                }
            }
        }
        // Each type maps to a fragment class named TypeNFragment, created by reflection
        for (i in arrType.indices) {
            val packageName: String = context.packageName
            val fragmentName = "Type" + arrType[i] + "Fragment"
            val className = "${packageName}.unitdetails.fragment.$fragmentName"
            try {
                val frg: BaseFragment = Class.forName(className).newInstance() as BaseFragment
                mFragmentList.add(frg)
            } catch (ie: InstantiationException) {
                ie.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (cnf: ClassNotFoundException) {
                cnf.printStackTrace()
            }
        }
    }

    /**
     * Returning null means the pager keeps no saved fragment state to restore.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitleList[position]
    }

    /**
     * Gives the cType that was kept for that page, which is the N in TypeNFragment.
     */
    fun getNumberFragment(position: Int): Int {
        return arrType[position]
    }

    /**
     * An out-of-range position gives back a new empty BaseFragment, so callers always receive a
     * fragment.
     */
    fun getCurrentFragment(position: Int): BaseFragment {
        if (mFragmentList.size > 0 && position < mFragmentList.size) {
            Log.e("CurrentFragment", "Type" + arrType[position] + "Fragment")
            return mFragmentList[position] as BaseFragment
        }
        return BaseFragment()
    }
}
