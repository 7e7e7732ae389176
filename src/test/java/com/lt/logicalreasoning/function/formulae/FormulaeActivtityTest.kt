/*
 * A Robolectric test that each formulae row starts WebPageActivity with its asset path, and that
 * the page shows the matching title and loads that asset file.
 */
package com.lt.logicalreasoning.function.formulae

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The formulae list and its pages. */
@RunWith(RobolectricTestRunner::class)
class FormulaeActivtityTest {
    @Test
    fun eachRowOpensItsPageWithItsTitle() {
        val list = Robolectric.buildActivity(FormulaeActivtity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rcv_topic)
        // Measuring and laying out the list makes it bind rows, so
        // findViewHolderForAdapterPosition returns a holder.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 2000)
        for ((position, path, title) in listOf(
            Triple(0, "logical/logical.htm", "Logical Formular"),
            Triple(1, "logical/aptitude.htm", "Aptitude Formular"))) {
            rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            val intent = shadowOf(list).nextStartedActivity
            assertEquals(path, intent.getStringExtra("path"))
            // The page is built from the intent that the row started.
            val page = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
            assertEquals(title, page.findViewById<TextView>(R.id.tv_title_name).text.toString())
            assertEquals("file:///android_asset/$path", shadowOf(page.findViewById<android.webkit.WebView>(R.id.myWebView)).lastLoadedUrl)
            // The asset must exist and contain an h2 heading, so a wrong path fails here too.
            assertEquals(true, page.assets.open(path).bufferedReader().readText().contains("<h2>"))
        }
    }
}
