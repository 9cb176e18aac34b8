/*
 * Wraps a platform Dialog around a content layout resource and attaches a close-button listener.
 * It also keeps a LinearLayout, found by id, into which check boxes and other views are added, and
 * offers static helpers that build and show simple AlertDialogs. The shorter constructors all
 * chain into the six-argument one. The check-box methods share one rule: a CheckBox's tag is its
 * value. addCheckItem sets the tag, and getCheckBoxValues and setCheckedItems read it back from
 * the container's direct children.
 */
package org.dorrivio.alerts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import org.dorrivio.io.AndroidResourceManager;
import org.dorrivio.layout.AndroidViewModifier;

public class AndroidDialog extends Dialog
{
	/**
	 * Id of the container LinearLayout inside the content layout; the two shortest constructors
	 * leave it at 0.
	 */
	private int layoutContentId = 0;
	/**
	 * Kept so setTag can find the close button again after construction.
	 */
	private int closeButton = 0;
	
	/**
	 * 
	 * @param context
	 * @param contentLayout
	 * @param closeButtonId
	 * @param onCloseButtonClick
	 * 
	 * onCloseButtonClick will be applied to the dialog and will override the default onclick behaviour 
	 * which is to close the dialog
	 */
	public AndroidDialog(Context context, int contentLayout, int closeButtonId, boolean hasTitle, View.OnClickListener onCloseButtonClick, int layoutContentId) 
	{
		super(context);
		this.layoutContentId = layoutContentId;
		this.closeButton = closeButtonId;
		
		// The window feature has to be requested before setContentView adds content, which is why
		// this check comes first.
		if (!hasTitle)
		{
			//removes default title
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		this.setContentView(contentLayout);
		this.setCancelable(true);

		// With no listener given, a click on the close button cancels the dialog; a supplied
		// listener replaces that, so it must close the dialog itself if it should close.
		if (onCloseButtonClick == null)
		{
			AndroidViewModifier.setViewOnClickListener(this, closeButtonId, new View.OnClickListener()
			{
				@Override
				public void onClick(View button) 
				{
					AndroidDialog.this.cancel();
				}
			});
		}
		else
		{
			AndroidViewModifier.setViewOnClickListener(this, closeButtonId, onCloseButtonClick);
		}
	}
	
	/**
	 * Reads the window's current layout attributes, widens them to the parent width and writes
	 * them back so the dialog spans the screen width.
	 */
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
	}
	
	public AndroidDialog(Context context, int contentLayout)
	{
		// Passes -1 as the close-button id and keeps the title; the next constructor then adds a
		// null listener and container id 0.
		this(context, contentLayout, -1, true);
	}
	
	public AndroidDialog(Context context, int contentLayout, int closeButtonId, boolean hasTitle)
	{
		this(context, contentLayout, closeButtonId, hasTitle, null, 0);
	}
	
	/**
	 * Same as the main constructor, but always without a title.
	 */
	public AndroidDialog(Context context, int contentLayout, int closeButtonId, View.OnClickListener onClickListener, int layoutContentId)
	{
		this(context, contentLayout, closeButtonId, false, onClickListener, layoutContentId);
	}
	
	/**
	 * Sets text on a TextView inside the content layout, not the window title; the id must name an
	 * existing TextView.
	 */
	public void setTitle(int textViewId, int titleStringId){
		((TextView)this.findViewById(textViewId)).setText(AndroidResourceManager.getString(getContext(), titleStringId));
	}
	
	//CHECKED ITEMS
	public Vector<Object> getCheckBoxValues(){
		Vector<Object> returningValue = new Vector<Object>();
		
		// Only direct children of the container are scanned, and the result keeps their order;
		// with nothing checked the vector is empty.
		LinearLayout contentLayout = (LinearLayout)this.findViewById(layoutContentId);
		
		for (int i = 0; i < contentLayout.getChildCount(); i++){
			View selectedItem = contentLayout.getChildAt(i);
			
			// An exact class match, so subclasses of CheckBox are skipped.
			if (selectedItem.getClass().equals(CheckBox.class)){
				if (((CheckBox)selectedItem).isChecked()){
					returningValue.add(selectedItem.getTag());
				}
			}
		}
		
		return returningValue;	
	}
	
