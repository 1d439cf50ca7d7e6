package cn.net.braleno.itv.json;

import static org.junit.Assert.assertEquals;

import cn.net.braleno.itv.domain.NewspaperPart;
import cn.net.braleno.itv.domain.WeeklyNewspaper;

import org.junit.Test;

public class NewspaperParserTest {

	@Test
	public void issuesTakeTheirIdFromColumnidAndPartsKeepTheirColumn() throws Exception {
		WeeklyNewspaper issue = NewspaperParser.parseNewspapers("{\"data\":[{\"columnid\":3,\"name\":\"第20期\",\"img_url\":\"c.png\","
				+ "\"big_img_url\":\"C.png\",\"createtime\":\"2024-05-20\"}]}").get(0);
		assertEquals(3, issue.id);
		assertEquals("2024-05-20", issue.createTime);
		NewspaperPart part = NewspaperParser.parseNewspaperParts("{\"data\":[{\"partid\":7,\"name\":\"导读\",\"img_url\":\"p.png\","
				+ "\"textintro\":\"a\\r[TEL]10000[/TEL]\",\"columnid\":3}]}").get(0);
		assertEquals(7, part.partId);
		assertEquals(3, part.columnId);
		assertEquals("p.png", part.imageUrl);
		assertEquals("a\r[TEL]10000[/TEL]", part.textIntro);
	}
}
