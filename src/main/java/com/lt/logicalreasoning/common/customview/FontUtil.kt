/*
 * Loads Lato font files from the assets fonts folder and caches each Typeface by file name, so
 * repeated view inflation reuses one instance per style.
 */
package com.lt.logicalreasoning.common.customview

import android.content.Context
import android.graphics.Typeface

import java.util.HashMap

object FontUtil {

    /**
     * Only successful loads are stored; a failed load is tried again on the next request.
     */
    private val fontCache = HashMap<String, Typeface>()

    fun getTCFont(ctx: Context, fonts: Int): Typeface? {
        var fontName = getFontName(fonts)
        return getTCFont(ctx, fontName)
    }

    private fun getTCFont(ctx: Context, asset: String): Typeface? {
        var typeface: Typeface? = fontCache[asset]

        if (typeface == null) {

            try {
                typeface = Typeface.createFromAsset(ctx.assets, "fonts/$asset")
            } catch (e: Exception) {
                return null
            }

            fontCache[asset] = typeface
        }

        return typeface
    }

    /**
     * Maps a text style value to a font asset name:
     * 1 = bold, 2 = italic, anything else = regular.
     */
    private fun getFontName(fonts: Int): String {
        // BOLD_ITALIC, value 3, falls to the else branch and gets the regular file.
        when (fonts) {
            Typeface.BOLD -> return "Lato-Bold.ttf"
            Typeface.ITALIC -> return "Lato-Italic.ttf"
            else -> return "Lato.ttf"
        }
    }
}
