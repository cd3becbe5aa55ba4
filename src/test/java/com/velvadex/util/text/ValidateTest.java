/*
 * Checks Validate's form-string checks, its strict comparisons of numbers and dd/MM/yyyy dates,
 * and isValidate. isValidate tells from a live request whether one of the listed buttons was
 * posted.
 */
package com.velvadex.util.text;

import static org.junit.Assert.*;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import com.velvadex.util.Web;

public class ValidateTest {

    @Test
    public void validatesFormStrings() {
        assertTrue(Validate.isNumber("1,000.5"));
        assertFalse(Validate.isNumber("12a"));
        // An array counts as a number only if every element is one.
        assertFalse(Validate.isNumber(new String[] {"1", "x"}));
        assertTrue(Validate.isDate("29/02/2020"));
        assertFalse(Validate.isDate("31/02/2020"));
        // Dates default to dd/MM/yyyy, and any other layout needs its pattern passed in.
        assertFalse(Validate.isDate("2020-01-01", "dd/MM/yyyy"));
        assertTrue(Validate.isDate("2020-01-31", "yyyy-MM-dd"));
        assertTrue(Validate.isEmail("john.doe@example.com"));
        assertFalse(Validate.isEmail("john@"));
        assertTrue(Validate.isRegex("AB12", "^[A-Z]+\\d+$"));
        assertFalse(Validate.isRegex("12AB", "^[A-Z]+\\d+$"));
        assertFalse(Validate.isMinlength("ab", 3));
        assertTrue(Validate.isMaxlength("abc", 3));
        assertFalse(Validate.isMaxlength("abcd", 3));
        assertTrue(Validate.isNull(""));
        assertFalse(Validate.isNull("a"));
        // With the pattern [a-zA-Z], a leading underscore passes and a leading digit fails.
        assertTrue(Validate.isJavaName("name", "[a-zA-Z]"));
        assertTrue(Validate.isJavaName("_name", "[a-zA-Z]"));
        assertFalse(Validate.isJavaName("1name", "[a-zA-Z]"));
    }

    @Test
    public void comparesNumbersAndDates() {
        assertTrue(Validate.isLowest("5", 10));
        // Comparisons are strict, so equal values give false.
        assertFalse(Validate.isLowest("10", 10));
        assertTrue(Validate.isHighest("11", 10));
        assertTrue(Validate.isLowestNumber("1,000", "2000"));
        assertFalse(Validate.isHighestNumber("1", "2"));
        // Given date strings, the same methods compare dates.
        assertTrue(Validate.isLowest("01/01/2020", "02/01/2020"));
        assertFalse(Validate.isLowest("03/01/2020", "02/01/2020"));
        assertTrue(Validate.isHighest("03/01/2020", "02/01/2020"));
        assertFalse(Validate.isHighest("01/01/2020", "01/01/2020"));
    }

    @Test
    public void knowsThePressedButton() throws Exception {
        Web web = new Web("/");
        // Only doPost is overridden, so web.request must send its body as a POST.
        web.context.addServlet(new ServletHolder(new HttpServlet() {
            protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                // True only when a parameter named save_action or delete_action is present.
                resp.getWriter().print(Validate.isValidate("save_action,delete_action", req));
            }
        }), "/check");
        web.start();
        // Stopping in finally shuts the server down even when an assertion fails.
        try {
            assertEquals("true", web.request("/check", "name=x&save_action=Save").body);
            assertEquals("false", web.request("/check", "name=x&print_action=Print").body);
            assertEquals("false", web.request("/check", "name=x").body);
        } finally {
            web.stop();
        }
    }
}
