/*
 * Sets up CSVReader with source, target and value filters on config/smallversiongraphs.csv, or on
 * a temp file that a test writes, and collects the graph ids it returns. gids() calls next() until
 * it gives null, checks that one more call still gives null, and closes the reader. file is
 * static, so a test that points it elsewhere must restore it.
 */
package de.melbera.dbinterfaceDummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.melbera.TestSupport;
import de.melbera.structs.GIDContainer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * CSVReader's source, target and value filters on the shipped graph data.
 */
public class CSVReaderTest {

	static final String A = "AUTHORS", RA = "REFERENCE_ACCESSION", G = "GO_TERM";

	static File file = new File("config/smallversiongraphs.csv");

	static List<Integer> gids(String stab, String sattr, List sval, boolean sinvert, String ttab, String tattr, List tval,
			boolean tinvert, String valtab, String valattr, Object valval) {
		CSVReader r = new CSVReader(file);
		r.setup(stab, sattr, sval, sinvert, ttab, tattr, tval, tinvert, valtab, valattr, valval);
		List<Integer> gids = new ArrayList<Integer>();
		for (GIDContainer c; (c = r.next()) != null;)
			gids.add(c.gid);
		// A reader that has finished must keep returning null.
		assertNull(r.next());
		r.close();
		return gids;
	}

	@Test
	public void nothingBeforeTheFirstQuery() {
		// Before any query DBDummy has nothing to return, so the first getNextGraphID gives null.
		assertNull(new DBDummy().getNextGraphID());
	}

	@Test
	public void filtersGroupsByGid() {
		List one = Arrays.asList("Q8TZN9[1]");
		List gly = Arrays.asList("GLYKOLYSE");
		// All nulls apply no filter and give all three graphs, and null value lists on the nodes
		// give the same.
		assertEquals(Arrays.asList(1, 2, 3), gids(null, null, null, false, null, null, null, false, null, null, null));
		assertEquals(Arrays.asList(1, 2, 3), gids(A, RA, null, false, G, "ID", null, false, null, null, null));
		assertEquals(Arrays.asList(1), gids(A, RA, one, false, G, "ID", null, false, null, null, null));
		// With sinvert the graph whose source matches Q8TZN9[1] is dropped: graph 1 goes, 2 and 3
		// stay.
		assertEquals(Arrays.asList(2, 3), gids(A, RA, one, true, G, "ID", null, false, null, null, null));
		assertEquals(Arrays.asList(1, 3), gids(A, RA, null, false, G, "ID", gly, false, null, null, null));
		assertEquals(Arrays.asList(2), gids(A, RA, null, false, G, "ID", gly, true, null, null, null));
		// A target value that occurs in none of the graphs gives no graph.
		assertEquals(Arrays.asList(), gids(A, RA, null, false, "PFAM_LINK", "ACCESSION", Arrays.asList("A01"), false, null, null, null));
		assertEquals(Arrays.asList(3), gids(null, null, null, false, null, null, null, false, "UNIPROT", "ACC", Arrays.asList("Q8TZN7")));
		assertEquals(Arrays.asList(1, 3), gids(null, null, null, false, null, null, null, false, "UNIPROT", "ACC", Arrays.asList("Q8TZN9", "Q8TZN7")));
		// The value filter can also be an Iterator, with the same result as the list.
		assertEquals(Arrays.asList(1, 3), gids(null, null, null, false, null, null, null, false, "UNIPROT", "ACC", Arrays.asList("Q8TZN9", "Q8TZN7").iterator()));
	}

	@Test
	public void negatedFiltersLookAtEachLineOfTheGroup() throws Exception {
		File old = file;
		file = TestSupport.tempFile(".csv");
		try {
			// Three lines all belong to graph 1, and none of them holds the value x.
			Files.write(file.toPath(), Arrays.asList("1,\"\",\"\",\"A\",\"X\",\"\",\"\",\"a\"", "1,\"A\",\"X\",\"B\",\"Y\",\"e0\",\"a\",\"b1\"",
					"1,\"A\",\"X\",\"B\",\"Y\",\"e1\",\"a\",\"b2\""));
			// As no line of graph 1 has x, negating x on B.Y keeps the graph, whether B.Y is the
			// target or the source.
			assertEquals(Arrays.asList(1), gids(null, null, null, false, "B", "Y", Arrays.asList("x"), true, null, null, null));
			assertEquals(Arrays.asList(1), gids("B", "Y", Arrays.asList("x"), true, null, null, null, false, null, null, null));
		} finally {
			// Restored in finally so that later tests read the shipped file again.
			file = old;
		}
	}
}
