/*
 * Calls both path table classes, DBRealOracleType and DBRealOracleTypeSmallTable, several times
 * within one session; each is set up with null parameters before every test and set down after it.
 * Results are read from getNextGraphID until it gives null. The tests use the package-visible conn
 * field to run SQL directly or to wrap the connection in a recording proxy.
 */
package de.melbera.dbinterfaceOracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melbera.io.DBInputInterface;
import de.melbera.io.IOModule;
import de.melbera.structs.GIDContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Both path table classes on the stand-in database, called more than once in one session.
 */
public class PathTableTest {

	DBRealOracleType db;
	DBRealOracleTypeSmallTable small;

	@Before
	public void connect() throws Exception {
		db = new DBRealOracleType();
		db.setup(null);
		small = new DBRealOracleTypeSmallTable();
		small.setup(null);
	}

	@After
	public void close() {
		db.setdown();
		small.setdown();
	}

	static List<Integer> gids(DBInputInterface d) {
		List<Integer> gids = new ArrayList<Integer>();
		for (GIDContainer c; (c = d.getNextGraphID()) != null;)
			gids.add(c.gid);
		return gids;
	}

	@Test
	public void queryWithoutValuesNeedsNoValueTable() throws Exception {
		// The value table is dropped, so a query whose value arguments are all null has to run
		// without it; both classes must still give graphs 1 and 3 for GLYKOLYSE.
		db.conn.createStatement().execute("drop table daligrestemptable");
		for (DBInputInterface d : new DBInputInterface[] { db, small }) {
			d.getGraphBySourceTargetWithDataNode("AUTHORS", "REFERENCE_ACCESSION", null, false, "GO_TERM", "ID",
					Arrays.asList("GLYKOLYSE"), false, null, null, null);
			assertEquals(Arrays.asList(1, 3), gids(d));
		}
	}

	@Test
	public void mappingBulkMapsTheValuesOfEachCallAlone() {
		for (DBInputInterface d : new DBInputInterface[] { db, small }) {
			// SCHMIDT maps to five accessions; the second call for MUELLER must return only its
			// own two, with nothing left over from the first call.
			assertEquals(5, d.mappingBulk("AUTHORS", "NAME", null, "REFERENCE_ACCESSION", Arrays.asList("SCHMIDT")).size());
			List mueller = d.mappingBulk("AUTHORS", "NAME", null, "REFERENCE_ACCESSION", Arrays.asList("MUELLER"));
			// The database gives no fixed order, so the list is sorted before the comparison.
			mueller.sort(null);
			assertEquals(Arrays.asList("Q8TZP0[1]", "Q8U0V1[1]"), mueller);
			// the open transaction holds the rows of the shared temp table
			((IOModule) d).setdown();
		}
	}

	@Test
	public void mappingBulkClosesItsStatementsWhenTheTableExists() throws Exception {
		Connection real = small.conn;
		List<Statement> made = new ArrayList<Statement>();
		// The proxy passes every call to the real connection and records each Statement returned;
		// InvocationTargetException is unwrapped so the caller sees the original exception.
		small.conn = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				(proxy, method, args) -> {
					try {
						Object o = method.invoke(real, args);
						if (o instanceof Statement)
							made.add((Statement) o);
						return o;
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		small.mappingBulk("AUTHORS", "NAME", null, "REFERENCE_ACCESSION", Arrays.asList("SCHMIDT"));
		small.mappingBulk("AUTHORS", "NAME", null, "REFERENCE_ACCESSION", Arrays.asList("MUELLER"));
		// Every statement made during the two calls must be closed, except statementMapping, which
		// the class keeps in a field.
		for (Statement st : made)
			assertTrue(st == small.statementMapping || st.isClosed());
		// The real connection is put back, so that setdown in close() works on it.
		small.conn = real;
	}
}
