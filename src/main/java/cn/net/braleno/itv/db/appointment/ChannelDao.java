/*
 * Stores channels in t_channelset, tagging entries from the first list with channel_type 0 and
 * those from the second with 1, and reads each type back as Channel objects in insertion order by
 * _id. Saving replaces the whole table in one transaction.
 */
package cn.net.braleno.itv.db.appointment;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import cn.net.braleno.itv.domain.Channel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChannelDao extends BaseDao{

	public ChannelDao(Context context) {
		super(context);
	}
	
	public final ArrayList queryChannels(){
		ArrayList result = new ArrayList();
		Cursor cursor = database.rawQuery("select channel_id,channel_name from t_channelset where channel_type=0 order by _id asc", null);
		while(cursor.moveToNext()){
			result.add(new Channel(cursor.getInt(0),cursor.getString(1)));
		}
		cursor.close();
		return result;
	}

	/** 删除原来已经入库的频道，然后将所有频道入库 */
	public final void saveChannels(List channelList, List hdChannelSet) {
		// On an SQLException the transaction is never marked successful, so endTransaction rolls
		// back and the old rows stay.
		database.beginTransaction();
		try {
			// 删除原来已经入库的电视频道
			database.execSQL("delete from t_channelset");
			Iterator iterator;
			// 将所有频道入库
			if (!channelList.isEmpty()) {
				Channel channel;
				// The insert runs as the loop update, after channel is assigned in the body,
				// so each channel is inserted once.
				for (iterator = channelList.iterator(); iterator.hasNext(); database
						.execSQL(
								"insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)",
								new Object[] { channel.name,
										Integer.valueOf(channel.id),
										Integer.valueOf(0) }))
					channel = (Channel) iterator.next();
			}
			// Second pass stores the hdChannelSet entries with channel_type 1 through the same
			// update-clause insert; both lists must be non-null, since isEmpty is called on each.
			if (!hdChannelSet.isEmpty()) {
				Channel channel;
				for (iterator = hdChannelSet.iterator(); iterator.hasNext(); database
						.execSQL(
								"insert into t_channelset(channel_name,channel_id,channel_type) values(?,?,?)",
								new Object[] { channel.name,
										Integer.valueOf(channel.id),
										Integer.valueOf(1) }))
					channel = (Channel) iterator.next();
			}
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns the channel_type 1 rows, that is the second list given to saveChannels, in its
	 * original order.
	 */
	public final ArrayList queryTypeOneChannels() {
		ArrayList result = new ArrayList();
		Cursor cursor = database
				.rawQuery(
						"select channel_id,channel_name from t_channelset where channel_type=1 order by _id asc",
						null);
		while (cursor.moveToNext()) {
			result.add(new Channel(cursor.getInt(0), cursor
					.getString(1)));
		}
		cursor.close();
		return result;
	}
}
