/*
 * Reads list.properties with PropertiesHelper from a folder that has a default subfolder and a
 * French one. The locale decides which one getProperties reads. The locale test changes the JVM
 * default and restores it in a finally block, clearing the ResourceBundle cache both times so that
 * no stale bundle is used.
 */
package com.velvadex.util.resource;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.Test;

public class PropertiesHelperTest {

    private static final String FOLDER = new File("src/test/resources/struts/props").getAbsolutePath();

    @Test
    public void readsTheDefaultFolderAsListsAndMaps() throws Exception {
        // Values and labels come back in the file's order b, a, c. The label "Sea=blue" keeps
        // everything after the first separator.
        Vector<String>[] valuesLabels = PropertiesHelper.getProperties(FOLDER, "list.properties");
        assertEquals("[b, a, c]", valuesLabels[0].toString());
        assertEquals("[Bee, Águila, Sea=blue]", valuesLabels[1].toString());
        assertEquals("Sea=blue", PropertiesHelper.getPropertiesHash(FOLDER, "list.properties").get("c"));
        assertEquals("{a=\\u00c1guila, b=Bee, c=Sea=blue}", PropertiesHelper.readPropertiesToSortedMap(FOLDER + "/default", "list.properties").toString());
    }

    @Test
    public void readsTheFolderOfTheLocale() throws Exception {
        // Without clearing the cache, a bundle already loaded for the old locale could be
        // returned.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        ResourceBundle.clearCache();
        try {
            assertEquals("[Abeille]", PropertiesHelper.getProperties(FOLDER, "list.properties")[1].toString());
        } finally {
            Locale.setDefault(before);
            ResourceBundle.clearCache();
        }
    }
}
