/*
 * Displays a list of DataMessage entries in a RecyclerView, one item_message row each, with the
 * message text and an optional answer line beneath it. The adapter reads the caller's list
 * directly, so changes to that list show only after the adapter is notified.
 */
package com.belvetec.ang.mmd.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvetec.ang.R

class AdapterMessage(private val allData: MutableList<DataMessage>) : RecyclerView.Adapter<AdapterMessage.ViewHolder>() {

    /**
     * Looks up the two text views once per inflated row, so binding does not search the layout
     * again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtMessage: TextView = itemView.findViewById(R.id.txtMessage)
        var txtAnswer: TextView = itemView.findViewById(R.id.txtAnswer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val messageView = inflater.inflate(R.layout.item_message, parent, false)
        return ViewHolder(messageView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val data = allData[position]
        viewHolder.txtMessage.text = data.message
        // The answer always gets the fixed label prefix, even when the line is then hidden.
        viewHolder.txtAnswer.text = "پشتیبانی : " + data.answer
        // The line is hidden for an empty answer or for the literal text "null"; for example,
        // answer "null" gives GONE.
        viewHolder.txtAnswer.visibility = if (data.answer == "" || data.answer == "null") View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return allData.size
    }
}
