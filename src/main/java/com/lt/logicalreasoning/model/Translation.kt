/*
 * Data class wrapping one translated text string, compared and copied by value.
 */
package com.lt.logicalreasoning.model

data class Translation(val translatedText: String)
