/*
 * Keeps a stack of child activity ids inside one activity group and shows the newest child's
 * window; when that child finishes, it is destroyed and the one below is restarted, or the group
 * itself finishes when only one remains.
 */
package uk.co.sylalor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.util.ArrayList;

public class TabActivityGroup extends ActivityGroup {
	
	/**
	 * Ids in start order; the last entry is the child whose window is shown.
	 */
	protected ArrayList<String> idList;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (idList == null) idList = new ArrayList<String>();    
	}

	@Override
	public void finishFromChild(Activity child) {    
	    LocalActivityManager manager = getLocalActivityManager();
	    int index = idList.size()-1;

	    // For example, when C finishes in [A, B, C], the list becomes [A, B] and B is shown again;
	    // with [A] or an empty list the group itself finishes.
	    if (index < 1) {  
	        finish();
	        return;
	    }
	    
    	manager.destroyActivity(idList.get(index), true);
	    idList.remove(index);
	    index--;
	    String lastId = idList.get(index);
	    Log.i("KickNews", "Last Id is " + lastId);
	    
	    if (manager.getActivity(lastId) != null) {
	    	Intent lastIntent = manager.getActivity(lastId).getIntent();
	    	Window newWindow = manager.startActivity(lastId, lastIntent);
	    	setContentView(newWindow.getDecorView());
	    }
	}

	public void startChildActivity(String Id, Intent intent) {
	    Log.d("KickNews", "Starting Child Activity " + Id);    
	    Window window = getLocalActivityManager().startActivity(Id,
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

	    if (window != null) {
	    	// Removing before adding moves an id that is already known to the top, so each id
	    	// appears only once.
	    	idList.remove(Id);
	    	idList.add(Id);
	        setContentView(window.getDecorView());
	    }
	}
}
