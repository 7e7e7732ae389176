/*
 * Displays a bundled HTML page from the app's assets in a WebView, under an ad banner, with a
 * toolbar title picked from the page path. It reads the "path" extra that FormulaeActivtity puts
 * on the intent.
 */
package com.lt.logicalreasoning.function.formulae

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageButton
import com.google.android.gms.ads.AdView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseActivity
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.Utils

class WebPageActivity : BaseActivity(){
    override fun getLayoutId()= R.layout.activity_detail_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.showAds(this,findViewById<AdView>(R.id.adView))
        // A missing extra makes getStringExtra return null, and toString() turns that into the
        // text "null", so loading still goes ahead.
        var url = intent.getStringExtra("path").toString()
        findViewById<WebView>(R.id.myWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.myWebView).loadUrl("file:///android_asset/"+url)
        // Any path without "logical.htm", including "logical/aptitude.htm", gets the aptitude
        // title.
        if (url.contains("logical.htm")){
            setTitleToolbar("Logical Formular")
        }else{
            setTitleToolbar("Aptitude Formular")
        }
    }

    private fun setTitleToolbar(title: String) {
        findViewById<ImageButton>(R.id.btn_action_left).setOnClickListener {  onBackPressed() }
        findViewById<CustomTextView>(R.id.tv_title_name).text = title
    }
}
