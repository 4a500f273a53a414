package com.solvalia.mizutamatodo.data

/**
 * There are no instance members; every statement lives on the companion, so code reads it as
 * SQL.NAME without creating an SQL object.
 */
class SQL {
    companion object {
        /**
         * Each property is a non-null String with no initializer and a private setter. Only this
         * class can assign it, and the init block must assign every one or the class does not
         * compile. A new statement therefore needs both a declaration here and an assignment in
         * init.
         */
        var GET_SYSTEM_VERSION :String
            private set
        var VACUUM:String
            private set
        var UPDATE_VERSION   :String
            private set

        /**
         * Image queries: the FOR_NEW pair takes no parameter and returns ids only, while the other
         * pair takes one tag name and also returns dispname. In each pair the NORMAL text excludes
         * one more literal tag than its PREMIUM twin.
         */
        var SELECT_MIZUTAMA_IMAGES_NORMAL_FOR_NEW :String
            private set
        var SELECT_MIZUTAMA_IMAGES_PREMIUM_FOR_NEW :String
            private set
        var SELECT_MIZUTAMA_IMAGES_NORMAL :String
            private set
        var SELECT_MIZUTAMA_IMAGES_PREMIUM :String
            private set

        /**
         * Group statements work on CATEGORY_GROUP, but several of them change or read
         * CATEGORY.group_id, which links a category to a group. UPDATE_CANCEL_GROUP_ID and
         * DELETE_GROUP_CONNECTIONS set that column to -1 to detach categories.
         */
        var SELECT_GROUP_ORDER_MAX :String
            private set
        var SELECT_GROUP :String
            private set
        var SELECT_GROUP_BY_GROUPID :String
            private set
        var INSERT_GROUP :String
            private set
        var MAX_GROUP_ID :String
            private set
        var UPDATE_GROUP_ID :String
            private set
        var UPDATE_CANCEL_GROUP_ID :String
            private set
        var UPDATE_GROUP :String
            private set
        var DELETE_GROUP :String
            private set
        var DELETE_GROUP_CONNECTIONS :String
            private set
        var UPDATE_GROUP_ORDER :String
            private set
        var UPDATE_SHIFT_GROUP_ORDER :String
            private set
        var SELECT_CATEGORY_GROUP_UNLOCKED :String
            private set
        var SELECT_CATEGORY_GROUP_LOCKED :String
            private set
        var SELECT_GROUP_TODO_COUNT_UNLOCKED :String
            private set
        var SELECT_GROUP_TODO_COUNT_LOCKED :String
            private set

        /**
         * INSERT_CATEGORY lists neither category_id nor deleted, so those columns take whatever
         * the table supplies; SELECT_MAX_CATEGORY_ID can then read back the highest id.
         */
        var RECOVER_GOMIBAKO_CATEGORY :String
            private set
        var UPDATE_CATEGORY_IMAGE :String
            private set
        var SELECT_CATEGORY_UNLOCKED :String
            private set
        var SELECT_CATEGORY_LOCKED :String
            private set
        var SELECT_CATEGORY_UNLOCKED_GROUP :String
            private set
        var SELECT_CATEGORY_LOCKED_GROUP :String
            private set
        var SELECT_CATEGORY_WITH_ID :String
            private set
        var SELECT_MAX_CATEGORY_ID :String
            private set
        var SELECT_MAX_ORDER_NO :String
            private set
        var INSERT_CATEGORY :String
            private set
        var UPDATE_CATEGORY :String
            private set
        var LOGICAL_DELETE_CATEGORY :String
            private set
        var DELETE_CATEGORY :String
            private set
        var UPDATE_CATEGORY_ORDER :String
            private set
        var UPDATE_CATEGORY_BADGE :String
            private set
        var WATCH_SELECT_TODO :String
            private set
        var WATCH_SELECT_TODO_WITH_CATEGORY_ID :String
            private set
        var GET_TIMER_COUNT_WITH_TODO_ID :String
            private set
        var RECOVER_GOMIBAKO_TODO :String
            private set
        var SELECT_TODO_FOR_GARBAGE :String
            private set
        var SELECT_TODO_NUM :String
            private set
        var SELECT_TODO :String
            private set
        var SELECT_ALL_TODO_NUM_WITH_CATEGORY_ID :String
            private set
        var SELECT_TODO_WITH_CATEGORY_ID :String
            private set
        var SELECT_TODO_WITH_TODOID :String
            private set
        var INSERT_TODO :String
            private set
        var SELECT_MAX_TODO_ORDER_NO :String
            private set
        var SELECT_MAX_TODO_ID :String
            private set
        var UPDATE_TODO :String
            private set
        var UPDATE_CHECKED_TODO :String
            private set
        var LOGICAL_DELETE_TODO_WITH_CATEGORY_ID :String
            private set
        var DELETE_TODO_WITH_CATEGORY_ID :String
            private set
        var LOGICAL_DELETE_TODO_WITH_TODO_ID :String
            private set
        var DELETE_TODO_WITH_TODO_ID :String
            private set
        var UPDATE_TODO_ORDER :String
            private set

        /**
         * The two search statements differ only in the secret = 0 filter; both return B.secret on
         * each row.
         */
        var SEARCH_TODO_LOCKED     :String
            private set
        var SEARCH_TODO_UNLOCKED   :String
            private set

        var LOGICAL_DELETE_CHECKED_TODO_WITH_CATEGORY_ID :String
            private set
        var DELETE_CHECKED_TODO_WITH_CATEGORY_ID :String
            private set

        var NUM_OF_UNCHECKED_TODO       :String
            private set
        var NUM_OF_CHECKED_TODO       :String
            private set
        var NUM_OF_ALARMED_TODO       :String
            private set
        var NUM_OF_TIMEOUT_TODO       :String
            private set
        var NUM_OF_ALARM_REPEAT_TYPE       :String
            private set
        var UPDATE_NUM_OF_ALARM_REPEAT_TYPE       :String
            private set

        var NUM_OF_UNCHECKED_TODO_WITHOUT_SECRET       :String
            private set
        var NUM_OF_CHECKED_TODO_WITHOUT_SECRET         :String
            private set
        var NUM_OF_ALARMED_TODO_WITHOUT_SECRET         :String
            private set
        var NUM_OF_TIMEOUT_TODO_WITHOUT_SECRET         :String
            private set

        var UNCHECKED_TODO  :String
            private set
        var CHECKED_TODO    :String
            private set
        var ALARMED_TODO    :String
            private set
        var TIMEOUT_TODO    :String
            private set

        var UNCHECKED_TODO_WITHOUT_SECRET  :String
            private set
        var CHECKED_TODO_WITHOUT_SECRET    :String
            private set
        var ALARMED_TODO_WITHOUT_SECRET    :String
            private set
        var TIMEOUT_TODO_WITHOUT_SECRET    :String
            private set

        /**
         * TIMER has no general update statement here; only repeat_type can be rewritten in place.
         * Any other timer change needs DELETE_TIMER followed by INSERT_TIMER.
         */
        var DELETE_TIMER :String
            private set
        var INSERT_TIMER :String
            private set
        var GET_TIMER_LIST :String
            private set
        var SELECT_PASSCODE :String
            private set
        var UPDATE_PASSCODE :String
            private set
        var DELETE_SECRET_CATEGORY :String
            private set
        var DELETE_SECRET_TODO :String
            private set
        var SELECT_BADGE_NUM :String
            private set

        /**
         * Runs once, when the companion is first used, and assigns top to bottom. A property
         * assigned more than once keeps the value assigned last.
         */
        init {
            // The ? is a time compared with alert_time. Repeating timers (repeat_type != 0) are
            // always listed, and one-shot timers only while alert_time is strictly greater. With ?
            // = 1000, a one-shot timer at 1000 is missing here and from TIMEOUT_TODO (alert_time <
            // 1000). GET_TIMER_LIST and GET_TIMER_COUNT_WITH_TODO_ID use >= and do include it.
            ALARMED_TODO  = "SELECT A.*, C.name as category_name, B.alert_time, B.repeat_type, B.day_of_the_weeks, C.color as category_color" +
                    " FROM TODO A, TIMER B, CATEGORY C" +
                    " WHERE A.todo_id = B.todo_id" +
                    " AND A.category_id = C.category_id" +
                    " AND A.deleted = 0" +
                    " AND (B.repeat_type != 0 OR B.alert_time > ?)" +
                    " ORDER BY A.create_time desc;"
            // The WITHOUT_SECRET list variants sort by category_id descending first, so rows of
            // one category stay together, and only then by newest create_time. The plain variants
            // sort by create_time alone.
            ALARMED_TODO_WITHOUT_SECRET  = "SELECT A.*, C.name as category_name, B.alert_time, B.repeat_type, B.day_of_the_weeks, C.color as category_color" +
                    " FROM TODO A, TIMER B, CATEGORY C" +
                    " WHERE A.todo_id = B.todo_id" +
                    " AND A.category_id = C.category_id" +
                    " AND C.secret=0" +
                    " AND A.deleted = 0" +
                    " AND (B.repeat_type != 0 OR B.alert_time > ?)" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            CHECKED_TODO = "SELECT A.*, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.category_id = B.category_id" +
                    " AND A.deleted = 0" +
                    " AND A.checked = 1" +
                    " ORDER BY A.create_time desc;"
            CHECKED_TODO_WITHOUT_SECRET = "SELECT A.*, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.category_id = B.category_id" +
                    " AND B.secret=0" +
                    " AND A.deleted = 0" +
                    " AND A.checked = 1" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            DELETE_CATEGORY = "DELETE FROM CATEGORY WHERE category_id=?;"
            DELETE_CHECKED_TODO_WITH_CATEGORY_ID = "DELETE FROM TODO WHERE category_id=? AND checked=1;"
            DELETE_GROUP = "DELETE FROM CATEGORY_GROUP WHERE group_id=?;"
            // Detaches every category from the given group by setting group_id to -1, the value
            // the SELECT_GROUP_TODO_COUNT_ statements skip.
            DELETE_GROUP_CONNECTIONS = "UPDATE CATEGORY SET group_id=-1 WHERE group_id=?;"
            DELETE_SECRET_CATEGORY = "DELETE FROM CATEGORY WHERE secret=1;"
            DELETE_SECRET_TODO = "DELETE FROM TODO WHERE category_id in (SELECT category_id FROM CATEGORY WHERE secret=1);"
            DELETE_TIMER  = "DELETE FROM TIMER WHERE todo_id = ?;"
            DELETE_TODO_WITH_CATEGORY_ID = "DELETE FROM TODO WHERE category_id=?;"
            DELETE_TODO_WITH_TODO_ID = "DELETE FROM TODO WHERE todo_id=?;"
            // Reads only the row with id = 1, while UPDATE_VERSION writes every SYSTEMINFO row.
            GET_SYSTEM_VERSION = "SELECT version FROM SYSTEMINFO WHERE id = 1;"
            GET_TIMER_COUNT_WITH_TODO_ID = "SELECT count(todo_id) as count FROM TIMER WHERE todo_id = ? AND (alert_time >= ? OR repeat_type != 0);"
            GET_TIMER_LIST = "SELECT COALESCE(A.alarm_name, '') as alarm_name, B.name as todo_name, B.category_id, B.todo_id, A.alert_time, A.repeat_type, A.day_of_the_weeks FROM TIMER A, TODO B WHERE B.deleted = 0 AND A.todo_id = B.todo_id AND (A.repeat_type != 0 OR A.alert_time >= ?);"
            // The ten placeholders bind in column order: name, image_id, color, create_time,
            // update_time, order_no, height, secret, badge, group_id.
            INSERT_CATEGORY = "INSERT INTO CATEGORY(name, image_id, color, create_time, update_time, order_no, height, secret, badge, group_id) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);"
            INSERT_GROUP = "INSERT INTO CATEGORY_GROUP(name, image_id, image_type, order_no, create_time, update_time, secret) VALUES(?,?,?,?,?,?,?);"
            INSERT_TIMER = "INSERT INTO TIMER (todo_id, alert_time, repeat_type, alarm_name, day_of_the_weeks) VALUES(?, ?, ?, ?, ?);"
            INSERT_TODO = "INSERT INTO TODO(category_id, name, color, create_time, update_time, order_no, height) VALUES(?, ?, ?, ?, ?, ?, ?);"
            // Binds update_time before category_id. Stamping update_time on logical deletion is
            // what lets the trash listing sort by deletion time.
            LOGICAL_DELETE_CATEGORY = "UPDATE CATEGORY SET deleted=1, update_time=? WHERE category_id=?;"
            LOGICAL_DELETE_CHECKED_TODO_WITH_CATEGORY_ID = "UPDATE TODO SET deleted=1, update_time=? WHERE category_id=? AND checked=1;"
            LOGICAL_DELETE_TODO_WITH_CATEGORY_ID = "UPDATE TODO SET deleted=1, update_time=? WHERE category_id=?;"
            LOGICAL_DELETE_TODO_WITH_TODO_ID = "UPDATE TODO SET deleted=1, update_time=? WHERE todo_id=?;"
            // max() over an empty table returns one row holding NULL, so with no groups group_id
            // reads as NULL rather than 0.
            MAX_GROUP_ID = "SELECT max(group_id) as group_id FROM CATEGORY_GROUP;"
            NUM_OF_ALARMED_TODO = "SELECT count(A.todo_id) as count FROM TODO A, TIMER B WHERE A.todo_id = B.todo_id AND A.deleted = 0 AND (B.repeat_type != 0 OR B.alert_time > ?);"
            NUM_OF_ALARMED_TODO_WITHOUT_SECRET = "SELECT count(A.todo_id) as count FROM TODO A, TIMER B, CATEGORY C WHERE A.todo_id = B.todo_id AND A.category_id = C.category_id AND C.secret = 0 AND A.deleted = 0 AND (B.repeat_type != 0 OR B.alert_time > ?);"
            NUM_OF_ALARM_REPEAT_TYPE = "SELECT repeat_type FROM TIMER WHERE todo_id=?;"
            NUM_OF_CHECKED_TODO = "SELECT count(todo_id) as count FROM TODO WHERE deleted = 0 AND checked = 1;"
            NUM_OF_CHECKED_TODO_WITHOUT_SECRET = "SELECT count(A.todo_id) as count FROM TODO A, CATEGORY B WHERE A.category_id = B.category_id AND B.secret = 0 AND A.deleted = 0 AND A.checked = 1;"
            // Counts one-shot timers strictly before the time; a repeating timer is never counted
            // as timed out, however old its alert_time is.
            NUM_OF_TIMEOUT_TODO = "SELECT count(A.todo_id) as count FROM TODO A, TIMER B WHERE A.todo_id = B.todo_id AND A.deleted = 0 AND B.repeat_type = 0 AND B.alert_time < ?;"
            NUM_OF_TIMEOUT_TODO_WITHOUT_SECRET = "SELECT count(A.todo_id) as count FROM TODO A, TIMER B, CATEGORY C WHERE A.todo_id = B.todo_id AND A.category_id = C.category_id AND C.secret = 0 AND A.deleted = 0 AND B.repeat_type = 0 AND B.alert_time < ?;"
            NUM_OF_UNCHECKED_TODO = "SELECT count(todo_id) as count FROM TODO WHERE deleted = 0 AND checked = 0;"
            NUM_OF_UNCHECKED_TODO_WITHOUT_SECRET = "SELECT count(A.todo_id) as count FROM TODO A, CATEGORY B WHERE A.category_id = B.category_id AND B.secret = 0 AND A.deleted = 0 AND A.checked = 0;"
            // Clears deleted only; update_time keeps the value set at deletion.
            RECOVER_GOMIBAKO_CATEGORY = "UPDATE CATEGORY SET deleted=0 WHERE category_id=?;"
            RECOVER_GOMIBAKO_TODO = "UPDATE TODO SET deleted=0 WHERE todo_id=?;"
            // The ? is matched with LIKE, so the caller must add % wildcards for a substring
            // search; without them only whole names match. SQLite's LIKE ignores case only for
            // ASCII letters.
            SEARCH_TODO_LOCKED = "SELECT A.*, B.secret, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.name like ?" +
                    " AND A.category_id = B.category_id" +
                    " AND B.secret=0" +
                    " AND A.deleted = 0" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            SEARCH_TODO_UNLOCKED = "SELECT A.*, B.secret, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.name like ?" +
                    " AND A.category_id = B.category_id" +
                    " AND A.deleted = 0" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            SELECT_ALL_TODO_NUM_WITH_CATEGORY_ID = "SELECT count(A.todo_id) as count, B.deleted FROM TODO A, CATEGORY B WHERE A.category_id=? AND A.category_id = B.category_id;"
            SELECT_BADGE_NUM = "SELECT count(A.todo_id) as badge_count FROM TODO A, CATEGORY B WHERE A.category_id = B.category_id AND A.deleted = 0 AND A.checked = 0 AND B.badge = 1;"
            // The LEFT JOIN keeps categories with group_id -1, or with a group_id no longer in
            // CATEGORY_GROUP, and gives them group_name ''. Rows follow order_no ascending, and
            // ties go to the newest create_time.
            SELECT_CATEGORY_GROUP_LOCKED = "SELECT A.image_id, A.secret, A.category_id, A.name, A.color, A.group_id, COALESCE(B.name, '') as group_name" +
                    " FROM CATEGORY A" +
                    " LEFT OUTER JOIN CATEGORY_GROUP B ON A.group_id = B.group_id" +
                    " WHERE A.secret = 0 AND A.deleted = 0" +
                    " ORDER BY A.order_no, A.create_time desc;"
            SELECT_CATEGORY_GROUP_UNLOCKED = "SELECT A.image_id, A.secret, A.category_id, A.name, A.color, A.group_id, COALESCE(B.name, '') as group_name" +
                    " FROM CATEGORY A" +
                    " LEFT OUTER JOIN CATEGORY_GROUP B ON A.group_id = B.group_id" +
                    " WHERE A.deleted = 0" +
                    " ORDER BY A.order_no, A.create_time desc;"
            SELECT_CATEGORY_LOCKED = "SELECT * FROM CATEGORY WHERE deleted = 0 AND secret = 0 ORDER BY order_no asc, create_time desc;"
            SELECT_CATEGORY_LOCKED_GROUP = "SELECT * FROM CATEGORY WHERE deleted = 0 AND secret = 0 AND group_id = ? ORDER BY order_no asc, create_time desc;"
            SELECT_CATEGORY_UNLOCKED = "SELECT * FROM CATEGORY WHERE deleted = 0 ORDER BY order_no asc, create_time desc;"
            SELECT_CATEGORY_UNLOCKED_GROUP = "SELECT * FROM CATEGORY WHERE deleted = 0 AND group_id = ? ORDER BY order_no asc, create_time desc;"
            SELECT_CATEGORY_WITH_ID = "SELECT * FROM CATEGORY WHERE category_id = ?;"
            // Only non-secret groups are returned, although INSERT_GROUP can store secret = 1.
            SELECT_GROUP = "SELECT * FROM CATEGORY_GROUP WHERE secret=0 ORDER BY order_no asc;"
            SELECT_GROUP_BY_GROUPID = "SELECT * FROM CATEGORY_GROUP WHERE secret=0 AND group_id=?;"
            // COALESCE turns the empty-table NULL into 0. With order_no values 1, 2 and 5 the
            // result is 5. Secret groups count here even though SELECT_GROUP hides them.
            SELECT_GROUP_ORDER_MAX = "SELECT COALESCE(max(order_no), 0) as order_no FROM CATEGORY_GROUP;"
            SELECT_GROUP_TODO_COUNT_LOCKED = "SELECT B.group_id, A.checked" +
                    " FROM TODO A, CATEGORY B" +
                    " WHERE A.deleted = 0" +
                    " AND A.category_id = B.category_id" +
                    " AND A.checked=0" +
                    " AND B.badge=1" +
                    " AND B.group_id != -1" +
                    " AND B.secret = 0;"
            SELECT_GROUP_TODO_COUNT_UNLOCKED = "SELECT B.group_id, A.checked" +
                    " FROM TODO A, CATEGORY B" +
                    " WHERE A.deleted = 0" +
                    " AND A.category_id = B.category_id" +
                    " AND A.checked=0" +
                    " AND B.badge=1" +
                    " AND B.group_id != -1;"
            // These max() lookups scan deleted rows too and return NULL on an empty table.
            SELECT_MAX_CATEGORY_ID = "SELECT max(category_id) as category_id FROM CATEGORY;"
            SELECT_MAX_ORDER_NO = "SELECT max(order_no) as order_no FROM CATEGORY;"
            SELECT_MAX_TODO_ID = "SELECT max(todo_id) as todo_id FROM TODO;"
            SELECT_MAX_TODO_ORDER_NO = "SELECT max(order_no) as order_no FROM TODO WHERE category_id = ? AND deleted = 0;"
            // The ? is a tag name in MIZUTAMA_TAG_MST. An image with that tag is listed unless it
            // also has either of the two literal tag names in the NOT IN subqueries. Rows follow
            // MIZUTAMA_IMAGES.order_no.
            SELECT_MIZUTAMA_IMAGES_NORMAL = "SELECT A.id, A.dispname" +
                    " FROM MIZUTAMA_IMAGES A, MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C" +
                    " WHERE A.id = B.id" +
                    " AND B.tag_id = C.tag_id" +
                    " AND C.name = ?" +
                    " AND A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = '使わない')" +
                    " AND A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = 'プレミアム')" +
                    " ORDER BY A.order_no ASC;"
            // No tag filter: every image without either literal tag is returned, in order_no
            // order.
            SELECT_MIZUTAMA_IMAGES_NORMAL_FOR_NEW = "SELECT A.id" +
                    " FROM MIZUTAMA_IMAGES A" +
                    " WHERE A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = '使わない')" +
                    " AND A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = 'プレミアム')" +
                    " ORDER BY A.order_no ASC;"
            SELECT_MIZUTAMA_IMAGES_PREMIUM = "SELECT A.id, A.dispname" +
                    " FROM MIZUTAMA_IMAGES A, MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C" +
                    " WHERE A.id = B.id" +
                    " AND B.tag_id = C.tag_id" +
                    " AND C.name = ?" +
                    " AND A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = '使わない')" +
                    " ORDER BY A.order_no ASC;"
            // Excludes only the first literal tag, so images with the second literal tag are
            // included. There is no ORDER BY, so SQLite promises no row order.
            SELECT_MIZUTAMA_IMAGES_PREMIUM_FOR_NEW = "SELECT A.id" +
                    " FROM MIZUTAMA_IMAGES A" +
                    " WHERE A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = '使わない');"
            // Reads passcode from every SYSTEMINFO row and maps NULL to ''.
            SELECT_PASSCODE = "SELECT COALESCE(passcode, '') as passcode FROM SYSTEMINFO;"
            SELECT_TODO = "SELECT * FROM TODO WHERE deleted = 0 ORDER BY order_no asc, update_time desc;"
            SELECT_TODO_FOR_GARBAGE = "SELECT B.color, A.todo_id, A.name, A.category_id, B.name as category_name, A.update_time FROM TODO A, CATEGORY B WHERE A.category_id = B.category_id AND A.deleted = 1 ORDER BY A.update_time desc;"
            SELECT_TODO_NUM = "SELECT category_id, checked FROM TODO WHERE deleted = 0;"
            // Orders by order_no, then by newest create_time among equal order_no values.
            SELECT_TODO_WITH_CATEGORY_ID = "SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id WHERE A.category_id = ? AND A.deleted = 0 ORDER BY A.order_no asc, A.create_time desc;"
            SELECT_TODO_WITH_TODOID = "SELECT A.*, COALESCE(B.alarm_name, '') as alarm_name, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id WHERE A.todo_id = ?;"
            TIMEOUT_TODO = "SELECT A.*, C.name as category_name, B.alert_time, B.repeat_type, B.day_of_the_weeks, C.color as category_color FROM TODO A, TIMER B, CATEGORY C WHERE A.todo_id = B.todo_id AND A.category_id = C.category_id AND A.deleted = 0 AND B.repeat_type = 0 AND B.alert_time < ? ORDER BY A.create_time desc;"
            TIMEOUT_TODO_WITHOUT_SECRET = "SELECT A.*, C.name as category_name, B.alert_time, B.repeat_type, B.day_of_the_weeks, C.color as category_color FROM TODO A, TIMER B, CATEGORY C WHERE A.todo_id = B.todo_id AND A.category_id = C.category_id AND C.secret=0 AND A.deleted = 0 AND B.repeat_type = 0 AND B.alert_time < ? ORDER BY A.category_id desc, A.create_time desc;"
            UNCHECKED_TODO = "SELECT A.*, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.category_id = B.category_id" +
                    " AND A.deleted = 0" +
                    " AND A.checked = 0" +
                    " ORDER BY A.create_time desc;"
            UNCHECKED_TODO_WITHOUT_SECRET = "SELECT A.*, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.category_id = B.category_id" +
                    " AND B.secret = 0" +
                    " AND A.deleted = 0" +
                    " AND A.checked = 0" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            UPDATE_CANCEL_GROUP_ID = "UPDATE CATEGORY SET group_id=-1 WHERE group_id=?;"
            // Binds name, color, update_time, height, secret and badge, then category_id.
            // image_id, order_no and group_id each have their own statement.
            UPDATE_CATEGORY = "UPDATE CATEGORY SET name=?, color=?, update_time=?, height=?, secret=?, badge=? WHERE category_id=?;"
            UPDATE_CATEGORY_BADGE = "UPDATE CATEGORY SET badge=? WHERE category_id=?;"
            UPDATE_CATEGORY_IMAGE = "UPDATE CATEGORY SET image_id = ? WHERE category_id = ?;"
            UPDATE_CATEGORY_ORDER = "UPDATE CATEGORY SET order_no=? WHERE category_id=?;"
            UPDATE_CHECKED_TODO = "UPDATE TODO SET checked=?, update_time=? WHERE todo_id=?;"
            // Binds name, image_id, image_type and update_time, then group_id; secret and order_no
            // are left unchanged.
            UPDATE_GROUP = "UPDATE CATEGORY_GROUP SET name=?, image_id=?, image_type=?, update_time=? WHERE group_id=?;"
            UPDATE_GROUP_ID = "UPDATE CATEGORY SET group_id=? WHERE category_id=?;"
            UPDATE_GROUP_ORDER = "UPDATE CATEGORY_GROUP SET order_no=? WHERE group_id=?;"
            UPDATE_NUM_OF_ALARM_REPEAT_TYPE = "UPDATE TIMER SET repeat_type=? WHERE todo_id=?;"
            // Has no WHERE clause, so it overwrites the passcode on every SYSTEMINFO row.
            UPDATE_PASSCODE = "UPDATE SYSTEMINFO SET passcode=?;"
            // Makes room at one position: with order_no values 1, 2, 3 and ? = 2 they become 1, 3,
            // 4, leaving 2 free for the group being placed there.
            UPDATE_SHIFT_GROUP_ORDER = "UPDATE CATEGORY_GROUP SET order_no=order_no+1 WHERE order_no>=?"
            UPDATE_TODO = "UPDATE TODO SET name=?, color=?, update_time=?, height=? WHERE todo_id=?;"
            UPDATE_TODO_ORDER = "UPDATE TODO SET order_no=? WHERE todo_id=?;"
            // Like UPDATE_PASSCODE, writes every SYSTEMINFO row.
            UPDATE_VERSION = "UPDATE SYSTEMINFO SET version = ?;"
            // SQLite refuses VACUUM inside an open transaction, so this has to run on its own.
            VACUUM = "VACUUM;"
            WATCH_SELECT_TODO = "SELECT A.name, A.color, A.checked, A.todo_id FROM TODO A, CATEGORY B WHERE A.deleted = 0 AND A.category_id = B.category_id AND B.secret = 0 ORDER BY A.update_time desc limit ?;"
            // Per-category list ordered by order_no only, so the order of equal order_no values is
            // not fixed.
            WATCH_SELECT_TODO_WITH_CATEGORY_ID = "SELECT A.name, A.color, A.checked, A.todo_id, B.name as cname FROM TODO A, CATEGORY B WHERE A.category_id = ? AND A.deleted = 0 AND A.category_id = B.category_id AND B.secret = 0 ORDER BY A.order_no asc;"
            // The statements from here on assign again to properties already set above; each
            // property keeps the text given here.
            GET_SYSTEM_VERSION = "SELECT version FROM SYSTEMINFO WHERE id = 1;"
            VACUUM = "VACUUM;"
            UPDATE_VERSION = "UPDATE SYSTEMINFO SET version = ?;"

            SELECT_MIZUTAMA_IMAGES_NORMAL_FOR_NEW = "SELECT A.id" +
                    " FROM MIZUTAMA_IMAGES A" +
                    " WHERE A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = '使わない')" +
                    " AND A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = 'プレミアム')" +
                    " ORDER BY A.order_no ASC;"
            SELECT_MIZUTAMA_IMAGES_PREMIUM_FOR_NEW = "SELECT A.id" +
                    " FROM MIZUTAMA_IMAGES A" +
                    " WHERE A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = '使わない');"
            SELECT_MIZUTAMA_IMAGES_NORMAL = "SELECT A.id, A.dispname" +
                    " FROM MIZUTAMA_IMAGES A, MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C" +
                    " WHERE A.id = B.id" +
                    " AND B.tag_id = C.tag_id" +
                    " AND C.name = ?" +
                    " AND A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = '使わない')" +
                    " AND A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = 'プレミアム')" +
                    " ORDER BY A.order_no ASC;"
            SELECT_MIZUTAMA_IMAGES_PREMIUM = "SELECT A.id, A.dispname" +
                    " FROM MIZUTAMA_IMAGES A, MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C" +
                    " WHERE A.id = B.id" +
                    " AND B.tag_id = C.tag_id" +
                    " AND C.name = ?" +
                    " AND A.id not in (SELECT B.id FROM MIZUTAMA_IMAGES_TAG B, MIZUTAMA_TAG_MST C WHERE B.tag_id = C.tag_id AND C.name = '使わない')" +
                    " ORDER BY A.order_no ASC;"
            SELECT_GROUP_ORDER_MAX = "SELECT COALESCE(max(order_no), 0) as order_no FROM CATEGORY_GROUP;"
            SELECT_GROUP = "SELECT * FROM CATEGORY_GROUP WHERE secret=0 ORDER BY order_no asc;"
            SELECT_GROUP_BY_GROUPID = "SELECT * FROM CATEGORY_GROUP WHERE secret=0 AND group_id=?;"
            // group_id is not listed and comes from the table. The seven values bind as name,
            // image_id, image_type, order_no, create_time, update_time, secret.
            INSERT_GROUP = "INSERT INTO CATEGORY_GROUP(name, image_id, image_type, order_no, create_time, update_time, secret) VALUES(?,?,?,?,?,?,?);"
            MAX_GROUP_ID = "SELECT max(group_id) as group_id FROM CATEGORY_GROUP;"
            // Binds the group_id first, then the category_id.
            UPDATE_GROUP_ID = "UPDATE CATEGORY SET group_id=? WHERE category_id=?;"
            UPDATE_CANCEL_GROUP_ID = "UPDATE CATEGORY SET group_id=-1 WHERE group_id=?;"
            UPDATE_GROUP = "UPDATE CATEGORY_GROUP SET name=?, image_id=?, image_type=?, update_time=? WHERE group_id=?;"
            DELETE_GROUP = "DELETE FROM CATEGORY_GROUP WHERE group_id=?;"
            DELETE_GROUP_CONNECTIONS = "UPDATE CATEGORY SET group_id=-1 WHERE group_id=?;"
            // Binds the new order_no, then group_id. Only one row changes, so a move that shifts
            // other groups needs UPDATE_SHIFT_GROUP_ORDER or further calls.
            UPDATE_GROUP_ORDER = "UPDATE CATEGORY_GROUP SET order_no=? WHERE group_id=?;"
            UPDATE_SHIFT_GROUP_ORDER = "UPDATE CATEGORY_GROUP SET order_no=order_no+1 WHERE order_no>=?"
            SELECT_CATEGORY_GROUP_UNLOCKED = "SELECT A.image_id, A.secret, A.category_id, A.name, A.color, A.group_id, COALESCE(B.name, '') as group_name" +
                    " FROM CATEGORY A" +
                    " LEFT OUTER JOIN CATEGORY_GROUP B ON A.group_id = B.group_id" +
                    " WHERE A.deleted = 0" +
                    " ORDER BY A.order_no, A.create_time desc;"
            SELECT_CATEGORY_GROUP_LOCKED = "SELECT A.image_id, A.secret, A.category_id, A.name, A.color, A.group_id, COALESCE(B.name, '') as group_name" +
                    " FROM CATEGORY A" +
                    " LEFT OUTER JOIN CATEGORY_GROUP B ON A.group_id = B.group_id" +
                    " WHERE A.secret = 0 AND A.deleted = 0" +
                    " ORDER BY A.order_no, A.create_time desc;"
            SELECT_GROUP_TODO_COUNT_UNLOCKED = "SELECT B.group_id, A.checked" +
                    " FROM TODO A, CATEGORY B" +
                    " WHERE A.deleted = 0" +
                    " AND A.category_id = B.category_id" +
                    " AND A.checked=0" +
                    " AND B.badge=1" +
                    " AND B.group_id != -1;"
            SELECT_GROUP_TODO_COUNT_LOCKED = "SELECT B.group_id, A.checked" +
                    " FROM TODO A, CATEGORY B" +
                    " WHERE A.deleted = 0" +
                    " AND A.category_id = B.category_id" +
                    " AND A.checked=0" +
                    " AND B.badge=1" +
                    " AND B.group_id != -1" +
                    " AND B.secret = 0;"
            RECOVER_GOMIBAKO_CATEGORY = "UPDATE CATEGORY SET deleted=0 WHERE category_id=?;"
            // Binds image_id, then category_id.
            UPDATE_CATEGORY_IMAGE = "UPDATE CATEGORY SET image_id = ? WHERE category_id = ?;"
            SELECT_CATEGORY_UNLOCKED = "SELECT * FROM CATEGORY WHERE deleted = 0 ORDER BY order_no asc, create_time desc;"
            SELECT_CATEGORY_LOCKED = "SELECT * FROM CATEGORY WHERE deleted = 0 AND secret = 0 ORDER BY order_no asc, create_time desc;"
            // The ? is the group_id; passing -1 lists the categories that belong to no group.
            SELECT_CATEGORY_UNLOCKED_GROUP = "SELECT * FROM CATEGORY WHERE deleted = 0 AND group_id = ? ORDER BY order_no asc, create_time desc;"
            SELECT_CATEGORY_LOCKED_GROUP = "SELECT * FROM CATEGORY WHERE deleted = 0 AND secret = 0 AND group_id = ? ORDER BY order_no asc, create_time desc;"
            SELECT_CATEGORY_WITH_ID = "SELECT * FROM CATEGORY WHERE category_id = ?;"
            SELECT_MAX_CATEGORY_ID = "SELECT max(category_id) as category_id FROM CATEGORY;"
            SELECT_MAX_ORDER_NO = "SELECT max(order_no) as order_no FROM CATEGORY;"
            INSERT_CATEGORY = "INSERT INTO CATEGORY(name, image_id, color, create_time, update_time, order_no, height, secret, badge, group_id) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?);"
            UPDATE_CATEGORY = "UPDATE CATEGORY SET name=?, color=?, update_time=?, height=?, secret=?, badge=? WHERE category_id=?;"
            LOGICAL_DELETE_CATEGORY = "UPDATE CATEGORY SET deleted=1, update_time=? WHERE category_id=?;"
            DELETE_CATEGORY = "DELETE FROM CATEGORY WHERE category_id=?;"
            // Changes one category per call, so reordering a list needs one call per moved
            // category.
            UPDATE_CATEGORY_ORDER = "UPDATE CATEGORY SET order_no=? WHERE category_id=?;"
            UPDATE_CATEGORY_BADGE = "UPDATE CATEGORY SET badge=? WHERE category_id=?;"
            WATCH_SELECT_TODO = "SELECT A.name, A.color, A.checked, A.todo_id FROM TODO A, CATEGORY B WHERE A.deleted = 0 AND A.category_id = B.category_id AND B.secret = 0 ORDER BY A.update_time desc limit ?;"
            WATCH_SELECT_TODO_WITH_CATEGORY_ID = "SELECT A.name, A.color, A.checked, A.todo_id, B.name as cname FROM TODO A, CATEGORY B WHERE A.category_id = ? AND A.deleted = 0 AND A.category_id = B.category_id AND B.secret = 0 ORDER BY A.order_no asc;"
            GET_TIMER_COUNT_WITH_TODO_ID = "SELECT count(todo_id) as count FROM TIMER WHERE todo_id = ? AND (alert_time >= ? OR repeat_type != 0);"
            RECOVER_GOMIBAKO_TODO = "UPDATE TODO SET deleted=0 WHERE todo_id=?;"
            SELECT_TODO_FOR_GARBAGE = "SELECT B.color, A.todo_id, A.name, A.category_id, B.name as category_name, A.update_time FROM TODO A, CATEGORY B WHERE A.category_id = B.category_id AND A.deleted = 1 ORDER BY A.update_time desc;"
            SELECT_TODO_NUM = "SELECT category_id, checked FROM TODO WHERE deleted = 0;"
            SELECT_TODO = "SELECT * FROM TODO WHERE deleted = 0 ORDER BY order_no asc, update_time desc;"
            SELECT_ALL_TODO_NUM_WITH_CATEGORY_ID = "SELECT count(A.todo_id) as count, B.deleted FROM TODO A, CATEGORY B WHERE A.category_id=? AND A.category_id = B.category_id;"
            SELECT_TODO_WITH_CATEGORY_ID = "SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id WHERE A.category_id = ? AND A.deleted = 0 ORDER BY A.order_no asc, A.create_time desc;"
            SELECT_TODO_WITH_TODOID = "SELECT A.*, COALESCE(B.alarm_name, '') as alarm_name, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id WHERE A.todo_id = ?;"
            INSERT_TODO = "INSERT INTO TODO(category_id, name, color, create_time, update_time, order_no, height) VALUES(?, ?, ?, ?, ?, ?, ?);"
            SELECT_MAX_TODO_ORDER_NO = "SELECT max(order_no) as order_no FROM TODO WHERE category_id = ? AND deleted = 0;"
            SELECT_MAX_TODO_ID = "SELECT max(todo_id) as todo_id FROM TODO;"
            UPDATE_TODO = "UPDATE TODO SET name=?, color=?, update_time=?, height=? WHERE todo_id=?;"
            UPDATE_CHECKED_TODO = "UPDATE TODO SET checked=?, update_time=? WHERE todo_id=?;"
            LOGICAL_DELETE_TODO_WITH_CATEGORY_ID = "UPDATE TODO SET deleted=1, update_time=? WHERE category_id=?;"
            DELETE_TODO_WITH_CATEGORY_ID = "DELETE FROM TODO WHERE category_id=?;"
            LOGICAL_DELETE_TODO_WITH_TODO_ID = "UPDATE TODO SET deleted=1, update_time=? WHERE todo_id=?;"
            DELETE_TODO_WITH_TODO_ID = "DELETE FROM TODO WHERE todo_id=?;"
            UPDATE_TODO_ORDER = "UPDATE TODO SET order_no=? WHERE todo_id=?;"
            SEARCH_TODO_LOCKED = "SELECT A.*, B.secret, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.name like ?" +
                    " AND A.category_id = B.category_id" +
                    " AND B.secret=0" +
                    " AND A.deleted = 0" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            // Includes secret categories; the returned B.secret lets the caller tell their rows
            // apart.
            SEARCH_TODO_UNLOCKED = "SELECT A.*, B.secret, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.name like ?" +
                    " AND A.category_id = B.category_id" +
                    " AND A.deleted = 0" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            LOGICAL_DELETE_CHECKED_TODO_WITH_CATEGORY_ID = "UPDATE TODO SET deleted=1, update_time=? WHERE category_id=? AND checked=1;"
            DELETE_CHECKED_TODO_WITH_CATEGORY_ID = "DELETE FROM TODO WHERE category_id=? AND checked=1;"
            NUM_OF_UNCHECKED_TODO = "SELECT count(todo_id) as count FROM TODO WHERE deleted = 0 AND checked = 0;"
            NUM_OF_CHECKED_TODO = "SELECT count(todo_id) as count FROM TODO WHERE deleted = 0 AND checked = 1;"
            NUM_OF_ALARMED_TODO = "SELECT count(A.todo_id) as count FROM TODO A, TIMER B WHERE A.todo_id = B.todo_id AND A.deleted = 0 AND (B.repeat_type != 0 OR B.alert_time > ?);"
            NUM_OF_TIMEOUT_TODO = "SELECT count(A.todo_id) as count FROM TODO A, TIMER B WHERE A.todo_id = B.todo_id AND A.deleted = 0 AND B.repeat_type = 0 AND B.alert_time < ?;"
            NUM_OF_ALARM_REPEAT_TYPE = "SELECT repeat_type FROM TIMER WHERE todo_id=?;"
            UPDATE_NUM_OF_ALARM_REPEAT_TYPE = "UPDATE TIMER SET repeat_type=? WHERE todo_id=?;"
            NUM_OF_UNCHECKED_TODO_WITHOUT_SECRET = "SELECT count(A.todo_id) as count FROM TODO A, CATEGORY B WHERE A.category_id = B.category_id AND B.secret = 0 AND A.deleted = 0 AND A.checked = 0;"
            NUM_OF_CHECKED_TODO_WITHOUT_SECRET = "SELECT count(A.todo_id) as count FROM TODO A, CATEGORY B WHERE A.category_id = B.category_id AND B.secret = 0 AND A.deleted = 0 AND A.checked = 1;"
            NUM_OF_ALARMED_TODO_WITHOUT_SECRET = "SELECT count(A.todo_id) as count FROM TODO A, TIMER B, CATEGORY C WHERE A.todo_id = B.todo_id AND A.category_id = C.category_id AND C.secret = 0 AND A.deleted = 0 AND (B.repeat_type != 0 OR B.alert_time > ?);"
            NUM_OF_TIMEOUT_TODO_WITHOUT_SECRET = "SELECT count(A.todo_id) as count FROM TODO A, TIMER B, CATEGORY C WHERE A.todo_id = B.todo_id AND A.category_id = C.category_id AND C.secret = 0 AND A.deleted = 0 AND B.repeat_type = 0 AND B.alert_time < ?;"
            UNCHECKED_TODO = "SELECT A.*, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.category_id = B.category_id" +
                    " AND A.deleted = 0" +
                    " AND A.checked = 0" +
                    " ORDER BY A.create_time desc;"
            CHECKED_TODO = "SELECT A.*, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.category_id = B.category_id" +
                    " AND A.deleted = 0" +
                    " AND A.checked = 1" +
                    " ORDER BY A.create_time desc;"
            ALARMED_TODO = "SELECT A.*, C.name as category_name, B.alert_time, B.repeat_type, B.day_of_the_weeks, C.color as category_color" +
                    " FROM TODO A, TIMER B, CATEGORY C" +
                    " WHERE A.todo_id = B.todo_id" +
                    " AND A.category_id = C.category_id" +
                    " AND A.deleted = 0" +
                    " AND (B.repeat_type != 0 OR B.alert_time > ?)" +
                    " ORDER BY A.create_time desc;"
            // Strict < here and strict > in ALARMED_TODO leave a one-shot timer whose alert_time
            // equals the bound time out of both lists.
            TIMEOUT_TODO = "SELECT A.*, C.name as category_name, B.alert_time, B.repeat_type, B.day_of_the_weeks, C.color as category_color" +
                    " FROM TODO A, TIMER B, CATEGORY C" +
                    " WHERE A.todo_id = B.todo_id" +
                    " AND A.category_id = C.category_id" +
                    " AND A.deleted = 0" +
                    " AND B.repeat_type = 0" +
                    " AND B.alert_time < ?" +
                    " ORDER BY A.create_time desc;"
            UNCHECKED_TODO_WITHOUT_SECRET = "SELECT A.*, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.category_id = B.category_id" +
                    " AND B.secret = 0" +
                    " AND A.deleted = 0" +
                    " AND A.checked = 0" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            CHECKED_TODO_WITHOUT_SECRET = "SELECT A.*, B.name as category_name, B.color as category_color" +
                    " FROM (SELECT A.*, COALESCE(B.alert_time, 0) as alert_time, COALESCE(B.repeat_type, 0) as repeat_type, COALESCE(B.day_of_the_weeks, 0) as day_of_the_weeks FROM TODO A LEFT OUTER JOIN TIMER B ON A.todo_id = B.todo_id) A, CATEGORY B" +
                    " WHERE A.category_id = B.category_id" +
                    " AND B.secret=0" +
                    " AND A.deleted = 0" +
                    " AND A.checked = 1" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            ALARMED_TODO_WITHOUT_SECRET = "SELECT A.*, C.name as category_name, B.alert_time, B.repeat_type, B.day_of_the_weeks, C.color as category_color" +
                    " FROM TODO A, TIMER B, CATEGORY C" +
                    " WHERE A.todo_id = B.todo_id" +
                    " AND A.category_id = C.category_id" +
                    " AND C.secret=0" +
                    " AND A.deleted = 0" +
                    " AND (B.repeat_type != 0 OR B.alert_time > ?)" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            // The same timeout filter as TIMEOUT_TODO, limited to non-secret categories and
            // grouped by category_id descending.
            TIMEOUT_TODO_WITHOUT_SECRET = "SELECT A.*, C.name as category_name, B.alert_time, B.repeat_type, B.day_of_the_weeks, C.color as category_color" +
                    " FROM TODO A, TIMER B, CATEGORY C" +
                    " WHERE A.todo_id = B.todo_id" +
                    " AND A.category_id = C.category_id" +
                    " AND C.secret=0" +
                    " AND A.deleted = 0" +
                    " AND B.repeat_type = 0" +
                    " AND B.alert_time < ?" +
                    " ORDER BY A.category_id desc, A.create_time desc;"
            DELETE_TIMER = "DELETE FROM TIMER WHERE todo_id = ?;"
            INSERT_TIMER = "INSERT INTO TIMER (todo_id, alert_time, repeat_type, alarm_name, day_of_the_weeks) VALUES(?, ?, ?, ?, ?);"
            GET_TIMER_LIST = "SELECT COALESCE(A.alarm_name, '') as alarm_name, B.name as todo_name, B.category_id, B.todo_id, A.alert_time, A.repeat_type, A.day_of_the_weeks " +
                    "FROM TIMER A, TODO B " +
                    "WHERE B.deleted = 0 " +
                    "AND A.todo_id = B.todo_id " +
                    "AND (A.repeat_type != 0 OR A.alert_time >= ?);"
            SELECT_PASSCODE = "SELECT COALESCE(passcode, '') as passcode FROM SYSTEMINFO;"
            UPDATE_PASSCODE = "UPDATE SYSTEMINFO SET passcode=?;"
            DELETE_SECRET_CATEGORY = "DELETE FROM CATEGORY WHERE secret=1;"
            DELETE_SECRET_TODO = "DELETE FROM TODO WHERE category_id in (SELECT category_id FROM CATEGORY WHERE secret=1);"
            // Returns one row even when nothing matches, with badge_count 0.
            SELECT_BADGE_NUM = "SELECT count(A.todo_id) as badge_count FROM TODO A, CATEGORY B WHERE A.category_id = B.category_id AND A.deleted = 0 AND A.checked = 0 AND B.badge = 1;"
        }
    }
}
