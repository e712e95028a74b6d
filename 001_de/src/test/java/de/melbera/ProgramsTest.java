/*
 * Runs the mains of several command-line programs with System.out captured by TestSupport.out and
 * checks fragments of what they print; QueryReader is also called directly. QueryReader is set up
 * statically, so each test that calls getQuery first sets up its own query file.
 */
package de.melbera;

import static de.melbera.TestSupport.out;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.melbera.configfileparser.ParseConfigFile;
import de.melbera.console.Console;
import de.melbera.dbinterfaceOracle.QueryReader;
import de.melbera.tests.BlastCounter;
import de.melbera.tests.Stringtest;
import de.prilania.daligres.graphimplementation.plain.GraphContainerPlainImpl;
import de.prilania.daligres.graphtest.Graphtest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The programs that print their results.
 */
public class ProgramsTest {

	@Test
	public void parseConfigFilePrintsTheSampleConfig() throws Exception {
		String s = out(() -> ParseConfigFile.main(new String[0]));
		// Only the text up to the @ is matched, since the hash that the default toString prints
		// after it changes from run to run.
		assertTrue(s, s.contains("input de.melbera.dbinterfaceDummy.DBDummy@"));
		assertTrue(s, s.contains("output de.melbera.writer.CSVWriter@"));
		assertTrue(s, s.contains("$names=de.melbera.reader.SimpleLineReader@"));
		assertTrue(s, s.contains("$blast=de.melbera.reader.ReaderBLASTFile@"));
		assertTrue(s, s.contains("query select * from AUTHORS.REFERENCE_ACCESSION to $1{GO_TERM.ID}"));
		assertTrue(s, s.contains("title Authors to GO terms"));
		assertTrue(s, s.contains("graphpath config/schema.graphml"));
	}

	@Test
	public void queryReaderFillsTheTestQuery() throws Exception {
		// Each filled-in value is quoted with a space on both sides, hence the double space after
		// each =.
		assertTrue(out(() -> QueryReader.main(new String[0])).contains("select data from internal$path where pathid =  '1'  and depth =  '2' "));
	}

	@Test
	public void queryReaderChecksTheValues() throws Exception {
		QueryReader.setupReader(new File("addons/queries.sql"));
		// testquery takes two values, so a single value gives null, and an unknown id gives null
		// even with the right count.
		assertNull(QueryReader.getQuery("testquery", Arrays.asList("1")));
		assertNull(QueryReader.getQuery("nosuchquery", Arrays.asList("1", "2")));
		// A String is quoted with its single quote doubled, O'Brien becoming 'O''Brien', while the
		// Integer 2 goes in without quotes.
		assertEquals("select data from internal$path where pathid =  'O''Brien'  and depth =  2 ",
				QueryReader.getQuery("testquery", Arrays.asList("O'Brien", 2)));
		// the text right before a ? stays
		File f = TestSupport.tempFile(".sql");
		// Here the ? follows a= with no space, so the filled query shows that the text before it
		// is kept unchanged.
		java.nio.file.Files.writeString(f.toPath(), "<queries><query id=\"q\">select data from t where a=?</query></queries>");
		QueryReader.setupReader(f);
		assertEquals("select data from t where a= 'x' ", QueryReader.getQuery("q", Arrays.asList("x")));
	}

	@Test
	public void blastCounterCountsQueriesAndHits() throws Exception {
		String s = out(() -> BlastCounter.main(new String[] { "config/sample.blastx" }));
		// The sample file has two queries; the hits are counted per database (SP 2, EMB 1), and
		// ALL is their sum, 3.
		assertTrue(s, s.contains("Queries: 2\nSP: 2\nEMB: 1\nALL: 3\n"));
	}

	@Test
	public void graphtestBuildsWithBothBackends() throws Exception {
		String s = out(() -> Graphtest.main(new String[0]));
		// The two backends build the same two-node, one-edge graph and report graph ids 1 and 2,
		// in that order.
		assertTrue(s, s.contains("Graphid: 1\nNumber vertices: 2\nNumber edges: 1\ndone JUNGImpl"));
		assertTrue(s, s.contains("Graphid: 2\nNodes: 2\nEdges: 1\ndone PlainImpl"));
		assertTrue(new GraphContainerPlainImpl().createNode().getNeighbors().isEmpty());
	}

	@Test
	public void stringtestPrintsFive() throws Exception {
		// The whole output must be exactly "5" and a newline.
		assertEquals("5\n", out(() -> Stringtest.main(new String[0])));
	}

	@Test
	public void consoleWithoutArgumentPrintsUsage() throws Exception {
		// Console reports the missing argument on System.err, which is swapped in the same way
		// out() swaps System.out and restored in finally so later tests print normally.
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			out(() -> Console.main(new String[0]));
		} finally {
			System.setErr(old);
		}
		assertTrue(err.toString().contains("need parameterfile"));
	}
}
