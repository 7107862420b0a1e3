/*
 * Lists the unit's video tasks in the order the host activity provides them. When a task is tapped
 * while the device is online, it opens VideoActivity through the host, passing the task plus the
 * host's free and lock flags. As in the exercise list, the view is inflated once and kept in v.
 * The adapter is built on the first resume that finds listTasks null; if the unit detail is still
 * missing then, listTasks stays null and a later resume retries.
 */
package com.melsatix.alokiddymath.unitdetails.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.base.BaseFragment
import com.melsatix.alokiddymath.interfaces.IItemClickListener
import com.melsatix.alokiddymath.unitdetails.activity.UnitDetailsActivity
import com.melsatix.alokiddymath.unitdetails.activity.VideoActivity
import com.melsatix.alokiddymath.unitdetails.adapter.ListVideoAdapter
import com.melsatix.alokiddymath.unitdetails.model.ListTask
import com.melsatix.alokiddymath.utils.Util

class Type1Fragment : BaseFragment() {
    private var listTasks : List<ListTask>? = null
    private var main : UnitDetailsActivity? = null
    private var listVideoAdapter : ListVideoAdapter? = null
    private var v : View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A null activity gives a null main, and a host that is not a UnitDetailsActivity throws
        // ClassCastException.
        main = activity as UnitDetailsActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate once and reuse the same view when the fragment view is recreated
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_type_1, container, false)
        }
        return v
    }

    private fun initListVideo() {
        listVideoAdapter = ListVideoAdapter(requireContext(), listTasks)
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The !! requires rcvListVideo in the cached layout.
        view?.findViewById<RecyclerView>(R.id.rcvListVideo)!!.layoutManager = linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.rcvListVideo)!!.adapter = listVideoAdapter
        listVideoAdapter?.setOnVideoClickListener(
            object : IItemClickListener{
                override fun onItemClick(position: Int) {
                    if (Util.isOnline(requireContext())) {
                        val bundle = Bundle()
                        // position indexes listTasks directly because the adapter was given this
                        // same list.
                        bundle.putSerializable("INTENT_LIST_TASK", listTasks!![position])
                        // Without a host, free falls back to 0 and the lock flag to true.
                        bundle.putInt("INTENT_FREE", main?.isFree ?: 0)
                        bundle.putBoolean("INTENT_LOCK", main?.isLock ?: true)
                        // The launch goes through the host activity rather than this fragment, so
                        // it does nothing if main is null.
                        main?.startActivity(VideoActivity::class.java, bundle)
                    } else {
                        Util.showShortToast(requireContext(), resources.getString(R.string.no_internet_connection))
                    }
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        if (listTasks == null) {
            // Unlike the exercise list, tasks are not sorted and keep the unit detail's order.
            listTasks =  main?.getUnitDetail()?.listTasks
            initListVideo()
        }
    }
}
