/*
 * Has the same single method as FragmentCommunicator but is a separate type, so TabViewPager1x2
 * accepts only its implementers. That pager calls it with the selected page's position as text,
 * such as "1".
 */
package org.fensavel.widget;

/* ----------------------------------------------------------------------------- 
 *  Custom interface listeners that can be used to 
 *  signal methods back and forth
 *  Since all the tabs exist on the parent holding activity
 *  Upon some action occuring in the "C" child
 *  it will signal "A" parent and "A" will signal "B" child
 *  
 *  ---------------------------------------------------------- */
public interface FragmentCommunicator1x2 {
	public void passDataToFragment(String someValue);
}
