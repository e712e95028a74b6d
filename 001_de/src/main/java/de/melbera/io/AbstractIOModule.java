/*
 * Holds a module's name and a parameter map shared by subclasses. Until a subclass assigns the
 * map, parameter reads return null and writes are silently dropped.
 */
package de.melbera.io;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractIOModule implements IOModule{
	
	String name = null;
	
	/**
	 * a container the modules settings
	 */
	protected HashMap parameters;
	
	/**
	 * @return the name of this IOModule
	 */
	public String getName(){
		return this.name;
	}
	
	public  Object getParameter(Object key) {
		if(this.parameters!=null)
			return this.parameters.get(key);
		return null;
	}

	public  void setParameter(Object key, Object value){
		if(this.parameters!=null)
			this.parameters.put(key,value);
	}

	/**
	 * Returns the module's own map, not a copy, so changes made by callers affect the module.
	 */
	public Map getParameters(){
		return this.parameters;
	}
}
