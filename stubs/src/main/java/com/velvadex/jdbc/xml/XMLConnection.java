/*
 * Stand-in for com.velvadex.jdbc.xml.XMLConnection, a class of another library of the same maker
 * that cannot be had here. It answers the SELECTs that com.velvadex.util.jdbc.Select builds from
 * the rows of a cached document (as JdbcHelper.getRsToXml writes them: one element a row, one
 * child element a column) by loading those rows into a private H2 database in memory and handing
 * the SQL, with its table or view sub-select replaced by those rows, to H2.
 */
package com.velvadex.jdbc.xml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.h2.jdbc.JdbcConnection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLConnection extends JdbcConnection {

    /** The table that holds the document's rows. */
    private static final String ROWS = "XML_ROWS";

    public XMLConnection(Document document) throws SQLException {
        super("jdbc:h2:mem:", new Properties(), "", "", false);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Set<String> columns = new LinkedHashSet<String>();
        for (Node row = document.getDocumentElement().getFirstChild(); row != null; row = row.getNextSibling()) {
            if (!(row instanceof Element))
                continue;
            Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Node column = row.getFirstChild(); column != null; column = column.getNextSibling()) {
                if (column instanceof Element) {
                    String text = column.getTextContent();
                    values.put(column.getNodeName(), text.length() == 0 || text.equals("null") ? null : text);
                    columns.add(column.getNodeName().toUpperCase());
                }
            }
            rows.add(values);
        }
        StringBuilder create = new StringBuilder("CREATE TABLE " + ROWS + " (");
        StringBuilder insert = new StringBuilder("INSERT INTO " + ROWS + " VALUES (");
        int i = 0;
        for (String column : columns) {
            create.append(i == 0 ? "" : ", ").append('"').append(column).append("\" VARCHAR");
            insert.append(i++ == 0 ? "?" : ", ?");
        }
        try (Statement st = createStatement()) {
            st.execute(create.append(")").toString());
        }
        try (PreparedStatement ps = super.prepareStatement(insert.append(")").toString())) {
            for (Map<String, String> row : rows) {
                int p = 1;
                for (String column : columns)
                    ps.setString(p++, row.get(column));
                ps.executeUpdate();
            }
        }
    }

    /**
     * Prepares a SELECT of Select against the document's rows: the table after FROM, or the
     * view's sub-select in parentheses, stands for them. Dates, times and timestamps are kept
     * as the milliseconds that getRsToXml wrote, and set and read as such.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        String upper = sql.toUpperCase();
        int from = upper.indexOf(" FROM ") + 6;
        while (from < sql.length() && sql.charAt(from) == ' ')
            from++;
        int end = from;
        if (sql.charAt(from) == '(') {
            for (int depth = 0; end < sql.length(); end++) {
                if (sql.charAt(end) == '(')
                    depth++;
                else if (sql.charAt(end) == ')' && --depth == 0)
                    break;
            }
            end++;
        } else {
            while (end < sql.length() && " ,)".indexOf(sql.charAt(end)) == -1)
                end++;
        }
        final PreparedStatement ps = super.prepareStatement(sql.substring(0, from) + ROWS + sql.substring(end));
        return (PreparedStatement) Proxy.newProxyInstance(XMLConnection.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (args != null && args.length == 2 && args[1] instanceof java.util.Date
                            && (name.equals("setDate") || name.equals("setTimestamp") || name.equals("setTime"))) {
                        ps.setLong((Integer) args[0], ((java.util.Date) args[1]).getTime());
                        return null;
                    }
                    Object result = invoke(ps, method, args);
                    return name.equals("executeQuery") ? millisAsDates((ResultSet) result) : result;
                });
    }

    /** Reads the milliseconds of a date, time or timestamp column as its java.sql type. */
    private static ResultSet millisAsDates(final ResultSet rs) {
        return (ResultSet) Proxy.newProxyInstance(XMLConnection.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (args != null && args.length == 1 && (name.equals("getDate") || name.equals("getTimestamp") || name.equals("getTime"))) {
                        String millis = args[0] instanceof String ? rs.getString((String) args[0]) : rs.getString((Integer) args[0]);
                        if (millis == null)
                            return null;
                        long time = Long.parseLong(millis);
                        return name.equals("getDate") ? new java.sql.Date(time) : name.equals("getTime") ? new java.sql.Time(time) : new java.sql.Timestamp(time);
                    }
                    return invoke(rs, method, args);
                });
    }

    private static Object invoke(Object target, java.lang.reflect.Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
