/*
 * Shows a full-screen dialog that lists languages read from a string-array resource. Each entry is
 * parsed into a Language, and the list goes to a LanguageAdapter with this fragment as its click
 * handler. When a row is tapped, onAdapterClick passes the language to the host's callBack, saves
 * it as the target language in preferences, and closes the dialog.
 */
package com.lt.logicalreasoning.translate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.model.Language

class LangDialogFragment : DialogFragment(), OnAdapterClick {

    var arrLanguageSource = arrayListOf<Language>()
    override fun onStart() {
        super.onStart()
        // The window is sized here in onStart, when the dialog exists; match-parent on both axes
        // fills the screen.
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature has to be requested before the dialog gets its content, which is why
        // this runs in onCreateView.
        dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.select_lang_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arrayLang = resources.getStringArray(R.array.languages)
        for (item in arrayLang) {
            // Each entry needs at least three "|"-separated parts, or detail[2] throws. For
            // example, "a|b|c" gives Language("a", "b", "c").
            val detail = item.split("|")
            arrLanguageSource.add(Language(detail[0], detail[1], detail[2]))
        }


        requireView().findViewById<RecyclerView>(R.id.rcv_lang).addItemDecoration(
            GridDividerDecoration(activity))

        requireView().findViewById<RecyclerView>(R.id.rcv_lang).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rcv_lang).adapter =
            LanguageAdapter(activity!!, arrLanguageSource, this)
    }

    /**
     * The host sets this. If it is null, a tap still saves the choice and dismisses the dialog.
     */
    var callBack: OnLangClickListener? = null
    override fun onAdapterClick(language: Language) {
        callBack?.onLangClickListener(language)
        MySharePreference(activity!!).getInstance().saveLanguageTarget(language)
        dismiss()
    }
}
