/*
 * Lists battery usage per process, measured either since the last charge or over an interval
 * picked from a spinner, and filtered by the running-state and type spinners. initFragment wires
 * up the footer checkbox, the radio group and the spinners. The apply button and
 * ProcessKillListener both go through refreshData, which builds an empty adapter, starts a
 * LoadProcessData worker and attaches the adapter to the list. The worker reads from the shared
 * datasource and posts rows, info-text changes and the progress bar to the UI thread. The
 * isFragmentPaused flag and the thread's interrupt status make the worker drop those posts while
 * the fragment is paused or after a newer load has replaced it.
 */
package org.fensavel.battery;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import org.dorrivio.alerts.AndroidToast;
import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.layout.AndroidResolution;
import org.fensavel.db.BatteryDataSource;
import org.fensavel.db.tables.BatteryProcHistTable;
import org.fensavel.util.BatteryConstants;
import org.fensavel.util.BatteryUtils;

/**
 * Views are looked up through getActivity() rather than the inflated layout, so lookups only work
 * once the layout is in the activity's hierarchy.
 */
public class BatteryFragmentProcess extends SherlockFragment {
    
    /**
     * Created in initFragment; while it is null the worker skips all loading and only toggles the
     * progress bar.
     */
    private BatteryDataSource datasource = null;
    /**
     * refreshData reads the checked id of this group to choose between the last-charge load and
     * the interval load.
     */
    private RadioGroup group = null;
    
