package de.melbera.io;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.structs.BooleanValueList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the readers: an IOModule that is also a ReaderInterface. It holds the state the readers
 * share and gives the Collection half of ReaderInterface over the reader's own iterator(); a reader
 * cannot be changed through it.
 */
public abstract class AbstractReader extends AbstractIOModule implements ReaderInterface {

	protected String name;

	/**
	 * the input used to map the read values
	 */
	protected DBInputInterface input;

	protected Node.Mapping mapping;

	protected boolean issetup = false;

	/**
	 * the file the values are read from
	 */
	protected File f;

	/**
	 * the values read last
	 */
	protected BooleanValueList bv;

	/**
	 * Sets up the mapping given under MAPPING ("table.attribute>attribute"); without it the mapping
	 * stays as it is.
	 */
	public Node.Mapping setupMapping(HashMap parameters) {
		if (parameters != null && parameters.get(MAPPING) != null)
			mapping = new Node.Mapping((String) parameters.get(MAPPING));
		return mapping;
	}

	public Node.Mapping getMapping() {
		return mapping;
	}

	public void setMapping(Node.Mapping mapping) {
		this.mapping = mapping;
	}

	private List readAll() {
		List l = new ArrayList();
		for (Iterator i = iterator(); i.hasNext();)
			l.add(i.next());
		return l;
	}

	public int size() {
		return readAll().size();
	}

	public boolean isEmpty() {
		return !iterator().hasNext();
	}

	public boolean contains(Object o) {
		return readAll().contains(o);
	}

	public boolean containsAll(Collection c) {
		return readAll().containsAll(c);
	}

	public Object[] toArray() {
		return readAll().toArray();
	}

	public Object[] toArray(Object[] a) {
		return readAll().toArray(a);
	}

	public boolean add(Object o) {
		throw new UnsupportedOperationException();
	}

	public boolean remove(Object o) {
		throw new UnsupportedOperationException();
	}

	public boolean addAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public boolean removeAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public boolean retainAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public void clear() {
		throw new UnsupportedOperationException();
	}
}
