/*
 * abbreviate cuts text to the given length. textToLink percent-encodes even letters as lower-case
 * hex of their UTF-8 bytes, and htmlToLink first turns CR LF into <br>.
 */
package com.velvadex.util.text;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void helpers() {
        assertEquals("abc", StringUtils.abbreviate("abcdef", 3));
        assertEquals("ab", StringUtils.abbreviate("ab", 3));
        assertEquals("%41%20", StringUtils.textToLink("A "));
        assertEquals("%41%3c%62%72%3e%42", StringUtils.htmlToLink("A\r\nB"));
        assertEquals("UTF-8 bytes", "%c3%a9%e2%82%ac", StringUtils.textToLink("é€"));
        assertEquals("%c3%a9%e2%82%ac", StringUtils.htmlToLink("é€"));
        assertEquals("UserName", StringUtils.javaName("userName"));
    }
}
