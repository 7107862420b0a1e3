/*
 * Builds and shows the app's dialogs; each method creates its own dialog and wires its buttons,
 * and nothing is kept between calls. The AlertDialog helpers use the builder's standard layout.
 * The other methods inflate full-screen translucent Dialog layouts and look up their views by id,
 * so those layouts must contain the ids used here. Callers get results through the listeners they
 * pass in. Only the promotion form also returns its Dialog, because its send button leaves closing
 * to the caller, and a private validator checks the form's input before the listener sees it.
 */
package com.melsatix.alokiddymath.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.melsatix.alokiddymath.R
import com.melsatix.alokiddymath.interfaces.IDialogButtonClickListener
import com.melsatix.alokiddymath.interfaces.IRegisterPromotionListener

object DialogUtils {
    fun showAlert(
            context: Context, message: String, textOKButton: String, textCancelButton: String,
            okListener: DialogInterface.OnClickListener
    ) {
        // Back press and outside taps can't close this alert, so the user must pick a button; the
        // cancel button only dismisses, while OK runs the caller's listener.
        AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(textOKButton, okListener)
                .setNegativeButton(textCancelButton) { dialogInterface, _ -> dialogInterface?.dismiss() }
                .create().show()
    }

    fun showAlert(
            context: Context, message: String, textOKButton: String, textCancelButton: String,
            okListener: DialogInterface.OnClickListener, cancelListener: DialogInterface.OnClickListener
    ) {
        // Same non-cancelable alert, but here the caller's listener decides what the cancel button
        // does.
        AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(textOKButton, okListener)
                .setNegativeButton(textCancelButton, cancelListener).create().show()
    }

    fun showDialogGetDataError(
            context: Context,
            okListener: DialogInterface.OnClickListener, cancelListener: DialogInterface.OnClickListener
    ) {
        // Offers a retry or exit choice with texts from string resources; being non-cancelable,
        // the two listeners are the only way out.
        AlertDialog.Builder(context).setMessage(context.resources.getString(R.string.error_get_data))
                .setCancelable(false)
                .setPositiveButton(context.resources.getString(R.string.try_again), okListener)
                .setNegativeButton(context.resources.getString(R.string.exit), cancelListener)
                .create().show()
    }

