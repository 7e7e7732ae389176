/*
 * Serializable record of a language's display name and code, compared by value.
 */
package com.lt.logicalreasoning.model

import java.io.Serializable

data class Language(val language: String, val name: String, val code: String) : Serializable
