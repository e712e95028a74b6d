package de.melbera.searchjungimpl;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.io.DBInputInterface;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.utils.UserDataContainer;

import java.util.Iterator;
import java.util.List;

/**
 * Static helpers that map value lists between repository attributes using the entity data stored
 * on a vertex.
 */
public class MapValueList {

	/**
	 * Returns null for a null list without touching the vertex or the database; otherwise the
	 * mapped list is also stored on the vertex as its translated value list.
	 */
	public static List map(Vertex v, List val, DBInputInterface db) {
		if (val == null)
			return null;

		List mapped = null;
		// The vertex must carry Node.NodeEntity data under both KEY_ENTITY (source) and
		// KEY_MAPPING_STRING (target).
		Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);
		Node.NodeEntity mapne = (Node.NodeEntity) v.getUserDatum(Node.KEY_MAPPING_STRING);

		mapped = db.repositoryMappingMultibleValue(ne.tablename,
				ne.attributename, mapne.tablename, mapne.attributename, val);

		// Shared copy action: copies of this vertex refer to the same mapped list.
		v.addUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST, mapped, new UserDataContainer.CopyAction.Shared());
		return mapped;
	}
		
	//TODO: implement
	public static MappingList createMappingList(Vertex v,List val, DBInputInterface db){
		if (val == null)
			return null;
		
		Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);
		
		Iterator iter = val.iterator();
		
		while(iter.hasNext()){
			String currentValue = (String)iter.next();
			
			db.repositoryMappingSingleValue(ne.tablename,ne.attributename,null,null,currentValue);
		}
		
		
		return null;
	}
	
	
	
	public class MappingList implements Iterator,Iterable{
		
		List source;
		List target;
		
		Iterator sourceiter;
		Iterator targetiter;
		
		/**
		 * Both lists must be non-null and of equal size, so that next() never exhausts target
		 * before source.
		 */
		public MappingList(List s, List t){
			if(s != null && t != null){
				if(s.size() != t.size())
					throw new IllegalArgumentException();
			
				source = s;
				target = t;
				return;
			}
			throw new IllegalArgumentException();
		}
		

		/**
		 * Resets both cursors and returns this, so only one traversal is live at a time and
		 * iterator() must be called before hasNext() or next().
		 */
		public Iterator iterator() {
			sourceiter = source.iterator();
			targetiter = target.iterator();
			return this;
		}

		public boolean hasNext() {
			return sourceiter.hasNext();
		}

		public Object next() {
			Object s = sourceiter.next();
			Object t = targetiter.next();
			
			// Each element pairs the source and target values at the same position.
			return new Object[]{s,t};
			
		}

		public void remove() {}
		
		
	}
	

}
