/*
 * Opens a downloaded database file through SQLiteOpenHelper, taking the schema from the file
 * itself.
 */
package com.heytap.nearx.tangramconfig.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 打开下载的配置库; 表由配置文件自带，无需创建或升级
 */
class CloudSQLiteDbHelper(context: Context, name: String, version: Int) :
    SQLiteOpenHelper(context, name, null, version) {

    override fun onCreate(db: SQLiteDatabase) {
    }

    /**
     * Existing data stays as it is while the helper records the new version; opening with a lower
     * version still throws, because onDowngrade is not overridden.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
