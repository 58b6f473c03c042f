/*
 * Loads the text stored under one key of the default shared preferences into an edit field, and
 * writes it back whenever the fragment pauses. The key travels in the arguments bundle that
 * newInstance fills; without it, the first read of routingKey throws.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belvetec.ang.databinding.FragmentRoutingSettingsBinding

/**
 * Edits the rule text kept under the preference key it is made with.
 */
class RoutingSettingsFragment : Fragment() {
    private lateinit var binding: FragmentRoutingSettingsBinding
    private val routingKey by lazy { requireArguments().getString(ROUTING_KEY)!! }
    private val preferences by lazy { PreferenceManager.getDefaultSharedPreferences(requireContext()) }

    companion object {
        private const val ROUTING_KEY = "routing_key"
    }

    fun newInstance(key: String) = RoutingSettingsFragment().apply {
        arguments = Bundle().apply { putString(ROUTING_KEY, key) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRoutingSettingsBinding.inflate(inflater, container, false)
        binding.etRoutingContent.setText(preferences.getString(routingKey, ""))
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // apply() writes asynchronously; saving on pause keeps edits when the user leaves the
        // page.
        preferences.edit().putString(routingKey, binding.etRoutingContent.text.toString()).apply()
    }
}
