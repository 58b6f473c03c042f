/*
 * Binds each guid of the view model's serverList to a row, reading its config from MmkvManager at
 * bind time. The list and the count are read through the activity on every call, so a reload shows
 * only after a notify, which updateListAction's observer makes.
 */
package com.belvetec.ang.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvetec.ang.R
import com.belvetec.ang.util.MmkvManager

/**
 * Lists the stored servers by name; a tap selects that server.
 */
class MainRecyclerAdapter(private val activity: MainActivity) : RecyclerView.Adapter<MainRecyclerAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtName: TextView = itemView.findViewById(R.id.txtName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycler_main, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val guid = activity.mainViewModel.serverList[position]
        // A guid with no stored config leaves its row unbound.
        val config = MmkvManager.decodeServerConfig(guid) ?: return
        viewHolder.txtName.text = if (config.vip) "${config.remarks}  VIP" else config.remarks
        viewHolder.itemView.setOnClickListener { activity.selectServer(guid) }
    }

    override fun getItemCount(): Int {
        return activity.mainViewModel.serverList.size
    }
}
