/*
 * Shows a scrolling list of apps read from a bundled JSON asset. onCreate parses the asset with
 * Gson into AppModel entries, hands them to OutAdapter and sets up the RecyclerView, and the
 * toolbar up arrow closes the screen.
 */
package com.lt.logicalreasoning.function.our

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.utils.Utils
import kotlinx.android.synthetic.main.activity_our.*

class OurDictionariesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getStr(R.string.out_dictionaries)

        val app = Utils.loadJSONFromAsset(this, "list_app.json")
        // TypeToken keeps the generic List<AppModel> type at runtime, so Gson builds AppModel
        // objects instead of maps.
        val listType = object : TypeToken<List<AppModel>>() {}.type
        val arrApp: ArrayList<AppModel> = Gson().fromJson(app, listType)

        val adapter = OutAdapter(arrApp, this)

        rcv_our_app.layoutManager = LinearLayoutManager(this)
        rcv_our_app.setHasFixedSize(true)
        rcv_our_app.itemAnimator = DefaultItemAnimator()
        // The divider draws a line between rows.
        rcv_our_app.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rcv_our_app.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so any selection counts as handled, not only home.
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_our
}
