/*
 * One app entry read from JSON: name, package id, image, description.
 */
package com.lt.logicalreasoning.function.our

data class AppModel(
    var app_name: String,
    var packages: String,
    var avatar: String,
    var des: String)
