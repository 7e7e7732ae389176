/*
 * Wraps FragmentManager transactions behind one shared instance, and every call goes through safe
 * calls, so a null manager makes a method do nothing. Adds go on the back stack with the
 * fragment's class name as both tag and entry name, which lets getFragmentBackStack turn an entry
 * index back into a fragment; replaces stay off the stack.
 */
package com.lt.logicalreasoning.common.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lt.logicalreasoning.R

/**
 * Fragment transactions for the screens. Fragments added to the back stack use their class name
 * as both tag and back stack entry name, so an entry can be looked up again.
 */
class FragmentUtil private constructor() {
    companion object {
        private val instance = FragmentUtil()

        fun getInstance(): FragmentUtil = instance
    }

    /**
     * The pop is queued before the replace, so the new fragment ends up with an empty back stack
     * under it.
     */
    fun replaceFragmentAfterResetBackstack(manager: FragmentManager?, fragment: Fragment, container: Int) {
        resetBackstack(manager)
        replaceFragmentWithoutAdToBackStack(manager, fragment, container)
    }

    fun replaceFragmentWithoutAdToBackStack(manager: FragmentManager?, fragment: Fragment, container: Int) {
        manager?.beginTransaction()?.replace(container, fragment, fragment.javaClass.name)?.commit()
    }

    fun addFragment(manager: FragmentManager?, fragment: Fragment, container: Int) {
        addToBackStack(manager, fragment, container, R.anim.animation_left, R.anim.animation_close)
    }

    fun addFragmentAnimationBotom(manager: FragmentManager?, fragment: Fragment, container: Int) {
        addToBackStack(manager, fragment, container, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }

    /**
     * The animations map to enter, exit, pop-enter and pop-exit: the new fragment plays enter, the
     * fragment under it and the one revealed on Back hold still, and the popped one plays exit.
     */
    private fun addToBackStack(manager: FragmentManager?, fragment: Fragment, container: Int, enter: Int, exit: Int) {
        val tag = fragment.javaClass.name
        manager?.beginTransaction()
            ?.setCustomAnimations(enter, R.anim.stay, R.anim.stay, exit)
            ?.add(container, fragment, tag)
            ?.addToBackStack(tag)
            ?.commit()
    }

    fun resetBackstack(manager: FragmentManager?) {
        // A null name with the inclusive flag pops every entry.
        manager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun getFragmentBackStack(manager: FragmentManager?, index: Int): Fragment? {
        // index must lie in 0 until backStackEntryCount, and the lookup works only for entries
        // added with their class name as tag.
        return manager?.findFragmentByTag(manager.getBackStackEntryAt(index).name)
    }
}
