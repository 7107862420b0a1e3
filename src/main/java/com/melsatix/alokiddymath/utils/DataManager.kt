package com.melsatix.alokiddymath.utils

import android.content.Context
import com.melsatix.alokiddymath.home.model.ListCategoryData

class DataManager {

    fun getListCategoryWithDataLock(
        context: Context,
        key: String,
        listCategory: List<ListCategoryData>
    ): List<ListCategoryData> {
        val list = SharePrefUtil(context).getListDataLock(key)
        val size1 = list.size - 1
        if (size1 < 0) return listCategory
        for (i in 0..size1) try {
            val arr = list[i]!!.split("=")
            val key1 = arr[0]
            val categoryId = key1.split("_")[2].toInt()
            val size2 = listCategory.size - 1
            if (size2 < 0) continue
            for (j in 0..size2) {
                if (listCategory[j].id != null && listCategory[j].id == categoryId) {
                    listCategory[j].isLock = arr[1].toInt()
                }
            }
        } catch (e: java.lang.Exception) {
            return listCategory
        }
        return listCategory
    }

    fun getVersion(context: Context, key: String): String {
        val list = SharePrefUtil(context).listData
        if (!list.isEmpty()) {
            val size1 = list.size - 1
            if (size1 < 0) return ""
            for (i in 0..size1) {
                try {
                    val arr = list[i]!!.split("=")
                    val key1 = arr[0]
                    return if (key1 == "cate_toan_$key") {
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

    fun isLock(context: Context, categoryId: Int): Boolean {
        val list = if (SharePrefUtil(context).isLogged) {
            SharePrefUtil(context).getListDataLock("LIST_DATA_LOCK")
        } else {
            SharePrefUtil(context).getListDataLock("LIST_DATA_LOCK_WHEN_NOT_LOGIN")
        }
        val size1 = list.size - 1
        if (size1 < 0) return true
        for (i in 0..size1) try {
            val arr = list[i]!!.split("=")
            val key1 = arr[0]
            val categoryId1 = key1.split("_")[2].toInt()
            return if (categoryId1 == categoryId) {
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
