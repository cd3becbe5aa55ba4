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

        Item(String name, Integer amount, String when) {
            this.name = name;
            this.amount = amount;
            this.when = FormatDate.parse(when);
        }

        public String getName() { return name; }
        public Integer getAmount() { return amount; }
        public java.util.Date getWhen() { return when; }
    }

    private static String names(java.util.List<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items)
            sb.append(((Item) o).getName()).append(' ');
        return sb.toString().trim();
    }

    private final Item b = new Item("Émile", 9, "01/03/2020");
    private final Item a = new Item("adam", 100, "15/01/2021");
    private final Item c = new Item("Zoe", 20, "02/03/2020");

    @Test
    public void sortsVectorsOfBeansUpAndDown() throws Exception {
        Vector<Item> v = new Vector<Item>(Arrays.asList(b, a, c));
        assertEquals("adam Émile Zoe", names(Sort.execute(v, "name", false)));
        assertEquals("Zoe Émile adam", names(Sort.execute(v, "name")));
        assertEquals("Émile Zoe adam", names(Sort.execute(v, "amount", false)));
        assertEquals("adam Zoe Émile", names(Sort.execute(v, "when", true)));
    }

    @Test
    public void sortsArrayLists() throws Exception {
        ArrayList<Item> l = new ArrayList<Item>(Arrays.asList(a, b, c));
        assertEquals("Émile Zoe adam", names(Sort.execute(l, "amount", false)));
        assertEquals("Émile Zoe adam", names(Sort.execute(l, "when", false)));
    }
}
