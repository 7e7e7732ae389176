/*
 * Binds AppModel entries to list rows. onCreateViewHolder inflates a row into an OutHolder, and
 * onBindViewHolder fills it for a position with the name and description, loads the avatar with
 * Glide and makes the download text open the package's store page. The list is kept as passed in
 * and never changed here.
 */
package com.lt.logicalreasoning.function.our

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lt.logicalreasoning.R

class OutAdapter(private var arrApp: ArrayList<AppModel>, private var mContext: Context) : RecyclerView.Adapter<OutHolder>() {

    override fun getItemCount(): Int = arrApp.size

    override fun onBindViewHolder(holder: OutHolder, position: Int) {
        val app = arrApp[position]

        holder.tvName.text = app.app_name
        holder.tvDesciption.text = app.des

        Glide.with(mContext).load(app.avatar).into(holder.imgAvatar)

        // Open the app's Play Store page; show the error if no store app can handle it
        holder.tvDownload.setOnClickListener {
            try {
                mContext.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+app.packages)))
            } catch (exception: ActivityNotFoundException){
                Toast.makeText(
                    mContext,
                    exception.message,
                    Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutHolder {
        // Passing false leaves adding the row to RecyclerView, while parent still supplies the
        // layout params.
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_our_app, parent, false)
        return OutHolder(v)
    }

}
