/*
 * Receives a string from the host screen, such as a page position.
 */
package org.fensavel.widget;

//Communicator from the activity to the current fragment
public interface FragmentCommunicator {
	public void passDataToFragment(String someValue);
}
