/*
 * A Robolectric test that OurDictionariesActivity sets its title, lists three apps and opens a
 * row's store page from its download link.
 */
package com.lt.logicalreasoning.function.our

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The list of our apps, started by intent. */
@RunWith(RobolectricTestRunner::class)
class OurDictionariesActivityTest {
    @Test
    fun listsTheAppsAndDownloadOpensTheStorePage() {
        val activity = Robolectric.buildActivity(OurDictionariesActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.out_dictionaries), activity.title)
        val list = activity.findViewById<RecyclerView>(R.id.rcv_our_app)
        // The list is laid out with a tall height so the rows bind and their view holders exist.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals(3, list.adapter!!.itemCount)
        // Row 1 is the second app, and its name and description come from the adapter's data.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Aptitude Practice", row.findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertEquals("Arithmetic and data questions with answers.", row.findViewById<TextView>(R.id.tv_desciption).text.toString())
        row.findViewById<TextView>(R.id.tv_download).performClick()
        // Download opens a market URI for that app's package.
        assertEquals("market://details?id=com.lt.aptitudepractice", shadowOf(activity).nextStartedActivity.data.toString())
    }
}
