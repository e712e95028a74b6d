/*
 * Runs the Console end to end on the config files under config/, edited by text replacement, and
 * compares the tab-separated lines it writes to results.csv. run() writes the edited config to a
 * temp file, deletes results.csv so that only the lines of this run are read back, executes, and
 * sets down the Console's input even when execute throws. query() swaps a config's <query> element
 * for a new one, and gids() reduces the output to its path id column. The constants are the
 * expected row tails for graphs 1, 2 and 3.
 */
package de.melbera.console;

import static org.junit.Assert.assertEquals;

import de.melbera.TestSupport;
import de.melbera.io.CallSetdown;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The modules and the query language as the Console runs them from the shipped configs.
 */
public class ConsoleJobsTest {

	/**
	 * results.csv header: the source value, the path id, then one column per node in this order.
	 */
	static final String HEAD = "SourceVal\tPathID\tGO_TERM.ID\tAUTHORS.REFERENCE_ACCESSION\tUNIPROT.ACC";
	static final String G1 = "1\tGLYKOLYSE\tQ8TZN9[1]\tQ8TZN9";
	static final String G2 = "2\tSTOFFWECHSEL\tQ8TZP0[1]\tQ8TZP0";
	static final String G3 = "3\tGLYKOLYSE\tQ8U0U7[1]\tQ8TZN7";
	/**
	 * Graph 3 as the path table configs write it, with AE010288 in the last column where the names
	 * config has Q8TZN7.
	 */
	static final String G3_EMBL = "3\tGLYKOLYSE\tQ8U0U7[1]\tAE010288";

	/**
	 * Runs the config, changed by the pairs of texts to replace, and returns the lines it wrote.
	 */
	static List<String> run(String config, String... replace) throws Exception {
		String text = Files.readString(Path.of("config", config));
		for (int i = 0; i < replace.length; i += 2)
			text = text.replace(replace[i], replace[i + 1]);
		File f = TestSupport.tempFile(".dat");
		Files.writeString(f.toPath(), text);
		File results = new File("results.csv");
		results.delete();
		Console con = new Console(f.getPath());
		try {
			con.execute();
		} finally {
			CallSetdown.setdown(con.input);
		}
		return Files.readAllLines(results.toPath());
	}

	/** Runs config with another query, in bulk mode unless a mode is given. */
	static List<String> query(String config, String query, String... mode) throws Exception {
		// & is escaped first; otherwise the & of each &gt; would be escaped again.
		String q = query.replace("&", "&amp;").replace(">", "&gt;");
		// Without a mode no queryparameter element is added, which these tests rely on for bulk
		// mode.
		String param = mode.length == 0 ? "" : "<queryparameter><param name=\"mode\" value=\"" + mode[0] + "\"/></queryparameter>";
		// (?s) lets . span line breaks, so the regex keeps only the <query>…</query> element of
		// the config, and run() can replace exactly that text.
		String old = Files.readString(Path.of("config", config)).replaceAll("(?s).*(<query>.*</query>).*", "$1");
		return run(config, old, param + "<query>" + q + "</query>");
	}

	/** The graph ids of the rows, in their order. */
	static List<String> gids(List<String> lines) {
		// Skips the header and takes the second tab field, the PathID.
		return lines.stream().skip(1).map(l -> l.split("\t")[1]).collect(Collectors.toList());
	}

	@Test
	public void nameListReaderMapsNamesThroughDummyAndWritesRows() throws Exception {
		// SCHMIDT is the source value for graphs 1 and 3 and MUELLER for graph 2; in bulk mode the
		// rows follow the graph ids.
		assertEquals(Arrays.asList(HEAD, "SCHMIDT\t" + G1, "MUELLER\t" + G2, "SCHMIDT\t" + G3), run("console_names.dat"));
	}

	@Test
	public void blastReaderMapsEmblHitsAndKeysByQuery() throws Exception {
		// Only two contigs give rows: contig_0002 for graph 1 and contig_0001 for graph 3. Graph 2
		// gets none.
		assertEquals(Arrays.asList(HEAD, "contig_0002\t" + G1, "contig_0001\t" + G3), run("console_blast.dat"));
	}

