/*
 * Finds a view by id inside an Activity, View, LinearLayout, Dialog or FrameLayout, then sets or
 * reads its value, visibility, listener or tag. Every lookup goes through returnViewObject, and
 * each public setter returns the found view or null, doing nothing when nothing was found. Setting
 * a value dispatches on the view's exact runtime class, so a subclass outside the listed ones is
 * left alone. Each text or image setter uses the given value first, then the default, then a
 * resource id, where -1 means none.
 */
package org.dorrivio.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.dorrivio.misc.AndroidPairNameId;

public class AndroidViewModifier {
	
	/**
	 * Passing -1 as the resource means there is no resource fallback.
	 */
	public static Object setViewValue(Object parentObject, int controlId, Object thisValue){
		return setViewValue(parentObject, controlId, thisValue, null, -1);
	}
	
	/**
	 * resourceInteger is a string resource for the text views and a drawable for ImageView; a
	 * Spinner is left unchanged because the value is null.
	 */
	public static Object setViewValue(Object parentObject, int controlId, int resourceInteger){
		return setViewValue(parentObject, controlId, null, null, resourceInteger);
	}
	
	public static void setDrawableBackground(Object thisObject, int imageId, Context context){
		// Decodes the resource into a new Bitmap on every call.
		BitmapDrawable bitmapImage         = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), imageId));
		((View)thisObject).setBackgroundDrawable(bitmapImage);
	}
	
	
	public static Object setViewOnClickListener(Object parentObject, int controlId, View.OnClickListener thisListener){
		View view = (View) returnViewObject(parentObject, controlId);
		if(view!=null){
			view.setOnClickListener(thisListener);
		}
		return view;
	}
	
	public static Object setViewOnTextChangedListner(Object parentObject, int controlId, TextWatcher textWatcher){
		View view = (View) returnViewObject(parentObject, controlId);
		// Matches only the exact EditText class, so an AutoCompleteTextView gets no watcher.
		if(view!=null && view.getClass().equals(EditText.class)){
			((EditText)view).addTextChangedListener(textWatcher);
		}
		return view;
	}
	
	public static Object setViewVisibility(Object parentObject, int controlId, int visibility){
		Object returningValue = returnViewObject(parentObject, controlId);
		if(returningValue!=null){
			((View)returningValue).setVisibility(visibility);
		}
		return returningValue;
	}
	
	
	public static Object setViewGone(Object parentObject, int controlId){
		return setViewVisibility(parentObject, controlId, View.GONE);
	}
	
	public static Object setViewVisible(Object parentObject, int controlId){
		return setViewVisibility(parentObject, controlId, View.VISIBLE);
	}
	
	public static Object setViewInvisible(Object parentObject, int controlId){
		return setViewVisibility(parentObject, controlId, View.INVISIBLE);
	}
	
	public static Object setViewTagValue(Object parentObject, int controlId, Object tagValue){
		Object view = returnViewObject(parentObject, controlId);
		if(view!=null){
			((View)view).setTag(tagValue);
		}
		return view;
	}

	/**
	 * Compares classes with equals, not instanceof, so EditText and AutoCompleteTextView reach
	 * their own branches even though they extend TextView. thisValue must match the view: a String
	 * for text views, a Bitmap for ImageView, an Integer position for Spinner; any other type
	 * throws ClassCastException.
	 */
	public static Object setViewValue(Object parentObject, int controlId, Object thisValue, Object defaultValue, int resourceInteger){
		Object view = returnViewObject(parentObject, controlId);
		if(view!=null){
			if(view.getClass().equals(TextView.class)){
				setTextView((TextView)view,(String)thisValue,(String)defaultValue,resourceInteger);
			} else
			if(view.getClass().equals(ImageView.class)){
				setImageView((ImageView)view,(Bitmap)thisValue,(Bitmap)defaultValue,resourceInteger);
			} else
			if(view.getClass().equals(Button.class)){
				setButton((Button)view,(String)thisValue,(String)defaultValue,resourceInteger);
			} else
			if(view.getClass().equals(EditText.class)){
				setEditText((EditText)view,(String)thisValue,(String)defaultValue,resourceInteger);
			} else
			if(view.getClass().equals(AutoCompleteTextView.class)){
				setAutoCompleteTest((AutoCompleteTextView)view,(String)thisValue,(String)defaultValue,resourceInteger);
			} else
			if(view.getClass().equals(Spinner.class) && thisValue!=null){
				setSpinnerValue((Spinner)view,(Integer)thisValue);
			}
		}
		return view;
	}
	
	public static String getViewValueString(Object parentObject, int controlId, Object defaultValue){
		// When no view is found, the default is turned into text, and a null default becomes
		// "null".
		return String.valueOf(getViewValueObject(parentObject, controlId, defaultValue));	
	}
	
	public static int getViewValueInt(Object parentObject, int controlId, Object defaultValue){
		// Unboxing works only when the result is an Integer, such as a Spinner's item id or an
		// Integer default; text from a TextView throws ClassCastException.
		return (Integer)getViewValueObject(parentObject, controlId, defaultValue);	
	}
	
	/**
	 * The checks use exact classes, so at most one of them matches. For a Spinner, the selected
	 * item must be an AndroidPairNameId, and its getId() value is returned.
	 */
	public static Object getViewValueObject(Object parentObject, int controlId, Object defaultValue){
		Object o = defaultValue;
		Object view = returnViewObject(parentObject, controlId);
		if(view!=null){
			if(view.getClass().equals(TextView.class))
				o = ((TextView)view).getText().toString();
			if(view.getClass().equals(EditText.class))
				o = ((EditText)view).getText().toString();
			if(view.getClass().equals(Spinner.class))
				o = ((AndroidPairNameId)((Spinner)view).getSelectedItem()).getId();
		}
		return o;
	}
	
	
	private static Object returnViewObject(Object parentObject, int controlId){
		Object view = null;
		// Only the class itself or its direct superclass is accepted, so a deeper subclass finds
		// nothing and null is returned. LinearLayout and FrameLayout extend ViewGroup, not View
		// directly, so they need their own branches.
		if(parentObject!=null && (parentObject.getClass().equals(Activity.class) || parentObject.getClass().getSuperclass().equals(Activity.class))){
			view = ((Activity) parentObject).findViewById(controlId);
		} else
		if(parentObject!=null && (parentObject.getClass().equals(View.class) || parentObject.getClass().getSuperclass().equals(View.class))){
			view = ((View) parentObject).findViewById(controlId);
		} else
		if(parentObject!=null && (parentObject.getClass().equals(LinearLayout.class) || parentObject.getClass().getSuperclass().equals(LinearLayout.class))){
			view = ((LinearLayout) parentObject).findViewById(controlId);
		} else
		if(parentObject!=null && (parentObject.getClass().equals(Dialog.class) || parentObject.getClass().getSuperclass().equals(Dialog.class))){
			view = ((Dialog) parentObject).findViewById(controlId);
		} else
		if(parentObject!=null && (parentObject.getClass().equals(FrameLayout.class) || parentObject.getClass().getSuperclass().equals(FrameLayout.class))){
			view = ((FrameLayout) parentObject).findViewById(controlId);
		}
		return view;
	}
	
	
	/**
	 * The same order of precedence is used in each setter here: the given value, then the default,
	 * then the resource id.
	 */
	private static void setImageView(ImageView thisImageView, Bitmap thisBitmapValue, Bitmap defaultBitmap, int resourceImage){
		if(thisBitmapValue!=null){
			thisImageView.setImageBitmap(thisBitmapValue);
		} else if(defaultBitmap!=null){
			thisImageView.setImageBitmap(defaultBitmap);
		} else if (resourceImage!=-1){
			thisImageView.setImageResource(resourceImage);
		}			
	}
	
	private static void setTextView(TextView thisTextView, String thisStringValue, String defaultValue, int stringResourceId){
		if(thisStringValue!=null){
			thisTextView.setText(thisStringValue);
		} else if(defaultValue!=null){
			thisTextView.setText(defaultValue);
		} else if (stringResourceId!=-1) {
			thisTextView.setText(stringResourceId);
		}		
	}
	
	private static void setButton(Button thisButton, String thisButtonValue, String defaultValue, int stringResourceId){
		if(thisButtonValue!=null){
			thisButton.setText(thisButtonValue);
		} else if(defaultValue!=null){
			thisButton.setText(defaultValue);
		} else if (stringResourceId!=-1) {
			thisButton.setText(stringResourceId);
		}		
	}
	
	public static void setEditText(EditText thisEditText, String thisEditTextValue, String defaultValue, int stringResourceId){
		if(thisEditTextValue!=null){
			thisEditText.setText(thisEditTextValue);
		} else if(defaultValue!=null){
			thisEditText.setText(defaultValue);
		} else if (stringResourceId!=-1) {
			thisEditText.setText(stringResourceId);
		}		
	}
	
	public static void setAutoCompleteTest(AutoCompleteTextView thisAutoComplete, String thisAutoCompleteText, String defaultValue, int stringResourceId){
		if(thisAutoCompleteText!=null){
			thisAutoComplete.setText(thisAutoCompleteText);
		} else if(defaultValue!=null){
			thisAutoComplete.setText(defaultValue);
		} else if (stringResourceId!=-1) {
			thisAutoComplete.setText(stringResourceId);
		}		
	}
	
	/**
	 * spinnerItemId is the position passed to setSelection, and -1 leaves the current selection as
	 * it is.
	 */
	public static void setSpinnerValue(Spinner thisSpinner, int spinnerItemId){
		if(thisSpinner!=null && spinnerItemId!=-1){			
			thisSpinner.setSelection(spinnerItemId);
		}		
	}
	
}
