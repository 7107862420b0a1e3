/*
 * Lists the unit's tasks as a vertical list of games and opens the one tapped. On the first resume
 * it takes listTasks from UnitDetailsActivity and builds the adapter. A tap starts GameActivity
 * with that task's id when a connection is available, and shows a no-connection toast otherwise.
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
import com.melsatix.alokiddymath.unitdetails.activity.GameActivity
import com.melsatix.alokiddymath.unitdetails.activity.UnitDetailsActivity
import com.melsatix.alokiddymath.unitdetails.adapter.ListGameAdapter
import com.melsatix.alokiddymath.unitdetails.model.ListTask
import com.melsatix.alokiddymath.utils.Util

class Type4Fragment : BaseFragment() {
    /**
     * Inflated once and reused on later onCreateView calls.
     */
    private var v: View? = null
    private var main: UnitDetailsActivity? = null
    private var listTasks: List<ListTask>? = null
    private var listGameAdapter: ListGameAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when no activity is attached; a host of another type makes this cast throw.
        main = activity as UnitDetailsActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_type_4, container, false)
        }
        return v
    }

    private fun initListGame() {
        listGameAdapter = ListGameAdapter(requireContext(), listTasks)
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvGames).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcvGames).adapter = listGameAdapter
        listGameAdapter?.setOnGameClickListener(object : IItemClickListener {
            override fun onItemClick(position: Int) {
                // Connectivity is checked on every tap, not once at setup.
                if (Util.isOnline(requireContext())) {
                    val bundle = Bundle().apply {
                        // Takes the tapped row's task id, or 0 when that id is null. position
                        // indexes the same list the adapter was given.
                        putInt("INTENT_GAME_ID", listTasks!![position].id ?: 0)
                    }
                    main?.startActivity(GameActivity::class.java, bundle)
                } else {
                    Util.showShortToast(
                        requireContext(),
                        resources.getString(R.string.no_internet_connection)
                    )
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Setup runs only while listTasks is null. If getUnitDetail yields nothing, listTasks
        // stays null and setup runs again on the next resume.
        if (listTasks == null) {
            listTasks = main?.getUnitDetail()?.listTasks
            initListGame()
        }
    }
}
