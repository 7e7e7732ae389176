/*
 * Adds the category-list callback to the loading and error callbacks inherited from IBaseView.
 */
package com.lt.logicalreasoning.function.social.home.category

import com.lt.logicalreasoning.function.social.models.Category
import com.lt.logicalreasoning.network.IBaseView

interface ICategoryView : IBaseView{
    fun onListCategory(arrCat : List<Category>)
}
