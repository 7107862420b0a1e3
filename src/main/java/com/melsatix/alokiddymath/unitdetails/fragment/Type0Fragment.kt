/*
 * Shows the unit's tasks as a vertical list sorted by exerciseType, and opens
 * ExerciseDetailsActivity for a tapped task while the device is online. The host activity is cast
 * to UnitDetailsActivity in onAttach. It supplies both the tasks and the grade, unit and detail
 * ids put into the launch bundle. The view is inflated once and cached in v. The adapter is built
 * in onResume only while listTasks is null, so a resume that finds no unit detail leaves listTasks
 * null and the next resume tries again.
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
import com.melsatix.alokiddymath.unitdetails.activity.ExerciseDetailsActivity
import com.melsatix.alokiddymath.unitdetails.activity.UnitDetailsActivity
import com.melsatix.alokiddymath.unitdetails.adapter.ListExerciseAdapter
import com.melsatix.alokiddymath.unitdetails.model.ListTask
import com.melsatix.alokiddymath.utils.Util

class Type0Fragment : BaseFragment() {
    private var listTasks : List<ListTask>? = null
    private var main : UnitDetailsActivity? = null
    private var listExerciseAdapter : ListExerciseAdapter? = null
    private var v : View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is to a nullable type, so a missing activity leaves main null, while a host of
        // another type throws ClassCastException.
        main = activity as UnitDetailsActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate once and reuse the same view when the fragment view is recreated
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_type_0, container, false)
        }
        return v
    }

    private fun initListExercise() {
        listExerciseAdapter = ListExerciseAdapter(requireContext(), listTasks)
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The !! needs the cached layout to contain rcvListExercise; by onResume the view returned
        // from onCreateView is attached.
        view?.findViewById<RecyclerView>(R.id.rcvListExercise)!!.layoutManager = linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.rcvListExercise)!!.adapter = listExerciseAdapter
        listExerciseAdapter?.setOnExerciseClickListener(
            object : IItemClickListener{
                override fun onItemClick(position: Int) {
                    if (Util.isOnline(requireContext())) {
                        val bundle = Bundle()
                        // position indexes the same sorted listTasks handed to the adapter, so the
                        // row tapped and the task sent always match.
                        bundle.putSerializable("INTENT_EXERCISE_DETAIL", listTasks!![position])
                        // Each id falls back to 0 when main is null.
                        bundle.putInt("INTENT_GRADE_ID", main?.categoryId ?: 0)
                        bundle.putInt("INTENT_UNIT_ID", main?.unitId ?: 0)
                        bundle.putInt("INTENT_DETAIL_ID", main?.detailId ?: 0)
                        startActivity(ExerciseDetailsActivity::class.java, bundle)
                    } else {
                        // Offline, nothing is launched; only a short toast is shown.
                        Util.showShortToast(requireContext(), resources.getString(R.string.no_internet_connection))
                    }
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // This null check keeps later resumes from rebuilding the adapter and losing the list's
        // scroll state.
        if (listTasks == null) {
            // sortedBy returns a new, stable-sorted list: exercise types [2, 0, 2] become [0, 2,
            // 2], and the two type-2 tasks keep their relative order.
            listTasks = main?.getUnitDetail()?.listTasks?.sortedBy {
                it.exerciseType
            }
            initListExercise()
        }
    }
}