	@Test
	public void blastReaderFilters() throws Exception {
		String reader = "<param name=\"filename\" value=\"config/sample.blastx\"/>";
		// Each case adds one filter right after the filename. The sp database and maxscore 76 keep
		// only graph 1; minscore 78 and maxexpect 1e-14 keep only graph 3.
		assertEquals(Arrays.asList("1"), gids(run("console_blast.dat", reader, reader + "<param name=\"usedatabase\" value=\"sp\"/>")));
		assertEquals(Arrays.asList("3"), gids(run("console_blast.dat", reader, reader + "<param name=\"minscore\" value=\"78\"/>")));
		assertEquals(Arrays.asList("1"), gids(run("console_blast.dat", reader, reader + "<param name=\"maxscore\" value=\"76\"/>")));
		assertEquals(Arrays.asList("3"), gids(run("console_blast.dat", reader, reader + "<param name=\"maxexpect\" value=\"1e-14\"/>")));
	}

	@Test
	public void pathTableOverJdbcWithMappedOutputColumn() throws Exception {
		assertEquals(Arrays.asList(HEAD, "SCHMIDT\t" + G1, "MUELLER\t" + G2, "SCHMIDT\t" + G3_EMBL), run("console_oracle.dat"));
	}

	@Test
	public void smallPathTableWithBlastReader() throws Exception {
		assertEquals(Arrays.asList(HEAD, "contig_0002\t" + G1, "contig_0001\t" + G3_EMBL), run("console_oracle_small.dat"));
	}

	@Test
	public void singleModeQueriesEachValueOnItsOwn() throws Exception {
		// %s chooses the mapped attribute: REFERENCE_ACCESSION for the names config, NAME for the
		// path table config.
		String q = "select * with AUTHORS.REFERENCE_ACCESSION|AUTHORS.%s>REFERENCE_ACCESSION[$names] from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID";
		// In single mode each name is queried on its own, so the rows are grouped by name,
		// SCHMIDT's graphs 1 and 3 before MUELLER's graph 2, not sorted by graph id.
		assertEquals(Arrays.asList(HEAD, "SCHMIDT\t" + G1, "SCHMIDT\t" + G3, "MUELLER\t" + G2),
				query("console_names.dat", String.format(q, "REFERENCE_ACCESSION"), "single"));
		assertEquals(Arrays.asList(HEAD, "SCHMIDT\t" + G1, "SCHMIDT\t" + G3_EMBL, "MUELLER\t" + G2),
				query("console_oracle.dat", String.format(q, "NAME"), "single"));
	}

	@Test
	public void dummyFiltersTargetAndSourceValues() throws Exception {
		String from = "select * from AUTHORS.REFERENCE_ACCESSION to ";
		// A target value keeps the GLYKOLYSE graphs 1 and 3, and ! inverts this to graph 2.
		assertEquals(Arrays.asList("1", "3"), gids(query("console_names.dat", from + "GO_TERM.ID[\"GLYKOLYSE\"]")));
		assertEquals(Arrays.asList("2"), gids(query("console_names.dat", from + "!GO_TERM.ID[\"GLYKOLYSE\"]")));
		// The negated source value drops graph 1, whose source is Q8TZN9[1], and of the rest only
		// graph 3 remains.
		assertEquals(Arrays.asList("3"), gids(query("console_names.dat",
				"select * with UNIPROT.ACC[$blast] from !AUTHORS.REFERENCE_ACCESSION[\"Q8TZN9[1]\"] to GO_TERM.ID")));
	}

	@Test
	public void pathTableFiltersNegatedTarget() throws Exception {
		// The same negated GLYKOLYSE target keeps only graph 2 on the path table.
		assertEquals(Arrays.asList("2"), gids(query("console_oracle.dat", "select * from AUTHORS.REFERENCE_ACCESSION to !GO_TERM.ID[\"GLYKOLYSE\"]")));
	}

