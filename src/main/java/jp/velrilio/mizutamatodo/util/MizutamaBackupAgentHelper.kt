/*
 * Registers the backup helpers: SQLiteBackupHelper copies the quicktodo.sqlite database file under
 * the "files" key, and SharedPreferencesBackupHelper copies the default preferences file under the
 * "prefs" key. Key-value backup and restore passes run while holding the companion dataLock, so
 * code synchronizing on that same object waits until a pass completes.
 */
package jp.velrilio.mizutamatodo.util

import android.app.backup.BackupAgentHelper
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.app.backup.FullBackupDataOutput
import android.app.backup.SharedPreferencesBackupHelper
import android.os.ParcelFileDescriptor
import android.util.Log

class MizutamaBackupAgentHelper : BackupAgentHelper(){
    val PREFS_BACKUP_KEY = "prefs"
    val FILES_BACKUP_KEY = "files"

    override fun onCreate() {
        Log.d("aaa", "MizutamaBackupAgentHelper")
        addHelper(FILES_BACKUP_KEY, SQLiteBackupHelper(this, "quicktodo.sqlite"))
        addHelper(PREFS_BACKUP_KEY, SharedPreferencesBackupHelper(this, packageName + "_preferences"))
    }

    override fun onRestoreFinished() {
        super.onRestoreFinished()
    }

    override fun onFullBackup(data: FullBackupDataOutput) {
        super.onFullBackup(data)
    }

    override fun onBackup(
        oldState: ParcelFileDescriptor?,
        data: BackupDataOutput?,
        newState: ParcelFileDescriptor?
    ) {
        synchronized(dataLock) {
            super.onBackup(oldState,data,newState)
        }
    }

    override fun onRestore(
        data: BackupDataInput?,
        appVersionCode: Int,
        newState: ParcelFileDescriptor?
    ) {
        synchronized(dataLock) {
            super.onRestore(data, appVersionCode, newState)
        }
    }

    companion object {
        /**
         * Lives in the companion, so every agent instance shares this one lock.
         */
        val dataLock = Any()
    }
}
