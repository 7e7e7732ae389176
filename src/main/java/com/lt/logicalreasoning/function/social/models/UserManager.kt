/*
 * Keeps one current master user and a category list in companion-object state, shared by every
 * caller in the process.
 */
package com.lt.logicalreasoning.function.social.models

class UserManager {

    companion object {
        /**
         * Both fields stay null until their setter runs, so readers must handle null.
         */
        var master: User? = null
        var categories:List<Category>? = null

        fun setMasterUser(user: User) {
            master = user
        }
        fun setCategoriesData(arrCat: List<Category>) {
            categories = arrCat
        }
    }
}
