/*
 * Sort.execute orders a Vector or ArrayList of beans by a named property and returns the list.
 * false sorts up, and true or no flag sorts down. Text compares without case or accents, while
 * numbers and dates compare by value.
 */
package com.velvadex.util.text;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SortTest {

    public static class Item {
        private final String name;
        private final Integer amount;
        private final java.util.Date when;
        private Double price;

        Item(String name, Integer amount, String when) {
            this.name = name;
            this.amount = amount;
            this.when = FormatDate.parse(when);
        }

        /**
         * Price items leave amount null and share one date, so only name and price differ.
         */
        Item(String name, double price) {
            this(name, null, "01/01/2020");
            this.price = price;
        }

        public String getName() { return name; }
        public Integer getAmount() { return amount; }
        public java.util.Date getWhen() { return when; }
        public Double getPrice() { return price; }
    }

    private static String names(java.util.List<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items)
            sb.append(((Item) o).getName()).append(' ');
        return sb.toString().trim();
    }

    /**
     * The amounts 9, 100 and 20 order differently as text than as numbers, and the names differ in
     * case and accent.
     */
    private final Item b = new Item("Émile", 9, "01/03/2020");
    private final Item a = new Item("adam", 100, "15/01/2021");
    private final Item c = new Item("Zoe", 20, "02/03/2020");

    @Test
    public void sortsVectorsOfBeansUpAndDown() throws Exception {
        Vector<Item> v = new Vector<Item>(Arrays.asList(b, a, c));
        assertEquals("adam Émile Zoe", names(Sort.execute(v, "name", false)));
        assertEquals("Zoe Émile adam", names(Sort.execute(v, "name")));
        // The amount order 9, 20, 100 shows that numbers compare by value, not as text.
        assertEquals("Émile Zoe adam", names(Sort.execute(v, "amount", false)));
        // With true, dates sort down: 2021 first, then 2 March and 1 March 2020.
        assertEquals("adam Zoe Émile", names(Sort.execute(v, "when", true)));
    }

    @Test
    public void sortsArrayLists() throws Exception {
        ArrayList<Item> l = new ArrayList<Item>(Arrays.asList(a, b, c));
        assertEquals("Émile Zoe adam", names(Sort.execute(l, "amount", false)));
        assertEquals("Émile Zoe adam", names(Sort.execute(l, "when", false)));
    }

    @Test
    public void sortsSignedFractionsByValueAndTextWithoutCase() throws Exception {
        java.util.List<Item> items = Arrays.asList(new Item("Carla", 7.40), new Item("beto", 7.25),
                new Item("Álvaro", -1), new Item("nube", -5));
        Vector<Item> v = new Vector<Item>(items);
        ArrayList<Item> l = new ArrayList<Item>(items);
        // Prices sort by signed value: -5, -1, 7.25, 7.40.
        assertEquals("nube Álvaro beto Carla", names(Sort.execute(v, "price", false)));
        assertEquals("nube Álvaro beto Carla", names(Sort.execute(l, "price", false)));
        assertEquals("Álvaro beto Carla nube", names(Sort.execute(v, "name", false)));
        assertEquals("Álvaro beto Carla nube", names(Sort.execute(l, "name", false)));
    }

    @Test
    public void sortsAKeyBeforeTheLongerKeysItBegins() throws Exception {
        java.util.List<Item> items = Arrays.asList(new Item("ab1", 1), new Item("ab c", 2), new Item("ab", 3));
        // A key sorts before the longer keys it begins, and a space sorts before a digit: ab, ab
        // c, ab1.
        assertEquals("ab ab c ab1", names(Sort.execute(new Vector<Item>(items), "name", false)));
        assertEquals("ab ab c ab1", names(Sort.execute(new ArrayList<Item>(items), "name", false)));
    }
}
