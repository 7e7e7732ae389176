/*
 * Lets LanguageAdapter tell its owner which language row was tapped.
 */
package com.lt.logicalreasoning.translate

import com.lt.logicalreasoning.model.Language

interface OnAdapterClick {
    fun onAdapterClick(language: Language)
}
