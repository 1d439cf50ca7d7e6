/*
 * A movie detail whose id is JSON null parses to null instead of throwing.
 */
package cn.net.braleno.itv.json;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MovieParserTest {

	@Test
	public void detailWithANullIdIsNull() throws Exception {
		assertNull(MovieParser.parseMovieDetail("{\"data\":[{\"id\":null}],\"related\":[]}"));
	}
}
