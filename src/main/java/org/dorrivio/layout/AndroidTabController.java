/*
 * Highlights the selected tab in a row of ImageView children by finding drawables from
 * resource-name patterns. For a container with id name "tabs" and a child "home", the selected
 * child gets "tabs_bgd_hov" and "tabs_home_hov" and the others get "tabs_bgd" and "tabs_home".
 */
package org.dorrivio.layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AndroidTabController {
	
	public static void currentlyPressed(Context context, LinearLayout tabContainer, int tabId, String resourcesPackageName){		
		// Strips the "package:id/" prefix from the full resource name, leaving only the id's entry
		// name.
		String tabViewName = context.getResources().getResourceName(tabContainer.getId()).replace(resourcesPackageName+":id/", "");
		String bgdName = tabViewName+"_bgd";
		String bgdNameHover = bgdName+"_hov";
		String tabName, tabPictureHover, tabPicture;
		for(int i=0; i<tabContainer.getChildCount(); i++){
			// Every child must be an ImageView, or the cast throws ClassCastException.
			ImageView tabElement = (ImageView)tabContainer.getChildAt(i);
			// Children with no id are left untouched.
			if(tabElement.getId()!=View.NO_ID){
				tabName         = context.getResources().getResourceName(tabElement.getId()).replace(resourcesPackageName+":id/", "");	
				tabPicture      = tabViewName+"_"+tabName;
				tabPictureHover = tabViewName+"_"+tabName+"_hov";
				if(tabElement.getId()==tabId){
					// getIdentifier returns 0 when no drawable has that name, and getDrawable(0)
					// then throws Resources.NotFoundException.
					tabElement.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(bgdNameHover, "drawable", resourcesPackageName)));
					tabElement.setImageResource(context.getResources().getIdentifier(tabPictureHover, "drawable", resourcesPackageName));
				} else {
					tabElement.setBackgroundDrawable(context.getResources().getDrawable(context.getResources().getIdentifier(bgdName, "drawable", resourcesPackageName)));
					tabElement.setImageResource(context.getResources().getIdentifier(tabPicture, "drawable", resourcesPackageName));
				}
			}
		}
	}

}
