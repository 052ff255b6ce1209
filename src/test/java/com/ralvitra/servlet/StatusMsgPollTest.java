/*
 * Stores a status message under a tag and checks that StatusMsg.abl, polled with that tag, renders
 * it in a div as # plus the tag, a colon and the text. The message is then deleted.
 */
package com.ralvitra.servlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvitra.DbTestSupport;
import com.ralvitra.WebTestSupport;
import com.ralvitra.common.StatusMsg;

import org.junit.jupiter.api.Test;

class StatusMsgPollTest {

	@Test
	void pollReturnsTheMessagesOfTheLongJobs() throws Exception {
		WebTestSupport.base();
		StatusMsg.updateMsgByTag(DbTestSupport.ap(), "SCALE_IMAGES_9", "Ridimensionamento immagini in corso..");
		String html = new WebTestSupport().get("/admin/menu/StatusMsg.abl?tagMsg=SCALE_IMAGES_9").body();
		assertTrue(html.contains("<div>#SCALE_IMAGES_9: Ridimensionamento immagini in corso..</div>"), html);
		StatusMsg.deleteMsgByTag(DbTestSupport.ap(), "SCALE_IMAGES_9");
	}
}
