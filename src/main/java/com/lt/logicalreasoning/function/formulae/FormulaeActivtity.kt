/*
 * Shows a two-row list of formula topics and opens the matching HTML asset when a row is tapped.
 * onCreate fills the list through SimpleAdapter and passes this activity as its click listener.
 * Each tap comes back to itemClickPos, which maps the row index to an asset path and starts
 * WebPageActivity with it under the "path" extra.
 */
package com.lt.logicalreasoning.function.formulae

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.baseclass.IItemClickListener
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.view.IMainView

class FormulaeActivtity :BaseActivity(), IMainView, IItemClickListener{

    /**
     * Indexes follow the order of arrData in onCreate: 0 is "Logical" and 1 is "Aptitude".
     * Reordering one list means reordering these cases, and any other position sends an empty
     * path.
     */
    override fun itemClickPos(position: Int) {
        var path : String = ""
        when(position){
            0 ->{
                path = "logical/logical.htm"
            }
            1 ->{
                path = "logical/aptitude.htm"
            }
        }
        startActivity(Intent(this, WebPageActivity::class.java).putExtra("path",path))
    }

    override fun getLayoutId()= R.layout.fragment_topic
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleToolbar("Formulae")
        val arrData = arrayListOf<String>("Logical","Aptitude")
        var adapter = SimpleAdapter(arrData, this)
        // Each line looks up the same rcv_topic view again. setHasFixedSize tells it that item
        // changes do not alter the list's own size.
        findViewById<RecyclerView>(R.id.rcv_topic).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcv_topic).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rcv_topic).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rcv_topic).addItemDecoration(DividerItemDecoration(findViewById<RecyclerView>(R.id.rcv_topic).context, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.rcv_topic).adapter = adapter
    }

    private fun setTitleToolbar(title: String) {
        findViewById<ImageButton>(R.id.btn_action_left).setOnClickListener {  onBackPressed() }
        findViewById<CustomTextView>(R.id.tv_title_name).text = title
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared Configs.TABLE_SELECTED to an empty string whenever this screen is
        // destroyed.
        Configs.TABLE_SELECTED = ""
    }
}
