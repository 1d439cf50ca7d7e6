/*
 * Caches image bytes in t_image keyed by URL, using the database field inherited from BaseDao.
 */
package cn.net.braleno.itv.db.appointment;

import android.content.Context;
import android.database.Cursor;

public final class ImageDao extends BaseDao {

    public ImageDao(Context context) {
        super(context);
    }

    public final void saveImage(String imageUrl, byte[] data) {
        database.execSQL("insert into t_image(url,data) values(?,?)", new Object[] { imageUrl, data });
    }

    public final byte[] loadImage(String imageUrl) {
        byte[] data = null;
        Cursor cursor = database.rawQuery("select data from t_image where url=?", new String[] { imageUrl });
        // Returns the blob of the first matching row, or null when the URL is absent; saveImage
        // never replaces a row, so repeated saves add more rows.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            data = cursor.getBlob(0);
        }
        cursor.close();
        return data;
    }
}
