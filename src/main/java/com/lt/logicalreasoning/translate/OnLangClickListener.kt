/*
 * Lets LangDialogFragment pass the chosen language to its host.
 */
package com.lt.logicalreasoning.translate

import com.lt.logicalreasoning.model.Language

interface OnLangClickListener {
    fun onLangClickListener(language: Language)
}
