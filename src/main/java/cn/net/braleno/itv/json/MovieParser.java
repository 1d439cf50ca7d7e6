/*
 * Builds Movie lists and a MovieDetail from JSON text, with parseMovies and parseMovieDetail both
 * delegating each movie element to parseMovie. The list form reads the top-level "date" array,
 * while the detail form reads the first entry of "data" plus a sibling "related" array.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.domain.MovieDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MovieParser {

	private static Movie parseMovie(JSONObject json) throws JSONException {
		Movie movie = new Movie();
		movie.id = json.getInt("id");
		// movieId is a copy of id, so both fields always hold the same value after parsing.
		movie.movieId = movie.id;
		movie.name = json.getString("title");
		movie.picUrl = json.getString("smallpic_url");
		long longStr = json.getLong("create_time");
		// A new formatter per call, using the device's default time zone, so the printed day can
		// differ across zones.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// create_time is in seconds; for example, 86400 times 1000 gives the millisecond instant
		// one day after the epoch, printed as "1970-01-02" in UTC.
		String date = format.format(new Date(longStr * 1000));
		movie.movTime = date;
		return movie;
	}

	public static ArrayList<Movie> parseMovies(String json) throws JSONException {
		ArrayList<Movie> movies = new ArrayList<Movie>();
		JSONObject jo = new JSONObject(json);
		JSONArray jsonArray = jo.getJSONArray("date");
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			Movie movie = parseMovie(jsonArray.getJSONObject(i));
			movies.add(movie);
		}
		return movies;
	}

	public static MovieDetail parseMovieDetail(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		JSONArray jsonArray = jo.getJSONArray("data");
		// Only the first element is used; an empty "data" array makes getJSONObject(0) throw
		// JSONException.
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		// A missing or JSON-null id returns null instead of throwing, so callers must handle a
		// null detail.
		if (!jsonObject.isNull("id")) {
			MovieDetail detail = new MovieDetail();
			detail.id = jsonObject.getInt("id");
			detail.title = jsonObject.getString("title");
			detail.onlineTime = jsonObject.getString("online_date");
			detail.director = jsonObject.getString("director");
			detail.star = jsonObject.getString("star");
			detail.intro = jsonObject.getString("intro");
			detail.picName = jsonObject.getString("pic_url");
			detail.mediaUrl = jsonObject.getString("media_url");
			detail.pkId = jsonObject.getInt("pk_id");
			detail.likeNum = jsonObject.getInt("like_num");
			detail.unlikeNum = jsonObject.getInt("unlike_num");
			// "related" is read from the top-level object, not from the detail element, and is
			// required whenever id is present.
			JSONArray jsonArr = jo.getJSONArray("related");
			List<Movie> relateds = new ArrayList<Movie>();
			for (int i = 0; i < jsonArr.length(); i++) {
				relateds.add(parseMovie(jsonArr.getJSONObject(i)));
			}
			detail.relatedMovies = relateds;
			return detail;
		}
		return null;
	}
}