	//THIS METHOD IS TO MARK CHECKED ITEMS IF THEY CHANGE
	public void setCheckedItems(Vector<Object> thisItems){
		// A null argument leaves every box as it is, while an empty vector unchecks them all;
		// matching uses the tags' equals.
		if (thisItems != null){
			LinearLayout contentLayout = (LinearLayout)this.findViewById(layoutContentId);
			
			for (int i = 0; i < contentLayout.getChildCount(); i++){
				View selectedItem = contentLayout.getChildAt(i);
				
				if (selectedItem.getClass().equals(CheckBox.class)){
					if (thisItems.contains(selectedItem.getTag())){
						((CheckBox)selectedItem).setChecked(true);
					}
					else{
						((CheckBox)selectedItem).setChecked(false);
					}
				}
			}
		}
	}
	
	public void addCheckItem(String text, Object data, boolean isChecked){
		addCheckItem(text, data, isChecked, Color.BLACK);
	}
	
	public void addCheckItem(String text, Object data, boolean isChecked, int textColor){
		CheckBox chk = new CheckBox(this.getContext());
		chk.setTextColor(textColor);
		chk.setText(text);
		chk.setTag(data);
		chk.setChecked(isChecked);
		// Goes through addView, so the box is dropped without notice when the container id finds
		// no LinearLayout.
		this.addView(chk);
	}
	//END CHECKED ITEMS
	
	private Object tag = null;
	/**
	 * Copying the tag onto the close button lets a custom close listener read it from the clicked
	 * view it receives.
	 */
	public void setTag(Object tag){
		this.tag = tag;
		this.findViewById(closeButton).setTag(tag);
	}
	
	public Object getTag(){
		return tag;
	}
	
	//CONTENT LAYOUT
	public View getContentLayout(){
		return this.findViewById(layoutContentId);
	}
	
	public void addView(View addingThisView){
		if (addingThisView != null){
			LinearLayout layoutContent = (LinearLayout)this.findViewById(layoutContentId);
			if (layoutContent != null){
				layoutContent.addView(addingThisView);
			}
		}
	}
	//END ADD VIEW
	
	// ****** QUICK DIALOGS ************/
	public static void showOKDialog(Context ctx, String text){
		if (ctx != null){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
			
			// The single OK button is placed in the negative slot and only cancels the dialog.
			alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		        }
		    }).setMessage(text);
		    AlertDialog alert = alertDialog.create();
		    alert.show();
		}
	}

	/**
	 * Returns null and shows nothing when ctx is null. Both buttons share one listener, which must
	 * tell them apart by the which argument.
	 */
	public static AlertDialog showOkCancelDialog(Context ctx, String text, DialogInterface.OnClickListener dialogClickListener, String btnOkText, String btnCancelText, Drawable icon, String title){
		AlertDialog dialog = null;
		
		if (ctx != null){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
			
			alertDialog.setPositiveButton(btnOkText, dialogClickListener).setNegativeButton(btnCancelText, dialogClickListener).setMessage(text);
			
			if (icon != null){
				alertDialog.setIcon(icon);
			}
			
			if (title != null){
				alertDialog.setTitle(title);
			}
			
			alertDialog.create();
			// show() builds the dialog from the builder, displays it and returns the instance the
			// caller can dismiss later.
			dialog = alertDialog.show();
		}
		
		return dialog;
	}
	
	public static void showOkCancelDialog(Context ctx, String text, DialogInterface.OnClickListener dialogClickListener, String btnOkText, String btnCancelText){
		showOkCancelDialog(ctx, text, dialogClickListener, btnOkText, btnCancelText, null, null);
	}
	
}
