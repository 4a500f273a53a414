package jp.velrilio.mizutamatodo.util

import android.app.backup.FileBackupHelper
import android.content.Context
import android.content.ContextWrapper

import java.io.File

// Points the files directory at the database directory so the database file gets backed up
class SQLiteBackupHelper (val context: Context, val dbFileName:String) : FileBackupHelper(
    object
    : ContextWrapper(context){
        /**
         * FileBackupHelper resolves its file names against getFilesDir(), so returning the
         * database directory makes dbFileName name the database file itself.
         */
        override fun getFilesDir(): File {
            val databasePath = getDatabasePath(dbFileName)
            return databasePath.parentFile
        }
    },dbFileName){

}
