/*
 * Defines the schema of the local itv.db SQLite file and fills it with a default channel list.
 * Android's SQLiteOpenHelper calls onCreate when the database is new and onUpgrade when the stored
 * schema version is below 3. onUpgrade drops all eight tables and calls onCreate again, so both
 * paths end with the same empty tables plus the same 58 seeded channel rows. The other classes in
 * this package run SQL against these table and column names, so their statements must keep
 * matching the strings declared here.
 */
package cn.net.braleno.itv.db.appointment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ItvDatabaseHelper extends SQLiteOpenHelper {

    /**
     * There is no primary key or unique constraint, so repeated inserts of the same cateId are all
     * kept. NTEXT contains the word TEXT, so SQLite's affinity rules give this column and every
     * NTEXT column below TEXT affinity.
     */
    private static final String CREATE_MOVIE_CATEGORY = "CREATE TABLE t_moviecategory(cateId INTEGER,cateName NTEXT,imgUrl NTEXT)";
    /**
     * createtime is declared Long, a type name SQLite maps to NUMERIC affinity, so the long values
     * ItvDynamicDao binds are stored as integers and sort numerically in its order by createtime
     * desc; starttime and stoptime are text and compare as strings.
     */
    private static final String CREATE_ITV_DYNAMIC_HEADER = "CREATE TABLE t_itvdynamic_header(_id INTEGER PRIMARY KEY AUTOINCREMENT,title NTEXT,imgUrl NTEXT,content NTEXT,"
            + "createtime Long,starttime NTEXT,stoptime NTEXT,type NTEXT)";
    /**
     * url has no unique constraint, so each ImageDao.saveImage call adds a row even when that URL
     * is already stored; data is a BLOB, so the bytes are kept unchanged.
     */
    private static final String CREATE_IMAGE = "CREATE TABLE t_image(_id INTEGER PRIMARY KEY AUTOINCREMENT,url NTEXT,data BLOB)";
    /**
     * The schema does not stop the same collect_id from being stored twice, and collect_time is
     * text, so any ordering by it compares strings.
     */
    private static final String CREATE_COLLECT_MOVIE = "CREATE TABLE t_collect_movie(collect_id INTEGER,collect_name NTEXT,collect_picurl NTEXT,collect_movie_time NTEXT,collect_time NTEXT)";
    /**
     * Same shape as t_collect_movie, with collect_imgurl and collect_createtime taking the place
     * of the picture URL and movie time columns.
     */
    private static final String CREATE_COLLECT_NEWSPAPER = "CREATE TABLE t_collect_weeklynewspaper(collect_id INTEGER,collect_name NTEXT,collect_imgurl NTEXT,"
            + "collect_createtime NTEXT,collect_time NTEXT)";
    /**
     * Every token field, including expires_in, is text. oauth_type has no unique key, so one row
     * per type holds only because OAuthDao.saveToken deletes rows for the type before it inserts.
     */
    private static final String CREATE_OAUTH_LIST = "CREATE TABLE t_oauth_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,oauth_type NTEXT,oauth_token NTEXT,oauth_token_secret NTEXT,"
            + "oauth_name NTEXT,refresh_token NTEXT,expires_in NTEXT)";
    /**
     * _id is assigned by SQLite in insertion order and is separate from channel_id, which onCreate
     * sets explicitly for each row.
     */
    private static final String CREATE_CHANNEL_SET = "CREATE TABLE t_channelset(_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_name NTEXT,channel_id INTEGER,channel_type INTEGER)";
    /**
     * Channel id and name are copied into each row and there are no foreign keys, so nothing links
     * these rows to t_channelset.
     */
    private static final String CREATE_PROGRAM_APPOINTMENT = "CREATE TABLE t_program_appointment(_id INTEGER PRIMARY KEY AUTOINCREMENT,channel_id INTEGER,channel_name NTEXT,"
            + "program_name NTEXT,program_playtime NTEXT)";

    /**
     * The version number 3 is what triggers onUpgrade on existing files. onCreate never runs again
     * on a file that already exists, so any change to the schema constants above only reaches
     * installed copies if this number is raised, and raising it wipes every table.
     */
    public ItvDatabaseHelper(Context context) {
        super(context, "itv.db", null, 3);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction. If any statement throws, none of the tables
     * or seed rows are kept, and creation is attempted again the next time the database is opened.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MOVIE_CATEGORY);
        db.execSQL(CREATE_ITV_DYNAMIC_HEADER);
        db.execSQL(CREATE_IMAGE);
        db.execSQL(CREATE_COLLECT_MOVIE);
        db.execSQL(CREATE_COLLECT_NEWSPAPER);
        db.execSQL(CREATE_OAUTH_LIST);
        db.execSQL(CREATE_CHANNEL_SET);
        // The tables must exist before the seed inserts below. Each insert binds its values as
        // parameters, so the channel names need no quoting or escaping.
        db.execSQL(CREATE_PROGRAM_APPOINTMENT);

        // Default channel list
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-1", Integer.valueOf(0),
                Integer.valueOf(0) });
        // Each of the 58 seed rows carries a distinct channel_id, and together they cover 0
        // through 57 exactly once, but not in insertion order. For example, on a fresh table this
        // second row gets _id 2 but channel_id 20.
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "湖北卫视", Integer.valueOf(20),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "东方卫视", Integer.valueOf(55),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "湖南卫视", Integer.valueOf(21),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "北京卫视", Integer.valueOf(13),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "江苏卫视", Integer.valueOf(23),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "浙江卫视", Integer.valueOf(34),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "辽宁卫视", Integer.valueOf(25),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "炫动卡通", Integer.valueOf(57),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "动漫秀场", Integer.valueOf(41),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "东方财经", Integer.valueOf(54),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "金色频道", Integer.valueOf(46),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "都市剧场", Integer.valueOf(42),
                Integer.valueOf(0) });
        // This row and the next five take channel_ids 2 to 7, and the three after them take 9, 10
        // and 8, so reading the list by _id gives a different order than reading it by channel_id.
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-2", Integer.valueOf(2),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-4", Integer.valueOf(3),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-7", Integer.valueOf(4),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-10", Integer.valueOf(5),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-11", Integer.valueOf(6),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-12", Integer.valueOf(7),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-新闻", Integer.valueOf(9),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-少儿", Integer.valueOf(10),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-音乐", Integer.valueOf(8),
                Integer.valueOf(0) });
        // channel_type is 0 in every seeded row; no other value is written to that column anywhere
        // in this file.
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "安微卫视", Integer.valueOf(12),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "山东卫视", Integer.valueOf(28),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "广东卫视", Integer.valueOf(15),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "广西卫视", Integer.valueOf(16),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "旅游卫视", Integer.valueOf(26),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "重庆卫视", Integer.valueOf(35),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "东南卫视", Integer.valueOf(14),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "江西卫视", Integer.valueOf(24),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "河南卫视", Integer.valueOf(18),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "天津卫视", Integer.valueOf(32),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "四川卫视", Integer.valueOf(31),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "吉林卫视", Integer.valueOf(22),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "黑龙江卫视", Integer.valueOf(19),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "山西卫视", Integer.valueOf(29),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "云南卫视", Integer.valueOf(33),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "贵州卫视", Integer.valueOf(17),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "深圳卫视", Integer.valueOf(30),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "西藏卫视", Integer.valueOf(37),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "内蒙古卫视", Integer.valueOf(27),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "新疆卫视", Integer.valueOf(38),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "兵团卫视", Integer.valueOf(39),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "青海卫视", Integer.valueOf(36),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "宁夏卫视", Integer.valueOf(40),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "全纪实", Integer.valueOf(50),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "法治天地", Integer.valueOf(43),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "七彩戏剧", Integer.valueOf(49),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "欢笑剧场", Integer.valueOf(44),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "游戏风云", Integer.valueOf(53),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "极速汽车", Integer.valueOf(45),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "魅力音乐", Integer.valueOf(48),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "劲爆体育", Integer.valueOf(47),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "卫生健康", Integer.valueOf(52),
                Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "生活时尚", Integer.valueOf(51),
                Integer.valueOf(0) });
        // This row takes channel_id 1, the gap left when the first row took 0.
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-1(高清)",
                Integer.valueOf(1), Integer.valueOf(0) });
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "高清新视觉", Integer.valueOf(56),
                Integer.valueOf(0) });
        // This is the last seed row. A new channel added here needs a channel_id that is not yet
        // used, and existing installs only receive it after a version bump, because onCreate does
        // not run again on them.
        db.execSQL("insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)", new Object[] { "CCTV-高清", Integer.valueOf(11),
                Integer.valueOf(0) });
    }

    // Drops every table and recreates the schema from scratch
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldValue, int newValue) {
        // IF EXISTS lets each drop succeed whatever older schema is on disk, even one that lacks
        // some of these tables. The schema has no foreign keys, so the order of the drops does not
        // matter.
        db.execSQL("DROP TABLE IF EXISTS t_moviecategory");
        db.execSQL("DROP TABLE IF EXISTS t_itvdynamic_header");
        db.execSQL("DROP TABLE IF EXISTS t_image");
        db.execSQL("DROP TABLE IF EXISTS t_collect_movie");
        db.execSQL("DROP TABLE IF EXISTS t_collect_weeklynewspaper");
        db.execSQL("DROP TABLE IF EXISTS t_oauth_list");
        // Dropping the collect, oauth, appointment and channel tables discards everything stored
        // in them, so every upgrade resets all data in this database to the seeded defaults.
        db.execSQL("DROP TABLE IF EXISTS t_channelset");
        db.execSQL("DROP TABLE IF EXISTS t_program_appointment");
        // Rebuilding through onCreate keeps a single schema definition and reseeds the default
        // channels. Dropping an AUTOINCREMENT table also removes its sqlite_sequence entry, so _id
        // values start again at 1.
        onCreate(db);
    }
}
