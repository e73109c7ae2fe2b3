/*
 * Builds a condition string together with its positional argument list, so the n-th "?" in getSql
 * matches the n-th entry of getArgs. Column names are quoted into the text, while values are bound
 * as strings produced by toArg.
 */
package cn.lorlarix.sdk.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件: column op ? joined by AND; values are passed as parameters.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append(sql.length() == 0 ? null : "AND", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        // Column names go into the SQL text as written; only values are bound as parameters.
        sql.append('"').append(columnName).append('"');
        op = op.trim();
        // A null value adds no argument, which keeps "?" and args aligned. Any operator other than
        // "=", such as "<", also becomes IS NOT NULL.
        if (value == null) {
            // "=" null and "!=" null are IS NULL / IS NOT NULL in SQL
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    /**
     * Example: true becomes "1", and a Date 1000 ms after the epoch becomes "1000"; anything else
     * uses String.valueOf.
     */
    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof java.util.Date) {
            return String.valueOf(((java.util.Date) value).getTime());
        }
        return String.valueOf(value);
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
