/*
 * Caches a list of ItvDynamic items in t_itvdynamic_header. replaceAll swaps the whole table for a
 * new list, loadAll reads the rows back newest first, and getLatestCreateTime reports the largest
 * stored createtime scaled down by 1000. All three use the database field inherited from BaseDao.
 */
package cn.net.braleno.itv.db.appointment;

import android.content.Context;
import android.database.Cursor;

import cn.net.braleno.itv.domain.ItvDynamic;

import java.util.ArrayList;
import java.util.List;

public final class ItvDynamicDao extends BaseDao {

    public ItvDynamicDao(Context context) {
        super(context);
    }

    public final List loadAll() {
        List<ItvDynamic> itvDynamics = new ArrayList<ItvDynamic>();
        // The select order matches the ItvDynamic constructor arguments, which are read below by
        // index 0 to 6, so reordering either one breaks the mapping.
        String sql = new StringBuilder("select title,imgUrl,content,createtime,starttime,stoptime,type from t_itvdynamic_header order by createtime desc").toString();
        Cursor cursor = database.rawQuery(sql, null);
        ItvDynamic itvDynamic;
        while (cursor.moveToNext()) {
            itvDynamic = new ItvDynamic(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), cursor.getString(5),
                    cursor.getString(6));
            itvDynamics.add(itvDynamic);
        }
        cursor.close();
        return itvDynamics;
    }

    // Clears the table, then inserts the given items
    public final void replaceAll(List itvDynamics) {
        int i;
        i = 0;
        // The placeholders follow this column order, which differs from loadAll's select:
        // starttime and stoptime come before createtime, and the bound array below must follow the
        // same order.
        String sql = new StringBuilder("insert into t_itvdynamic_header(title,imgUrl,content,starttime,stoptime,createtime,type) values(?,?,?,?,?,?,?)").toString();
        // The delete runs before the null or empty check, so passing null or an empty list leaves
        // the table empty.
        database.execSQL("delete from t_itvdynamic_header");
        if (itvDynamics == null || itvDynamics.isEmpty()) {
            return;
        }
        for (; i < itvDynamics.size(); i++) {
            ItvDynamic itvDynamic = (ItvDynamic) itvDynamics.get(i);
            database.execSQL(sql, new Object[] { itvDynamic.title, itvDynamic.imgUrl, itvDynamic.content, itvDynamic.startTime, itvDynamic.stopTime,
                    Long.valueOf(itvDynamic.createTime), itvDynamic.type });
        }
    }

    // Newest createtime in the table divided by 1000, or 0 if there is none
    public final long getLatestCreateTime() {
        String sql = "select max(createtime) from t_itvdynamic_header";
        long latestCreateTime = 0;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            // max over an empty table still returns one row holding NULL, which getLong reads as
            // 0. Integer division drops the remainder, so for example 1234567 becomes 1234.
            latestCreateTime = cursor.getLong(0) / 1000;
        }
        cursor.close();
        return latestCreateTime;
    }
}
