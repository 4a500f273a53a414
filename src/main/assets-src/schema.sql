-- Schema of the bundled database src/main/assets/quicktodo.sqlite, built by gen.py.
-- user_version is the open helper's version (1), so SQLiteUtil copies the asset only once.
PRAGMA user_version = 1;

CREATE TABLE SYSTEMINFO (id INTEGER PRIMARY KEY, version INTEGER, passcode TEXT);
INSERT INTO SYSTEMINFO (id, version, passcode) VALUES (1, 5, '');

CREATE TABLE CATEGORY_GROUP (
    group_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image_id INTEGER, image_type TEXT,
    color INTEGER NOT NULL DEFAULT 0, order_no INTEGER NOT NULL DEFAULT 0,
    create_time INTEGER, update_time INTEGER, secret INTEGER NOT NULL DEFAULT 0);

CREATE TABLE CATEGORY (
    category_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image_id INTEGER, color INTEGER,
    create_time INTEGER, update_time INTEGER, deleted INTEGER NOT NULL DEFAULT 0,
    order_no INTEGER NOT NULL DEFAULT 0, height INTEGER NOT NULL DEFAULT 0,
    secret INTEGER NOT NULL DEFAULT 0, badge INTEGER NOT NULL DEFAULT 0,
    group_id INTEGER NOT NULL DEFAULT -1);

CREATE TABLE TODO (
    todo_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, name TEXT, color INTEGER,
    create_time INTEGER, update_time INTEGER, deleted INTEGER NOT NULL DEFAULT 0,
    order_no INTEGER NOT NULL DEFAULT 0, checked INTEGER NOT NULL DEFAULT 0,
    height INTEGER NOT NULL DEFAULT 0, from_time INTEGER DEFAULT -1, to_time INTEGER DEFAULT -1);

CREATE TABLE TIMER (
    timer_id INTEGER PRIMARY KEY AUTOINCREMENT, todo_id INTEGER, alert_time INTEGER,
    repeat_type INTEGER NOT NULL DEFAULT 0, alarm_name TEXT,
    day_of_the_weeks INTEGER NOT NULL DEFAULT 0);

CREATE TABLE MIZUTAMA_IMAGES (id INTEGER PRIMARY KEY, path TEXT, dispname TEXT, order_no INTEGER);
CREATE TABLE MIZUTAMA_TAG_MST (tag_id INTEGER PRIMARY KEY, name TEXT, order_no INTEGER);
CREATE TABLE MIZUTAMA_IMAGES_TAG (id INTEGER, tag_id INTEGER, PRIMARY KEY (id, tag_id));

INSERT INTO MIZUTAMA_TAG_MST (tag_id, name, order_no) VALUES (1, '使わない', 1), (2, 'プレミアム', 2);
