/*
 * A separate single-method contract through which TabViewPager1x4 delivers page positions.
 */
package org.fensavel.widget;

public interface FragmentCommunicator1x4{
     public void passDataToFragment(String someValue);
     
}