	@Test
	public void sourceValuesAreQueriedAsGivenOrMapped() throws Exception {
		// With values given in the query and no reader, the bulk source column shows the node name
		// AUTHORS.REFERENCE_ACCESSION; in single mode below it shows each value itself.
		assertEquals(Arrays.asList(HEAD, "AUTHORS.REFERENCE_ACCESSION\t" + G1, "AUTHORS.REFERENCE_ACCESSION\t" + G3),
				query("console_names.dat", "select * from AUTHORS.REFERENCE_ACCESSION[\"Q8TZN9[1]\",\"Q8U0U7[1]\"] to GO_TERM.ID"));
		List<String> lines = query("console_names.dat",
				"select GO_TERM.ID, AUTHORS.REFERENCE_ACCESSION from AUTHORS.REFERENCE_ACCESSION|AUTHORS.REFERENCE_ACCESSION>REFERENCE_ACCESSION[\"MUELLER\"] to GO_TERM.ID");
		assertEquals(2, lines.size());
		// The two selected columns may come in either order, so the header fields after SourceVal
		// and PathID are sorted before they are compared.
		assertEquals(Arrays.asList("AUTHORS.REFERENCE_ACCESSION", "GO_TERM.ID"), Arrays.asList(lines.get(0).split("\t")).subList(2, 4).stream().sorted().collect(Collectors.toList()));
		// The row starts with the mapped name MUELLER and graph 2.
		assertEquals("MUELLER\t2", lines.get(1).substring(0, 9));
		assertEquals(Arrays.asList(HEAD, "Q8TZN9[1]\t" + G1, "Q8U0U7[1]\t" + G3),
				query("console_names.dat", "select * from AUTHORS.REFERENCE_ACCESSION[\"Q8TZN9[1]\",\"Q8U0U7[1]\"] to GO_TERM.ID", "single"));
		// a value node left out of the select list
		assertEquals(Arrays.asList("SourceVal\tPathID\tGO_TERM.ID", "contig_0002\t1\tGLYKOLYSE", "contig_0001\t3\tGLYKOLYSE"),
				query("console_blast.dat", "select GO_TERM.ID with UNIPROT.ACC[$blast] from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID"));
	}

	@Test
	public void overExpressionsCheckPathsAndValues() throws Exception {
		String q = "select * from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID over ";
		// The plain path UNIPROT.ACC->PFAM_LINK.ACCESSION holds only on graph 2; with stars around
		// PFAM_LINK.ACCESSION all three graphs pass.
		assertEquals(Arrays.asList("2"), gids(query("console_names.dat", q + "UNIPROT.ACC->PFAM_LINK.ACCESSION")));
		assertEquals(Arrays.asList("1", "2", "3"), gids(query("console_names.dat", q + "UNIPROT.ACC->*PFAM_LINK.ACCESSION*")));
		assertEquals(Arrays.asList("2", "3"), gids(query("console_names.dat", q + "!UNIPROT.ACC[\"Q8TZN9\"]")));
		// % acts as a wildcard: Q8TZN% matches Q8TZN9 and Q8TZN7, graphs 1 and 3, but not graph
		// 2's Q8TZP0.
		assertEquals(Arrays.asList("1", "3"), gids(query("console_names.dat", q + "UNIPROT.ACC[\"Q8TZN%\"]")));
		assertEquals(Arrays.asList("2"), gids(query("console_names.dat", q + "UNIPROT.ACC and PFAM_LINK.ACCESSION")));
		// Adding GO_TERM.ID with GLYKOLYSE to the condition narrows the result to graphs 1 and 3.
		assertEquals(Arrays.asList("1", "3"), gids(query("console_names.dat", q + "UNIPROT.ACC and &GO_TERM.ID[\"GLYKOLYSE\"]")));
		// each value node of the path counts
		assertEquals(Arrays.asList(), gids(query("console_names.dat", q + "UNIPROT.ACC[\"Q8TZX\"]->PFAM_LINK.ACCESSION[\"ZP\"]")));
	}
}
