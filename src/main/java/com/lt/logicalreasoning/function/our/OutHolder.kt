/*
 * Caches the four views of one list row, looked up once by id when the holder is created, so
 * OutAdapter's binding avoids repeated findViewById calls.
 */
package com.lt.logicalreasoning.function.our

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R

class OutHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var tvName: TextView = itemView.findViewById(R.id.tv_app_name)
    var tvDesciption: TextView = itemView.findViewById(R.id.tv_desciption)
    var imgAvatar: ImageView = itemView.findViewById(R.id.img_avatar)
    var tvDownload: TextView = itemView.findViewById(R.id.tv_download)
}
