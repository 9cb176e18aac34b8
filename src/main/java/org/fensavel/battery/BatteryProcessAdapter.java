/*
 * A list adapter over BatteryProcessUsage rows. Rows can be inserted in descending usage order and
 * are bound to recycled item views showing name, usage, progress bar, icon, running state and a
 * kill button. Every running row's kill button shares one caller-supplied listener, which finds
 * its process through the button's tag.
 */
package org.fensavel.battery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.dorrivio.io.AndroidResourceManager;

public class BatteryProcessAdapter extends BaseAdapter {

	
    private Context context;
    private ArrayList<BatteryProcessUsage> data = null;
    private View.OnClickListener killProcessListener = null;
    
    
    /**
     * objects may be null; the adapter then reports no rows until addData creates a list.
     */
    public BatteryProcessAdapter(Context context, ArrayList<BatteryProcessUsage> objects , View.OnClickListener killProcessListener) {
        this.context = context;
        this.data = objects;
        this.killProcessListener = killProcessListener;
    }	
	
	   
    /**
     * With findPlace false the row is appended. Otherwise it goes before the first row with lower
     * usage, so a list sorted high to low stays sorted. Example: usages [50, 30, 10] plus 30 gives
     * [50, 30, 30, 10], with equal values placed after the existing ones.
     */
    public void addData(BatteryProcessUsage oneDataRow, boolean findPlace)
    {
    	if(this.data == null)
    		this.data = new ArrayList<BatteryProcessUsage>();
    	
    	if(!findPlace)
    		this.data.add(oneDataRow);
    	else
    	{
    		boolean added = false;
	    	for(int i = 0 ; i < this.data.size(); i++)
	    	{
	    		if(this.data.get(i).getProcessUsage() < oneDataRow.getProcessUsage())
	    		{
	    			this.data.add(i, oneDataRow);
	    			added = true;
	    			break;
	    		}    		
	    	}
	    	if(!added)
	    		this.data.add(oneDataRow);
    	}
    }
    
    
    @Override
    public int getCount() {
        return data != null ? this.data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if(data != null)
        	return this.data.get(position);
        else
        	return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted ahead of others.
        return position;
    }   
        
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        
    	if (convertView == null) {
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// Inflated without a parent, so the item root's XML layout params are not applied.
    		convertView = inflater.inflate(R.layout.process_lst_item, null);
        }
    	
    	TextView processName = (TextView) convertView.findViewById(R.id.txtProcessName);
    	TextView processUsage = (TextView) convertView.findViewById(R.id.txtPercentUsing);    	   	
    	TextView processState = (TextView) convertView.findViewById(R.id.txtProcessState);
    	ImageView processIcon = (ImageView) convertView.findViewById(R.id.imgProcessIcon);
        ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progProcessUsage);
        ImageButton killButton = (ImageButton) convertView.findViewById(R.id.btnKillProcess);
        
        
        	// If the name or usage view is missing, or position is past the data, the view is
        	// returned without new content.
        	if(processName != null && processUsage != null && data != null && this.data.size() > position)
        	{
        		BatteryProcessUsage process = data.get(position);
        		processName.setText(process.getCleandProcessName());
        		// Usage above 100 is clamped and written back into the row itself, so the stored
        		// value changes too; the progress bar gets the value cast to int.
        		if(process.getProcessUsage() > 100)
        			process.setProcessUsage(100);        		
        		processUsage.setText(String.valueOf(process.getProcessUsage()));
        		progress.setProgress((int) process.getProcessUsage()); 
                if( process.getProcessIcon() != null)
        			processIcon.setImageDrawable(process.getProcessIcon());
        		else
        			processIcon.setImageDrawable(AndroidResourceManager.getDrawable(this.context, R.drawable.ic_process));
        		
        		if( process.isRunning() )
        		{
        			processState.setText(AndroidResourceManager.getString(this.context, R.string.LABEL_PROCESS_RUNNING));
        			
                    killButton.setImageDrawable( AndroidResourceManager.getDrawable( this.context, R.drawable.select_close ));
        			killButton.setOnClickListener( this.killProcessListener );
        			// The tag carries the process, letting the single killProcessListener tell
        			// which row's button was pressed.
        			killButton.setTag(process);
        			killButton.setEnabled(true);
        			
        		}else{
        			processState.setText( AndroidResourceManager.getString( this.context, R.string.LABEL_PROCESS_STOPED));
        			killButton.setImageDrawable(AndroidResourceManager.getDrawable( this.context, R.drawable.ic_btn_stopped));
        			// A stopped process gets a disabled button, so it cannot be tapped.
        			killButton.setEnabled(false);
        		}	
        	}
            return convertView;
    }
}
