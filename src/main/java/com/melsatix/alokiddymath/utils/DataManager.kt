/*
 * Reads category lock flags and version strings from lists stored by SharePrefUtil, where each
 * entry is a "key=value" string. Lock keys carry the category id as their third
 * underscore-separated part. Each method builds its own SharePrefUtil from the given context. The
 * companion's getInstance creates a DataManager on first use unless setInstance supplied one.
 */
package com.melsatix.alokiddymath.utils

import android.content.Context
import com.melsatix.alokiddymath.home.model.ListCategoryData

class DataManager {

    /**
     * Sets isLock on the given categories in place and returns the same list. For an entry
     * "a_b_7=1", every category with id 7 gets isLock 1.
     */
    fun getListCategoryWithDataLock(
        context: Context,
        key: String,
        listCategory: List<ListCategoryData>
    ): List<ListCategoryData> {
        val list = SharePrefUtil(context).getListDataLock(key)
        val lastIndex = list.size - 1
        if (lastIndex < 0) return listCategory
        for (i in 0..lastIndex) try {
            val arr = list[i]!!.split("=")
            val itemKey = arr[0]
            val categoryId = itemKey.split("_")[2].toInt()
            val lastCategoryIndex = listCategory.size - 1
            if (lastCategoryIndex < 0) continue
            for (j in 0..lastCategoryIndex) {
                if (listCategory[j].id != null && listCategory[j].id == categoryId) {
                    listCategory[j].isLock = arr[1].toInt()
                }
            }
        } catch (e: java.lang.Exception) {
            // A malformed entry ends the scan early, keeping lock values already applied.
            return listCategory
        }
        return listCategory
    }

    fun getVersion(context: Context, key: String): String {
        val list = SharePrefUtil(context).listData
        if (!list.isEmpty()) {
            val lastIndex = list.size - 1
            if (lastIndex < 0) return ""
            for (i in 0..lastIndex) {
                try {
                    val arr = list[i]!!.split("=")
                    val itemKey = arr[0]
                    // Returns the value of the first entry whose key matches. An exception on any
                    // earlier entry yields "".
                    return if (itemKey == "cate_toan_$key") {
                        arr[1]
                    } else {
                        continue
                    }
                } catch (e: java.lang.Exception) {
                    return ""
                }
            }
        }

        return ""
    }

    /**
     * Returns false only when the first matching entry holds a value other than 1. No stored
     * entries, no match, or an unparsable entry before the match all give true.
     */
    fun isLock(context: Context, categoryId: Int): Boolean {
        val list = if (SharePrefUtil(context).isLogged) {
            SharePrefUtil(context).getListDataLock("LIST_DATA_LOCK")
        } else {
            SharePrefUtil(context).getListDataLock("LIST_DATA_LOCK_WHEN_NOT_LOGIN")
        }
        val lastIndex = list.size - 1
        if (lastIndex < 0) return true
        for (i in 0..lastIndex) try {
            val arr = list[i]!!.split("=")
            val itemKey = arr[0]
            val itemCategoryId = itemKey.split("_")[2].toInt()
            // For categoryId 5, "x_y_5=0" gives false and "x_y_5=1" gives true.
            return if (itemCategoryId == categoryId) {
                arr[1].toInt() == 1
            } else {
                continue
            }
        } catch (e: java.lang.Exception) {
            return true
        }
        return true
    }

    companion object {
        private var instance: DataManager? = null

        fun setInstance(manager: DataManager) {
            instance = manager
        }

        fun getInstance(): DataManager? {
            if (instance == null) instance = DataManager()
            return instance
        }
    }
}
