/*
 * Checks the tab-separated writers. result builds a Result from a source value, a path id and
 * alternating column/value arguments. These are kept in a LinkedHashMap, so columns keep their
 * argument order. A CSVWriter is set up with a "filename" entry, and its header is SourceVal,
 * PathID and then the first result's column names. The tests cover missing values, a cancelled
 * export, CheckIO's setup check and MappingCSVWriter's translation of a named column through its
 * input.
 */
package de.melbera.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.melbera.TestSupport;
import de.melbera.dbinterfaceDummy.DBDummy;
import de.melbera.io.CheckIO;
import de.melbera.search.Result;
import de.melbera.structs.GIDContainer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Test;

/**
 * The CSV writers' columns: fixed by the first result, NULL where a value is missing, and
 * translated through the input where a mapping names them.
 */
public class WritersTest {

	/**
	 * Arguments are column/value pairs, so an odd count throws at nodes[i + 1].
	 */
	static Result result(Object source, int gid, String... nodes) {
		Result r = new Result();
		r.sourcevalue = source;
		r.gidcontainer = new GIDContainer();
		r.gidcontainer.gid = gid;
		r.selectedReturnNodes = new LinkedHashMap();
		for (int i = 0; i < nodes.length; i += 2)
			r.selectedReturnNodes.put(nodes[i], nodes[i + 1]);
		return r;
	}

	/** A CSVWriter set up to write to the file. */
	static CSVWriter csvWriter(String filename) throws Exception {
		CSVWriter w = new CSVWriter();
		HashMap p = new HashMap();
		p.put("filename", filename);
		w.setup(p);
		return w;
	}

	@Test
	public void csvWriterWritesNullForMissingValues() throws Exception {
		File f = TestSupport.tempFile(".csv");
		CSVWriter w = csvWriter(f.getPath());
		w.writeResultEntry(result("a", 1, "T.A", "x", "T.B", "y"));
		w.writeResultEntry(result("b", 2, "T.B", "z", "T.C", "w"));
		w.close();
		// The first result fixes the columns as T.A and T.B. The second result has no T.A, so that
		// field is written as NULL. Its T.C is dropped because the header has no such column.
		assertEquals(Arrays.asList("SourceVal\tPathID\tT.A\tT.B", "a\t1\tx\ty", "b\t2\tNULL\tz"), Files.readAllLines(f.toPath()));
	}

	@Test
	public void exportWithTheChooserCancelledKeepsTheResults() throws Exception {
		File f = TestSupport.tempFile(".csv");
		CSVWriter w = csvWriter(f.getPath());
		Throwable[] failed = new Throwable[1];
		// export first shows a message and then a file chooser, and both block. So it runs on its
		// own thread, while this thread answers the message and cancels the chooser.
		Thread t = new Thread(() -> {
			try {
				w.export(new HashMap());
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		t.start();
		assertEquals("choose output file", TestSupport.answerMessage());
		JDialog d = TestSupport.window(JDialog.class, x -> TestSupport.find(x, JFileChooser.class, c -> true) != null);
		// The chooser is cancelled on the Swing event thread.
		TestSupport.edt(() -> TestSupport.find(d, JFileChooser.class, c -> true).cancelSelection());
		// The join waits at most ten seconds. A null failed[0] means export returned without
		// throwing.
		t.join(10000);
		assertNull(failed[0]);
		// After the cancel, the writer still writes to the file given at setup, and this result
		// sets the header.
		w.writeResultEntry(result("a", 1, "T.A", "x"));
		w.close();
		assertEquals(Arrays.asList("SourceVal\tPathID\tT.A", "a\t1\tx"), Files.readAllLines(f.toPath()));
	}

	@Test
	public void checkReadersNeedsEveryModuleSetUp() throws Exception {
		CSVWriter set = csvWriter("target/checkio.csv");
		LinkedHashMap modules = new LinkedHashMap();
		modules.put("$a", set);
		assertTrue(CheckIO.checkReaders(modules, false));
		modules.put("$b", new CSVWriter());
		modules.put("$c", set);
		// The second entry never had setup called, so the check fails even though a set-up writer
		// comes after it.
		assertFalse(CheckIO.checkReaders(modules, false));
		set.close();
	}

	@Test
	public void mappingCsvWriterTranslatesMappedColumns() throws Exception {
		File f = TestSupport.tempFile(".csv");
		MappingCSVWriter w = new MappingCSVWriter();
		HashMap p = new HashMap();
		p.put("filename", f.getPath());
		p.put("inputlink", new DBDummy());
		// The mapping is keyed by column name, and DBDummy serves as the input it reads through.
		p.put("mapping:UNIPROT.ACC", "UNIPROT_ACC-EMBL_ACC.EMBL_ACC>UNIPROT_ACC");
		w.setup(p);
		w.writeResultEntry(result("a", 1, "UNIPROT.ACC", "AE010288", "GO_TERM.ID", "AE010288"));
		w.writeResultEntry(result("b", 2, "UNIPROT.ACC", "UNMAPPED"));
		w.close();
		// In row a, only UNIPROT.ACC is translated; GO_TERM.ID keeps the same value because no
		// mapping names it. In row b, UNMAPPED has no translation and is written as it stands, and
		// the missing GO_TERM.ID becomes NULL.
		assertEquals(Arrays.asList("SourceVal\tPathID\tUNIPROT.ACC\tGO_TERM.ID", "a\t1\tQ8TZN7\tAE010288", "b\t2\tUNMAPPED\tNULL"),
				Files.readAllLines(f.toPath()));
	}
}
