/*
 * Checks BLAST report parsing against the sample report in config. BlastXParser reads the report's
 * first line to pick the program type, and its parse prints a key count that the test captures
 * from standard output. MyBLASTParser takes a map of filter settings through config, then
 * parseBulkData returns containers whose query id, database type and ID are compared in order.
 * Other report types are made by swapping only the sample's first line. The refusal test runs the
 * constructor on its own thread, because the constructor shows a message that must be answered
 * before it throws.
 */
package de.melbera.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.melbera.TestSupport;
import de.melbera.structs.BLASTReaderSourceValueContainer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * BlastXParser's type detection and BioJava hit count, and MyBLASTParser's hit filters.
 */
public class BlastParsersTest {

	static final File SAMPLE = new File("config/sample.blastx");

	/**
	 * The substring starts at the first newline and keeps it, so the header takes the place of the
	 * old first line and the rest of the report is unchanged. A sample without any newline would
	 * make indexOf return -1, and substring would then throw.
	 */
	static File withHeader(String header) throws IOException {
		File f = TestSupport.tempFile(".txt");
		String report = Files.readString(SAMPLE.toPath());
		Files.writeString(f.toPath(), header + report.substring(report.indexOf('\n')));
		return f;
	}

	@Test
	public void detectsTypeAndCountsHits() throws Exception {
		BlastXParser p = new BlastXParser(SAMPLE);
		assertEquals("BLASTX", p.getBlastFileType());
		assertTrue(TestSupport.out(() -> p.parse()).contains("total keys: 3"));
		assertEquals("BLASTN", new BlastXParser(withHeader("BLASTN 2.2.18 [Mar-02-2008]")).getBlastFileType());
		assertEquals("BLASTP", new BlastXParser(withHeader("BLASTP 2.2.18 [Mar-02-2008]")).getBlastFileType());
		// An unknown program name in the header makes the constructor itself throw, before any
		// parse.
		try {
			new BlastXParser(withHeader("TBLASTQ 2.2.18"));
			fail("unknown type accepted");
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("not supported File type"));
		}
	}

	/**
	 * The arguments are read as key/value pairs, so an odd count throws at params[i + 1]. Each hit
	 * becomes "idQuery dbtype ID" in the order parseBulkData gives.
	 */
	static List<String> hits(String... params) throws IOException {
		MyBLASTParser p = new MyBLASTParser(SAMPLE);
		HashMap config = new HashMap();
		for (int i = 0; i < params.length; i += 2)
			config.put(params[i], params[i + 1]);
		p.config(config);
		List<String> hits = new ArrayList<String>();
		for (Object o : p.parseBulkData()) {
			BLASTReaderSourceValueContainer c = (BLASTReaderSourceValueContainer) o;
			hits.add(c.idQuery + " " + c.dbtype + " " + c.ID);
		}
		return hits;
	}

	@Test
	public void filtersHitsByScoreExpectAndDatabase() throws Exception {
		// The sample yields three hits. From the checks below, emb is the only hit at 80.5 or
		// higher. The hit named weak has an expect value above 2.5 and a score below 31.
		String emb = "contig_0001 emb AE010288", sp = "contig_0002 sp Q8TZN9", weak = "contig_0002 sp Q8U0U7";
		assertEquals(Arrays.asList(emb, sp, weak), hits());
		assertEquals(Arrays.asList(emb), hits("minscore", "80.5"));
		assertEquals(Arrays.asList(sp, weak), hits("maxscore", "80"));
		assertEquals(Arrays.asList(emb, sp), hits("maxexpect", "2.5"));
		assertEquals(Arrays.asList(sp, weak), hits("usedatabase", "sp"));
		// Filters combine: the database list lets all three hits through, and minscore 31 then
		// drops weak.
		assertEquals(Arrays.asList(emb, sp), hits("usedatabase", "ref,emb,sp", "minscore", "31"));
	}

	@Test
	public void refusesOtherThanBlastx() throws Exception {
		File blastn = withHeader("BLASTN 2.2.18 [Mar-02-2008]");
		IOException[] error = new IOException[1];
		// The constructor waits on a message dialog. answerMessage on this thread returns that
		// dialog's text and answers it, so the constructor can go on and throw with the same text.
		Thread t = TestSupport.start(() -> {
			try {
				new MyBLASTParser(blastn);
			} catch (IOException e) {
				error[0] = e;
			}
		});
		assertEquals("No valid BLASTX File", TestSupport.answerMessage());
		t.join();
		assertEquals("No valid BLASTX File", error[0].getMessage());
	}
}
