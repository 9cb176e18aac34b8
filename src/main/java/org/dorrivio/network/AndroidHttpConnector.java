/*
 * Wraps an Apache HttpClient so an Android caller can send GET and POST requests, keep cookies in
 * preferences under a prefix, and read the reply as text, a JSON-post string or a sampled Bitmap.
 * Parameters and headers queued with setParam and setHeader, and the cookie prefix, are instance
 * state shared by every later request. A connect method stores the response stream in inpStream,
 * and getHttpString, getHttpImage or getHttpImageAuto then consume it. The cookie-aware requests
 * load stored cookies into the client before executing and write the client's cookies back
 * afterwards, when a prefix is set.
 */
package org.dorrivio.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.dorrivio.io.AndroidFileWriter;
import org.dorrivio.io.AndroidPreferenceManager;
import org.dorrivio.logging.AndroidLogg;
import org.dorrivio.misc.AndroidConstants;
import org.dorrivio.misc.AndroidMiscUtl;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class AndroidHttpConnector {

	/**
	 * Replaced by a fresh client from getClient in getJsonPost and in connectPost with useHttps;
	 * its cookie store is what loadCookies fills and saveCookies reads.
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	private HttpGet httpRequestGet = null;
	private HttpPost httpRequestPost = null;
	/**
	 * Response body left by the last connect call; the reading methods take it from here, so a
	 * connect call must come first.
	 */
	private InputStream inpStream = null;
	private String fileLocation = null;
	/**
	 * Only grows through setParam, so every later request on this instance sends all parameters
	 * added so far.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Filled by setHeader(String, String); like params it only grows, and each request copies the
	 * whole list onto itself.
	 */
	private ArrayList<Header> headers = new ArrayList<Header>();
	/**
	 * Socket read timeout in milliseconds, applied only by connectPostNoCookies together with the
	 * connection timeout below.
	 */
	private final int defaultSoTimeout = 10000;
	private final int defaultConnectionTimeout = 5000;
	private Context context = null;
	/**
	 * Prefix for stored cookie keys; while null, cookies are neither loaded before nor saved after
	 * a request.
	 */
	private String saveCookie = null;

	public AndroidHttpConnector(Context context) {
		this.context = context;
	}

	public AndroidHttpConnector(Context context, String fileLocation) {
		this.fileLocation = fileLocation;
		this.context = context;
	}
	
	/**
	 * Sets the same prefix as loadCookies(String); either call turns on both loading and saving
	 * for later requests.
	 */
	public void saveCookies(String cookiePrefix)
	{
		this.saveCookie = cookiePrefix;
	}
	
	public void loadCookies(String cookiePrefix)
	{
		this.saveCookie = cookiePrefix;
	}

	public int connectGet(String sUrl, String referer) throws IOException, PackageManager.NameNotFoundException {
		if (sUrl == null) {
			throw new IOException("Error, no access to internet.");
		} else {
			try {
				httpRequestGet = new HttpGet(sUrl);
				
				// Parameters go into the request's HttpParams as client settings, not into the URL
				// query string.
				if (params != null) {
					for (NameValuePair param: params) {
						httpRequestGet.getParams().setParameter(param.getName(), param.getValue());
					}
				}
				// setHeaders replaces any headers on the request, so it runs before setHeader
				// below, whose browser-style headers overwrite queued headers of the same name.
				if (headers != null) {
					httpRequestGet.setHeaders(headers.toArray(new Header[headers.size()]));
				}			

				// Stored cookies are added before the request and the store is written back after
				// it, so cookies set by this response persist under the prefix.
				loadCookies();
				setHeader(null, httpRequestGet, referer);
				HttpResponse httpResponse = httpClient.execute(httpRequestGet);
				saveCookies();
				inpStream = decompressStream(httpResponse.getEntity().getContent());
				// Success code; the catches return 1 for an unknown host, 2 for an
				// IllegalArgumentException such as a malformed URL, and fall through to 3 after a
				// SocketException, while other IOExceptions propagate.
				return 0;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return 2;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				return 1;
			} catch (SocketException e) {
				e.printStackTrace();
				AndroidLogg.e(e.getMessage());
			}
		}
		return 3;
	}
	
	// Wraps the stream in a GZIPInputStream when it starts with the gzip magic bytes
	public InputStream decompressStream(InputStream input) {
		// A pushback buffer of 2 lets the peeked bytes be returned, so the caller or the gzip
		// reader still sees the stream from its first byte.
		PushbackInputStream pb = new PushbackInputStream(input, 2);
		InputStream is = pb;
		byte[] signature = new byte[2];
		try {
			// read may return fewer than 2 bytes; on an empty stream or a single byte the unread
			// slots stay zero, the check fails and the stream is returned unwrapped.
			int read = pb.read(signature);
			if (read > 0) pb.unread(signature, 0, read);
			if (signature[0] == (byte) 0x1f && signature[1] == (byte) 0x8b) {
				is = new GZIPInputStream(is);
			}
		} catch (IOException e) {
			// On a read error the pushback stream is still returned and the failure is only
			// printed.
			e.printStackTrace();
		}
		return is;
	}
	
	// Builds a thread-safe client with http and https schemes
		public DefaultHttpClient getClient()
		{
	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "utf-8");
	        // Disables Expect: 100-continue, so a POST sends its body at once instead of waiting
	        // for an interim server reply.
	        params.setBooleanParameter("http.protocol.expect-continue", false);
	        // And create a SchemeRegistry, required for thread-safe connections
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	        // The pooled manager serves both schemes; it is what shutdown() in the request methods
	        // closes.
	        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
	        return new DefaultHttpClient(manager, params);
		}

	public void connectPost(String sUrl) throws ClientProtocolException, IOException, PackageManager.NameNotFoundException {
		connectPost(sUrl, false);
	}
	
	/**
	 * Making post request with the params sent as a JSON body.
	 * Returns the response text, or null on failure.
	 */
	public String getJsonPost(String bUrl, String reqName, List<NameValuePair> params, String referer) {
		String s = null;
		// The previous client is shut down and replaced, so each JSON post starts with an empty
		// cookie store that loadCookies then fills from preferences.
		httpClient.getConnectionManager().shutdown();
		httpClient = getClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		JSONObject json = new JSONObject();
		try {
			HttpPost post = new HttpPost(bUrl + reqName);
			if (params != null) {
    			for (NameValuePair param: params) {
    				// Each value is put as a JSON string, so params name=a and id=5 give "a" and
    				// "5"; the params argument is used here, not the params field.
    				json.put(param.getName(), param.getValue());
    			}
			}
			setHeader(post, null, referer);
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			se.setContentType(new BasicHeader("Content-Type", "application/json"));
			post.setEntity(se);
			
			loadCookies();
			HttpResponse response = httpClient.execute(post);
			saveCookies();
			
			if (response != null) {
				// The body goes through decompressStream because setHeader asked for gzip; any
				// exception in the block makes the method return null.
				InputStream in = decompressStream(response.getEntity().getContent());
				s = convertStreamToString(in);
			} else {
				System.out.println("This is no any service response:");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return s;
	}
	
	// Picks a browser signature depending on the day of the month
    private String getSmartAgent()
    {
    	Date date = new Date();
    	SimpleDateFormat dateFormatter = new SimpleDateFormat("d");

    	String day = dateFormatter.format(date.getTime());
    	
    	// Maps the day of month to an index from 1 to 14: day 1 gives ceil(0.44)=1, day 9 gives
    	// ceil(4)=4, day 31 gives ceil(13.78)=14.
    	int num = (int)Math.ceil(Integer.valueOf(day)/2.25);    	
    	
    	if(num>14) num=14;
    	
    	return AndroidConstants.BROWSER_SIGNATURE[num];
    }

	private void setHeader(HttpPost post, HttpGet get, String referer)
	{
		// POST gets JSON and XMLHttpRequest headers, GET gets HTML accept headers; when both
		// requests are null nothing is set.
		if (post!=null)
		{
			final String ACCEPT_ENCODING = "Accept-Encoding";
			final String DEFLATE = "gzip, deflate";
		    final String CONTENT_TYPE  = "Content-Type";
		    final String CONTENT_TYPE_VALUE = "application/json; charset=utf-8";
			final String USER_AGENT = "User-Agent";
			final String USER_AGENT_VALUE = getSmartAgent();
			
            post.setHeader(USER_AGENT, USER_AGENT_VALUE);
            post.setHeader("Accept", "application/json, text/javascript, */*; q=0.01");
            post.setHeader("Accept-Language", "en-US,en;q=0.5");
            post.setHeader(ACCEPT_ENCODING, DEFLATE);
            post.setHeader(CONTENT_TYPE, CONTENT_TYPE_VALUE);
            post.setHeader("X-Requested-With", "XMLHttpRequest");
            post.setHeader("Referer", referer);
        	post.setHeader("Pragma", "no-cache");
        	post.setHeader("Cache-Control", "no-cache");
        	
		}
		else if (get!=null)
		{
			final String USER_AGENT = "User-Agent";
			final String USER_AGENT_VALUE = getSmartAgent();
							
        	get.setHeader(USER_AGENT, USER_AGENT_VALUE);
        	get.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        	get.setHeader("Accept-Language", "en-US,en;q=0.5");
        	get.setHeader("Accept-Encoding", "gzip, deflate");
        	get.setHeader("Referer", referer);
		}
		
	}
	
    private String convertStreamToString(InputStream is) 
            throws IOException {
    	// Decodes as UTF-8 and appends "\n" after every line, so the result ends with a newline
    	// even if the body did not; the stream is closed once fully read.
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		is.close();
		return sb.toString();
    }
	
	public void connectPost(String sUrl, boolean useHttps) throws ClientProtocolException, IOException, PackageManager.NameNotFoundException, SSLException {
		if (sUrl == null) {
			throw new IOException("Error no access to internet.");
		}
	
		if (useHttps) {
			// The HTTPS path swaps in getClient's pooled client; otherwise the existing client and
			// its cookie store are reused.
			httpClient.getConnectionManager().shutdown();
			httpClient = getClient();
		}		
		httpRequestPost = new HttpPost(sUrl);
		
		if (params != null) {
			// UrlEncodedFormEntity sends the params form-encoded, e.g. a=1 and b=x y become
			// a=1&b=x+y.
			httpRequestPost.setEntity(new UrlEncodedFormEntity(params));
		}
		if (headers != null) {
			httpRequestPost.setHeaders(headers.toArray(new Header[headers.size()]));
		}		
		loadCookies();
		HttpResponse httpResponse = httpClient.execute(httpRequestPost);
		saveCookies();
		// The body is stored without decompressStream, and only the queued headers are sent, no
		// browser-style ones.
		inpStream = httpResponse.getEntity().getContent();
	}

	public void connectPostNoCookies(String sUrl) throws IllegalStateException, IOException {
		if (sUrl == null)
			throw new IOException("Greška, nema pristupa internetu.");
		else {
			
				httpRequestPost = new HttpPost(sUrl);
				if (params != null) {
					httpRequestPost.setEntity(new UrlEncodedFormEntity(params));
				}
				if (headers != null) {
					httpRequestPost.setHeaders(headers.toArray(new Header[headers.size()]));
				}
				// Timeouts are written into the shared client's params, so they stay in effect for
				// later requests on this client.
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, defaultConnectionTimeout);
				HttpConnectionParams.setSoTimeout(httpParams, defaultSoTimeout);
				HttpResponse httpResponse = httpClient.execute(httpRequestPost);
				inpStream = httpResponse.getEntity().getContent();
		}
	}
	
	// Stores cookies as "comment;;domain;;name;;path;;value;;version[;;expiry]"
	private void saveCookies() {
		
		if(saveCookie!=null)
		{
			HashMap<String, String> cookieHash = new HashMap<String, String>();
			
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			for (Cookie cookie: cookies) {
				// Fields are joined with ";;" in the order loadCookies splits them; an expiry,
				// when present, is appended as epoch milliseconds at index 6.
				String cookieString = cookie.getComment() + ";;" + cookie.getDomain() + ";;" + cookie.getName() + ";;" + cookie.getPath() + ";;" + cookie.getValue() + ";;" + String.valueOf(cookie.getVersion());
				if (cookie.getExpiryDate() != null) cookieString = cookieString + ";;" + String.valueOf(cookie.getExpiryDate().getTime());
				// Key is prefix_name_domain, so within one call a later cookie with the same name
				// and domain replaces the earlier entry.
				cookieHash.put(saveCookie + "_" + cookie.getName() + "_" + cookie.getDomain(), cookieString);
			}
			
			AndroidPreferenceManager.setHashMap(cookieHash, context);
		}
	}
	
	public void saveCookiesByEntry(ArrayList<String[]> cookieValues, String domain, String referer)
	{		
		if(saveCookie!=null)
		{			
			HashMap<String, String> cookieHash = new HashMap<String, String>();
			
			for (final String[] cookie: cookieValues)
			{
				// The value "document.referrer" is replaced by the referer argument; the change is
				// written into the caller's array.
				if(cookie[1] != null && cookie[1].equals("document.referrer") )
				{
					cookie[1] = referer;
				}
				// Comment and version stay empty, giving ";;domain;;name;;/;;value;;"; split drops
				// trailing empty strings, so loadCookies sees five fields and skips the version.
				String cookieString  = ";;" + domain + ";;" + cookie[0].toString() + ";;" + "/" + ";;" + cookie[1].toString() + ";;";

				// cookie[2] holds the lifetime in days; stored as an absolute expiry time
				if(cookie[2] != null && !cookie[2].equals(""))
				{
					Calendar cal = Calendar.getInstance();
					// cookie[2] is a day count: "30" becomes now plus 30 days in epoch
					// milliseconds, and the stored string ";;domain;;name;;/;;value;;;;ms" splits
					// into seven fields with an empty version and the expiry at index 6; a
					// non-numeric count throws NumberFormatException.
					cal.add(Calendar.DATE, Integer.valueOf(cookie[2]));
					cookie[2] = String.valueOf(cal.getTimeInMillis());					
					
					cookieString = cookieString + ";;" + cookie[2];
					
				}
				
				cookieHash.put(saveCookie + "_" + cookie[0] + "_" + domain, cookieString);
				
			}
			
			AndroidPreferenceManager.setHashMap(cookieHash, context);
		}
	}
	
	private void loadCookies() {
		
		if(saveCookie!=null)
		{			
			HashMap<String, String> cookieHash = AndroidPreferenceManager.getHashMap(saveCookie, context);
			if (cookieHash.size() > 0) {
			
				for (String key: cookieHash.keySet()) {
					// Indexes: 0 comment, 1 domain, 2 name, 3 path, 4 value, 5 version, 6 expiry;
					// indexes up to 4 are read unconditionally.
					String[] cookieStringArray = cookieHash.get(key).split(";;");
					BasicClientCookie newCookie = new BasicClientCookie(cookieStringArray[2], cookieStringArray[4]);
					newCookie.setComment(cookieStringArray[0]);
					newCookie.setDomain(cookieStringArray[1]);
					// A seventh field is the expiry in epoch milliseconds; without it the cookie
					// gets no expiry date.
					if (cookieStringArray.length > 6) {
						newCookie.setExpiryDate(new Date(Long.valueOf(cookieStringArray[6])));
					} else
					{
						newCookie.setExpiryDate(null);
					}
					newCookie.setPath(cookieStringArray[3]);
					// Version is set only from a non-empty index 5, which skips entries written by
					// saveCookiesByEntry.
					if (cookieStringArray.length > 5 && cookieStringArray[5] != null && !cookieStringArray[5].equals("")) newCookie.setVersion(Integer.valueOf(cookieStringArray[5]));
					httpClient.getCookieStore().addCookie(newCookie);
					
				}
			}
		}
	}

	public void setParam(String paramKey, String paramValue) {
		params.add(new BasicNameValuePair(paramKey, paramValue));
	}

	public void setHeader(String headerKey, String headerValue) {
		headers.add(new BasicHeader(headerKey, headerValue));
	}

	public String getHttpString(boolean saveToFile, String fileLocation) throws IOException {
		String readValue;
		StringBuilder returningValue = new StringBuilder();
		// InputStreamReader without a charset uses the platform default; each line is
		// HTML-unescaped, e.g. "&lt;b&gt;" becomes "<b>", and followed by "\n".
		BufferedReader buffReader = new BufferedReader(new InputStreamReader(inpStream));
		try {
			while ((readValue = buffReader.readLine()) != null) {
				returningValue.append(StringEscapeUtils.unescapeHtml(readValue) + "\n");
			}
		} catch (IOException e) {
			// On a read error the connection manager is shut down before the exception is
			// rethrown; the finally block still closes the reader.
			httpClient.getConnectionManager().shutdown();
			throw e;
		} finally {
			buffReader.close();
		}
		// The file is written only if storage is mounted; with a null fileLocation argument the
		// name is the instance's fileLocation followed by the current time in milliseconds and
		// ".txt".
		if (AndroidMiscUtl.isCardMounted()) {
			if (saveToFile && fileLocation == null) AndroidFileWriter.writeString(this.fileLocation + System.currentTimeMillis() + ".txt", returningValue.toString());
			else if (saveToFile && fileLocation != null) AndroidFileWriter.writeString(fileLocation, returningValue.toString());
		}
		inpStream.close();
		// Releases the connection by shutting down the client's connection manager.
		httpClient.getConnectionManager().shutdown();
		return returningValue.toString();
	}

	public Bitmap getHttpImage(int sampleSize) throws IOException {

		Bitmap returningValue = null;		
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither=false;   
            // inSampleSize n keeps every nth pixel per dimension, so 2 decodes a quarter of the
            // pixels.
            options.inSampleSize = sampleSize;
            options.inPurgeable=true; 
			// The stream is marked so that a retry after OutOfMemoryError decodes it from the start.
			if (!inpStream.markSupported()) inpStream = new BufferedInputStream(inpStream);
			// Marking with Integer.MAX_VALUE lets the buffer hold the whole body, so reset() can
			// rewind to the start.
			inpStream.mark(Integer.MAX_VALUE);
			returningValue = BitmapFactory.decodeStream(inpStream,null,options);
            AndroidLogg.i("downloaded bitmapValue = " + returningValue);
			inpStream.close();
			httpClient.getConnectionManager().shutdown();
		} catch (OutOfMemoryError e) {
			// Each retry raises the sample size by 2 (1, 3, 5, ...) and decodes again from the
			// rewound stream, until a decode fits in memory or reset throws.
			int newSampleSize = sampleSize + 2;		
			AndroidLogg.i("VM out of memory down sampling to :" + newSampleSize);
			inpStream.reset();
			returningValue = getHttpImage(newSampleSize);
		} catch (Exception ex) {
			// Other failures are printed and the method returns null.
			ex.printStackTrace();
		} 
		
		return returningValue;
	}

	
	public int getHttpImageAuto(int width, int height) {

		int returningValue = 0;	
		
			BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither=false;   
            // Only outWidth and outHeight are filled, with no pixels allocated; the bytes read
            // come from inpStream.
            options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inpStream,null,options);
            returningValue = calcInSampleSize(options, width, height);
		
		return returningValue;
	}
	
	//Method to get optimal size needed to sample bitmap in order not to hit out of memory limit
	
	public int calcInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // The ratio uses the shorter side: a 2000x1000 image with a 500x500 request has width >
        // height, so the result is round(1000/500)=2; if neither side exceeds the request it stays
        // 1.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }
	
	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}
}