    fun showDialogExplain(context: Context,  // context trị cho dialog
                          content: String?, isUrl: Boolean  // nội dung truyền vào là url hay text
    ) {
        // A null or empty content shows nothing at all and returns before any dialog is built.
        if (content.isNullOrEmpty()) {
            return
        }

        // The full-screen translucent theme plus a transparent window background lets the layout
        // draw its own frame over the screen.
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        // Back press is ignored, so imgClose is the only way to close this dialog.
        dialog.setCancelable(false)
        val window = dialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_explain)
        val wvExplain = dialog.findViewById<WebView>(R.id.wvExplain)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgClose)
        val settings = wvExplain.settings
        settings.setDefaultTextEncodingName("utf-8")
        // JavaScript runs in the loaded page, and pinch zoom works while the on-screen zoom
        // buttons stay hidden.
        settings.setJavaScriptEnabled(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, does not start; the next two lines also turn off long-click and
        // vibration.
        wvExplain.setOnLongClickListener { true }
        wvExplain.isLongClickable = false
        wvExplain.isHapticFeedbackEnabled = false

        if (isUrl) {
            // Loading each followed link into the same view and returning true keeps navigation
            // inside the dialog instead of handing the link to another app.
            wvExplain.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    view?.loadUrl(url.toString())
                    return true
                }
            }
            // Content is treated as a path appended to a fixed base address, not as a full URL.
            wvExplain.loadUrl("https://api.learning.example/$content")
        } else {
            // Otherwise the content is passed to Util.loadHtmlContent to be shown in the same
            // WebView.
            Util.loadHtmlContent(wvExplain, content)
        }

        imgClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun showAlertDialog(context: Context, title: String, message: String) {
        // This dialog stays cancelable by default, so back press closes it as well as imgClose.
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.dialog_alert_dialog)
        val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgClose)
        tvTitle.text = title
        // The message is parsed as HTML, so tags such as br or b in it are rendered rather than
        // shown as text.
        tvMessage.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)
        imgClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun showRegisterPromotionDialog(context: Context, listener: IRegisterPromotionListener): Dialog {
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.dialog_register_promotion)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        val edtFullName = dialog.findViewById<EditText>(R.id.edtFullName)
        val edtPhoneNumber = dialog.findViewById<EditText>(R.id.edtPhoneNumber)
        val edtAddress = dialog.findViewById<EditText>(R.id.edtAddress)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgClose)
        val btnSend = dialog.findViewById<Button>(R.id.btnSend)
        // The app's blue resource colors the first sentence through a font tag.
        val color = ContextCompat.getColor(context, R.color.blue)
        // drop the alpha byte to get an RGB hex string
        val hex = String.format("%X", color)
        // An opaque color such as 0xFF1E88E5 formats as FF1E88E5, and dropping two characters
        // leaves 1E88E5 for the font tag.
        val hexColor = hex.substring(2)
        val html = String.format("<font color=\"#%s\">Để đăng ký vui lòng liên hệ</font> 1900.555.010<br/>HOẶC ĐĂNG KÝ THEO FORM DƯỚI:", hexColor)
        tvMessage.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Send checks the trimmed fields and calls onClick only when all of them pass; it never
        // dismisses, so the caller closes the form through the returned Dialog.
        btnSend.setOnClickListener {
            val fullName = edtFullName.text.toString().trim()
            val phoneNumber = edtPhoneNumber.text.toString().trim()
            val address = edtAddress.text.toString().trim()

            if (!isInfoError(context, fullName, phoneNumber, address)) {
                listener.onClick(fullName, phoneNumber, address)
            }
        }
        // Dismiss comes before onCloseDialog; a back press also dismisses this cancelable dialog
        // but does not call onCloseDialog.
        imgClose.setOnClickListener {
            dialog.dismiss()
            listener.onCloseDialog()
        }
        dialog.show()
        return dialog
    }

    /**
     * Returns true at the first failing check after showing one toast for it, so the user sees
     * only one error at a time.
     */
    private fun isInfoError(context: Context, fullName: String, phoneNumber: String, address: String): Boolean {
        // All three fields must be non-empty; the address gets no further check.
        if (fullName.isEmpty() || phoneNumber.isEmpty() || address.isEmpty()) {
            Util.showShortToast(context, context.resources.getString(R.string.empty_error))
            return true
        }

        // For example "Anna B" has 6 characters and passes, while "Anna" with 4 fails here.
        if (fullName.length < 6) {
            Util.showShortToast(context, context.resources.getString(R.string.full_name_short_error))
            return true
        }

        // The phone number format is decided entirely by Util.isValidPhoneNumber.
        if (!Util.isValidPhoneNumber(phoneNumber)) {
            Util.showShortToast(context, context.resources.getString(R.string.phone_number_error))
            return true
        }

        return false
    }

    fun showAlertCommonDialog(context: Context, message: String, listener: IDialogButtonClickListener) {
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.common_alert_dialog)
        // Non-cancelable, so OK or Cancel must be pressed, and exactly one listener method runs.
        dialog.setCancelable(false)
        val tvMessage = dialog.findViewById<TextView>(R.id.tvMessage)
        val btnOK = dialog.findViewById<Button>(R.id.btnOK)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)

        tvMessage.text = message
        // The dialog is dismissed before the callback, so the listener can open another dialog
        // without this one still showing.
        btnOK.setOnClickListener {
            dialog.dismiss()
            listener.onOkClick()
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
            listener.onCancelClick()
        }
        dialog.show()
    }
}
