/*
 * Keeps OAuth credentials in t_oauth_list keyed by an oauth_type string. saveToken replaces
 * whatever is stored for a type, hasToken checks whether any row exists, loadToken reads the
 * fields back, and deleteByType removes them.
 */
package cn.net.braleno.itv.db.appointment;

import android.content.Context;
import android.database.Cursor;

public final class OAuthDao extends BaseDao {

    public OAuthDao(Context context) {
        super(context);
    }

    public final void deleteByType(String type) {
        database.execSQL("delete from t_oauth_list where oauth_type=?", new String[] { type });
    }

    public final void saveToken(String type, String token, String tokenSecret, String name, String refreshToken, String expiresIn) {
        // Deleting first keeps a single row per type across repeated saves, because the table has
        // no unique key on oauth_type.
        database.execSQL("delete from t_oauth_list where oauth_type=?", new String[] { type });
        database.execSQL("insert into t_oauth_list(oauth_type,oauth_token,oauth_token_secret,oauth_name,refresh_token,expires_in) values(?,?,?,?,?,?)",
                new String[] { type, token, tokenSecret, name, refreshToken, expiresIn });
    }

    public final boolean hasToken(String type) {
        boolean hasToken = false;
        Cursor cursor = database.rawQuery("select * from t_oauth_list where oauth_type=?", new String[] { type });
        // True when one or more rows match, so duplicate rows for a type also give true.
        if (cursor.getCount() > 0) {
            hasToken = true;
        }
        cursor.close();
        return hasToken;
    }

    // Returns token, token secret, name, refresh token and expires_in, or null if none is stored
    public final String[] loadToken(String type) {
        String[] token = null;
        Cursor cursor = database.rawQuery("select * from t_oauth_list where oauth_type=?", new String[] { type });
        // Only the first matching row is read. Columns are looked up by name, so the column order
        // of select * does not matter.
        if (cursor.moveToNext()) {
            token = new String[] {
                       cursor.getString(cursor.getColumnIndex("oauth_token")),
                       cursor.getString(cursor.getColumnIndex("oauth_token_secret")),
                       cursor.getString(cursor.getColumnIndex("oauth_name")),
                       cursor.getString(cursor.getColumnIndex("refresh_token")),
                       cursor.getString(cursor.getColumnIndex("expires_in"))
                   };
        }
        cursor.close();
        return token;
    }
}
