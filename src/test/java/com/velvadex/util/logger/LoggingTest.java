package com.velvadex.util.logger;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class LoggingTest {

    @Test
    public void logsAtOrAboveTheConfiguredLevel() {
        Logger logger = Logging.getLogger();
        assertEquals("com.velvadex", logger.getName());
        assertEquals(Level.INFO, logger.getLevel());
        assertFalse(logger.getUseParentHandlers());
        assertTrue(logger.getHandlers().length > 0);
        final List<String> seen = new ArrayList<String>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { seen.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        logger.addHandler(handler);
        try {
            Logging.log("com.velvadex.util.text", Level.WARNING, "warned");
            Logging.log("com.velvadex.util.text", Level.FINE, "hidden");
            Logging.log("shown");
            assertEquals("[warned, shown]", seen.toString());
        } finally {
            logger.removeHandler(handler);
        }
    }
}
