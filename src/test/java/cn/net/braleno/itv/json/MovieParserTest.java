package cn.net.braleno.itv.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.domain.MovieDetail;

import java.util.List;

import org.junit.Test;

public class MovieParserTest {
	static final String MOVIE = "{\"id\":101,\"title\":\"流浪地球\",\"smallpic_url\":\"p1.png\",\"create_time\":1714564800}";

	@Test
	public void moviesComeFromDateWithTheirDayOfCreation() throws Exception {
		List<Movie> movies = MovieParser.parseMovies("{\"date\":[" + MOVIE + "]}");
		Movie movie = movies.get(0);
		assertEquals(101, movie.movieId);
		assertEquals("p1.png", movie.picUrl);
		// seconds since the epoch, 2024-05-01 12:00 UTC
		assertEquals("2024-05-01", movie.movTime);
	}

	@Test
	public void detailReadsTheFirstEntryAndTopLevelRelatedOrNullForANullId() throws Exception {
		MovieDetail detail = MovieParser.parseMovieDetail("{\"data\":[{\"id\":101,\"title\":\"流浪地球\",\"online_date\":\"2019-02-05\","
				+ "\"director\":\"郭帆\",\"star\":\"吴京\",\"intro\":\"…\",\"pic_url\":\"big.png\",\"media_url\":\"vod/101\","
				+ "\"pk_id\":1,\"like_num\":120,\"unlike_num\":3}],\"related\":[" + MOVIE + "]}");
		assertEquals("2019-02-05", detail.onlineTime);
		assertEquals("big.png", detail.picName);
		assertEquals("vod/101", detail.mediaUrl);
		assertEquals("流浪地球", detail.relatedMovies.get(0).name);
		assertNull(MovieParser.parseMovieDetail("{\"data\":[{\"id\":null}],\"related\":[]}"));
	}
}
