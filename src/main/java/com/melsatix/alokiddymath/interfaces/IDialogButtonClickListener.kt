/*
 * Callback contract for a dialog's OK and cancel buttons, one method each.
 */
package com.melsatix.alokiddymath.interfaces

interface IDialogButtonClickListener {
    fun onOkClick ()
    fun onCancelClick()
}
