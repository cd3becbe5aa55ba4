/*
 * Checks the package logger's setup and level filtering through Logging, and checks that
 * LoggerConfiguration builds a stream handler that writes. Each test adds its own handler or
 * output capture and removes it afterwards, so it doesn't leak into other tests.
 */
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
        // The asserts show that the package logger is preset to INFO, has its own handlers, and
        // does not hand records to the parent handlers.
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
            // WARNING passes the INFO level and FINE doesn't. The one-argument log reaches the
            // same logger at a level that passes, so "shown" arrives.
            Logging.log("com.velvadex.util.text", Level.WARNING, "warned");
            Logging.log("com.velvadex.util.text", Level.FINE, "hidden");
            Logging.log("shown");
            assertEquals("[warned, shown]", seen.toString());
            logger.removeHandler(handler);
            // The handler moves to a second logger set to INFO. The FINE message stays below that
            // level and never reaches the handler.
            Logger other = Logging.getLogger("other.logger");
            other.setLevel(Level.INFO);
            other.addHandler(handler);
            Logging.log("named", "other.logger");
            Logging.log("at its level", "other.logger", Level.WARNING.intValue());
            Logging.log("below its level", "other.logger", Level.FINE.intValue(), true);
            other.removeHandler(handler);
            assertEquals("the named logger's handlers only", "[warned, shown, named, at its level]", seen.toString());
        } finally {
            // Removing the handler again covers a failed assert, since the package logger is
            // shared by other tests.
            logger.removeHandler(handler);
        }
    }

    @Test
    public void configuresAStreamHandlerThatWrites() throws Exception {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        Logger logger = Logger.getLogger("stream.logger");
        // System.out is swapped before configure runs, so a handler created there writes into
        // written.
        System.setOut(new java.io.PrintStream(written, true));
        try {
            LoggerConfiguration.configure(logger, new java.util.PropertyResourceBundle(new java.io.StringReader("stream.logger.StreamHandler.level=INFO")));
            logger.info("streamed");
            // A StreamHandler buffers its output, so it is flushed before the text is checked.
            for (Handler h : logger.getHandlers())
                h.flush();
        } finally {
            System.setOut(out);
        }
        assertTrue(written.toString(), written.toString().contains("streamed"));
    }
}
