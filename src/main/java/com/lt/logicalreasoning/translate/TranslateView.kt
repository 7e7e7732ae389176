/*
 * Receives presenter results. showListLanguage has an empty default, so views that don't need it
 * can skip it.
 */
package com.lt.logicalreasoning.translate

import com.lt.logicalreasoning.model.Translation
import com.lt.logicalreasoning.model.Language

interface TranslateView {
    fun showErrorRequest(throwable: Throwable)
    fun showListLanguage(arrLanguage: MutableList<Language>) {}
    fun showResultTranslate(translation: Translation)
}
