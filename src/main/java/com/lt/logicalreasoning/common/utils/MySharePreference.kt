/*
 * Wraps one private SharedPreferences file holding counters, flags, a push time and
 * Gson-serialized objects (language, user, categories). Each setter writes with apply(), and each
 * getter reads the same key back with its own default.
 */
package com.lt.logicalreasoning.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lt.logicalreasoning.function.social.models.Category
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.model.Language

class MySharePreference (private var mContext : Context){
    private var mInstance:MySharePreference?=null

    private val SHARED_NAME = "LogicalReasoning_2018"
    private val NUMBER_CLICK = "NUMBER_CLICK"
    private val POSITION_NOTIFICATION = "POSITION_NOTIFICATION"
    private val USER = "USER"
    private val LANGUAGE_TARGET = "Language_Target"
    private val SOUND = "SOUND"
    private val BETA_VERSION = "BETA_VERSION"
    private val CATEGORY_LOCAL = "CATEGORY_LOCAL"
    private val PUSH_TIME = "PUSH_TIME"

    private val sharePref: SharedPreferences

    init {
        sharePref = mContext.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE)
    }

    /**
     * The first call builds a second MySharePreference from the same context and keeps it, so
     * later calls on this object return that same one.
     */
    @Synchronized
    fun getInstance(): MySharePreference {
        if (mInstance == null) {
            mInstance = MySharePreference(mContext)
        }
        return mInstance as MySharePreference
    }

    /**
     * Stores 0, so after a reset getNumberClick returns 0, not its default of 1.
     */
    fun resetNumberClick(){
        sharePref.edit().putInt(NUMBER_CLICK, 0).apply()
    }
    /**
     * Read, add one, then write; on a fresh install the read gives the default 1, so the first
     * save stores 2.
     */
    fun saveNumberClick() {
        val number = getNumberClick()
        AppLog.log("Current:$number")
        val newNumber = number + 1
        AppLog.log("Added:$newNumber")
        sharePref.edit().putInt(NUMBER_CLICK, newNumber).apply()
    }

    fun getNumberClick(): Int {
        AppLog.log("GetNumber::" + sharePref.getInt(NUMBER_CLICK, 1))
        return sharePref.getInt(NUMBER_CLICK, 1)
    }

    /**
     * Increments then reads back, and apply() updates the in-memory value at once, so the read
     * sees the new value: the first call stores and returns 2, the next returns 3.
     */
    fun getPendingIntentCode(): Int {
        sharePref.edit().putInt(POSITION_NOTIFICATION, sharePref.getInt(POSITION_NOTIFICATION, 1) + 1).apply()
        return sharePref.getInt(POSITION_NOTIFICATION, 1)
    }

    fun saveLanguageTarget(translation: Language) {
        val li_target = Gson().toJson(translation)
        sharePref.edit().putString(LANGUAGE_TARGET, li_target).apply()
    }

    fun getLanguageTarget(): Language {
        val tran = sharePref.getString(LANGUAGE_TARGET, "")
        // A missing key also yields the empty-string default, so both cases fall back to
        // Vietnamese.
        return if (tran == "") {
            Language("vi", "Vietnamese", "vn")
        } else Gson().fromJson(tran, Language::class.java)
    }

    /**
     * Returns whether the beta flag was already set, setting it on the first call
     * @return Boolean
     */
    fun checkBetaVersion(): Boolean {
        val isValid= sharePref.getBoolean(BETA_VERSION, false)
        if (!isValid){
            sharePref.edit().putBoolean(BETA_VERSION,true).apply()
        }
        return isValid
    }

    fun saveSound(sound: Boolean) {
        sharePref.edit().putBoolean(SOUND, sound).apply()
    }

    fun checkSound(): Boolean {
        return sharePref.getBoolean(SOUND, true)
    }

    fun savePremium(premium: Boolean) {
        sharePref.edit().putBoolean("PREMIUM", premium).apply()
    }

    /**
     * JvmName renames the getter to isPremium so it does not clash with the getPremium() function
     * on the JVM.
     */
    val premium: Boolean
        @JvmName("isPremium") get() = getPremium()

    fun getPremium(): Boolean {
        return sharePref.getBoolean("PREMIUM", false)
    }

    /**
     * Gson turns a null user into the JSON text null, which getMasterUser reads back as null.
     */
    fun saveUserMaster(user: User?) {
        sharePref.edit().putString(USER, Gson().toJson(user)).apply()
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    fun getMasterUser(): User? {
        // With no stored key, getString returns null, and Gson's fromJson returns null for null
        // input.
        return Gson().fromJson(sharePref.getString(USER, null), User::class.java)
    }

    fun saveCategoryLocal(arrCat: List<Category>) {
        sharePref.edit().putString(CATEGORY_LOCAL, Gson().toJson(arrCat)).apply()
    }

    /**
     * The categories cached by the last fetch, or null before the first one.
     */
    val categoryLocal: List<Category>?
        get() = Gson().fromJson(sharePref.getString(CATEGORY_LOCAL, null), object : TypeToken<List<Category>>() {}.type)

    fun savePushTime(time: Int) {
        sharePref.edit().putInt(PUSH_TIME, time).apply()
    }

    /**
     * Falls back to 4 until savePushTime has stored a value.
     */
    fun getPushTime(): Int {
        return sharePref.getInt(PUSH_TIME, 4)
    }
}
