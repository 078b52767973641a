/*
 * Shows a dialog built from the persodata layout whose tvMessage text comes from a string resource
 * id set on the fragment, falling back to R.string.privete_infro when no id has been set.
 */
package com.soltevel.tpms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.yn.weather.huixing.R

class MessageDialogFragment : DialogFragment() {
    /**
     * A plain field rather than an argument, so it must be set before the view is created, and a
     * recreated fragment starts with null and shows the default text.
     */
    var messageResId: Int? = null;
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.persodata, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageView = requireView().findViewById<TextView>(R.id.tvMessage)
        messageView.text = getString(messageResId?:R.string.privete_infro)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