    /**
     * Written on the UI thread in onPause and onResume, and read by the worker before each post to
     * the UI thread.
     */
    private boolean isFragmentPaused = false;
    /**
     * Holds the most recent worker; each new load replaces it.
     */
    private LoadProcessData loadingThread = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// The layout resource id comes from the fragment arguments under FRAGMENT_LAYOUT_KEY, so the
	// arguments must be set before the view is created.
	View layout = inflater.inflate(getArguments().getInt(BatteryConstants.FRAGMENT_LAYOUT_KEY), container, false);
	return layout;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Runs here rather than in onCreateView because initFragment finds views through the activity,
	// which needs the fragment's layout already attached.
	initFragment();
    }
    
    private void initFragment() {
	CheckBox box = (CheckBox) getActivity().findViewById(R.id.chkProcFiltersExpand);
	final Button btnApplyProcessFilters = (Button) getActivity().findViewById(R.id.btnApplyProcessFilters);
	btnApplyProcessFilters.setOnClickListener(new DefaultOnClickListener());
	customCheckBoxFix(box);
	box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	    
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LinearLayout lytLayout = (LinearLayout) getActivity().findViewById(R.id.lytFooter);
		// When expanded, the footer wraps its content to show the filters; when collapsed it
		// shrinks to a fixed 45dp. Both cases keep it pinned to the bottom.
		if (isChecked) {
		    // Change view height for filter list expand
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    lytLayout.setLayoutParams(params);
		} else {
		    // Change view height to minimum for filter list collapse
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AndroidResolution.convertDpToPixel(45, getActivity().getApplicationContext()));
		    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    lytLayout.setLayoutParams(params);
		}
	    }
	    
	});
	group = (RadioGroup) getActivity().findViewById(R.id.rbGrpInterval);
	// Last-charge mode ignores the interval, so selecting radioCharge hides the interval spinner.
	group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

	    public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radioCharge) {
		    getActivity().findViewById(R.id.spProcessInterval).setVisibility(View.GONE);
		} else getActivity().findViewById(R.id.spProcessInterval).setVisibility(View.VISIBLE);
	    }
	});
	RadioButton rbCharge = (RadioButton) getActivity().findViewById(R.id.radioCharge);
	RadioButton rbInterval = (RadioButton) getActivity().findViewById(R.id.radioInterval);
	// The listener is registered before this call, so checking radioCharge here also hides the
	// interval spinner from the start.
	rbCharge.setChecked(true);
	customCheckBoxFix(rbCharge);
	customCheckBoxFix(rbInterval);
	// Now initialize the spinner for the interval of monitoring and load default
	ArrayAdapter<CharSequence> spinnerAdapterInterval = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
		R.array.stat_time, R.layout.spinner_item);
	
	ArrayAdapter<CharSequence> spinnerAdapterType = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
		R.array.stat_proc_type, R.layout.spinner_item);
	
	ArrayAdapter<CharSequence> spinnerAdapterRunning = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
		R.array.stat_proc_running, R.layout.spinner_item);
	
	spinnerAdapterInterval.setDropDownViewResource(R.layout.spinner_dropdown_item);
	spinnerAdapterRunning.setDropDownViewResource(R.layout.spinner_dropdown_item);
	spinnerAdapterType.setDropDownViewResource(R.layout.spinner_dropdown_item);
	((Spinner) getActivity().findViewById(R.id.spProcessInterval)).setAdapter(spinnerAdapterInterval);
	((Spinner) getActivity().findViewById(R.id.spProcessType)).setAdapter(spinnerAdapterType);
	((Spinner) getActivity().findViewById(R.id.spProcessRunning)).setAdapter(spinnerAdapterRunning);
	datasource = new BatteryDataSource(getActivity());
	// The list has no adapter yet at this point, so the info text is shown until a load fills it.
	if (checkListFilled() == false) {
	    getActivity().findViewById(R.id.txtInfo).setVisibility(View.VISIBLE);
	}
    }
    
    private boolean checkListFilled() {
	ListView lstProcesses = (ListView) getActivity().findViewById(R.id.lstProcess);
	// Counts the rows on screen from the visible positions; for example, first 3 and last 7 gives
	// 7 - 3 + 1 = 5 rows, which returns true.
	int visibleChildCount = lstProcesses.getLastVisiblePosition() - lstProcesses.getFirstVisiblePosition() + 1;
	if (visibleChildCount >0) return true;
	return false;
    }
    
    private void customCheckBoxFix(Object markObject) {
	// Padding is changed only below API 17 (JELLY_BEAN_MR1); newer versions are left as they are.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    // Convert to pixels just to fix checkbox padding from left...
	    float scale = getResources().getDisplayMetrics().density;
	    if (markObject instanceof CheckBox) {
		// The left padding is converted to dp, (int)(13 * scale + 0.5f) is added, and the sum is
		// converted back to pixels. At scale 1.5 that adds (int)20.0 = 20 to the dp value.
		int number = (int) AndroidResolution.convertPixelsToDp(((CheckBox) markObject).getPaddingLeft(), getActivity().getApplicationContext()) + (int) (13 * scale + 0.5f);
		((CheckBox) markObject).setPadding((int) AndroidResolution.convertDpToPixel(number, getActivity().getApplicationContext()), ((CheckBox) markObject).getPaddingTop(),
		((CheckBox) markObject).getPaddingRight(), ((CheckBox) markObject).getPaddingBottom());
	    } else if (markObject instanceof RadioButton) {
		// Same steps as for the checkbox, but with 14: at scale 1.5 this adds (int)21.5 = 21.
		int number = (int) AndroidResolution.convertPixelsToDp(((RadioButton) markObject).getPaddingLeft(), getActivity().getApplicationContext()) + (int) (14 * scale + 0.5f);
		((RadioButton) markObject).setPadding((int) AndroidResolution.convertDpToPixel(number, getActivity().getApplicationContext()), ((RadioButton) markObject).getPaddingTop(),
		((RadioButton) markObject).getPaddingRight(), ((RadioButton) markObject).getPaddingBottom());
	    }
	}
    }
    
    private void loadLastChargeData() {
	// The adapter starts with no data; the worker adds rows to it. Each load gets a fresh adapter,
	// so rows from an earlier load are never mixed in.
	BatteryProcessAdapter processAdapter = new BatteryProcessAdapter(getActivity(), null, new ProcessKillListener());
	// A timestamp of -1 tells the worker to look up the last charge itself.
	startLoadingThread(processAdapter, false, -1, 
		(String) ((Spinner) getActivity().findViewById(R.id.spProcessRunning)).getSelectedItem(), 
		(String) ((Spinner) getActivity().findViewById(R.id.spProcessType)).getSelectedItem());
	// The adapter is attached at once, and the worker calls notifyDataSetChanged, so rows appear
	// as they arrive.
	refreshListView(processAdapter);
	((RadioButton)getActivity().findViewById(R.id.radioCharge)).setChecked(true);
    }
    
    /**
     * Also checks radioInterval at the end, so when the worker falls back from last-charge mode
     * the radio group and the interval spinner match the data shown.
     */
    private void loadInterval() {
	BatteryProcessAdapter processAdapter = new BatteryProcessAdapter(getActivity(), null, new ProcessKillListener());
	// BatteryUtils.getIntervalTime derives the start timestamp from the interval spinner's
	// selection.
	startLoadingThread(processAdapter, true, BatteryUtils.getIntervalTime(getActivity(), (Spinner) getActivity().findViewById(R.id.spProcessInterval)),
		(String) ((Spinner) getActivity().findViewById(R.id.spProcessRunning)).getSelectedItem(), 
		(String) ((Spinner) getActivity().findViewById(R.id.spProcessType)).getSelectedItem());
	refreshListView(processAdapter);
	((RadioButton)getActivity().findViewById(R.id.radioInterval)).setChecked(true);
    }
    
    /**
     * Interrupting the old worker does not stop its database reads. It only makes that worker's
     * later UI posts return early, so only the newest worker updates the screen.
     */
    private void startLoadingThread(BatteryProcessAdapter processAdapter, boolean loadFromInterval, long fromTimeStamp, String processStatus, String processType) {
	if (loadingThread == null) {
	    loadingThread = new LoadProcessData(processAdapter, loadFromInterval, fromTimeStamp, processStatus, processType);
	} else {
	    if (loadingThread.isAlive()) {
		loadingThread.interrupt();
	    }
	    loadingThread = new LoadProcessData(processAdapter, loadFromInterval, fromTimeStamp, processStatus, processType);
	}
	loadingThread.start();
    }
    
    private void refreshListView(BatteryProcessAdapter processAdapter) {
	ListView lstProcess = (ListView) getActivity().findViewById(R.id.lstProcess);
	lstProcess.setAdapter(processAdapter);
    }
    
    @Override
    public void onPause() {
	super.onPause();
	// Tell the waiting thread that we are paused
	isFragmentPaused = true;
    }
    
    @Override
    public void onResume() {
	isFragmentPaused = false;
	// Hides the info text if the list already shows rows, for example when returning to a list
	// that was loaded earlier.
	if (checkListFilled() == true) {
	    getActivity().findViewById(R.id.txtInfo).setVisibility(View.GONE);
	}
	super.onResume();
    }
    
    private void refreshData() {
	// Any id other than radioCharge, including no selection, falls through to the interval load.
	if (group.getCheckedRadioButtonId() == R.id.radioCharge) {
	    loadLastChargeData();
	} else loadInterval();
    }
    
    private class DefaultOnClickListener implements View.OnClickListener {

	public void onClick(View v) {
	    // Refresh the listview with data
	    refreshData();
	    // Change view height to minimum for filter list
	    LinearLayout lytLayout = (LinearLayout) getActivity().findViewById(R.id.lytFooter);
	    // After applying, the footer collapses to 45dp in the same way as unchecking the filter
	    // checkbox.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) AndroidResolution.convertDpToPixel(45, getActivity().getApplicationContext()));
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    lytLayout.setLayoutParams(params);
	    // Uncheck the checkbox in case it be checked
	    ((CheckBox) getActivity().findViewById(R.id.chkProcFiltersExpand)).setChecked(false);
	    
	}
    }
    
    class LoadProcessData extends Thread {
	
	private boolean loadFromInterval = false;
	private BatteryProcessAdapter processAdapter = null;
	private String processStatus = null;
	private String processType = null;
	
	/**
	 * -1 means no start time yet; run fills it from the last charge record when loadFromInterval
	 * is false.
	 */
	private long fromTimeStamp = -1;
	
	/**
	 * Thread class for loading process data and making some
	 * statistics if needed
	 * 
	 * @param processAdapter
	 *            The ProcessAdapter to  fill
	 * @param loadFromInterval
	 *            Use this as a decider if we will use interval start timestamp
	 *            or the last charge
	 * @param fromTimeStamp
	 *            The time stamp to filter parameters
	 */
	public LoadProcessData(BatteryProcessAdapter processAdapter, boolean loadFromInterval, long fromTimeStamp, String processStatus, String processType) {
	    this.loadFromInterval = loadFromInterval;
	    this.fromTimeStamp = fromTimeStamp;
	    this.processAdapter = processAdapter;
	    this.processStatus = processStatus;
	    this.processType = processType;
	}
	
	private void UpdateUI(final BatteryProcessUsage newProcess) {
	    // Skips the post when the fragment is paused or this worker has been replaced, so a stale
	    // load cannot add rows to the screen.
	    if (isFragmentPaused == true || this.isInterrupted() == true) return;
	    if (BatteryFragmentProcess.this == null) return;
	    // getActivity() returns null once the fragment is detached, and runOnUiThread would then
	    // fail.
	    if (BatteryFragmentProcess.this.getActivity() == null) return;
	    BatteryFragmentProcess.this.getActivity().runOnUiThread(new Runnable() {

		public void run() {
		    // Rows that fail the status and type filters are dropped before they reach the
		    // adapter.
		    if (BatteryUtils.checkFilter(getActivity(), newProcess, processStatus, processType) == true) {
			// Pid 1 is the system row built at the end of run; only that row is added with the
			// flag set to true.
			if (newProcess.getPid() != 1) {
			    processAdapter.addData(newProcess, false);
			} else {
			    processAdapter.addData(newProcess, true);
			}
			processAdapter.notifyDataSetChanged();
		    }
		}
	    });
	}
	
	/**
	 * A count of 0 shows the "no process info" text; any positive count hides it. run calls this
	 * once for the charge lookup and once for the history rows.
	 */
	private void removeViewsBefore(final long elementCount) {
	    // Skip when paused or interrupted
	    if (isFragmentPaused == true || this.isInterrupted() == true) return;
	    getActivity().runOnUiThread(new Runnable() {

		public void run() {
		    if (elementCount == 0) {
			getActivity().findViewById(R.id.txtInfo).setVisibility(View.VISIBLE);
			((TextView) getActivity().findViewById(R.id.txtInfo)).setText(AndroidResourceManager.getString(getActivity().getApplicationContext(), R.string.LABEL_PROCESS_INFO_NONE));
		    } else if (elementCount > 0) {
			getActivity().findViewById(R.id.txtInfo).setVisibility(View.GONE);
		    }
		}
	    });
	}
	
	/**
	 * Used when no charge record gives a start time. loadInterval starts a new worker on the UI
	 * thread, which interrupts this one if it is still alive.
	 */
	private void ReloadWithInterval() {
	    // Skip when paused or interrupted
	    if (isFragmentPaused == true || this.isInterrupted() == true) return;
	    getActivity().runOnUiThread(new Runnable() {

		public void run() {
		    // Try not to refresh on quit and such
		    if (!isFragmentPaused) loadInterval();
		}
	    });
	}
	
	/**
	 * Just a simple dummy method to autohandle progress bar visibility on UI thread
	 * 
	 * @param runProgress
	 *            True if we want to run the progress bar
	 */
	private void startStopProgress (final boolean runProgress) {
	    // Skip when paused or interrupted
	    if (isFragmentPaused == true || this.isInterrupted() == true) return;
	    // Uses getView() rather than the activity to find the progress bar.
	    getActivity().runOnUiThread(new Runnable() {

		public void run() {
		    if (runProgress == true) {
			getView().findViewById(R.id.pbLoadingProcess).setVisibility(View.VISIBLE);
		    } else getView().findViewById(R.id.pbLoadingProcess).setVisibility(View.INVISIBLE);
		}
	    });
	}
	
	@Override
	public void run() {
	    startStopProgress (true);
	    if (datasource != null) {
		if (loadFromInterval == false) {
		    // Only the first returned record is used; its database timestamp becomes the start of
		    // the history query.
		    ArrayList<BatteryDetails> det = datasource.getBatteryDetailsByPlugged(true, 1);
		    removeViewsBefore(det.size());
		    if (det != null && det.size() > 0) {
			BatteryDetails lastCharge = det.get(0);
			this.fromTimeStamp = lastCharge.getBatteryDBTimestamp();
		    }
		}
		// In interval mode the timestamp comes from the constructor; in last-charge mode it stays
		// -1 when no charge record was found.
		if (this.fromTimeStamp != -1) {
		    // The call with 0 feeds the per-process rows; the call with 1 below feeds the single
		    // system row.
		    ArrayList<BatteryProcHistTable> procUsage = datasource.getProcessUsageHistory(this.fromTimeStamp, 0);
		    removeViewsBefore(procUsage.size());
		    if (procUsage.size() > 0) {
			ArrayList<BatteryProcessUsage> humanReadable = BatteryUtils.getDataForAdapter(getActivity(), procUsage);
			for (BatteryProcessUsage readable : humanReadable) {
			    UpdateUI(readable);
			}
		    }
		    // Add special process for system usage
		    ArrayList<BatteryProcHistTable> procUsageSystem = datasource.getProcessUsageHistory(this.fromTimeStamp, 1);
		    // The system row shows the mean of all the system history values. For example, 2.0,
		    // 3.0 and 4.5 sum to 9.5, and 9.5 / 3 = 3.1666… before roundTwoDecimals.
		    double percentageSum = 0;
		    for (BatteryProcHistTable histTable : procUsageSystem) {
			percentageSum += histTable.getProcess_usage_history_double();
		    }
		    // The size check stops a system row from being built out of a 0.0 / 0 average.
		    if (procUsageSystem.size() > 0) {
			BatteryProcessUsage newSystemProcess = new BatteryProcessUsage();
			newSystemProcess.setProcessUsage(BatteryUtils.roundTwoDecimals(percentageSum/procUsageSystem.size()));
			// Pid 1 is what makes UpdateUI add this row with the flag set to true.
			newSystemProcess.setPid(1);
			newSystemProcess.setProcessIcon(null);
			newSystemProcess.setProcessName(AndroidResourceManager.getString(getActivity(), R.string.ARRAY_ELEMENT_ANDROID_SYSTEM));
			newSystemProcess.setProcessPackage(null);
			newSystemProcess.setRunning(false);
			newSystemProcess.setSystem(true);
			UpdateUI(newSystemProcess);
		    }
		} else {
		    // No last charge found, fall back to the interval
		    if (loadFromInterval == false) {
			// Only last-charge mode falls back. In interval mode the timestamp is never -1 from
			// getIntervalTime alone, so no reload loop starts here.
			ReloadWithInterval();
		    }
		}
	    }
	    // After an interrupt or a pause this call returns early, which is why interrupt() hides
	    // the progress bar itself.
	    startStopProgress (false);
	}
	
	@Override
	public void interrupt() {
	    // The bar is hidden before super.interrupt(), because once the interrupt flag is set
	    // startStopProgress returns without doing anything.
	    startStopProgress (false);
	    super.interrupt();
	}
    }
    
    /**
     * Each process row carries its BatteryProcessUsage as its view tag. The kill runs with root
     * only if the PREF_KEY_NOTIF_ROOT_USER preference is set (default false), and the list is then
     * reloaded in the current mode.
     */
    class ProcessKillListener implements View.OnClickListener {

	public void onClick(View v) {
	    BatteryProcessUsage processToKill = (BatteryProcessUsage) v.getTag();
	    AndroidToast.toastAlertLong(getActivity(), AndroidResourceManager.getString(getActivity(), R.string.TOAST_KILL_PROCESS) + processToKill.getProcessName());
	    // Now that we know what to kill, kill it
	    BatteryUtils.killProcess(getActivity(), processToKill.getProcessPackage(), AndroidPreferenceManager.getBoolean(BatteryConstants.PREF_KEY_NOTIF_ROOT_USER, getActivity(), false), processToKill.getPid());
	    refreshData();
	}
    }
    
}
