/*
 * Creates, opens, clears and rebuilds the app's single SQLite file with its 25 tables through
 * Android's SQLiteOpenHelper. Callers get the shared helper from getInstance, then call
 * getDatabase to get a handle. The first open of a new file makes the framework call onCreate,
 * which creates every table and seeds one row each in uiset and cash_level. A higher
 * DATABASE_VERSION makes the framework call onUpgrade, which drops the tables and re-runs
 * onCreate. clearAllTables is static and works on any handle the caller passes in.
 */
package com.zenneria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class ZenneRiaDbHelper extends SQLiteOpenHelper {

    /**
     * The one shared helper, built lazily by getInstance and kept for the life of the process.
     */
    private static ZenneRiaDbHelper instance;

    private ZenneRiaDbHelper(Context context) {
        // Nothing is opened here; the file is opened or created on the first getWritableDatabase
        // or getReadableDatabase call, which is also when onCreate or onUpgrade runs. The null
        // argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized stops two threads from each building a helper at the same time. Only the
     * Context from the first call is used; later calls get the existing helper, whatever Context
     * they pass.
     */
    public synchronized static ZenneRiaDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ZenneRiaDbHelper(context);
        }
        return instance;
    }

    // Returns null when the database cannot be opened
    public SQLiteDatabase getDatabase(boolean writable) {
        // Stays null if the open below throws, so the caller gets null and not an exception.
        SQLiteDatabase db = null;
        try {
            // getReadableDatabase first tries a writable open and falls back to read-only only if
            // that fails. Either call can run onCreate or onUpgrade first, so an exception thrown
            // by the schema SQL also ends up in the catch below.
            db = writable ? getWritableDatabase() : getReadableDatabase();
        } catch (Exception e) {
            // The exception is printed and not rethrown, so callers only see the null result.
            e.printStackTrace();
        }
        return db;
    }

    /**
     * The framework compares this with the version stored in the file. A file at version 1 opened
     * with 2 leads to onUpgrade(db, 1, 2), which discards every row.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * The file name under the app's database directory; changing it makes the framework start a
     * new, empty database.
     */
    private static final String DATABASE_NAME = "zenneria.db";
    /**
     * These names are used by onCreate, clearAllTables and onUpgrade. Renaming one here renames it
     * in all three, but a file made under the old name keeps its old table until onUpgrade drops
     * it.
     */
    private static final String TABLE_TABLE = "mytable";
    private static final String TABLE_PRINTER = "printer";
    private static final String TABLE_CATEGORY_EN = "category_en";
    private static final String TABLE_CATEGORY_CN = "category_cn";
    private static final String TABLE_DISH_EN = "dish_en";
    private static final String TABLE_DISH_CN = "dish_cn";
    private static final String TABLE_SUBDISH_EN = "dish_additional_en";
    private static final String TABLE_SUBDISH_CN = "dish_additional_cn";
    private static final String TABLE_COMPANY_EN = "company_en";
    private static final String TABLE_COMPANY_CN = "company_cn";
    private static final String TABLE_ORDERPAY = "orderpay";
    private static final String TABLE_ORDERDETAIL = "orderdetail";
    private static final String TABLE_ADMIN = "admin";
    private static final String TABLE_UISET = "uiset";
    private static final String TABLE_CASH_LEVEL = "cash_level";
    private static final String TABLE_PAYMENT = "payment";
    private static final String TABLE_STAFF = "staff";
    private static final String TABLE_SPECIALPAYMENT = "special_payment";
    private static final String TABLE_TAKEAWAY = "takeaway";
    private static final String TABLE_ROOM = "room";
    private static final String TABLE_MENUTIME_EN = "menu_time_en";
    private static final String TABLE_MENUTIME_CN = "menu_time_cn";
    private static final String TABLE_ORDER = "myorder";
    private static final String TABLE_ATTENCE = "attence";
    private static final String TABLE_BESPEAK = "bespeak";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls this only when the file has no schema version yet, and onUpgrade
        // calls it after dropping the tables. IF NOT EXISTS in each statement below keeps a table
        // that is already there from raising an error.
        Log.w("DBHelper", "onCreate");
        final String CREATE_TABLE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TABLE + "(table_id INTEGER PRIMARY KEY ," +
                "table_name TEXT, table_room TEXT, table_person_size INTEGER, table_status INTEGER, order_id INTEGER, table_activation_code TEXT, table_group INTEGER,x REAL,y REAL)";
        final String CREATE_TABLE_PRINTER = "CREATE TABLE IF NOT EXISTS " + TABLE_PRINTER + "(printer_id INTEGER PRIMARY KEY ,printer_name TEXT, printer_type TEXT, printer_ip TEXT, printer_mac TEXT)";
        // The _en and _cn tables are built in pairs with identical columns, so a column added to
        // one of a pair has to be added to the other by hand.
        final String CREATE_TABLE_CATEGORY_EN = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY_EN + "(category_id INTEGER PRIMARY KEY ," +
                "category_name TEXT, category_info TEXT, linked_menu_time INTEGER)"; // category in English
        final String CREATE_TABLE_CATEGORY_CN = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY_CN + "(category_id INTEGER PRIMARY KEY ," +
                "category_name TEXT, category_info TEXT, linked_menu_time INTEGER)"; //category in Chinese
        final String CREATE_TABLE_DISH_EN = "CREATE TABLE IF NOT EXISTS " + TABLE_DISH_EN + "(dish_id INTEGER PRIMARY KEY ," +
                "thumbnail TEXT, photo TEXT, dish_name TEXT, category_id INTEGER, dish_info TEXT, dish_price REAL, dish_printer_id INTEGER, dish_order TEXT)"; // dish in English
        final String CREATE_TABLE_DISH_CN = "CREATE TABLE IF NOT EXISTS " + TABLE_DISH_CN + "(dish_id INTEGER PRIMARY KEY ," +
                "thumbnail TEXT, photo TEXT, dish_name TEXT, category_id INTEGER, dish_info TEXT, dish_price REAL, dish_printer_id INTEGER, dish_order TEXT)"; // dish in Chinese
        final String CREATE_TABLE_SUBDISH_EN = "CREATE TABLE IF NOT EXISTS " + TABLE_SUBDISH_EN + "(subdish_id INTEGER PRIMARY KEY, dish_id INTEGER, " +
                "dish_additional_info TEXT, subdish_group INTEGER, price REAL)";//subdish in English
        final String CREATE_TABLE_SUBDISH_CN = "CREATE TABLE IF NOT EXISTS " + TABLE_SUBDISH_CN + "(subdish_id INTEGER PRIMARY KEY, dish_id INTEGER, " +
                "dish_additional_info TEXT, subdish_group INTEGER, price REAL)";//subdish in Chinese
        final String CREATE_TABLE_COMPANY_EN = "CREATE TABLE IF NOT EXISTS " + TABLE_COMPANY_EN + "(company_name TEXT,email TEXT," +
                "address TEXT,city TEXT,postcode TEXT,country TEXT,telephone TEXT,mobile TEXT,currency TEXT,tax REAL,printer_lan TEXT," +
                "service_charge INTEGER)";//company info in English
        final String CREATE_TABLE_COMPANY_CN = "CREATE TABLE IF NOT EXISTS " + TABLE_COMPANY_CN + "(company_name TEXT,email TEXT," +
                "address TEXT,city TEXT,postcode TEXT,country TEXT,telephone TEXT,mobile TEXT,currency TEXT,tax REAL,printer_lan TEXT," +
                "service_charge INTEGER)";//company info in Chinese
        // service_charge has no declared type, so under SQLite's rules it gets BLOB affinity and
        // stores each value as it is given, with no conversion.
        final String CREATE_TABLE_ORDERPAY = "CREATE TABLE IF NOT EXISTS " + TABLE_ORDERPAY + "(order_id INTEGER PRIMARY KEY ," +
                "table_id INTEGER, total_price REAL, people_num INTEGER, discount INTEGER, payway TEXT, status INTEGER, tips REAL, order_datetime TEXT,tax INTEGER,total_due REAL," +
                "change REAL,user INTEGER,service_charge,start_time TEXT,discount_value REAL,last_value REAL)";
        // AUTOINCREMENT gives each row a num that is never reused, even after rows are deleted.
        // Rows link back to orderpay by order_id, but no foreign key is declared, so nothing
        // enforces the link.
        final String CREATE_TABLE_ORDER_DETAIL = "CREATE TABLE IF NOT EXISTS " + TABLE_ORDERDETAIL + "(num INTEGER PRIMARY KEY AUTOINCREMENT, order_id INTEGER, " +
                "dish_id INTEGER,dish_name TEXT,dish_printer_id INTEGER, dish_memo TEXT, dish_price REAL,price REAL,dish_additons TEXT, number INTEGER, " +
                "dish_discount INTEGER, status INTEGER,dish_addition_price REAL,reason TEXT)";
        final String CREATE_TABLE_ADMIN = "CREATE TABLE IF NOT EXISTS " + TABLE_ADMIN + " (user_id INTEGER," +
                "dev INTEGER, ord INTERGER, email INTEGER)";
        final String CREATE_TABLE_UISET = "CREATE TABLE IF NOT EXISTS " + TABLE_UISET + " (pwd TEXT," +
                "time INTEGER,clock INTEGER,tablesizepercent INTEGER,modelclock INTEGER,mainprintid INTEGER," +
                "uploadclock INTEGER)";
        final String CREATE_TABLE_CASH_LEVEL = "CREATE TABLE IF NOT EXISTS " + TABLE_CASH_LEVEL + " (id INTEGER," +
                "cash_level REAL,credit_card_level REAL,tips_level REAL)";
        final String CREATE_TABLE_PAYMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_PAYMENT + " (id INTEGER," +
                "user_id INTEGER,payment_type TEXT)";
        final String CREATE_TABLE_STAFF = "CREATE TABLE IF NOT EXISTS " + TABLE_STAFF + " (id INTEGER,userid INTEGER," +
                "username INTEGER,password TEXT)";
        final String CREATE_TABLE_SPECIALPAYMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_SPECIALPAYMENT +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT,cash REAL,reason TEXT)";
        final String CREATE_TABLE_TAKEAWAY = "CREATE TABLE IF NOT EXISTS " + TABLE_TAKEAWAY +
                " (m_tableid INTEGER,number INTEGER,address TEXT,name TEXT,phone TEXT,result INTEGER)";
        final String CREATE_TABLE_ROOM = "CREATE TABLE IF NOT EXISTS " + TABLE_ROOM + " (room_id INTEGER,room_name TEXT)";
        final String CREATE_TABLE_MENUTIME_EN = "CREATE TABLE IF NOT EXISTS " + TABLE_MENUTIME_EN + " (id INTEGER," +
                "name TEXT,from_time TEXT,to_time TEXT,from_day TEXT,to_day TEXT)";
        final String CREATE_TABLE_MENUTIME_CN = "CREATE TABLE IF NOT EXISTS " + TABLE_MENUTIME_CN + " (id INTEGER," +
                "name TEXT,from_time TEXT,to_time TEXT,from_day TEXT,to_day TEXT)";
        final String CREATE_TABLE_ORDER = "CREATE TABLE IF NOT EXISTS " + TABLE_ORDER +
                " (name TEXT,phone TEXT,number INTEGER,roomno TEXT,deskno INTEGER,status INTEGER)";
        final String CREATE_TABLE_ATTENCE = "CREATE TABLE IF NOT EXISTS " + TABLE_ATTENCE +
                " (uid INTEGER,date_in INTEGER,date_out INTEGER)";
        // The bespeak table also uses AUTOINCREMENT, so its id values keep rising.
        final String CREATE_TABLE_BESPEAK = "CREATE TABLE IF NOT EXISTS " + TABLE_BESPEAK +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "customer_name TEXT,num_people INTEGER,reser_time INTEGER,table_name TEXT" +
                ",description TEXT,user TEXT)";
        // Seeds uiset with one row of defaults, including mainprintid set to -1, so readers of
        // this table find a row on a fresh database.
        final String INSERT_TABLE_UISET = "INSERT INTO " + TABLE_UISET + "(pwd, time,clock,tablesizepercent,modelclock,mainprintid," +
                "uploadclock) values(1234,60,0,100,0,-1,0)";
        final String INSERT_TABLE_CASH_LEVEL = "INSERT INTO " + TABLE_CASH_LEVEL + "(id, cash_level,credit_card_level," +
                "credit_card_level,tips_level) values(1,0,0,0,0)";
        // All the CREATE statements run before the two INSERTs, which depend on uiset and
        // cash_level already existing.
        db.execSQL(CREATE_TABLE_TABLE);
        db.execSQL(CREATE_TABLE_PRINTER);
        db.execSQL(CREATE_TABLE_CATEGORY_EN);
        db.execSQL(CREATE_TABLE_CATEGORY_CN);
        db.execSQL(CREATE_TABLE_DISH_EN);
        db.execSQL(CREATE_TABLE_DISH_CN);
        db.execSQL(CREATE_TABLE_SUBDISH_EN);
        db.execSQL(CREATE_TABLE_SUBDISH_CN);
        db.execSQL(CREATE_TABLE_COMPANY_EN);
        db.execSQL(CREATE_TABLE_COMPANY_CN);
        db.execSQL(CREATE_TABLE_ORDERPAY);
        db.execSQL(CREATE_TABLE_ORDER_DETAIL);
        db.execSQL(CREATE_TABLE_ADMIN);
        db.execSQL(CREATE_TABLE_UISET);
        db.execSQL(CREATE_TABLE_CASH_LEVEL);
        db.execSQL(CREATE_TABLE_PAYMENT);
        db.execSQL(CREATE_TABLE_STAFF);
        db.execSQL(CREATE_TABLE_SPECIALPAYMENT);
        db.execSQL(CREATE_TABLE_TAKEAWAY);
        db.execSQL(CREATE_TABLE_ROOM);
        db.execSQL(CREATE_TABLE_MENUTIME_EN);
        db.execSQL(CREATE_TABLE_MENUTIME_CN);
        db.execSQL(CREATE_TABLE_ORDER);
        db.execSQL(CREATE_TABLE_ATTENCE);
        db.execSQL(CREATE_TABLE_BESPEAK);
        // The seed rows are inserted each time this method runs. In the calls shown it runs only
        // on a new file or right after onUpgrade has dropped both tables, so each table gets one
        // seed row.
        db.execSQL(INSERT_TABLE_UISET);
        db.execSQL(INSERT_TABLE_CASH_LEVEL);
    }

    /**
     * A null handle, such as getDatabase returns on failure, is ignored. The 15 tables listed are
     * emptied. The company, orderpay, orderdetail, uiset, cash_level, takeaway, myorder, attence
     * and bespeak tables keep their rows.
     */
    public static void clearAllTables(SQLiteDatabase db) {
        if (db != null) {
            clearTable(db, TABLE_TABLE);
            clearTable(db, TABLE_PRINTER);
            clearTable(db, TABLE_CATEGORY_EN);
            clearTable(db, TABLE_CATEGORY_CN);
            clearTable(db, TABLE_DISH_EN);
            clearTable(db, TABLE_DISH_CN);
            clearTable(db, TABLE_SUBDISH_EN);
            clearTable(db, TABLE_SUBDISH_CN);
            clearTable(db, TABLE_PAYMENT);
            clearTable(db, TABLE_STAFF);
            clearTable(db, TABLE_SPECIALPAYMENT);
            clearTable(db, TABLE_ADMIN);
            clearTable(db, TABLE_ROOM);
            clearTable(db, TABLE_MENUTIME_EN);
            clearTable(db, TABLE_MENUTIME_CN);
        }
    }

    private static void clearTable(SQLiteDatabase db, String name) {
        // A DELETE with no WHERE removes every row but keeps the table and its columns. For an
        // AUTOINCREMENT table such as special_payment, the counter kept in sqlite_sequence is not
        // reset, so new ids continue after the old highest one.
        db.execSQL("DELETE FROM " + name + ";");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The framework calls this only when the stored version is lower than DATABASE_VERSION, so
        // the check passes on those calls.
        if (oldVersion != newVersion) {
            // Drops the same 25 tables that onCreate builds, losing all their rows, including the
            // seeded and company rows. IF EXISTS lets a table that is not in the old file be
            // skipped without error.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRINTER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_EN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_CN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISH_EN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISH_CN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBDISH_EN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBDISH_CN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY_EN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY_CN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDERPAY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDERDETAIL);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADMIN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_UISET);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CASH_LEVEL);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STAFF);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPECIALPAYMENT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAKEAWAY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROOM);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENUTIME_EN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENUTIME_CN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTENCE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BESPEAK);
            // Rebuilds the dropped tables with the current schema and re-seeds uiset and
            // cash_level inside the same upgrade transaction that the framework opens.
            onCreate(db);
        }
    }
}
