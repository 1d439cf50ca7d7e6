/*
 * Gives each DAO the application-wide SQLiteDatabase, opening a writable one through
 * ItvDatabaseHelper and storing it on ITVApplication when none is stored or the stored one is
 * closed; the context's application must be an ITVApplication.
 */
package cn.net.braleno.itv.db.appointment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.net.braleno.itv.activity.base.ITVApplication;

public class BaseDao {
	protected SQLiteDatabase database;
	public BaseDao(Context context){
		ITVApplication app = (ITVApplication)context.getApplicationContext();
		database = app.getDatabase();
		if(database == null || !database.isOpen()){
			ItvDatabaseHelper helper = new ItvDatabaseHelper(context);
			database = helper.getWritableDatabase();
			app.setDatabase(database);
		}
	}
	
}
