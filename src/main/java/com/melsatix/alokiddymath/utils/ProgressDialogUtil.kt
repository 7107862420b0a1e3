/*
 * Shows and hides a non-cancelable, centered progress dialog over a lightly dimmed screen. The
 * one-argument constructor builds a second ProgressDialogUtil with the progress theme and layout
 * and keeps it in dialog. showProgressDialog and hideProgressDialog act on that inner dialog and
 * skip when it is already in the wanted state.
 */
package com.melsatix.alokiddymath.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.melsatix.alokiddymath.R

class ProgressDialogUtil : Dialog{
    private var dialog: ProgressDialogUtil? = null
    private lateinit var mContext: Context

    constructor(context: Context) : super(context){
        mContext = context
        dialog = ProgressDialogUtil(mContext, R.style.CustomProgress)
        dialog?.setTitle("")
        dialog?.setContentView(R.layout.progress_dialog)
        dialog?.setCancelable(false)
        val wmlp = dialog?.window?.attributes
        wmlp?.gravity = Gravity.CENTER
        wmlp?.dimAmount = 0.2f
        dialog?.window?.attributes = wmlp
    }

    /**
     * Leaves dialog null, so show and hide on an instance made this way do nothing.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    fun showProgressDialog() {
        if(dialog != null){
            if(!dialog!!.isShowing){
                dialog?.show()
            }
        }
    }

    fun hideProgressDialog() {
        if(dialog != null){
            if(dialog!!.isShowing){
                dialog?.dismiss()
            }
        }
    }
}
