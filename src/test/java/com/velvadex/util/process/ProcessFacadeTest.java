/*
 * Runs a Process subclass through ProcessFacade, either by its class name or by an alias from the
 * context. The same ProcessParameter carries both the input and the result. The second test checks
 * the errors for an unknown class, for a class that isn't a Process, and for a process that
 * throws.
 */
package com.velvadex.util.process;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

public class ProcessFacadeTest {

    public static class Greet extends Process {
        /**
         * Needs "name" in the data and writes "greeting" into the same data, so the caller reads
         * the result from the object it passed.
         */
        public void execute(ProcessContext context, ProcessParameter data) throws Exception {
            if (data.getAttribute("name") == null)
                throw new IllegalStateException("no name");
            data.setAttribute("greeting", "Hello " + data.getAttribute("name"));
        }
    }

    @Test
    public void runsAProcessByItsClassName() throws Exception {
        ProcessParameter data = new ProcessParameter();
        data.setAttribute("name", "Ann");
        ProcessFacade.execute(Greet.class.getName(), data);
        assertEquals("Hello Ann", data.getAttribute("greeting"));

        // The "aliases" map lets the short name "greet" resolve to the class, and the method to
        // run is named explicitly.
        ProcessContext context = new ProcessContext();
        HashMap<String, String> aliases = new HashMap<String, String>();
        aliases.put("greet", Greet.class.getName());
        context.setAttribute("aliases", aliases);
        data.setAttribute("name", "Bo");
        ProcessFacade.execute("greet", "execute", context, data);
        assertEquals("Hello Bo", data.getAttribute("greeting"));
    }

    @Test
    public void reportsWhatCannotRun() throws Exception {
        try {
            ProcessFacade.execute("no.such.Process", new ProcessParameter());
            fail();
        } catch (IllegalArgumentException e) {
            // An unknown class name is reported with the name it was given.
            assertEquals("Process class (Template) is not available: no.such.Process", e.getMessage());
        }
        try {
            ProcessFacade.execute(String.class.getName(), new ProcessParameter());
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("does not implement the Process"));
        }
        try {
            // Empty data makes Greet throw, and the facade's exception carries that exception as
            // its cause.
            ProcessFacade.execute(Greet.class.getName(), new ProcessParameter());
            fail();
        } catch (Exception e) {
            assertEquals("the process's own exception is the cause", "no name", e.getCause().getMessage());
        }
    }
}
