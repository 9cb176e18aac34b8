/*
 * Loads an animation resource and starts it on a view, given either the view itself or its id in
 * the activity. Every overload funnels into the five-argument method, where a null view triggers
 * lookup by id.
 */
package org.dorrivio.animations;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AndroidAnimation
{
	public static void createAnimation(Activity act, int viewId, int animationId){
		createAnimation(act, viewId, animationId, -1);
	}
	
	public static void createAnimation(Activity act, int viewId, int animationId, long startOffset){
		createAnimation(act, viewId, null, animationId, startOffset);
	}
	
	public static void createAnimation(Activity act, View animateThisView, int animationId){
		createAnimation(act, -1, animateThisView, animationId, -1);
	}
	
	public static void createAnimation(Activity act, int viewId, View animateThisView, int animationId, long startOffset){
		Animation animation = AnimationUtils.loadAnimation(act.getApplicationContext(), animationId);
		
		// An offset of -1 keeps whatever start offset the animation resource defines.
		if (startOffset != -1){
			animation.setStartOffset(startOffset);
		}
		
		View view = animateThisView;
		
		if (view == null){
			view = act.findViewById(viewId);
		}
		
		view.startAnimation(animation);
	}
}
