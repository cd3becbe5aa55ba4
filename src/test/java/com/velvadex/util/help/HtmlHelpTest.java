/*
 * Writes a temporary properties file of help entries, each value "label||description", then checks
 * both the HTML table rows HtmlHelp renders from it and the text it returns for a missing file.
 */
package com.velvadex.util.help;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class HtmlHelpTest {

    @Test
    public void writesHelpRowsOrNotFound() throws Exception {
        File help = File.createTempFile("Orders", ".properties");
        // The key prefixes title, field. and button. are expected to choose each row's CSS
        // classes; the title row also gets COLSPAN='2' and an icon.
        Files.write(help.toPath(), "title=Orders||Entering orders\nfield.qty=Quantity||How many\nbutton.save=Save||Stores it\n".getBytes("UTF-8"));
        String html = HtmlHelp.writeFileHelpHtml(help.getPath());
        assertEquals("<tr class=\"helpTr\"><td class=\"helpTitleLabelTd\" COLSPAN='2'><img src='../img/info_blue.png' border='0'>&nbsp;&nbsp;Orders</td>"
                + "<td class=\"helpTitleDescriptionTd\">Entering orders</td></tr>\n"
                + "<tr class=\"helpTr\"><td class=\"helpFieldLabelTd\">Quantity</td><td class=\"helpFieldDescriptionTd\">How many</td></tr>\n"
                + "<tr class=\"helpTr\"><td class=\"helpButtonLabelTd\">Save</td><td class=\"helpButtonDescriptionTd\">Stores it</td></tr>\n", html);
        // A path that does not exist gives the plain text "Help not found." instead of an
        // exception.
        assertEquals("Help not found.", HtmlHelp.writeFileHelpHtml(help.getPath() + ".missing"));
        help.delete();
    }
}
