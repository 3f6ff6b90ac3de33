/*
 * Process-wide singleton that holds the most recently set list and a queue of up to five lists,
 * dropping the oldest when a sixth arrives.
 */
package app.booster.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class DataCache {
	
	private static DataCache INSTANCE = new DataCache();
	ArrayList<DataItem> lastData = new ArrayList<DataItem>();
	Queue<ArrayList<DataItem>> history = new LinkedList<ArrayList<DataItem>>();
	
	private DataCache(){
		
	}
	
	public static DataCache getInstance(){
		return INSTANCE;
	}
	
	public void setLastData(ArrayList<DataItem> list){
		// Only the reference is stored, so later changes the caller makes to this list show
		// through getLastData and the history.
		lastData = list;
		int count = 5;
		if(history.size() >= count){
			history.remove();
		}
		
		history.add(list);
		Log.d(DataCache.class.getSimpleName(), "lastData.size:" + lastData.size());
	}
	
	public ArrayList<DataItem> getLastData(){
		Log.d(DataCache.class.getSimpleName(), "getLastData.size:" + lastData.size());
		return lastData;
	}
}
