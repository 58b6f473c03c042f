/*
 * Shows routing rules as three tabs in a ViewPager, and each tab is a RoutingSettingsFragment tied
 * to one preference key for agent, direct or blocked rules. The TabLayoutMediator takes each tab's
 * label from the routing_tag string array, matched by position.
 */
package com.belvetec.ang.ui

import android.os.Bundle

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.belvetec.ang.R
import com.belvetec.ang.databinding.ActivityRoutingSettingsBinding

class RoutingSettingsActivity : BaseActivity() {
    private lateinit var binding: ActivityRoutingSettingsBinding
    private val titles by lazy { resources.getStringArray(R.array.routing_tag) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRoutingSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.title_pref_routing_custom)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The order of the adds fixes the tab positions (0 agent, 1 direct, 2 blocked), and each
        // position is looked up in titles.
        val fragments = ArrayList<Fragment>()
        fragments.add(RoutingSettingsFragment().newInstance("pref_v2ray_routing_agent"))
        fragments.add(RoutingSettingsFragment().newInstance("pref_v2ray_routing_direct"))
        fragments.add(RoutingSettingsFragment().newInstance("pref_v2ray_routing_blocked"))

        binding.viewpager.adapter = FragmentAdapter(this, fragments)
        // titles must hold at least three entries, or labelling position 2 throws
        // ArrayIndexOutOfBoundsException.
        TabLayoutMediator(binding.tablayout, binding.viewpager) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }
}
