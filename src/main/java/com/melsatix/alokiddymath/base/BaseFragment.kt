/*
 * Gives fragments the same bundle-carrying startActivity as BaseActivity, under the same extra
 * key.
 */
package com.melsatix.alokiddymath.base

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    fun startActivity(cls: Class<*>, bundle: Bundle?) {
        startActivity(Intent(requireContext(), cls).putExtra("INTENT_BUNDLE_EXTRA", bundle))
    }
}
