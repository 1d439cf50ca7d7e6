/*
 * Manages two favourites tables, t_collect_movie and t_collect_weeklynewspaper, which share a
 * collect_id column that the table-name methods use to test and delete rows. Adds stamp
 * collect_time with today's date as yyyy-MM-dd, and the queries list newest day first by that
 * column. Bulk deletes send IN lists of at most 50 ids per statement.
 */
package cn.net.braleno.itv.db.appointment;

import android.content.Context;
import android.database.Cursor;

import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.domain.WeeklyNewspaper;
import cn.net.braleno.itv.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class CollectDao extends BaseDao{

	public CollectDao(Context context) {
		super(context);
	}
	
	public final List queryCollectMovies(){
		List list = new ArrayList();
		// collect_time holds only a day, so items saved on the same day come back in no fixed
		// order among themselves.
		Cursor cursor = database.rawQuery("select collect_id,collect_name,collect_picurl,collect_movie_time from t_collect_movie order by collect_time desc", null);
		while(cursor.moveToNext()){
			Movie movie = new Movie(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3));
			// the detail screen checks and deletes the collected movie by id, as MovieParser sets both
			movie.id = movie.movieId;
			list.add(movie);
		}
		cursor.close();
		return list;
	}
	
	public final void addMovie(Movie movie){
		database.execSQL("insert into t_collect_movie(collect_id,collect_name,collect_picurl,collect_movie_time,collect_time) values(?,?,?,?,?)", new Object[]{
				Integer.valueOf(movie.movieId),
				movie.name,
				movie.picUrl,
				movie.movTime,
				DateUtils.formatNow("yyyy-MM-dd")
		});
	}
	
	public final void addWeeklyNewspaper(WeeklyNewspaper newspaper) {
		database.execSQL("insert into t_collect_weeklynewspaper(collect_id,collect_name,collect_imgurl,collect_createtime,collect_time) values(?,?,?,?,?)",
				new Object[] { Integer.valueOf(newspaper.id),
						newspaper.name, newspaper.imgUrl, newspaper.createTime, DateUtils.formatNow("yyyy-MM-dd") });
	}
	
	/** 根据ids 删除电影或周刊，每50个id一组执行（delete from table where collect_id in(123,156,189,...)）
	 * @param ids 删除id集合
	 * @param table 删除表  目前只支持两张表 分别是 t_collect_movie  ,  t_collect_weeklynewspaper collect_* 这三个字段是一样的
	 * **/
	public final void deleteByIds(HashSet ids, String table) {
		String groups[] = null;
		if (ids != null && !ids.isEmpty()) {
			int size = ids.size();
			int groupCount = 0;
			// Ceiling division: 120 ids give 3 groups, 100 ids give 2.
			if (size % 50 == 0){
				groupCount = ids.size() / 50;
			} else {
				groupCount = 1 + ids.size() / 50;
			}
			groups = new String[groupCount];
			StringBuilder builder = new StringBuilder();
			//每50个成一组
			int j = 0;//组计数
			int k = 0;//组内id计数
			// Ids must be non-null Integers; the cast and intValue fail otherwise.
			for (Iterator iterator = ids.iterator(); iterator.hasNext();) {//遍历删除id
				int integer = ((Integer) iterator.next()).intValue();
				builder.append(integer).append(",");
				k++;
				// Every 50th id closes a group: the trailing comma is dropped, the text stored,
				// and the builder emptied for the next group.
				if (k % 50 == 0) {//从头开始
					builder.deleteCharAt(builder.length() - 1);
					groups[j] = builder.toString();
					builder.delete(0, builder.length());
					j++;
				}
			}
			// For 120 ids the loop fills groups 0 and 1, and this stores the remaining 20 as group
			// 2.
			if (builder.length() > 0){//剩余不足50个的id作为最后一组
				builder.deleteCharAt(builder.length() - 1);
				groups[j] = builder.toString();
			}
		} else {
			groups = null;
		}
		// Null or empty ids leave groups null, so nothing is deleted.
		if (groups != null) {//删除收藏操作
			StringBuilder builder = new StringBuilder("delete from ");
			builder.append(table).append(" where collect_id in(");
			int count = groups.length;
			for (int g = 0; g < count; g++) {
				String s = groups[g];
				builder.append(s).append(")");
				database.execSQL(builder.toString());
				// Cuts the builder back to the fixed prefix by finding this group's text, which
				// works only if the table name does not contain that text.
				builder.delete(builder.indexOf(s), builder.length());
			}
		}
	}

	/** 通过id判断电影的收藏情况 存在true 没有 false  也可以当作删除本地收藏时候 ,通过id判断数据库是否有对应id收藏*/ 
	//判断表里的收藏规则是 collect_* 这三个字段是一样的 如果改变需要传参数 
	public final boolean exists(int collectId, String tableName) {
		String str = "select collect_id from " + tableName
				+ " where collect_id=?";
		Cursor cursor = database.rawQuery(str,
				new String[] { String.valueOf(collectId) });
		boolean flag;
		if (cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/**
	 * Reads the same newspaper columns that addWeeklyNewspaper writes, newest day first.
	 */
	public final List queryCollectNewspapers() {
		List list = new ArrayList();
		Cursor cursor = database
				.rawQuery(
						"select collect_id,collect_name,collect_imgurl,collect_createtime from t_collect_weeklynewspaper order by collect_time desc",
						null);
		while (true) {
			if (!cursor.moveToNext()) {
				cursor.close();
				return list;
			} else {
				WeeklyNewspaper newspaper = new WeeklyNewspaper(
						cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3));
				list.add(newspaper);
			}
		}
	}

	/**
	 * by id 删除Table表中的一条记录 
	 *@param table 上述已说明
	 */
	public final void deleteById(int id, String table) {
		// Unlike deleteByIds, the id is bound as a parameter; only the table name is concatenated.
		StringBuilder builder = new StringBuilder("delete from ");
		builder.append(table).append(" where collect_id=?");
		database.execSQL(builder.toString(),
				new Object[] { Integer.valueOf(id) });
	}
}
