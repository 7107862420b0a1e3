/*
 * Keeps app state in one private SharedPreferences file: boolean flags, version strings, and Gson
 * JSON for user info, answer maps and several lists. Each setter writes with apply(), which
 * updates memory at once and disk in the background. When a key is absent, the JSON getters read
 * an empty string, which Gson turns into null. They then fall back to an empty list or map, while
 * userInfo stays null. Save and get for one family build the same prefixed key, so both need the
 * same key argument.
 */
package com.melsatix.alokiddymath.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.melsatix.alokiddymath.home.model.ListCategoryData
import com.melsatix.alokiddymath.home.model.UserInfo
import com.melsatix.alokiddymath.listchapter.model.ListChapterData
import com.melsatix.alokiddymath.unitdetails.model.Detail
import java.lang.reflect.Type
import org.json.JSONException

private const val SHARED_NAME = "AloMathSharedPreferences"

class SharePrefUtil(context: Context) {
    private val preferences: SharedPreferences
    var gson: Gson

    val isLogged: Boolean
        get() = preferences.getBoolean("LOGGED", false)

    fun setLogged(value: Boolean) {
        preferences.edit().putBoolean("LOGGED", value).apply()
    }

    fun getVersion(): String {
        return preferences.getString("VERSION_APP", "").toString()
    }

    fun setVersion(value: String) {
        preferences.edit().putString("VERSION_APP", value).apply()
    }

    fun isFirstOpenApp(): Boolean {
        // Defaults to true until setFirstOpenApp(false) is stored.
        return preferences.getBoolean("FIRST_OPEN_APP", true)
    }

    fun setFirstOpenApp(value: Boolean) {
        preferences.edit().putBoolean("FIRST_OPEN_APP", value).apply()
    }

    fun saveIntroRead(position: Int) {
        // Position 3 gives key INTRO_READ_3; positions never saved read as false.
        val key = String.format("INTRO_READ_%d", position)
        preferences.edit().putBoolean(key, true).apply()
    }

    fun isIntroRead(position: Int): Boolean {
        val key = String.format("INTRO_READ_%d", position)
        return preferences.getBoolean(key, false)
    }

    /**
     * Defaults to true, so a fresh install counts as grade 1 until setGrade1(false) is stored.
     */
    val isGrade1: Boolean
        get() = preferences.getBoolean("IS_GRADLE_1", true)

    fun setGrade1(value: Boolean) {
        preferences.edit().putBoolean("IS_GRADLE_1", value).apply()
    }

    /*
    Functions Save UserInfo
    */
    fun saveUserInfo(userInfo: UserInfo?) {
        val userInfoData= Gson().toJson(userInfo)
        preferences.edit().putString("USER_INFO", userInfoData).apply()
    }

    val userInfo: UserInfo?
        get() = Gson().fromJson(preferences.getString("USER_INFO", "").toString(), UserInfo::class.java)

    /*
    Functions Save UserAnswers
    */
    fun saveUserAnswers(nameBoard: String?, userAnswer: HashMap<Int, String>?) {
        val userAnswerData = Gson().toJson(userAnswer)
        // The board name itself is the key, with no prefix, so each board keeps one answer map
        // that a new save replaces.
        preferences.edit().putString(nameBoard, userAnswerData).apply()
    }

    fun getUserAnswers(nameBoard: String?): HashMap<Int, String> {
        val jsonData: String = preferences.getString(nameBoard, "")!!
        // Gson writes the Int keys as JSON strings, e.g. {1="B"} is stored as {"1":"B"}, and this
        // type makes it read "1" back as Int 1.
        val type = object : TypeToken<HashMap<Int, String>?>() {}.type
        val listAnswers: HashMap<Int, String>? = gson.fromJson(jsonData, type)
        // An unknown board gives a new empty map, never null.
        return if(listAnswers == null) HashMap() else listAnswers
    }

    /*
    Functions Save ListData
    */
    fun saveListData(key: List<String?>?) {
        val keyData: String = Gson().toJson(key)
        preferences.edit().putString("LIST_DATA", keyData).apply()
    }

