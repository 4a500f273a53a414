package com.solvalia.mizutamatodo.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.solvalia.mizutamatodo.util.BillingClientUtil
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import jp.velrilio.mizutamatodo.data.ImageSectionData
import jp.velrilio.mizutamatodo.util.CommonUtil
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.parseList

/**
 * The helper opens the file named DB_FILE_NAME, and copyDatabase reads the asset of the same name,
 * so the on-device database and the bundled asset must share that name.
 */
class SQLiteUtil(context: Context) :
        ManagedSQLiteOpenHelper(context, DB_FILE_NAME) {

    companion object {
        /**
         * Names both the on-device database file and the asset that overwrites it on first
         * creation.
         */
        private var DB_FILE_NAME = "quicktodo.sqlite"
    }

    /**
     * Set by onCreate and cleared by copyDatabase; while it is true, the next getReadableDatabase
     * or getWritableDatabase replaces the freshly created file with the asset.
     */
    private var needCreateDatabase: Boolean = false
    /**
     * Used to open the asset, to find the database path and to check the language in
     * getMizutamaImages.
     */
    private val _context: Context = context

    /**
     * Runs a raw query and returns one map per row from column name to value, as Anko's
     * MapRowParser reads it, so integer columns arrive as Long. The cast to non-null values does
     * not change the data: a SQL NULL still arrives as null, which insertCategory checks for.
     */
    public final fun select(sql: String, tempArgs: Array<Any> = arrayOf()): List<Map<String, Any>> {
        var args = arrayOf<String>()
        // Every argument is bound as text through toString; for example, the Int 3 is bound as
        // "3".
        for (arg in tempArgs) {
            args += arg.toString()
        }

        // This value is overwritten inside use, so a query with no rows returns an empty list and
        // never this initial value.
        var result: List<Map<String, Any>> = listOf(mapOf("" to ""))
        // use opens the database through getWritableDatabase, which may first install the asset,
        // runs the block with the database as receiver and then closes it again.
        use {
            //検索結果を列名と値のマップのリストにする
            result = rawQuery(sql, args).parseList(object : MapRowParser<Map<String, Any?>> {
                // Returns the column map unchanged, so each row is exactly Anko's
                // column-name-to-value map.
                override fun parseRow(columns: Map<String, Any?>): Map<String, Any?> = columns
            }) as List<Map<String, Any>>
        }
        return result
    }

    /**
     * Parses an INSERT, UPDATE or DELETE statement written as text and runs it through the typed
     * overloads. It returns the new row id narrowed to Int for INSERT, the affected row count for
     * UPDATE and DELETE, and -1 when the keyword or the shape of the statement is not recognised,
     * in which case nothing is executed. Each '?' is filled from tempArgs in order of appearance
     * with its toString value.
     */
    public final fun update(sql: String, tempArgs: Array<Any> = arrayOf()): Int {
        // Only a run of ASCII letters at the very start is taken, so a statement that begins with
        // a space or a bracket yields null here.
        var sqlPattern = "^[a-zA-Z]+"
        //SQLの命令語

        var sqlprefix = Regex(sqlPattern).find(sql)?.value
        // The keyword is compared with the enum constant names, so null, a lower-case 'insert' or
        // any other word such as SELECT selects OTHER.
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

                sqlPattern = "INSERT +INTO +([a-zA-Z_0-9]+) *\\(([a-zA-Z_0-9 ,]+)\\) +VALUES *\\(([a-zA-Z_0-9 ,?]+)\\)"

                // Group 1 is the table, group 2 the column list and group 3 the value list. Values
                // may contain only letters, digits, underscores, spaces, commas and '?', so a
                // quoted literal or a negative number makes find return null, and the method logs
                // and returns -1.
                val gropuValue = Regex(sqlPattern).find(sql)?.groupValues
                        ?: run {
                            Log.d(">>>>", "INSERTエラー")
                            return -1
                        }
                val tableName = gropuValue[1]

                // Column-value pairs in column order; literal values are kept as their text, just
                // like substituted arguments.
                var insertDatas = mutableListOf<Pair<String, String>>()

                //列の位置と「?」に当てる引数の位置は別に数える
                var index_counter = 0
                // Advances only when a '?' is met, so literals in the value list use up no
                // argument. Example: columns (a, b, c), values (?, 0, ?) and args [x, y] give a=x,
                // b="0", c=y.
                var arg_counter = 0
                for (column in gropuValue[2].split(",")) {
                    var columnStrip = column.trim()
                    // The value list is split again for every column and indexed by column
                    // position; fewer values than columns throws IndexOutOfBoundsException, and
                    // extra values are ignored.
                    var val_replace = gropuValue[3].split(",")[index_counter].trim()

                    if (val_replace == "?") {
                        // A '?' past the end of tempArgs throws ArrayIndexOutOfBoundsException.
                        // Argument text is substituted after parsing, so it may contain characters
                        // the pattern would reject.
                        val_replace = tempArgs[arg_counter].toString()
                        arg_counter++
                    }

                    insertDatas.add(Pair(columnStrip, val_replace))
                    index_counter++
                }

                // SQLiteDatabase.insert returns -1 on failure; the row id is narrowed to Int, so
                // an id above Int.MAX_VALUE would wrap.
                return insert(tableName, insertDatas).toInt()
            }
            Config.SQLTYPE.DELETE -> {
                //DELETE

                var whereStr = ""

                // Group 1 is the table and group 2 the condition after an optional WHERE. The
                // condition may contain only letters, digits, underscores, parentheses, '?', '='
                // and spaces, and the match ends at the first other character, such as '<' or a
                // quote. A statement with nothing after the table name does not match and returns
                // -1.
                sqlPattern = "DELETE +FROM +([a-zA-Z_0-9]+) +(?:WHERE +)?([()a-zA-Z0-9_?= ]+)"
                val gropuValue = Regex(sqlPattern).find(sql)?.groupValues
                        ?: run {
                            Log.d(">>>>", "DELETEエラー")
                            return -1
                        }
                val tableName = gropuValue[1]

                // The condition group is mandatory in the pattern, so a successful match always
                // has three group values and this branch always runs.
                if (2 < gropuValue.size) {
                    whereStr = gropuValue[2]
                }

                var SQLArgs = mutableListOf<Any>()
                // Every argument becomes a where argument; with an empty tempArgs the range 0..-1
                // is empty and none are passed.
                for (index_counter: Int in 0..(tempArgs.size - 1)) {
                    SQLArgs.add(tempArgs[index_counter].toString())
                }


                // Returns the number of rows removed, as reported by the typed delete.
                return delete(tableName, whereStr, SQLArgs.toTypedArray())
            }
            Config.SQLTYPE.UPDATE -> {
                //UPDATE

                var whereStr = ""

                // Group 2 is one or more 'column = value' pairs with optional commas, and group 3
                // is the optional condition after WHERE. Literal values may contain letters,
                // digits, '-', '_', '?' and quote characters but no spaces. The condition allows
                // the same characters as in DELETE except parentheses.
                sqlPattern = "UPDATE +([a-zA-Z_0-9]+) +SET +((?:[-a-zA-Z_0-9]+ *= *[-a-zA-Z_0-9?\"']+ *,? *)+)(?:(?:WHERE +)([a-zA-Z0-9_?= ]+))?"
                val gropuValue = Regex(sqlPattern).find(sql)?.groupValues
                        ?: run {
                            Log.d(">>>>", "UPDATEエラー")
                            return -1
                        }
                val tableName = gropuValue[1]

                // Pairs in SET order; a literal keeps its exact text, quotes included, so name =
                // 'x' stores the three characters 'x' including both quotes.
                var updateDatas = mutableListOf<Pair<String, String>>()
                // Counts the '?' values used by SET; after the loop it is the index of the first
                // argument left for WHERE.
                var index_counter = 0
                // Each piece is split on '=' into column and value. Example: "SET a = ?, b = 0
                // WHERE id = ?" with args [5, 9] gives a="5" and b="0", and leaves 9 for the
                // condition.
                for (replace_param in gropuValue[2].split(",")) {
                    var columnStrip = replace_param.split("=")[0].trim()
                    var val_replace = replace_param.split("=")[1].trim()

                    if (val_replace == "?") {
                        val_replace = tempArgs[index_counter].toString()
                        index_counter++
                    }

                    updateDatas.add(Pair(columnStrip, val_replace))
                }

                // groupValues holds an empty string for an unmatched optional group, so this test
                // always passes, and whereStr is empty when the statement has no WHERE.
                if (3 < gropuValue.size) {
                    whereStr = gropuValue[3]
                }

                //SET句で使わなかった残りの引数はWHERE句の引数
                var SQLArgs = mutableListOf<Any>()
                // Starts at the first unused argument; when SET used every argument, for example 2
                // of 2, the range 2..1 is empty and no where arguments are passed.
                for (index_counter: Int in index_counter..(tempArgs.size - 1)) {
                    SQLArgs.add(tempArgs[index_counter].toString())
                }

                // Delegates to the typed overload, which returns the platform's count of affected
                // rows.
                return update(tableName, updateDatas, whereStr, SQLArgs.toTypedArray())
            }
        }
    }

    /**
     * Builds ContentValues from the pairs, storing every value as its toString text, updates the
     * matching rows inside use and returns the affected row count.
     */
    public final fun update(tableName: String,
                      values: List<Pair<String, Any?>>,
                      whereClause: String,
                      tempWhereArgs: Array<Any>
    ): Int {

        var result = 0
        var sqlValues = ContentValues()
        // A null value becomes the text "null" through Kotlin's Any?.toString() rather than SQL
        // NULL, and a repeated column name keeps its last value.
        for(c in values){
            sqlValues.put(c.first, c.second.toString())
        }

        use {
            // Inside use the receiver is the SQLiteDatabase, so this.update calls the platform
            // method and not this overload; the where arguments are also converted to strings
            // here.
            result = this.update(tableName, sqlValues, whereClause, Array(tempWhereArgs.size) { tempWhereArgs[it].toString() })
        }
        return result
    }

    /**
     * Inserts one row whose ContentValues are built the same way as in the typed update and
     * returns SQLiteDatabase.insert's row id, which is -1 when the insert fails.
     */
    public final fun insert(tableName:String,
                      values: List<Pair<String, Any?>>
    ): Long {

        var result = 0L
        var sqlValues = ContentValues()
        for(c in values){
            sqlValues.put(c.first, c.second.toString())
        }

        use {
            // The receiver is the SQLiteDatabase, and null is passed as nullColumnHack.
            result = this.insert(tableName, null, sqlValues)
        }
        return result
    }

    /**
     * Deletes the rows that match whereClause, binding the arguments as strings, and returns the
     * count from SQLiteDatabase.delete.
     */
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

    /**
     * Runs sql as it is, with no bound arguments, so any values must already be written in the
     * text; no row count or id is reported.
     */
    public final fun exec(sql: String) {

        use {
            execSQL(sql)
        }
    }

    /**
     * SQLiteOpenHelper calls this only when it has just created the database file. The schema
     * comes from the asset copied afterwards, and this method only raises the flag.
     */
    override fun onCreate(db: SQLiteDatabase) {
        super.onOpen(db)
        needCreateDatabase = true
    }

    /**
     * If this call created the file, onCreate has set the flag during super.getReadableDatabase,
     * and the returned handle is a writable one opened on the copied asset.
     */
    override fun getReadableDatabase(): SQLiteDatabase {
        var db = super.getReadableDatabase()

        if (needCreateDatabase) {
            db = copyDatabase(db)
        }
        return db
    }

    /**
     * Anko's use opens the database through this method, so the first use on a fresh install
     * installs the asset before any statement runs.
     */
    override fun getWritableDatabase(): SQLiteDatabase {
        var db = super.getWritableDatabase()

        if (needCreateDatabase) {
            db = copyDatabase(db)
        }
        return db
    }

    /**
     * Copies the whole stream in 4096-byte chunks until read returns -1 and returns the number of
     * bytes; for example, reads of 4096, 4096 and 1808 bytes give 10000. The caller owns both
     * streams, and this method does not close them.
     */
    @Throws(IOException::class)
    fun copy(i: InputStream, o: OutputStream): Int {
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
        // The passed handle is closed first so the file can be overwritten; the caller must not
        // use it afterwards.
        database.close()

        // The asset must be stored in the APK's assets under the same name as the database file.
        val istream = _context.getAssets().open(DB_FILE_NAME)
        // getDatabasePath gives the path of the file the helper has just created, so the copy
        // overwrites that file.
        val opath = _context.getDatabasePath(DB_FILE_NAME)// "/data/data/packagename/databases/********"
        // FileOutputStream without append truncates the existing file, so the database file then
        // holds exactly the asset's bytes.
        val ostream = FileOutputStream(opath)

        copy(istream, ostream)

        // Cleared so that later opens keep the installed data instead of copying the asset again.
        needCreateDatabase = false

        // Reopens the helper's database on the copied file; the getters return this handle instead
        // of the one opened before the copy.
        return super.getWritableDatabase()
    }

    /**
     * Reads the version from the first row of SQL.GET_SYSTEM_VERSION; an empty result throws
     * IndexOutOfBoundsException.
     */
    fun getVersion(): Int {
        var result = select(SQL.GET_SYSTEM_VERSION)
        var version = SystemInfoDAO.createDAO(result[0]).version
        return version
    }

    /**
     * Runs through the string-parsing update, so SQL.UPDATE_VERSION must be an upper-case UPDATE
     * that fits the SET and WHERE patterns; otherwise nothing is changed and the -1 result is
     * dropped here.
     */
    fun updateVersion(newVersion: Int) {
        update(SQL.UPDATE_VERSION, arrayOf(newVersion))
    }

    /**
     * Inserts a category at display position 0, or one past the current maximum when
     * Director.isAddBottom() is true. The array order must match the '?' order in
     * SQL.INSERT_CATEGORY: name, image, color, the current time twice, order, a literal 0, then
     * the secret and badge flags as 1 or 0, and the group id.
     */
    fun insertCategory(categoryName: String,
                    imageID: Int,
                    color: Int,
                    isSecret: Boolean,
                    isBadge: Boolean,
                    groupId: Int) {
        val dateTime = CommonUtil.currentTime()

        var order_no: Long = 0
        if (Director.isAddBottom()) {

            //category
            //リスト内の表示順の最大順番
            val ref = select(SQL.SELECT_MAX_ORDER_NO)
            // A null maximum leaves order_no at 0; otherwise the Long from Anko's row map is
            // incremented, so 4 becomes 5.
            if (ref[0]["order_no"] != null) {
                order_no = ref[0]["order_no"] as Long + 1
            }
        }

        val dataSet = arrayOf<Any>(categoryName, imageID, color, dateTime, dateTime, order_no, 0, if (isSecret) 1 else 0, if (isBadge) 1 else 0, groupId)
        update(SQL.INSERT_CATEGORY, dataSet)

    }

    /**
     * Updates one category. The arguments follow SQL.UPDATE_CATEGORY: name, color, time, a literal
     * 0, the secret and badge flags as 1 or 0, and finally the category id for the WHERE clause.
     */
    fun updateCategory( categoryID: Int,
                        categoryName: String,
                        color: Int,
                        isSecret: Boolean,
                        isBadge: Boolean) {
        val dateTime = CommonUtil.currentTime()
        val dataSet = arrayOf<Any>(categoryName, color, dateTime, 0, if (isSecret) 1 else 0, if (isBadge) 1 else 0, categoryID)
        update(SQL.UPDATE_CATEGORY, dataSet)
    }

    /**
     * Both statements get the same two arguments, time first and category id second, so each SQL
     * text must take them in that order; they run in separate use blocks.
     */
    fun logicalDeleteCategoryAndTodo( categoryId: Int ) {
        //カテゴリとそのTODOを論理削除
        val dateTime = CommonUtil.currentTime()
        val dataSet = arrayOf<Any>(dateTime, categoryId)
        update(SQL.LOGICAL_DELETE_CATEGORY, dataSet)
        update(SQL.LOGICAL_DELETE_TODO_WITH_CATEGORY_ID, dataSet)
    }

    /**
     * Returns the DAO built from the first matching row; no matching row throws
     * IndexOutOfBoundsException.
     */
    fun categoryData( categoryID: Int): CategoryDAO {
        val tempArray = select(SQL.SELECT_CATEGORY_WITH_ID, arrayOf(categoryID))
        val categoryDAO = CategoryDAO.createDAOs(tempArray)[0]
        return categoryDAO
    }

    fun groupCategoryIDs( groupID: Int ): MutableList<CategoryDAO> {
        var categoryDAO: MutableList<CategoryDAO>
        if (groupID == -1) {//グループが未指定
            if (Director.isLocked) {
                //グループが未指定クエリ
                categoryDAO = CategoryDAO.createDAOs(select(SQL.SELECT_CATEGORY_LOCKED))
            } else {
                //グループが未指定クエリ
                categoryDAO = CategoryDAO.createDAOs(select(SQL.SELECT_CATEGORY_UNLOCKED))
            }
        } else {//グループが指定
            if (Director.isLocked) {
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
        // A null value becomes the text "null", and toInt then throws NumberFormatException.
        val todoId = todolist[0]["todo_id"].toString().toInt()
        return todoId
    }

    fun updateTodoId( todoId: Int, todoName: String, color: Int) {
        val dateTime = CommonUtil.currentTime()
        val dataSet = arrayOf<Any>(todoName, color, dateTime, 0, todoId)
        update(SQL.UPDATE_TODO, dataSet)
    }

    /**
     * Returns the DAO built from the first matching row; no matching row throws
     * IndexOutOfBoundsException.
     */
    fun todoData( todoID: Int): TodoDAO {
        var tempArray = select(SQL.SELECT_TODO_WITH_TODOID, arrayOf(todoID))
        var todoDAO = TodoDAO.createDAOs(tempArray)[0]
        return todoDAO
    }

    /**
     * Reads the passcode from the first row of SQL.SELECT_PASSCODE; an empty result throws
     * IndexOutOfBoundsException.
     */
    fun getPasscode(): String {
        var result = select(SQL.SELECT_PASSCODE)
        var passcode = SystemInfoDAO.createDAO(result[0]).passcode
        return passcode
    }

    /**
     * The passcode text is substituted after parsing, so its characters are not limited by the
     * UPDATE pattern.
     */
    fun setPasscode(passcode: String) {
        update(SQL.UPDATE_PASSCODE, arrayOf<Any>(passcode))
    }

    /**
     * Both statements run without arguments, so their SQL text must contain no '?', and each one
     * runs in its own use block.
     */
    fun deleteLockData() {
        //シークレットカテゴリのTODOを先に消し、その後カテゴリを消す
        update(SQL.DELETE_SECRET_TODO)
        update(SQL.DELETE_SECRET_CATEGORY)
    }

    /**
     * Arguments are the image id first and the category id second, in SQL.UPDATE_CATEGORY_IMAGE's
     * placeholder order.
     */
    fun updateImage( categoryID: Int, imageID: Int) {
        update(SQL.UPDATE_CATEGORY_IMAGE, arrayOf<Any>(imageID, categoryID))
    }

    /**
     * Arguments are the new order first and the category id second.
     */
    fun updateCategoryOrderWithId( categoryID: Int, orderNo: Int) {
        update(SQL.UPDATE_CATEGORY_ORDER, arrayOf<Any>(orderNo, categoryID))
    }

    /**
     * Chooses the locked or unlocked variant of the category-with-group query from
     * Director.isLocked; group() counts its rows per group.
     */
    fun categoryGroup(): List<CategoryDAO> {
        //カテゴリと所属グループ名
        if (Director.isLocked) {
            return CategoryDAO.createDAOs(select(SQL.SELECT_CATEGORY_GROUP_LOCKED))
        } else {
            return CategoryDAO.createDAOs(select(SQL.SELECT_CATEGORY_GROUP_UNLOCKED))
        }
    }

    fun group(): MutableList<CategoryGroupDAO> {
        val groupDAO = CategoryGroupDAO.createDAOs(select(SQL.SELECT_GROUP)).toMutableList()
        val categoryDAO = categoryGroup()
        val todoSQL = if (Director.isLocked) SQL.SELECT_GROUP_TODO_COUNT_LOCKED else SQL.SELECT_GROUP_TODO_COUNT_UNLOCKED
        val todoDAO = TodoDAO.createDAOs(select(todoSQL))
        //グループごとにカテゴリの数とバッジ対象の未チェックTODOの数を数える
        for (j in 0..groupDAO.size - 1) {
            var categoryCount = 0
            var badgeCount = 0
            for (i in 0..categoryDAO.size - 1) {
                if (groupDAO[j].group_id == categoryDAO[i].group_id) {
                    categoryCount++
                }
            }
            for (i in 0..todoDAO.size - 1) {
                if (groupDAO[j].group_id == todoDAO[i].group_id) {
                    badgeCount++
                }
            }
            groupDAO[j].categoryCount = categoryCount
            groupDAO[j].badgeCount = badgeCount
        }

        return groupDAO
    }

    /**
     * Returns the group built from the first matching row; no matching row throws
     * IndexOutOfBoundsException.
     */
    fun groupData( groupID: Int): CategoryGroupDAO {
        val tempArray = select(SQL.SELECT_GROUP_BY_GROUPID, arrayOf<Any>(groupID))
        val groupDAO = CategoryGroupDAO.createDAOs(tempArray)[0]
        return groupDAO
    }

    /**
     * Appends a group after the current last position and then assigns each listed category to it;
     * each step runs in its own use block, with no transaction around them.
     */
    fun addGroup( groupName: String,
                  imageID: Int,
                  imageType: String,
                  categoryIDs: List<Int>,
                  isSecret: Boolean) {
        val dateTime = CommonUtil.currentTime()
        //グループは最後に追加する
        val order_no = select(SQL.SELECT_GROUP_ORDER_MAX)[0]["order_no"].toString().toInt() + 1
        // The order comes from SQL.SELECT_GROUP_ORDER_MAX plus 1, so 3 gives 4; a null maximum
        // becomes "null", and toInt throws before anything is inserted. The insert arguments are
        // name, image id, image type, order, the time twice and the secret flag as 1 or 0.
        val dataSet = arrayOf<Any>(groupName, imageID, imageType, order_no, dateTime, dateTime, if (isSecret) 1 else 0)
        update(SQL.INSERT_GROUP, dataSet)

        //追加したグループにカテゴリを入れる
        val groupID = select(SQL.MAX_GROUP_ID)[0]["group_id"].toString().toInt()
        // The new group's id is read back from SQL.MAX_GROUP_ID after the insert, and each
        // category is moved to it by a separate UPDATE.
        for (categoryID in categoryIDs) {
            update(SQL.UPDATE_GROUP_ID, arrayOf<Any>(groupID, categoryID))
        }
    }

    fun updateGroup( groupID: Int,
                     groupName: String,
                     imageID: Int,
                     imageType: String,
                     categoryIDs: List<Int>,
                     isSecret: Boolean) {
        // UPDATE_GROUP has no secret column, so isSecret is not stored.
        val dateTime = CommonUtil.currentTime()
        // Arguments follow SQL.UPDATE_GROUP: name, image id, image type, time, then the group id
        // for the WHERE clause.
        update(SQL.UPDATE_GROUP, arrayOf<Any>(groupName, imageID, imageType, dateTime, groupID))

        //グループのカテゴリを入れ直す
        update(SQL.UPDATE_CANCEL_GROUP_ID, arrayOf<Any>(groupID))
        // SQL.UPDATE_CANCEL_GROUP_ID runs first with only the group id; after it, the loop sets
        // the group on each listed category, one UPDATE per id.
        for (categoryID in categoryIDs) {
            update(SQL.UPDATE_GROUP_ID, arrayOf<Any>(groupID, categoryID))
        }
    }

    fun deleteGroup( groupID: Int) {
        //カテゴリのグループを外してからグループを消す
        update(SQL.DELETE_GROUP_CONNECTIONS, arrayOf<Any>(groupID))
        // Both statements take the group id as their only argument.
        update(SQL.DELETE_GROUP, arrayOf<Any>(groupID))
    }

    fun changeGroupOrderWithId( groupID: Int, orderNo: Int) {
        // Arguments are the new order first and the group id second.
        update(SQL.UPDATE_GROUP_ORDER, arrayOf<Any>(orderNo, groupID))
    }

    fun updateTodoOrderWithId( todoID: Int, orderNo: Int) {
        update(SQL.UPDATE_TODO_ORDER, arrayOf<Any>(orderNo, todoID))
    }

    fun checkTodoWithTodoId( todoID: Int, checked: Boolean) {
        val dateTime = CommonUtil.currentTime()
        update(SQL.UPDATE_CHECKED_TODO, arrayOf<Any>(if (checked) 1 else 0, dateTime, todoID))
    }

    fun logicalDeleteTodo( todoID: Int) {
        //TODOを論理削除(ゴミ箱へ)
        val dateTime = CommonUtil.currentTime()
        update(SQL.LOGICAL_DELETE_TODO_WITH_TODO_ID, arrayOf<Any>(dateTime, todoID))
    }

    fun phyisicalDeleteTodo( todoID: Int, categoryID: Int) {
        //削除前のカテゴリのTODOの数と、カテゴリが論理削除済みかどうか
        val ref = select(SQL.SELECT_ALL_TODO_NUM_WITH_CATEGORY_ID, arrayOf<Any>(categoryID))

        update(SQL.DELETE_TIMER, arrayOf<Any>(todoID))
        update(SQL.DELETE_TODO_WITH_TODO_ID, arrayOf<Any>(todoID))

        //論理削除済みのカテゴリの最後のTODOなら、カテゴリも物理削除する
        if (ref[0]["count"].toString().toInt() <= 1 && ref[0]["deleted"].toString() == "1") {
            // deleted is compared as text, so only a stored 1 (which reads as "1") leads to the
            // category being deleted.
            update(SQL.DELETE_CATEGORY, arrayOf<Any>(categoryID))
        }
    }

    fun recoverGarbage( todoID: Int, categoryID: Int) {
        //TODOとそのカテゴリをゴミ箱から戻す
        update(SQL.RECOVER_GOMIBAKO_TODO, arrayOf<Any>(todoID))
        update(SQL.RECOVER_GOMIBAKO_CATEGORY, arrayOf<Any>(categoryID))
    }

    fun registTimer( todoID: Int,
                     alertTime: Long,
                     repeatType: Int,
                     dayOfTheWeeks: Int,
                     alarmName: String) {
        //TODOのタイマーは1つなので、前のタイマーを消してから登録する
        update(SQL.DELETE_TIMER, arrayOf<Any>(todoID))
        val dataSet = arrayOf<Any>(todoID, alertTime, repeatType, alarmName, dayOfTheWeeks)
        update(SQL.INSERT_TIMER, dataSet)
    }

    fun deleteTimer( todoID: Int) {
        update(SQL.DELETE_TIMER, arrayOf<Any>(todoID))
    }

    /**
     * Wraps the keyword as %keyword%, so "milk" becomes "%milk%"; if the query matches with LIKE,
     * a '%' or '_' in the keyword acts as a wildcard and an empty keyword gives "%%".
     */
    fun searchTodoWithKeyword( keyword: String): List<TodoDAO> {
        val dataSet = arrayOf<Any>("%" + keyword + "%")
        if (Director.isLocked) {
            return TodoDAO.createDAOs(select(SQL.SEARCH_TODO_LOCKED, dataSet))
        } else {
            return TodoDAO.createDAOs(select(SQL.SEARCH_TODO_UNLOCKED, dataSet))
        }
    }

    //集計の件数
    fun numOfUnchededTodo(): Int {
        // Reads column count from the first row; when locked, the _WITHOUT_SECRET variant is used
        // instead.
        val sql = if (Director.isLocked) SQL.NUM_OF_UNCHECKED_TODO_WITHOUT_SECRET else SQL.NUM_OF_UNCHECKED_TODO
        return select(sql)[0]["count"].toString().toInt()
    }

    fun numOfChededTodo(): Int {
        val sql = if (Director.isLocked) SQL.NUM_OF_CHECKED_TODO_WITHOUT_SECRET else SQL.NUM_OF_CHECKED_TODO
        return select(sql)[0]["count"].toString().toInt()
    }

    fun numOfAlarmedTodo(): Int {
        val sql = if (Director.isLocked) SQL.NUM_OF_ALARMED_TODO_WITHOUT_SECRET else SQL.NUM_OF_ALARMED_TODO
        // The current time is the only argument, so the query compares the stored alert times with
        // now.
        return select(sql, arrayOf<Any>(CommonUtil.currentTime()))[0]["count"].toString().toInt()
    }

    fun numOfTimeoutTodo(): Int {
        val sql = if (Director.isLocked) SQL.NUM_OF_TIMEOUT_TODO_WITHOUT_SECRET else SQL.NUM_OF_TIMEOUT_TODO
        return select(sql, arrayOf<Any>(CommonUtil.currentTime()))[0]["count"].toString().toInt()
    }

    //集計の一覧
    fun unchededTodo(): List<TodoDAO> {
        // The locked state selects the _WITHOUT_SECRET variant, just as it does for the counters.
        val sql = if (Director.isLocked) SQL.UNCHECKED_TODO_WITHOUT_SECRET else SQL.UNCHECKED_TODO
        return TodoDAO.createDAOs(select(sql))
    }

    fun chededTodo(): List<TodoDAO> {
        val sql = if (Director.isLocked) SQL.CHECKED_TODO_WITHOUT_SECRET else SQL.CHECKED_TODO
        return TodoDAO.createDAOs(select(sql))
    }

    fun alarmedTodo(): List<TodoDAO> {
        val sql = if (Director.isLocked) SQL.ALARMED_TODO_WITHOUT_SECRET else SQL.ALARMED_TODO
        // The current time is the only argument, as it is in numOfAlarmedTodo.
        return TodoDAO.createDAOs(select(sql, arrayOf<Any>(CommonUtil.currentTime())))
    }

    fun timeoutTodo(): List<TodoDAO> {
        val sql = if (Director.isLocked) SQL.TIMEOUT_TODO_WITHOUT_SECRET else SQL.TIMEOUT_TODO
        return TodoDAO.createDAOs(select(sql, arrayOf<Any>(CommonUtil.currentTime())))
    }

    // Image sections for the picture catalogue, in Japanese or English; subscribers get the full set.
    /**
     * Holds the hard-coded image catalogue. Despite extending Anko's ManagedSQLiteOpenHelper,
     * getMizutamaImages never opens or queries the database: it builds its lists in memory. The
     * context is used here only for the language check.
     */
    fun getMizutamaImages(): List<ImageSectionData> {
        // The language is checked through Director.isLangJapanese with the kept context; when it
        // is not Japanese, the sections come with English titles.
        val langJapanese = Director.isLangJapanese(_context)
        if (langJapanese) {
            // The subscription state is read from BillingClientUtil on every call, so the returned
            // catalogue follows its current value.
            val isSubscribed = BillingClientUtil.getInstance().isSubscribed;
            if (isSubscribed) {
                // Each ImageSectionData pairs a section title with its image ids in display order.
                return listOf(
                        ImageSectionData(
                                "【キャラクター】パンダ",
                                listOf(
                                        1279, 1280, 456, 1277, 1276,
                                        470, 500, 440, 377, 1278,
                                        478, 367, 471, 513, 384,
                                        438, 469, 559, 445, 497,
                                        557, 369, 539, 520, 400,
                                        535, 375, 449, 364, 474, 541)),
                        ImageSectionData(
                                "【キャラクター】くま",
                                listOf(483, 366, 422, 475, 436,
                                        466, 378, 491, 548, 1283,
                                        1284, 395, 479, 508, 526,
                                        448, 387, 472, 537, 556,
                                        420, 485, 564)),
                        ImageSectionData(
                                "【キャラクター】うさぎ",
                                listOf(458, 565, 406, 553, 365,
                                        416, 511, 523, 434, 1281,
                                        381, 524, 477, 487, 373,
                                        447, 563, 465, 371, 562,
                                        462, 370, 404, 442, 415)),
                        ImageSectionData(
                                "【キャラクター】おかっぱちゃん",
                                listOf(402, 386, 393, 1286, 1287,
                                        1288, 1289, 454, 382, 368,
                                        403, 391, 489, 1285, 430,
                                        412, 461, 503, 517, 390,
                                        455, 453, 529, 510, 504,
                                        814, 818, 835, 839, 1053, 1189)),
                        ImageSectionData(
                                "【キャラクター】アフロガール",
                                listOf(425, 544, 401, 532, 561,
                                        372, 385, 418, 481, 1290,
                                        506, 538, 512, 501, 399,
                                        495, 410, 530, 519, 433)),
                        ImageSectionData(
                                "【キャラクター】リンちゃん",
                                listOf(380, 545, 555, 435, 547,
                                        441, 396, 542, 527, 428,
                                        549, 496, 423, 443, 379,
                                        490, 427, 439, 551, 550,
                                        417, 534, 493, 450, 411,
                                        498, 444)),
                        ImageSectionData(
                                "【キャラクター】グッチーさん",
                                listOf(536, 476, 488, 419, 515,
                                        473, 464, 552, 468, 522,
                                        388, 533, 521, 514, 421,
                                        432, 405, 409, 414, 394,
                                        486, 482, 505)),
                        ImageSectionData(
                                "【キャラクター】マトリョーシカ",
                                listOf(1282, 499, 457, 437, 1292,
                                        1293, 407, 426, 392, 413,
                                        494, 783, 829, 842, 860,
                                        897, 943, 944)),
                        ImageSectionData(
                                "【キャラクター】こけし",
                                listOf(1291, 408, 376, 558, 518,
                                        431, 383, 398, 507, 516, 709)),
                        ImageSectionData(
                                "【キャラクター】かぶりもの",
                                listOf(706, 716, 798, 833, 896, 938)),
                        ImageSectionData(
                                "【食べ物】くだもの",
                                listOf(847, 815, 836, 1322, 918,
                                        881, 867, 773, 745, 928,
                                        1607, 697, 948, 958, 856,
                                        868, 688, 1294, 693, 765,
                                        828, 742, 772, 1359, 852,
                                        880, 750, 1298, 720, 712,
                                        705, 1354, 891, 827, 803, 730)),
                        ImageSectionData(
                                "【食べ物】スイーツ",
                                listOf(953, 1332, 942, 877, 816,
                                        1326, 1306, 1307, 723, 784,
                                        684, 931, 767, 826, 890,
                                        1361, 1305, 915, 696, 1362,
                                        1337, 694, 1308, 1310, 1311,
                                        1312, 1314, 1315, 1313, 898,
                                        715, 873, 1418, 764, 1323,
                                        740, 788, 952, 789, 812,
                                        1335, 1352, 925, 1325, 1303,
                                        1304, 1301, 1302, 874, 777,
                                        941, 841)),
                        ImageSectionData(
                                "【食べ物】やさい",
                                listOf(749, 862, 937, 1330, 923,
                                        879, 1328, 797, 774, 806,
                                        734, 830, 801, 802, 1357,
                                        911, 866, 687, 855, 690,
                                        1338, 692, 924, 1348, 1351,
                                        900, 758, 717, 917, 1333,
                                        876, 902, 1336, 863, 1347,
                                        819, 945, 920, 1331, 1340,
                                        910, 771, 949, 875, 914,
                                        746, 903, 884, 837, 761)),
                        ImageSectionData(
                                "【食べ物】料理",
                                listOf(754, 686, 913, 1346, 954,
                                        739, 809, 955, 701, 1342,
                                        1609, 1610, 1608, 759,
                                        1360, 1167, 951, 791,
                                        804, 1358, 721, 1299,
                                        956, 757, 1611, 1612,
                                        1613, 1614, 930, 1316,
                                        805, 753, 795, 1615,
                                        1327, 1300, 744, 786,
                                        939, 722, 857, 811, 834,
                                        883, 887, 1339, 846,
                                        698, 950, 901, 724,
                                        1345, 713, 1349, 751,
                                        1353, 800, 1309, 768,
                                        691, 1356, 810, 807,
                                        936, 840)),
                        ImageSectionData(
                                "【食べ物】飲みもの",
                                listOf(1617, 1618, 1619, 1616, 1318,
                                        869, 703, 1319, 1320, 1321,
                                        1363, 1364, 1365, 1366, 1295,
                                        1296, 1297, 1367, 1368, 1369,
                                        927, 689, 1341, 909, 1344,
                                        1350, 1324,
                                        741, 718, 892, 733, 776, 799, 854, 859)),
                        ImageSectionData(
                                "【食べ物】缶づめ＆調味料",
                                listOf(702, 792, 755, 844, 779,
                                        766, 905, 865, 946, 710,
                                        781, 932, 708, 732, 762,
                                        743, 769, 904, 935, 747,
                                        820, 919, 817, 790)),
                        ImageSectionData(
                                "【生活スタイル】ファッションアイテム",
                                listOf(1436, 1010, 1456, 1394, 1424,
                                        1426, 1405,
                                        1395, 1377, 1378, 1379, 1380, 1384,
                                        1620, 1621, 1622,
                                        1392, 1437, 1060)),
                        ImageSectionData(
                                "【生活スタイル】コーディネート",
                                listOf(1185, 1013, 1124, 961, 1162, 1259, 993, 1163, 1177)),
                        ImageSectionData(
                                "【生活スタイル】小物",
                                listOf(1421, 1462, 1407, 1434, 980,
                                        1439, 1441, 1440, 1268, 1248,
                                        1129, 1171, 1072, 1422, 1172,
                                        1061, 1164, 1403, 1056, 1153,
                                        1160, 1054, 1420, 1073, 1098,
                                        1088, 1197, 1080, 1472, 1473,
                                        1483, 1496, 1497, 1498, 1629, 1630, 1631, 1632, 140, 155)),
                        ImageSectionData(
                                "【生活スタイル】文房具",
                                listOf(1401, 1402, 1221, 1460, 1461,
                                        1068, 1175, 1234, 1007, 1063,
                                        1430, 1431, 1274, 1150, 1041,
                                        1085, 1411, 1253, 1419, 1410,
                                        1004, 1388, 1396, 1397, 1229,
                                        990, 1031, 1115, 1271, 1043)),
                        ImageSectionData(
                                "【生活スタイル】雑貨",
                                listOf(1451, 1429, 1178, 1099, 1387,
                                        1399, 1450, 1455, 1443, 1423,
                                        1158, 1398, 1415, 1416, 1417,
                                        1425, 1091, 1012, 1406, 1463,
                                        1400, 1623, 1624, 1625, 1051,
                                        1121, 1442, 1104, 1198, 1261,
                                        992)),
                        ImageSectionData(
                                "【生活スタイル】たてもの",
                                listOf(1381, 1444, 1445, 1446, 1447,
                                        1449, 1448, 1237, 1457, 1458,
                                        1459, 1062, 1141, 1020, 1385,
                                        1386, 1014, 1389, 1390, 1391,
                                        1109, 1096, 1154, 1215, 1232,
                                        1148, 1015, 1075, 1146, 1084,
                                        1029, 1428, 1427)),
                        ImageSectionData(
                                "【生活スタイル】リビング＆ベッドルーム",
                                listOf(1166, 1179, 1217, 1165, 1204, 983,
                                        1030, 1183, 1077, 1404, 1042, 1040,
                                        1452, 1011, 1270, 1210, 994, 1032)),
                        ImageSectionData(
                                "【生活スタイル】キッチン",
                                listOf(1626, 1627, 1628, 979,
                                        1173, 1110, 1192, 1190, 1209,
                                        1159, 1120, 1089, 1264, 969,
                                        995, 1059, 1275, 1207, 986,
                                        1254, 1413, 1414, 1412, 989,
                                        966, 1255, 1097, 1157, 1101,
                                        1224, 1213, 1070, 1022,
                                        1017, 1132, 1127, 1228, 1202, 1126, 1116, 1223, 984,
                                        1058, 1220, 1370, 996, 1039, 1176, 1265)),
                        ImageSectionData(
                                "【生活スタイル】バスルーム",
                                listOf(967, 1024, 1074, 1087, 1090,
                                        1105, 1182, 1184, 1231, 1235,
                                        1239, 1249, 1256)),
                        ImageSectionData(
                                "【生活スタイル】趣味",
                                listOf(1155, 988, 1083, 1245, 1016,
                                        978, 1170, 997, 1048, 1226,
                                        1050, 1082, 1257, 1196, 1136,
                                        1069, 1225, 1003, 970, 1251)),
                        ImageSectionData(
                                "【生活スタイル】スポーツ",
                                listOf(1103, 1243, 1137, 1151, 1009,
                                        1250, 982, 1125, 1201, 1382,
                                        1216, 1038, 1113, 1144, 1149,
                                        1076, 1002, 1092, 1218, 1195,
                                        1100, 965, 987, 1067, 999,
                                        1026, 1117, 963, 1052, 1008,
                                        1186, 1180, 1023, 1094, 1169,
                                        1119, 1064, 1034, 1205, 1267,
                                        1018, 1181, 981, 1055, 1037)),
                        ImageSectionData(
                                "【生活スタイル】天気",
                                listOf(1432, 1433, 1409, 1021, 1453,
                                        1454, 1371, 1372, 1373, 1435,
                                        962, 1438, 1036, 975, 1227,
                                        1214, 1139, 1123, 1112, 964,
                                        1057, 1191, 1263, 1247, 1252,
                                        1199, 1066, 1230, 1393, 1408,
                                        1374, 1375, 1376, 991, 968, 973, 1045, 1194)),
                        ImageSectionData(
                                "【生き物と植物】木・葉・山",
                                listOf(1464, 1489, 1504, 1469, 1482,
                                        171, 1484, 1486, 203, 205,
                                        125, 151, 1485, 1551, 217,
                                        231, 1505, 1506,
                                        1507, 1508, 1509, 284, 131, 181)),
                        ImageSectionData(
                                "【生き物と植物】花",
                                listOf(1494, 1490, 1465, 114, 178,
                                        137, 190, 167, 204, 214,
                                        1488, 197, 115, 185, 1471,
                                        1476, 199, 195, 201, 133,
                                        146, 192, 134, 1479, 128, 132,
                                        138, 183, 212, 174, 126, 1501, 1500,
                                        1487, 168, 207, 150, 180)),
                        ImageSectionData(
                                "【生き物と植物】動物",
                                listOf(161, 144, 175, 142, 162,
                                        124, 169, 143, 206, 1495,
                                        156, 184, 119, 154, 1466,
                                        1499, 188, 193, 1478, 118,
                                        122, 136, 165, 213, 210)),
                        ImageSectionData(
                                "【生き物と植物】こん虫",
                                listOf(1475, 1477, 1467, 1468,
                                        1474, 1480, 1481, 1633, 1634, 1635, 1470, 1491,
                                        1492, 1493, 116, 1503, 1502, 158)),
                        ImageSectionData(
                                "【季節・月イベント】1月\u301c12月",
                                listOf(233, 252, 356, 1556, 235,
                                        1515, 1528, 272, 308,
                                        289, 258, 346, 1531, 266, 230,
                                        1512, 1513, 1514, 1564,
                                        334, 219, 352, 216, 1545, 1546, 1547,
                                        314, 321, 1519, 1552, 351, 1559, 1560,
                                        1561, 242, 246, 281, 1562, 354, 339, 337,
                                        329, 1549, 345, 1532, 1521, 1522, 1523, 1524, 226, 256,
                                        1543, 253, 237, 259, 355, 269, 347, 268,
                                        320, 338, 324, 316, 360, 341,
                                        262, 1527, 1537, 1538, 1539, 1540,
                                        1541, 278, 275, 260, 221, 336,
                                        1544, 1660,
                                        302, 361, 238, 241,
                                        313, 344, 323, 333, 1550, 322,
                                        245, 1526, 1520, 311, 335,
                                        330, 297, 1555, 1542, 357, 1558,
                                        303, 227, 1511, 309, 328,
                                        305, 1536, 1563, 304, 307, 232, 348, 359,
                                        327, 306, 250, 277, 1533, 1534, 1535,
                                        349, 1553, 300, 261,
                                        243, 282, 1661,
                                        1516, 1636, 1637, 1638,
                                        312, 317, 1525, 1530, 251
                                )
                        ),
                        ImageSectionData(
                                "【季節・月イベント】誕生日",
                                listOf(1510, 1518, 287,
                                        229, 301, 350, 1517)
                        ),
                        ImageSectionData(
                                "【季節・月イベント】記念日・お祝い",
                                listOf(318, 247, 1557,
                                        353, 264, 249, 236)
                        ),
                        ImageSectionData(
                                "【季節・月イベント】お知らせ",
                                listOf(1554, 342, 220,
                                        1529, 288, 1548,
                                        291, 218)
                        ),
                        ImageSectionData(
                                "【季節・月イベント】あいさつ",
                                listOf(35, 85, 112, 66,
                                        37, 106, 41)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】おもしろいいきもの",
                                listOf(1582, 51, 1577, 1639, 1580,
                                        1578, 1579, 1581)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】むかし話",
                                listOf(44, 80, 59, 108,
                                        58, 33)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】似顔絵",
                                listOf(36, 71, 81, 113,
                                        43, 72, 83, 39)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】世界各国",
                                listOf(79, 76, 34, 68,
                                        93, 40, 100)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】名画",
                                listOf(
                                        5,
                                        19
                                )
                        ),
                        ImageSectionData(
                                "【mizutama’s If】故事ことわざ",
                                listOf(91, 89, 65, 32, 102,
                                        53, 60, 30, 50, 29)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】12星座",
                                listOf(38, 82, 107, 87, 48,
                                        104, 96, 86, 95, 70,
                                        90, 101)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】十二支",
                                listOf(1575,
                                        1574, 1570, 1571, 1576, 1568,
                                        1566, 1567, 1565, 1573,
                                        1572, 1569)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】案内板",
                                listOf(46, 54, 74, 88, 47, 111,
                                        84, 75, 103, 55, 110, 52)
                        ),
                        ImageSectionData(
                                "【あいうえお】あいうえお",
                                listOf(
                                        670, 599, 574, 620,
                                        610, 583, 671,
                                        595, 606, 634, 632,
                                        581, 1585, 1586, 1587, 600,
                                        594, 647, 588, 604,
                                        577, 569, 659,
                                        578, 608, 638, 641,
                                        1601, 1600, 567, 607,
                                        673, 616, 648,
                                        623, 626, 630, 651,
                                        585, 629,
                                        591, 639, 675, 678,
                                        613, 674, 609,
                                        660, 662, 598, 625,
                                        652, 602, 618, 622,
                                        612, 669, 645,
                                        579, 672, 668, 642,
                                        658, 649, 644, 584,
                                        637, 570, 575, 605,
                                        679, 1583, 1584
                                )
                        ),
                        ImageSectionData(
                                "【abc】abc",
                                listOf(
                                        615, 582, 566, 627,
                                        576, 603, 592, 1602, 1603,
                                        1604, 1606, 1605, 601, 663, 667, 1588, 1589, 664, 614,
                                        677, 657, 640, 597, 611,
                                        568, 571, 573, 655,
                                        661, 572, 621
                                )
                        ),
                        ImageSectionData(
                                "【数字】数字",
                                listOf(1590, 1641, 1651, 1591, 1642, 1652, 1592, 1643, 1653,
                                        1593, 1644, 1654, 1594, 1645, 1655, 1595, 1646, 1656,
                                        1596, 1647, 1657, 1597, 1648, 1658, 1598, 1649, 1659,
                                        1599, 1640, 1650))

                )
            } else {
                // The unsubscribed Japanese catalogue has fewer sections, for example no かぶりもの or
                // コーディネート, and shorter lists, such as 13 panda ids instead of 31.
                return listOf(
                        ImageSectionData(
                                "【キャラクター】パンダ",
                                listOf(1279, 1280, 456, 1277, 1276,
                                        470, 500, 440, 377, 1278,
                                        478, 367, 471)),
                        ImageSectionData(
                                "【キャラクター】くま",
                                listOf(483, 366, 422, 475, 436,
                                        466, 378, 491, 548, 1283,
                                        1284)),
                        ImageSectionData(
                                "【キャラクター】うさぎ",
                                listOf(458, 565, 406, 553, 365,
                                        416, 511, 523, 434, 1281,
                                        381)),
                        ImageSectionData(
                                "【キャラクター】おかっぱちゃん",
                                listOf(402, 386, 393, 1286, 1287,
                                        1288, 1289, 454, 382, 368,
                                        403, 391, 489)),
                        ImageSectionData(
                                "【キャラクター】アフロガール",
                                listOf(425, 544, 401, 532, 561,
                                        372, 385, 418, 481)),
                        ImageSectionData(
                                "【キャラクター】リンちゃん",
                                listOf(380, 545, 555, 435, 547,
                                        441, 396, 542, 527, 428,
                                        549)),
                        ImageSectionData(
                                "【キャラクター】グッチーさん",
                                listOf(536, 476, 488, 419, 515,
                                        473, 464, 552, 468, 522)),
                        ImageSectionData(
                                "【キャラクター】マトリョーシカ",
                                listOf(1282, 499, 457, 437, 1292,
                                        1293)),
                        ImageSectionData(
                                "【キャラクター】こけし",
                                listOf(1291, 408, 376, 558)),
                        ImageSectionData(
                                "【食べ物】くだもの",
                                listOf(847, 815, 836, 1322, 867,
                                        773, 745, 928, 1607, 765,
                                        1359, 891)),
                        ImageSectionData(
                                "【食べ物】スイーツ",
                                listOf(942, 877, 816, 1306, 1307,
                                        723, 784, 931, 1310, 764)),
                        ImageSectionData(
                                "【食べ物】やさい",
                                listOf(749, 862, 1330, 879, 806,
                                        1348, 1333, 902, 945)),
                        ImageSectionData(
                                "【食べ物】料理",
                                listOf(686, 954, 809, 955, 701,
                                        1342, 759, 1167, 956, 1613, 1316, 950, 713)),
                        ImageSectionData(
                                "【食べ物】飲みもの",
                                listOf(1618, 1318, 703, 1320, 1366,
                                        1295, 927, 909, 1350, 1324)),
                        ImageSectionData(
                                "【食べ物】缶づめ＆調味料",
                                listOf(792, 755, 766, 905,
                                        946, 710, 781, 732, 935, 820)),
                        ImageSectionData(
                                "【生活スタイル】ファッションアイテム",
                                listOf(1436, 1010, 1394, 1426,
                                        1405, 1395, 1384, 1060)),
                        ImageSectionData(
                                "【生活スタイル】小物",
                                listOf(1421, 1407, 980, 1439,
                                        1268, 1171, 1153, 1054, 1420, 1483)),
                        ImageSectionData(
                                "【生活スタイル】文房具",
                                listOf(1401, 1221, 1460, 1430,
                                        1411, 1410, 1004, 1388, 1396)),
                        ImageSectionData(
                                "【生活スタイル】雑貨",
                                listOf(1429, 1387, 1399, 1450,
                                        1455, 1398, 1406,
                                        1623,
                                        1442, 1104
                                )),
                        ImageSectionData(
                                "【生活スタイル】たてもの",
                                listOf(1381, 1458, 1020, 1109,
                                        1096, 1232, 1148)),
                        ImageSectionData(
                                "【生活スタイル】リビング＆ベッドルーム",
                                listOf(1166, 1077, 1404, 1452,
                                        1011)),
                        ImageSectionData(
                                "【生活スタイル】キッチン",
                                listOf(1627, 979, 1264, 1275,
                                        1207, 1413, 1127, 1116,
                                        1223, 1370)),
                        ImageSectionData(
                                "【生き物と植物】木・葉・山",
                                listOf(1464, 1504, 1469,
                                        171, 1484, 1486, 203, 205, 1485, 1505)),
                        ImageSectionData(
                                "【生き物と植物】花",
                                listOf(1494, 1465, 114, 137,
                                        167, 204, 1488, 146, 183, 1501)),
                        ImageSectionData(
                                "【生き物と植物】動物",
                                listOf(161, 144, 175, 142, 162,
                                        124, 169, 143, 206, 1495)),
                        ImageSectionData(
                                "【生き物と植物】こん虫",
                                listOf(1475, 1477, 1467, 1480,
                                        1491, 116, 1503))
                )
            }
        } else {
            // The same subscription test as in the Japanese branch, read without a local variable.
            if (BillingClientUtil.getInstance().isSubscribed) {
                // The subscribed catalogue with English section titles.
                return listOf(
                        ImageSectionData(
                                "【character】panda",
                                listOf(1279, 1280, 456, 1277, 1276,
                                        470, 500, 440, 377, 1278,
                                        478, 367, 471, 513, 384,
                                        438, 469, 559, 445, 497,
                                        557, 369, 539, 520, 400,
                                        535, 375, 449, 364, 474, 541)),
                        ImageSectionData(
                                "【character】bear",
                                listOf(483, 366, 422, 475, 436,
                                        466, 378, 491, 548, 1283,
                                        1284, 395, 479, 508, 526,
                                        448, 387, 472, 537, 556,
                                        420, 485, 564)),
                        ImageSectionData(
                                "【character】rabbit",
                                listOf(458, 565, 406, 553, 365,
                                        416, 511, 523, 434, 1281,
                                        381, 524, 477, 487, 373,
                                        447, 563, 465, 371, 562,
                                        462, 370, 404, 442, 415)),
                        ImageSectionData(
                                "【character】Okappa-chan",
                                listOf(402, 386, 393, 1286, 1287,
                                        1288, 1289, 454, 382, 368,
                                        403, 391, 489, 1285, 430,
                                        412, 461, 503, 517, 390,
                                        455, 453, 529, 510, 504,
                                        814, 818, 835, 839, 1053, 1189)),
                        ImageSectionData(
                                "【character】Afro girl",
                                listOf(425, 544, 401, 532, 561,
                                        372, 385, 418, 481, 1290,
                                        506, 538, 512, 501, 399,
                                        495, 410, 530, 519, 433)),
                        ImageSectionData(
                                "【character】Rin-chan",
                                listOf(380, 545, 555, 435, 547,
                                        441, 396, 542, 527, 428,
                                        549, 496, 423, 443, 379,
                                        490, 427, 439, 551, 550,
                                        417, 534, 493, 450, 411,
                                        498, 444)),
                        ImageSectionData(
                                "【character】Gutchi-san",
                                listOf(536, 476, 488, 419, 515,
                                        473, 464, 552, 468, 522,
                                        388, 533, 521, 514, 421,
                                        432, 405, 409, 414, 394,
                                        486, 482, 505)),
                        ImageSectionData(
                                "【character】matryoshka",
                                listOf(1282, 499, 457, 437, 1292,
                                        1293, 407, 426, 392, 413,
                                        494, 783, 829, 842, 860,
                                        897, 943, 944)),
                        ImageSectionData(
                                "【character】Kokeshi",
                                listOf(1291, 408, 376, 558, 518,
                                        431, 383, 398, 507, 516, 709)),
                        ImageSectionData(
                                "【character】headgear",
                                listOf(706, 716, 798, 833, 896, 938)),
                        ImageSectionData(
                                "【food】fruits",
                                listOf(847, 815, 836, 1322, 918,
                                        881, 867, 773, 745, 928,
                                        1607, 697, 948, 958, 856,
                                        868, 688, 1294, 693, 765,
                                        828, 742, 772, 1359, 852,
                                        880, 750, 1298, 720, 712,
                                        705, 1354, 891, 827, 803, 730)),
                        ImageSectionData(
                                "【food】sweets",
                                listOf(953, 1332, 942, 877, 816,
                                        1326, 1306, 1307, 723, 784,
                                        684, 931, 767, 826, 890,
                                        1361, 1305, 915, 696, 1362,
                                        1337, 694, 1308, 1310, 1311,
                                        1312, 1314, 1315, 1313, 898,
                                        715, 873, 1418, 764, 1323,
                                        740, 788, 952, 789, 812,
                                        1335, 1352, 925, 1325, 1303,
                                        1304, 1301, 1302, 874, 777,
                                        941, 841)),
                        ImageSectionData(
                                "【food】vegetables",
                                listOf(749, 862, 937, 1330, 923,
                                        879, 1328, 797, 774, 806,
                                        734, 830, 801, 802, 1357,
                                        911, 866, 687, 855, 690,
                                        1338, 692, 924, 1348, 1351,
                                        900, 758, 717, 917, 1333,
                                        876, 902, 1336, 863, 1347,
                                        819, 945, 920, 1331, 1340,
                                        910, 771, 949, 875, 914,
                                        746, 903, 884, 837, 761)),
                        ImageSectionData(
                                "【food】dish",
                                listOf(754, 686, 913, 1346, 954,
                                        739, 809, 955, 701, 1342,
                                        1609, 1610, 1608, 759,
                                        1360, 1167, 951, 791,
                                        804, 1358, 721, 1299,
                                        956, 757, 1611, 1612,
                                        1613, 1614, 930, 1316,
                                        805, 753, 795, 1615,
                                        1327, 1300, 744, 786,
                                        939, 722, 857, 811, 834,
                                        883, 887, 1339, 846,
                                        698, 950, 901, 724,
                                        1345, 713, 1349, 751,
                                        1353, 800, 1309, 768,
                                        691, 1356, 810, 807,
                                        936, 840)),
                        ImageSectionData(
                                "【food】drink",
                                listOf(1617, 1618, 1619, 1616, 1318,
                                        869, 703, 1319, 1320, 1321,
                                        1363, 1364, 1365, 1366, 1295,
                                        1296, 1297, 1367, 1368, 1369,
                                        927, 689, 1341, 909, 1344,
                                        1350, 1324,
                                        741, 718, 892, 733, 776, 799, 854, 859)),
                        ImageSectionData(
                                "【food】canned foods & seasoning",
                                listOf(702, 792, 755, 844, 779,
                                        766, 905, 865, 946, 710,
                                        781, 932, 708, 732, 762,
                                        743, 769, 904, 935, 747,
                                        820, 919, 817, 790)),
                        ImageSectionData(
                                "【life style】fashion item",
                                listOf(1436, 1010, 1456, 1394, 1424,
                                        1426, 1405,
                                        1395, 1377, 1378, 1379, 1380, 1384,
                                        1620, 1621, 1622,
                                        1392, 1437, 1060)),
                        ImageSectionData(
                                "【life style】coordination",
                                listOf(1185, 1013, 1124, 961, 1162, 1259, 993, 1163, 1177)),
                        ImageSectionData(
                                "【life style】accessory apparel",
                                listOf(1421, 1462, 1407, 1434, 980,
                                        1439, 1441, 1440, 1268, 1248,
                                        1129, 1171, 1072, 1422, 1172,
                                        1061, 1164, 1403, 1056, 1153,
                                        1160, 1054, 1420, 1073, 1098,
                                        1088, 1197, 1080, 1472, 1473,
                                        1483, 1496, 1497, 1498, 1629, 1630, 1631, 1632, 140, 155)),
                        ImageSectionData(
                                "【life style】stationery",
                                listOf(1401, 1402, 1221, 1460, 1461,
                                        1068, 1175, 1234, 1007, 1063,
                                        1430, 1431, 1274, 1150, 1041,
                                        1085, 1411, 1253, 1419, 1410,
                                        1004, 1388, 1396, 1397, 1229,
                                        990, 1031, 1115, 1271, 1043)),
                        ImageSectionData(
                                "【life style】general goods",
                                listOf(1451, 1429, 1178, 1099, 1387,
                                        1399, 1450, 1455, 1443, 1423,
                                        1158, 1398, 1415, 1416, 1417,
                                        1425, 1091, 1012, 1406, 1463,
                                        1400, 1623, 1624, 1625, 1051,
                                        1121, 1442, 1104, 1198, 1261,
                                        992)),
                        ImageSectionData(
                                "【life style】building",
                                listOf(1381, 1444, 1445, 1446, 1447,
                                        1449, 1448, 1237, 1457, 1458,
                                        1459, 1062, 1141, 1020, 1385,
                                        1386, 1014, 1389, 1390, 1391,
                                        1109, 1096, 1154, 1215, 1232,
                                        1148, 1015, 1075, 1146, 1084,
                                        1029, 1428, 1427)),
                        ImageSectionData(
                                "【life style】living & bedroom",
                                listOf(1166, 1179, 1217, 1165, 1204, 983,
                                        1030, 1183, 1077, 1404, 1042, 1040,
                                        1452, 1011, 1270, 1210, 994, 1032)),
                        ImageSectionData(
                                "【life style】kitchen",
                                listOf(1626, 1627, 1628, 979,
                                        1173, 1110, 1192, 1190, 1209,
                                        1159, 1120, 1089, 1264, 969,
                                        995, 1059, 1275, 1207, 986,
                                        1254, 1413, 1414, 1412, 989,
                                        966, 1255, 1097, 1157, 1101,
                                        1224, 1213, 1070, 1022,
                                        1017, 1132, 1127, 1228, 1202, 1126, 1116, 1223, 984,
                                        1058, 1220, 1370, 996, 1039, 1176, 1265)),
                        ImageSectionData(
                                "【life style】bathroom",
                                listOf(967, 1024, 1074, 1087, 1090,
                                        1105, 1182, 1184, 1231, 1235,
                                        1239, 1249, 1256)),
                        ImageSectionData(
                                "【life style】hobby",
                                listOf(1155, 988, 1083, 1245, 1016,
                                        978, 1170, 997, 1048, 1226,
                                        1050, 1082, 1257, 1196, 1136,
                                        1069, 1225, 1003, 970, 1251)),
                        ImageSectionData(
                                "【life style】sports",
                                listOf(1103, 1243, 1137, 1151, 1009,
                                        1250, 982, 1125, 1201, 1382,
                                        1216, 1038, 1113, 1144, 1149,
                                        1076, 1002, 1092, 1218, 1195,
                                        1100, 965, 987, 1067, 999,
                                        1026, 1117, 963, 1052, 1008,
                                        1186, 1180, 1023, 1094, 1169,
                                        1119, 1064, 1034, 1205, 1267,
                                        1018, 1181, 981, 1055, 1037)),
                        ImageSectionData(
                                "【life style】weather",
                                listOf(1432, 1433, 1409, 1021, 1453,
                                        1454, 1371, 1372, 1373, 1435,
                                        962, 1438, 1036, 975, 1227,
                                        1214, 1139, 1123, 1112, 964,
                                        1057, 1191, 1263, 1247, 1252,
                                        1199, 1066, 1230, 1393, 1408,
                                        1374, 1375, 1376, 991, 968, 973, 1045, 1194)),
                        ImageSectionData(
                                "【creature & plant】plant",
                                listOf(1464, 1489, 1504, 1469, 1482,
                                        171, 1484, 1486, 203, 205,
                                        125, 151, 1485, 1551, 217,
                                        231, 1505, 1506,
                                        1507, 1508, 1509, 284, 131, 181)),
                        ImageSectionData(
                                "【creature & plant】flower",
                                listOf(1494, 1490, 1465, 114, 178,
                                        137, 190, 167, 204, 214,
                                        1488, 197, 115, 185, 1471,
                                        1476, 199, 195, 201, 133,
                                        146, 192, 134, 1479, 128, 132,
                                        138, 183, 212, 174, 126, 1501, 1500,
                                        1487, 168, 207, 150, 180)),
                        ImageSectionData(
                                "【creature & plant】animal",
                                listOf(161, 144, 175, 142, 162,
                                        124, 169, 143, 206, 1495,
                                        156, 184, 119, 154, 1466,
                                        1499, 188, 193, 1478, 118,
                                        122, 136, 165, 213, 210)),
                        ImageSectionData(
                                "【creature & plant】insect",
                                listOf(1475, 1477, 1467, 1468,
                                        1474, 1480, 1481, 1633, 1634, 1635, 1470, 1491,
                                        1492, 1493, 116, 1503, 1502, 158)),
                        ImageSectionData(
                                "【season】From January to December",
                                listOf(233, 252, 356, 1556, 235,
                                        1515, 1528, 272, 308,
                                        289, 258, 346, 1531, 266, 230,
                                        1512, 1513, 1514, 1564,
                                        334, 219, 352, 216, 1545, 1546, 1547,
                                        314, 321, 1519, 1552, 351, 1559, 1560,
                                        1561, 242, 246, 281, 1562, 354, 339, 337,
                                        329, 1549, 345, 1532, 1521, 1522, 1523, 1524, 226, 256,
                                        1543, 253, 237, 259, 355, 269, 347, 268,
                                        320, 338, 324, 316, 360, 341,
                                        262, 1527, 1537, 1538, 1539, 1540,
                                        1541, 278, 275, 260, 221, 336,
                                        1544, 1660,
                                        302, 361, 238, 241,
                                        313, 344, 323, 333, 1550, 322,
                                        245, 1526, 1520, 311, 335,
                                        330, 297, 1555, 1542, 357, 1558,
                                        303, 227, 1511, 309, 328,
                                        305, 1536, 1563, 304, 307, 232, 348, 359,
                                        327, 306, 250, 277, 1533, 1534, 1535,
                                        349, 1553, 300, 261,
                                        243, 282, 1661,
                                        1516, 1636, 1637, 1638,
                                        312, 317, 1525, 1530, 251
                                )
                        ),
                        ImageSectionData(
                                "【season】Birthday",
                                listOf(1510, 1518, 287,
                                        229, 301, 350, 1517)
                        ),
                        ImageSectionData(
                                "【season】Anniversary, celebration",
                                listOf(318, 247, 1557,
                                        353, 264, 249, 236)
                        ),
                        ImageSectionData(
                                "【season】notice",
                                listOf(1554, 342, 220,
                                        1529, 288, 1548,
                                        291, 218)
                        ),
                        ImageSectionData(
                                "【season】greeting",
                                listOf(35, 85, 112, 66,
                                        37, 106, 41)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】funny animals",
                                listOf(1582, 51, 1577, 1639, 1580,
                                        1578, 1579, 1581)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】folk tale",
                                listOf(44, 80, 59, 108,
                                        58, 33)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】portrait",
                                listOf(36, 71, 81, 113,
                                        43, 72, 83, 39)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】various countries",
                                listOf(79, 76, 34, 68,
                                        93, 40, 100)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】masterpiece",
                                listOf(
                                        5,
                                        19
                                )
                        ),
                        ImageSectionData(
                                "【mizutama’s If】proverb",
                                listOf(91, 89, 65, 32, 102,
                                        53, 60, 30, 50, 29)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】zodiac signs",
                                listOf(38, 82, 107, 87, 48,
                                        104, 96, 86, 95, 70,
                                        90, 101)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】Japanese zodiac",
                                listOf(1575,
                                        1574, 1570, 1571, 1576, 1568,
                                        1566, 1567, 1565, 1573,
                                        1572, 1569)
                        ),
                        ImageSectionData(
                                "【mizutama’s If】signboard",
                                listOf(46, 54, 74, 88, 47, 111,
                                        84, 75, 103, 55, 110, 52)
                        ),
                        ImageSectionData(
                                "【AIOUEO】AIOUEO",
                                listOf(
                                        670, 599, 574, 620,
                                        610, 583, 671,
                                        595, 606, 634, 632,
                                        581, 1585, 1586, 1587, 600,
                                        594, 647, 588, 604,
                                        577, 569, 659,
                                        578, 608, 638, 641,
                                        1601, 1600, 567, 607,
                                        673, 616, 648,
                                        623, 626, 630, 651,
                                        585, 629,
                                        591, 639, 675, 678,
                                        613, 674, 609,
                                        660, 662, 598, 625,
                                        652, 602, 618, 622,
                                        612, 669, 645,
                                        579, 672, 668, 642,
                                        658, 649, 644, 584,
                                        637, 570, 575, 605,
                                        679, 1583, 1584
                                )
                        ),
                        ImageSectionData(
                                "【ABC】ABC",
                                listOf(
                                        615, 582, 566, 627,
                                        576, 603, 592, 1602, 1603,
                                        1604, 1606, 1605, 601, 663, 667, 1588, 1589, 664, 614,
                                        677, 657, 640, 597, 611,
                                        568, 571, 573, 655,
                                        661, 572, 621
                                )
                        ),
                        ImageSectionData(
                                "【number】number",
                                listOf(1590, 1641, 1651, 1591, 1642, 1652, 1592, 1643, 1653,
                                        1593, 1644, 1654, 1594, 1645, 1655, 1595, 1646, 1656,
                                        1596, 1647, 1657, 1597, 1648, 1658, 1598, 1649, 1659,
                                        1599, 1640, 1650))

                )
            } else {
                // The unsubscribed catalogue with English titles, with fewer sections and shorter
                // id lists than the subscribed one.
                return listOf(
                        ImageSectionData(
                                "【character】panda",
                                listOf(1279, 1280, 456, 1277, 1276,
                                        470, 500, 440, 377, 1278,
                                        478, 367, 471)),
                        ImageSectionData(
                                "【character】bear",
                                listOf(483, 366, 422, 475, 436,
                                        466, 378, 491, 548, 1283,
                                        1284)),
                        ImageSectionData(
                                "【character】rabbit",
                                listOf(458, 565, 406, 553, 365,
                                        416, 511, 523, 434, 1281,
                                        381)),
                        ImageSectionData(
                                "【character】Okappa-chan",
                                listOf(402, 386, 393, 1286, 1287,
                                        1288, 1289, 454, 382, 368,
                                        403, 391, 489)),
                        ImageSectionData(
                                "【character】Afro girl",
                                listOf(425, 544, 401, 532, 561,
                                        372, 385, 418, 481)),
                        ImageSectionData(
                                "【character】Rin-chan",
                                listOf(380, 545, 555, 435, 547,
                                        441, 396, 542, 527, 428,
                                        549)),
                        ImageSectionData(
                                "【character】Gutchi-san",
                                listOf(536, 476, 488, 419, 515,
                                        473, 464, 552, 468, 522)),
                        ImageSectionData(
                                "【character】matryoshka",
                                listOf(1282, 499, 457, 437, 1292,
                                        1293)),
                        ImageSectionData(
                                "【character】Kokeshi",
                                listOf(1291, 408, 376, 558)),
                        ImageSectionData(
                                "【food】fruits",
                                listOf(847, 815, 836, 1322, 867,
                                        773, 745, 928, 1607, 765,
                                        1359, 891)),
                        ImageSectionData(
                                "【food】sweets",
                                listOf(942, 877, 816, 1306, 1307,
                                        723, 784, 931, 1310, 764)),
                        ImageSectionData(
                                "【food】vegetables",
                                listOf(749, 862, 1330, 879, 806,
                                        1348, 1333, 902, 945)),
                        ImageSectionData(
                                "【food】dish",
                                listOf(686, 954, 809, 955, 701,
                                        1342, 759, 1167, 956, 1613, 1316, 950, 713)),
                        ImageSectionData(
                                "【food】drink",
                                listOf(1618, 1318, 703, 1320, 1366,
                                        1295, 927, 909, 1350, 1324)),
                        ImageSectionData(
                                "【food】canned foods & seasoning",
                                listOf(792, 755, 766, 905,
                                        946, 710, 781, 732, 935, 820)),
                        ImageSectionData(
                                "【life style】fashion item",
                                listOf(1436, 1010, 1394, 1426,
                                        1405, 1395, 1384, 1060)),
                        ImageSectionData(
                                "【life style】accessory apparel",
                                listOf(1421, 1407, 980, 1439,
                                        1268, 1171, 1153, 1054, 1420, 1483)),
                        ImageSectionData(
                                "【life style】stationery",
                                listOf(1401, 1221, 1460, 1430,
                                        1411, 1410, 1004, 1388, 1396)),
                        ImageSectionData(
                                "【life style】general goods",
                                listOf(1429, 1387, 1399, 1450,
                                        1455, 1398, 1406,
                                        1623,
                                        1442, 1104
                                )),
                        ImageSectionData(
                                "【life style】building",
                                listOf(1381, 1458, 1020, 1109,
                                        1096, 1232, 1148)),
                        ImageSectionData(
                                "【life style】living & bedroom",
                                listOf(1166, 1077, 1404, 1452,
                                        1011)),
                        ImageSectionData(
                                "【life style】kitchen",
                                listOf(1627, 979, 1264, 1275,
                                        1207, 1413, 1127, 1116,
                                        1223, 1370)),
                        ImageSectionData(
                                "【creature & plant】plant",
                                listOf(1464, 1504, 1469,
                                        171, 1484, 1486, 203, 205, 1485, 1505)),
                        ImageSectionData(
                                "【creature & plant】flower",
                                listOf(1494, 1465, 114, 137,
                                        167, 204, 1488, 146, 183, 1501)),
                        ImageSectionData(
                                "【creature & plant】animal",
                                listOf(161, 144, 175, 142, 162,
                                        124, 169, 143, 206, 1495)),
                        ImageSectionData(
                                "【creature & plant】insect",
                                listOf(1475, 1477, 1467, 1480,
                                        1491, 116, 1503))
                )
            }
        }
    }
}
