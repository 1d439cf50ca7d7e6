/*
 * A channel whose data is JSON null parses with programs null, not an empty list.
 */
package cn.net.braleno.itv.json;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ChannelParserTest {

	@Test
	public void aChannelWithNullDataHasNoProgrammes() throws Exception {
		assertNull(ChannelParser.parseChannels("{\"channel\":[{\"id\":2,\"name\":\"CCTV-2\",\"data\":null}]}").get(2).programs);
	}
}
