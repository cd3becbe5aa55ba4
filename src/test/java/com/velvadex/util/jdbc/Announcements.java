package com.velvadex.util.jdbc;

import java.util.ArrayList;
import java.util.List;

/** The application context named in egen/ApplicationContext: records what JdbcHelper announces. */
public class Announcements {
    /**
     * One shared instance; seen keeps growing across tests, so a test clears it before reading it.
     */
    public static final Announcements context = new Announcements();
    public final List<String> seen = new ArrayList<String>();

    /**
     * Records each announcement as "action object", such as "added 5:cup".
     */
    public void setAttribute(String action, Object object) {
        seen.add(action + " " + object);
    }

    /**
     * Removals are not recorded.
     */
    public void removeAttribute(String action) {
    }
}
