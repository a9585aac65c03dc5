/*
 * Runs JDBC against an in-memory H2 database. Each test starts from a role table that open creates
 * with two rows and close drops afterwards. The tests check updates, single-value and list
 * queries, an unpooled connection, the mapping of duplicate-key error codes and the rejection of
 * an unknown driver URL.
 */
package com.gardatra.fishnet.utils.db;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JDBCTest {

    JDBC db;

    @Before
    public void open() throws SQLException {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so the
        // unpooled JDBC opened in another test sees the same table.
        db = JDBC.openAndUsePool("jdbc:h2:mem:jdbctest;DB_CLOSE_DELAY=-1", "sa", "");
        db.update("create table role(id int primary key, name varchar(20))");
        assertEquals(1, db.update("insert into role values(?, ?)", 1, "alice"));
        db.update("insert into role values(?, ?)", 2, "bob");
    }

    @After
    public void close() throws SQLException {
        // Dropping the table stops rows from carrying into the next test, whose create would
        // otherwise fail.
        db.update("drop table role");
        db.close();
    }

    @Test
    public void queryAndUpdate() throws SQLException {
        // The concatenation touches both rows, so the count is 2 and the names become "alice!" and
        // "bob!".
        assertEquals(2, db.update("update role set name = name || ?", "!"));
        assertEquals(Long.valueOf(2), db.queryForLong("select count(*) from role"));
        assertEquals("bob!", db.queryForObject("select name from role where id = ?", 2));
        // No matching row yields null rather than an exception.
        assertNull(db.queryForObject("select name from role where id = ?", 3));
        List<String> names = db.queryList("select name from role order by id", new JDBCMappingQuery<String>() {
            public String map(ResultSet rs, int row) throws SQLException {
                return row == 0 ? null : rs.getString(1); // null results are dropped
            }
        });
        assertEquals(List.of("bob!"), names);
        final List<Object> rows = new ArrayList<>();
        db.query("select id from role order by id", new JDBCMappingQuery<Object>() {
            public Object map(ResultSet rs, int row) throws SQLException {
                // The mapper's return value goes unchecked here; the ids are gathered through the
                // captured list in row order.
                return rows.add(rs.getInt(1));
            }
        });
        assertEquals(List.of(1, 2), rows);
        try {
            // Both rows match, and queryForObject reports more than one result as an SQLException.
            db.queryForObject("select name from role");
            fail();
        } catch (SQLException e) {
            assertEquals("query result more than 1", e.getMessage());
        }
    }

    @Test
    public void oneConnectionServesEveryCallUntilClosed() throws SQLException {
        JDBC one = JDBC.open("jdbc:h2:mem:jdbctest;DB_CLOSE_DELAY=-1", "sa", "");
        // This instance works on the same database and rows that the pooled one set up.
        assertEquals(1, one.update("update role set name = ? where id = ?", "carol", 1));
        assertEquals(Long.valueOf(2), one.queryForLong("select count(*) from role"));
        assertEquals("carol", one.queryForObject("select name from role where id = ?", 1));
        one.close();
        try {
            // Once closed, further calls fail with SQLException.
            one.queryForLong("select count(*) from role");
            fail();
        } catch (SQLException closed) {
        }
    }

    @Test
    public void duplicateKeyCode() throws SQLException {
        try {
            db.update("insert into role values(?, ?)", 1, "again");
            fail();
        } catch (SQLException e) {
            // The vendor code from H2's primary-key violation and the code 1062 both map to
            // DB_PK_DUPLICATE_ERROR, while an unrecognized code such as 42 falls back to DB_ERROR.
            assertEquals(JDBC.DB_PK_DUPLICATE_ERROR, JDBC.isKnowError(e.getErrorCode()));
        }
        assertEquals(JDBC.DB_PK_DUPLICATE_ERROR, JDBC.isKnowError(1062));
        assertEquals(JDBC.DB_ERROR, JDBC.isKnowError(42));
    }

    @Test(expected = SQLException.class)
    public void unknownUrl() throws SQLException {
        // A URL prefix with no known driver raises SQLException instead of returning a name.
        JDBC.getDriverName("jdbc:oracle:x");
    }
}
