/*
 * Keeps t_moviecategory in step with the category list fetched from the server and removes t_image
 * rows whose url belongs to a category that disappeared. syncCategories returns true only when it
 * cleared or rewrote the table, so callers can tell whether anything changed.
 */
package cn.net.braleno.itv.db.appointment;

import android.content.Context;
import android.database.Cursor;

import cn.net.braleno.itv.domain.ChannelKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MovieCategoryDao extends BaseDao{

	public MovieCategoryDao(Context context) {
		super(context);
	}
	
	/**
	 * No ORDER BY, so rows come back in whatever order SQLite returns them.
	 */
	public final List queryCategories(){
		List list = new ArrayList();
		Cursor cursor = database.rawQuery("select cateId,cateName,imgUrl from t_moviecategory", null);
		while(cursor.moveToNext()){
			list.add(new ChannelKey(cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(2)));
		}
		cursor.close();
		return list;
	}
	
	/**同步电影分类（根据SERVER端获取到dynamicCateList（list）） **/
	public final boolean syncCategories(List list){
		List list2 = new ArrayList();//本地已入库的分类信息
		Cursor cursor = database.rawQuery("select cateId,cateName,imgUrl from t_moviecategory",null);
		while(cursor.moveToNext()){
			list2.add(new ChannelKey(cursor.getInt(0),
					cursor.getString(1),
					cursor.getString(2)));
		}
		cursor.close();
		boolean flag = false;
		// An empty or null server list wipes every stored category and its images, returning true,
		// or returns false if the table was already empty.
		if(list == null || list.isEmpty()){
			if(!list2.isEmpty()){
				Iterator iterator1 = list2.iterator();
				while(iterator1.hasNext()){
					ChannelKey channelKey = (ChannelKey)iterator1.next();
					database.execSQL("delete from t_image where url=?",new Object[]{channelKey.url});
				}
				database.execSQL((new StringBuilder()).append("delete from ").append("t_moviecategory").toString());
				return true;
			}
			return false;
		}
		List deleteList = new ArrayList();
		if(!list2.isEmpty()){
			ChannelKey channelKey;
			for(Iterator iterator = list2.iterator();iterator.hasNext();){
				// flag first marks whether this stored key matches any server key by
				// ChannelKey.equals; after the loop it is reused to mean the table must be
				// rewritten.
				flag = false;
				channelKey = (ChannelKey)iterator.next();
				
				Iterator iterator2 = list.iterator();
				while(iterator2.hasNext()){
					ChannelKey channelKey2 = (ChannelKey)iterator2.next();
					
					if(channelKey.equals(channelKey2)){
						flag = true;
						break;
					}
				}
				if(!flag){
					deleteList.add(channelKey);
				}
			}
			// Example: stored {A,B} and server {A,B,C} remove nothing, but sizes 2 and 3 differ,
			// so the table is rewritten; matching entries and equal sizes skip the rewrite and
			// return false.
			if(deleteList.isEmpty() && list2.size() == list.size()){
				flag = false;
			}else{
				flag = true;
			}
			Iterator iterator = deleteList.iterator();
			//删除图片列表
			while(iterator.hasNext()){
				ChannelKey channelKey1 = (ChannelKey)iterator.next();
				database.execSQL("delete from t_image where url=?",new Object[]{channelKey1.url});
			}
			if(flag){
				//删除所有已入库的分类信息
				database.execSQL((new StringBuilder()).append("delete from ").append("t_moviecategory").toString());
				//将所有信息入库
				ChannelKey channelKey2;
				for(iterator = list.iterator();iterator.hasNext();){
					channelKey2 = (ChannelKey)iterator.next();
					database.execSQL("insert into t_moviecategory(cateId,cateName,imgUrl) values(?,?,?)",new Object[]{
							Integer.valueOf(channelKey2.id),
							channelKey2.name,
							channelKey2.url
					});
				}
				return flag;
			}
		}else{
			ChannelKey channelKey2;
			for(Iterator iterator = list.iterator();iterator.hasNext();){
				channelKey2 = (ChannelKey)iterator.next();
				database.execSQL("insert into t_moviecategory(cateId,cateName,imgUrl) values(?,?,?)",new Object[]{
						Integer.valueOf(channelKey2.id),
						channelKey2.name,
						channelKey2.url
				});
			}
			return true;
		}
		return false;
	}
}
