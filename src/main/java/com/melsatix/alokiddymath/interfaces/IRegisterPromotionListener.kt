/*
 * Callbacks for the promotion form dialog: closing it, or submitting name, phone and address.
 */
package com.melsatix.alokiddymath.interfaces

interface IRegisterPromotionListener {
    fun onCloseDialog()
    fun onClick(fullName:String,phoneNumber:String,address:String)
}
