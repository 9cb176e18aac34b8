/*
 * Shows one page of the widget configuration screen: it inflates the layout id passed in its
 * arguments, writes the battery level or temperature into its widgetBatteryNumber text, and links
 * itself to the hosting BatteryWidgetConfig. onAttach registers the fragment in the activity's
 * fragmentCommunicator array before onActivityCreated fills the view and calls fragmentCreate.
 */
package org.fensavel.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import org.fensavel.battery.R;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

public class FragmentOne extends SherlockFragment implements FragmentCommunicator {
    
	private ActivityCommunicator activityCommunicator;
	public Context context;
	public static final int FRAGMENT_CREATION = 1;
	public static final int FRAGMENT_ROTATION = 2;
	TextView txtBatteryLever = null;
	
	public interface ActivityCommunicator {
		
		public void             fragmentCreate(SherlockFragment fragment, int creationState);
        public void             fragmentPagging(SherlockFragment fragment);
		
	}
	
	@Override
	public void passDataToFragment(String someValue) {
		
		// Ignores the passed value and only hands this fragment back to the activity through
		// fragmentPagging.
		activityCommunicator.fragmentPagging(this);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Arguments must be set before attach, and the layout root must be a RelativeLayout, or
		// this line throws.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(getArguments().getInt(BatteryConstants.FRAGMENT_LAYOUT_KEY), container, false);
		
		return layout;
    }
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		context = getActivity();
		// The host must implement ActivityCommunicator. The next statement stores this fragment at
		// the FRAGMENT_KEY index, which must fit inside the activity's array.
		activityCommunicator = (ActivityCommunicator) context;
		
		((BatteryWidgetConfig) context).fragmentCommunicator[getArguments().getInt(BatteryConstants.FRAGMENT_KEY)] = this;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstance){
		
		super.onActivityCreated(savedInstance);
		View view = getView();
		
		txtBatteryLever = (TextView) view.findViewById(R.id.widgetBatteryNumber);
		fragmentDataDisplay();
		
		// Only null versus non-null is tested, so any restored bundle counts as a rotation.
		if (savedInstance == null) {
			
			//fragment created
			activityCommunicator.fragmentCreate(FragmentOne.this, FragmentOne.FRAGMENT_CREATION);
			
		} else {
			
			//fragment is rotated
			activityCommunicator.fragmentCreate(FragmentOne.this, FragmentOne.FRAGMENT_ROTATION);
			
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		outState.putInt("rotation", FRAGMENT_ROTATION);
		
	}
	
	private void fragmentDataDisplay(){
		
		int fragmentKey = getArguments().getInt(BatteryConstants.FRAGMENT_KEY);

		switch (fragmentKey) {
		
			case 0:

				// Before any details are cached the page shows "100". Keys other than 0 and 1
				// leave the layout's own text, and key 1 uses the preference-based temperature
				// getter.
				txtBatteryLever.setText(String.valueOf((BatteryUtils.currentDetails != null) ? BatteryUtils.currentDetails.getCalculatedBatteyLevel() : "100"));
				
				break;
				
			case 1:
				
				txtBatteryLever.setText(String.valueOf((BatteryUtils.currentDetails != null) ? BatteryUtils.currentDetails.getBatteryTemperatureByPref(getActivity()) : "100"));
				
				break;
			
		}
		
	}

}
