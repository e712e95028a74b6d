/*
 * Writer contract: export with a parameter map, write results one at a time, then close.
 */
package de.melbera.io;

import de.melbera.search.Result;

import java.io.IOException;
import java.util.HashMap;

public interface WriterInterface{ 

  void export(HashMap params) throws IOException;
  
  void writeResultEntry(Result r) throws IOException;
  
  void close() throws IOException;
}
