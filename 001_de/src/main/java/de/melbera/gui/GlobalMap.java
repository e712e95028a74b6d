/*
 * Holds one static, process-wide map that any class can read and write by key.
 */
package de.melbera.gui;

import de.melbera.taskwaitdialog.TaskWaitDialog;

import java.util.HashMap;

public class GlobalMap {
    
    public static Object KEY_TASKDIALOG = "twd";
    
    
    static HashMap map = new HashMap();
    public static Object get(Object key){
	return map.get(key);
    }
    public static void put(Object key,Object val){
	map.put(key, val);
    }
    /**
     * Yields null if nothing was stored under KEY_TASKDIALOG.
     */
    public static TaskWaitDialog getTWD(){
	return (TaskWaitDialog)map.get(KEY_TASKDIALOG);
    }
}
