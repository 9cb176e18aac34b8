// Stand-in for the AdMob SDK (com.google.ads), which no registry here serves: a request for a banner.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
