package cn.net.braleno.itv.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.net.braleno.itv.domain.Channel;
import cn.net.braleno.itv.domain.TvProgram;

import java.util.HashMap;

import org.junit.Test;

public class ChannelParserTest {

	@Test
	public void channelsAreKeyedByIdWithTheirProgrammes() throws Exception {
		HashMap<Integer, Channel> channels = ChannelParser.parseChannels("{\"channel\":["
				+ "{\"id\":1,\"name\":\"CCTV-1\",\"data\":[{\"tvProgram\":\"新闻联播\",\"playTime\":\"19:00\"}]},"
				+ "{\"id\":2,\"name\":\"CCTV-2\",\"data\":null},"
				+ "{\"id\":1,\"name\":\"CCTV-1 HD\"}]}");
		assertEquals(2, channels.size());
		assertEquals("CCTV-1 HD", channels.get(1).name);
		assertNull(channels.get(2).programs);
		Channel first = ChannelParser.parseChannels("{\"channel\":[{\"id\":1,\"name\":\"A\",\"data\":[{\"tvProgram\":\"P\",\"playTime\":\"08:30\"}]}]}").get(1);
		assertEquals("08:30", ((TvProgram) first.programs.get(0)).playTime);
		assertSame(first, ((TvProgram) first.programs.get(0)).channel);
	}
}
