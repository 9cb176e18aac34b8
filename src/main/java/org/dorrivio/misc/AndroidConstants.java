/*
 * Holds shared string constants: the tags that tell which layout variant a screen inflated, and
 * BROWSER_SIGNATURE. BROWSER_SIGNATURE has fifteen entries at positions 0 to 14, and each is a
 * complete User-Agent header value. Callers pick an entry by its position, so inserting, removing
 * or reordering entries changes which string a given index returns.
 */
package org.dorrivio.misc;

/**
 * Only static constants are declared here, so the class carries no state or behaviour of its own.
 */
public class AndroidConstants {
	
	/**
	 * Values that a main-screen layout carries as the android:tag of its root, telling which
	 * screen size and orientation it was made for.
	 */
	public static final String LAYOUT_SIZE_PHONE_PORT = "phone_port";
	/**
	 * Tags are matched as exact strings, so changing a value here also means changing the matching
	 * android:tag in the layout.
	 */
	public static final String LAYOUT_SIZE_PHONE_LAND = "phone_land";
	public static final String LAYOUT_SIZE_TABLET_7_PORT = "tablet_7_port";
	public static final String LAYOUT_SIZE_TABLET_7_LAND = "tablet_7_land";
	public static final String LAYOUT_SIZE_TABLET_10_LAND = "tablet_10_land";
	
	/**
	 * Browser user-agent strings, picked by day of month (indexes 1 to 14).
	 */
	public static final String[] BROWSER_SIGNATURE = {
		"Mozilla/5.0 (Windows NT 6.1; rv:16.0) Gecko/20100101 Firefox/16.0",
		"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:16.0) Gecko/20100101 Firefox/16.0",
		"Mozilla/5.0 (Windows NT 6.2; rv:16.0) Gecko/20100101 Firefox/16.0",
		"Mozilla/5.0 (Windows NT 5.1; rv:15.0) Gecko/20100101 Firefox/15.0.1",
		"Mozilla/5.0 (Macintosh; Intel Mac OS X 10.8; rv:16.0) Gecko/20100101 Firefox/16.0",
		"Mozilla/5.0 (X11; Linux x86_64; rv:16.0) Gecko/20100101 Firefox/16.0",
		"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4",
		"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4",
		"Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4",
		"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_2) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4",
		"Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4",
		"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_2) AppleWebKit/536.26.17 (KHTML, like Gecko) Version/6.0.2 Safari/536.26.17",
		"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)",
		"Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)",
		"Opera/9.80 (Windows NT 6.1; U; en) Presto/2.10.289 Version/12.02"
	};

}
