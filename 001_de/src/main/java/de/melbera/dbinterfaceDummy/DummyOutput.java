package de.melbera.dbinterfaceDummy;

import de.melbera.io.WriterInterface;
import de.melbera.search.Result;

import java.io.IOException;
import java.util.HashMap;

/**
 * Writer that does nothing. Every method is empty, isSetup always reports false and getName
 * returns null, so it never reports itself ready to write.
 */
public class DummyOutput implements WriterInterface
    {

    public void setup(HashMap parameter) {
    }

    public boolean isSetup() {
	return false;
    }

    public String getName() {
	return null;
    }

    public void export(HashMap values) throws IOException {
    }

    public void close() throws IOException {
    }

    public void writeResultEntry(Result res) throws IOException {
    }
    
    }