    val listData: List<String?>
        get() {
            // Uses the shared gson; a missing key yields an empty list rather than null.
            val jsonData: String? = preferences.getString("LIST_DATA", "")
            var listKey: MutableList<String?> = ArrayList()
            try {
                val type: Type = object : TypeToken<List<String?>?>() {}.type
                listKey = gson.fromJson(jsonData, type) ?: ArrayList()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return listKey
        }

    /*
    Functions Save ListDetail
    */
    fun saveListDetail(key: String, listDetails: List<Detail?>?) {
        // Key "abc" is stored under list_detail_abc, and getListDetail rebuilds the same name to
        // read it.
        val fromKey = "list_detail_" + key
        val details: String = Gson().toJson(listDetails)
        preferences.edit().putString(fromKey, details).apply()
    }

    fun getListDetail(key: String): List<Detail?> {
        val fromKey = "list_detail_" + key
        val jsonData: String? = preferences.getString(fromKey, "")
        var listDetails: MutableList<Detail?> = ArrayList()
        try {
            val type: Type = object : com.google.gson.reflect.TypeToken<List<Detail?>?>() {}.type
            listDetails = gson.fromJson(jsonData, type) ?: ArrayList()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return listDetails
    }

    /**
     * Unlike the other list savers, the caller's key is used as is, with no prefix.
     */
    fun saveListDataLock(key: String, listDetails: List<String?>?) {
        val value: String = Gson().toJson(listDetails)
        preferences.edit().putString(key, value).apply()
    }

    fun getListDataLock(key: String): List<String?> {
        val jsonData: String? = preferences.getString(key, "")
        var listDetails: MutableList<String?> = ArrayList()
        try {
            val type: Type = object : TypeToken<List<String?>?>() {}.type
            listDetails = gson.fromJson(jsonData, type) ?: ArrayList()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return listDetails
    }

    fun saveVersionByKey(key: String, value: String) {
        // Key "5" maps to cate_toan_5, apart from the app-wide VERSION_APP value.
        val fromKey = "cate_toan_" + key
        preferences.edit().putString(fromKey, value).apply()
    }

    fun getVersionByKey(key: String): String {
        val fromKey = "cate_toan_" + key
        // A category never saved reads as an empty string.
        return preferences.getString(fromKey, "").toString()
    }

    /*
    Functions Save List Category
    */
    fun saveListCategory(listCategory: List<ListCategoryData?>?) {
        val key: String = Gson().toJson(listCategory)
        preferences.edit().putString("LIST_CATEGORY", key).apply()
    }

    val listCategory: List<ListCategoryData?>
        get() {
            val jsonData: String? = preferences.getString("LIST_CATEGORY", "")
            var listKey: MutableList<ListCategoryData?> = ArrayList()
            try {
                val type: Type = object : TypeToken<List<ListCategoryData?>?>() {}.type
                listKey = gson.fromJson(jsonData, type) ?: ArrayList()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return listKey
        }

    /*
    Functions Save ListChapter
    */
    fun saveListChapter(key: String, listChapter: List<ListChapterData?>?) {
        // Each category's chapters live under list_chapter_cate_ plus its key, so saving one
        // category leaves the others untouched.
        val fromKey = "list_chapter_cate_" + key
        val chapterModel: String = Gson().toJson(listChapter)
        preferences.edit().putString(fromKey, chapterModel).apply()
    }

    fun getListChapter(key: String): List<ListChapterData?> {
        val fromKey = "list_chapter_cate_" + key
        val jsonData: String? = preferences.getString(fromKey, "")
        var listDetails: MutableList<ListChapterData?> = ArrayList()
        try {
            val type: Type = object : TypeToken<List<ListChapterData?>?>() {}.type
            listDetails = gson.fromJson(jsonData, type) ?: ArrayList()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return listDetails
    }

    /**
     * Binds preferences and the shared gson that the list and answer getters use; the savers and
     * userInfo create their own Gson per call instead.
     */
    init {
        preferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE)
        gson = Gson()
    }
}
