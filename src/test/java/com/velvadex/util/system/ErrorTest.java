/*
 * Exceptions become short messages and HTML descriptions. An empty message gives "Unknown error"
 * plus a break tag, a null message falls back to the cause's, and text containing error.unknow
 * becomes "Unknown error". A description starts with a break, then one dash line per exception,
 * with frames written as Class.method() - .
 */
package com.velvadex.util.system;

import static org.junit.Assert.*;

import org.junit.Test;

public class ErrorTest {

    @Test
    public void turnsExceptionsIntoMessagesAndDescriptions() {
        assertEquals("Unknown error<br></br>", Error.getMessage(new Exception("")));
        assertEquals("plain failure", Error.getMessage(new Exception("plain failure")));
        assertEquals("inner", Error.getMessage(new Exception(null, new IllegalStateException("inner"))));
        assertEquals("Unknown error", Error.getMessage(new Exception("code error.unknow in the text")));
        String html = Error.getDescription(new IllegalStateException("boom"));
        assertTrue(html, html.startsWith("<br></br>\n- java.lang.IllegalStateException: boom<br></br>\n"));
        assertTrue(html, html.contains(ErrorTest.class.getName() + ".turnsExceptionsIntoMessagesAndDescriptions() - "));
    }
}
