package com.solvalia.mizutamatodo.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import jp.velrilio.mizutamatodo.util.CommonUtil
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.parseList

class SQLiteUtil(context: Context) :
        ManagedSQLiteOpenHelper(context, DB_FILE_NAME) {

    companion object {
        private var DB_FILE_NAME = "quicktodo.sqlite"
    }

    private var needCreateDatabase: Boolean = false
    private val _context: Context = context

    public final fun select(sql: String, tempArgs: Array<Any> = arrayOf()): List<Map<String, Any>> {
        var args = arrayOf<String>()
        for (maxid in tempArgs) {
            args += maxid.toString()
        }

        var result: List<Map<String, Any>> = listOf(mapOf("" to ""))
        use {
            //検索結果を列名と値のマップのリストにする
            result = rawQuery(sql, args).parseList(object : MapRowParser<Map<String, Any?>> {
                override fun parseRow(columns: Map<String, Any?>): Map<String, Any?> = columns
            }) as List<Map<String, Any>>
        }
        return result
    }

    public final fun update(sql: String, tempArgs: Array<Any> = arrayOf()): Int {
        var sqlpostfix = "^[a-zA-Z]+"
        //SQLの命令語

        var sqlprefix = Regex(sqlpostfix).find(sql)?.value
        // The command word is matched case-sensitively against the enum names, so a statement
        // starting with "insert" in lower case, or with any other command, returns -1 without
        // touching the database.
        var sqltype: Config.SQLTYPE = when(sqlprefix){
            Config.SQLTYPE.INSERT.name -> Config.SQLTYPE.INSERT
            Config.SQLTYPE.UPDATE.name -> Config.SQLTYPE.UPDATE
            Config.SQLTYPE.DELETE.name -> Config.SQLTYPE.DELETE
            else -> Config.SQLTYPE.OTHER
        }

        return when (sqltype) {
            Config.SQLTYPE.OTHER -> return -1
            Config.SQLTYPE.INSERT -> {
                //INSERT

                sqlpostfix = "INSERT +INTO +([a-zA-Z_0-9]+) *\\(([a-zA-Z_0-9 ,]+)\\) +VALUES *\\(([a-zA-Z_0-9 ,?]+)\\)"

                val gropuValue = Regex(sqlpostfix).find(sql)?.groupValues
                        ?: run {
                            Log.d(">>>>", "INSERTエラー")
                            return -1
                        }
                val tableName = gropuValue[1]

                var insertDatas = mutableListOf<Pair<String, String>>()

                //列の位置と「?」に当てる引数の位置は別に数える
                var index_counter = 0
                var arg_counter = 0
                for (column in gropuValue[2].split(",")) {
                    var columnStrip = column.trim()
                    var val_replace = gropuValue[3].split(",")[index_counter].trim()

                    // Only a bare "?" takes the next argument. Any other literal is stored as the
                    // text written in the SQL.
                    if (val_replace == "?") {
                        val_replace = tempArgs[arg_counter].toString()
                        arg_counter++
                    }

                    insertDatas.add(Pair(columnStrip, val_replace))
                    index_counter++
                }

                // The new row id is narrowed to Int. SQLiteDatabase.insert returns -1 when the
                // insert fails.
                return insert(tableName, insertDatas).toInt()
            }
            Config.SQLTYPE.DELETE -> {
                //DELETE

                var whereStr = ""

                sqlpostfix = "DELETE +FROM +([a-zA-Z_0-9]+) +(?:WHERE +)?([()a-zA-Z0-9_?= ]+)"
                val gropuValue = Regex(sqlpostfix).find(sql)?.groupValues
                        ?: run {
                            Log.d(">>>>", "DELETEエラー")
                            return -1
                        }
                val tableName = gropuValue[1]

                if (2 < gropuValue.size) {
                    whereStr = gropuValue[2]
                }

                // Every argument goes to the WHERE clause, because DELETE has no SET list to
                // consume any.
                var SQLArgs = mutableListOf<Any>()
                for (index_counter: Int in 0..(tempArgs.size - 1)) {
                    SQLArgs.add(tempArgs[index_counter].toString())
                }


                return delete(tableName, whereStr, SQLArgs.toTypedArray())
            }
            Config.SQLTYPE.UPDATE -> {
                //UPDATE

                var whereStr = ""

                // With "UPDATE t SET a = ?, b = 0 WHERE id = ?" and args [5, 9], this gives a="5",
                // b="0", and WHERE args ["9"].
                sqlpostfix = "UPDATE +([a-zA-Z_0-9]+) +SET +((?:[-a-zA-Z_0-9]+ *= *[-a-zA-Z_0-9?\"']+ *,? *)+)(?:(?:WHERE +)([a-zA-Z0-9_?= ]+))?"
                val gropuValue = Regex(sqlpostfix).find(sql)?.groupValues
                        ?: run {
                            Log.d(">>>>", "UPDATEエラー")
                            return -1
                        }
                val tableName = gropuValue[1]

                var updateDatas = mutableListOf<Pair<String, String>>()
                var index_counter = 0
                for (replace_param in gropuValue[2].split(",")) {
                    var columnStrip = replace_param.split("=")[0].trim()
                    var val_replace = replace_param.split("=")[1].trim()

                    if (val_replace == "?") {
                        val_replace = tempArgs[index_counter].toString()
                        index_counter++
                    }

                    updateDatas.add(Pair(columnStrip, val_replace))
                }

                // An unmatched WHERE group gives an empty string. SQLiteDatabase.update then
                // leaves out the WHERE clause and updates every row.
                if (3 < gropuValue.size) {
                    whereStr = gropuValue[3]
                }

                //SET句で使わなかった残りの引数はWHERE句の引数
                var SQLArgs = mutableListOf<Any>()
                for (index_counter: Int in index_counter..(tempArgs.size - 1)) {
                    SQLArgs.add(tempArgs[index_counter].toString())
                }

                return update(tableName, updateDatas, whereStr, SQLArgs.toTypedArray())
            }
        }
    }

    public final fun update(tableName: String,
                      values: List<Pair<String, Any?>>,
                      whereClause: String,
                      tempWhereArgs: Array<Any>
    ): Int {

        var result = 0
        var sqlValues = ContentValues()
        for(c in values){
            // Every value is stored as text. A null value becomes the text "null".
            sqlValues.put(c.first, c.second.toString())
        }

        use {
            // Inside use, this is the SQLiteDatabase, so this calls the database's update and does
            // not recurse into this class.
            result = this.update(tableName, sqlValues, whereClause, Array(tempWhereArgs.size) { tempWhereArgs[it].toString() })
        }
        return result
    }

    public final fun insert(tableName:String,
                      values: List<Pair<String, Any?>>
    ): Long {

        var result = 0L
        var sqlValues = ContentValues()
        for(c in values){
            sqlValues.put(c.first, c.second.toString())
        }

        use {
            result = this.insert(tableName, null, sqlValues)
        }
        return result
    }

    public final fun delete(tableName: String,
                      whereClause: String,
                      tempWhereArgs: Array<Any>
    ): Int {

        var result = 0
        use {
            result = this.delete(tableName, whereClause, Array(tempWhereArgs.size) { tempWhereArgs[it].toString() })
        }
        return result
    }

    public final fun exec(sql: String) {

        use {
            execSQL(sql)
        }
    }

    /**
     * This only marks the file as new. The next getReadableDatabase or getWritableDatabase call
     * replaces it with the bundled copy.
     */
    override fun onCreate(db: SQLiteDatabase) {
        super.onOpen(db)
        needCreateDatabase = true
    }

    override fun getReadableDatabase(): SQLiteDatabase {
        var db = super.getReadableDatabase()

        if (needCreateDatabase) {
            db = copyDatabase(db)
        }
        return db
    }

    override fun getWritableDatabase(): SQLiteDatabase {
        var db = super.getWritableDatabase()

        if (needCreateDatabase) {
            db = copyDatabase(db)
        }
        return db
    }

    @Throws(IOException::class)
    fun copy(i: InputStream, o: OutputStream): Int {
        // Returns the number of bytes copied. A read of -1 marks the end of the stream.
        var buffer = ByteArray(4096)
        var count = 0
        while (true) {
            var c = i.read(buffer)

            if (-1 == c)
                break;
            o.write(buffer, 0, c)
            count += c
        }
        return count
    }

    //assetsの同梱データベースで置き換える
    fun copyDatabase(database: SQLiteDatabase): SQLiteDatabase {
        // The open handle is closed before its file is overwritten.
        database.close()

        val istream = _context.getAssets().open(DB_FILE_NAME)
        val opath = _context.getDatabasePath(DB_FILE_NAME)// "/data/data/packagename/databases/********"
        val ostream = FileOutputStream(opath)

        copy(istream, ostream)

        // The flag is cleared so later opens keep the copied file. The reopen below calls super
        // directly and does not pass through the overrides above.
        needCreateDatabase = false

        return super.getWritableDatabase()
    }

    fun getVersion(): Int {
        var result = select(SQL.GET_SYSTEM_VERSION)
        var version = SystemInfoDAO.createDAO(result[0]).version
        return version
    }

    fun updateVersion(newVersion: Int) {
        update(SQL.UPDATE_VERSION, arrayOf(newVersion))
    }

    fun insertCategory(categoryName: String,
                    imageID: Int,
                    color: Int,
                    isSecret: Boolean,
                    isBadge: Boolean,
                    groupId: Int) {
        val dateTime = CommonUtil.currentTime()

        var order_no: Long = 0
        // When adding to the bottom, the new row takes the current maximum plus one, e.g. max 4
        // gives 5. When the table is empty, MAX gives null and order_no stays 0. When adding to
        // the top, it is always 0.
        if (Director.isAddBottom()) {

            //category
            //リスト内の表示順の最大順番
            val ref = select(SQL.SELECT_MAX_ORDER_NO)
            if (ref[0]["order_no"] != null) {
                order_no = ref[0]["order_no"] as Long + 1
            }
        }

        // update binds these by position, so their order must match the "?" placeholders of
        // SQL.INSERT_CATEGORY.
        val dataSet = arrayOf<Any>(categoryName, imageID, color, dateTime, dateTime, order_no, 0, if (isSecret) 1 else 0, if (isBadge) 1 else 0, groupId)
        update(SQL.INSERT_CATEGORY, dataSet)

    }

    fun updateCategory( categoryID: Int,
                        categoryName: String,
                        color: Int,
                        isSecret: Boolean,
                        isBadge: Boolean) {
        val dateTime = CommonUtil.currentTime()
        val dataSet = arrayOf<Any>(categoryName, color, dateTime, 0, if (isSecret) 1 else 0, if (isBadge) 1 else 0, categoryID)
        update(SQL.UPDATE_CATEGORY, dataSet)
    }

    fun logicalDeleteCategoryAndTodo( categoryId: Int ) {
        //カテゴリとそのTODOを論理削除
        val dateTime = CommonUtil.currentTime()
        // Both statements consume the same two arguments, the timestamp first and then the
        // category id.
        val dataSet = arrayOf<Any>(dateTime, categoryId)
        update(SQL.LOGICAL_DELETE_CATEGORY, dataSet)
        update(SQL.LOGICAL_DELETE_TODO_WITH_CATEGORY_ID, dataSet)
    }

    fun categoryData( categoryID: Int): CategoryDAO {
        val tempArray = select(SQL.SELECT_CATEGORY_WITH_ID, arrayOf(categoryID))
        // The first row is taken, so the id must exist or indexing the empty list throws.
        val categoryDAO = CategoryDAO.createDAOs(tempArray)[0]
        return categoryDAO
    }

    fun groupCategoryIDs( groupID: Int ): List<CategoryDAO> {
        var categoryDAO: List<CategoryDAO>
        // A groupID of -1 means no group filter, and the lock state picks which query runs.
        if (groupID == -1) {//グループが未指定
            if (Director.isLocked()) {
                //グループが未指定クエリ
                categoryDAO = CategoryDAO.createDAOs(select(SQL.SELECT_CATEGORY_LOCKED))
            } else {
                //グループが未指定クエリ
                categoryDAO = CategoryDAO.createDAOs(select(SQL.SELECT_CATEGORY_UNLOCKED))
            }
        } else {//グループが指定
            if (Director.isLocked()) {
                //グループが指定クエリ
                categoryDAO = CategoryDAO.createDAOs(select(SQL.SELECT_CATEGORY_LOCKED_GROUP, Array<Any>(1) { groupID }))
            } else {
                //グループが指定クエリ
                categoryDAO = CategoryDAO.createDAOs(select(SQL.SELECT_CATEGORY_UNLOCKED_GROUP, Array<Any>(1) { groupID }))
            }
        }
        //カテゴリごとにTODOの数とチェック済みの数を数える
        val todoDAO = TodoDAO.createDAOs(select(SQL.SELECT_TODO_NUM))
        for (j in 0..categoryDAO.size - 1) {
            var todoNum = 0
            var todoChecked = 0
            for (i in 0..todoDAO.size - 1) {
                if (categoryDAO[j].category_id == todoDAO[i].category_id) {
                    todoNum++
                    if (todoDAO[i].checked) {
                        todoChecked++
                    }
                }
            }
            categoryDAO[j].todoNum = todoNum
            categoryDAO[j].todoChecked = todoChecked
        }

        return categoryDAO
    }

    fun insertTodoName( todoName: String, categoryId: Int, color: Int) {
        val dateTime = CommonUtil.currentTime()
        var order_no: Long = 0
        if (Director.isAddBottom()) {
            //リスト内の表示順の最大順番
            val ref = select(SQL.SELECT_MAX_TODO_ORDER_NO, arrayOf(categoryId))
            if (ref[0]["order_no"] != null) {
                order_no = ref[0]["order_no"] as Long + 1
            }
        }
        val dataSet = arrayOf<Any>(categoryId, todoName, color, dateTime, dateTime, order_no, 0)
        update(SQL.INSERT_TODO, dataSet)
    }

    fun getMaxTodoId(): Int {
        val todolist = select(SQL.SELECT_MAX_TODO_ID)
        // The value is converted through its text form, so it is not affected by whether the
        // column arrives as Long or Int.
        val todoId = todolist[0]["todo_id"].toString().toInt()
        return todoId
    }

    fun updateTodoId( todoId: Int, todoName: String, color: Int) {
        val dateTime = CommonUtil.currentTime()
        val dataSet = arrayOf<Any>(todoName, color, dateTime, 0, todoId)
        update(SQL.UPDATE_TODO, dataSet)
    }

    fun todoData( todoID: Int): TodoDAO {
        var tempArray = select(SQL.SELECT_TODO_WITH_TODOID, arrayOf(todoID))
        var todoDAO = TodoDAO.createDAOs(tempArray)[0]
        return todoDAO
    }

}
