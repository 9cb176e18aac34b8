/*
 * Runs AndroidHttpConnector and AndroidRequest against a local HttpServer. If a requestData header
 * is present, the handler echoes it with ping changed to pong. Any other GET gets "GET &amp; "
 * followed by its Referer. Each test builds its own connector against a fresh server.
 */
package org.dorrivio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidHttpConnectorTest {

	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestHeaders().getFirst("requestData");
			// A POST without requestData gets its own body back.
			byte[] body = request != null ? request.replace("ping", "pong").getBytes("UTF-8")
					: exchange.getRequestMethod().equals("POST") ? exchange.getRequestBody().readAllBytes()
					: ("GET &amp; " + exchange.getRequestHeaders().getFirst("Referer")).getBytes("UTF-8");
			// The declared content length equals the body's length, so the client reads exactly
			// these bytes.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		// stop(0) closes the server at once, so no server outlives its test.
		server.stop(0);
	}

	@Test
	public void getReadsTheBodyWithEntitiesDecoded() throws Exception {
		AndroidHttpConnector connector = new AndroidHttpConnector(RuntimeEnvironment.getApplication());
		assertEquals(0, connector.connectGet(url, "http://referer.test/"));
		// The entity &amp; comes back as &, and each line read gains a trailing newline.
		assertEquals("GET & http://referer.test/\n", connector.getHttpString(false, null));
	}

	@Test
	public void savedPageGoesToTheConfiguredLocation() throws Exception {
		// External storage is reported as mounted before the page is saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = Files.createTempDirectory("pages").toFile();
		// The prefix names a folder plus "page-", so the saved file must appear in that folder
		// with a name starting "page-".
		AndroidHttpConnector connector = new AndroidHttpConnector(RuntimeEnvironment.getApplication(), folder + "/page-");
		connector.connectGet(url, "http://referer.test/");
		connector.getHttpString(true, null);
		assertTrue(folder.list()[0].startsWith("page-"));
	}

	@Test
	public void postsCarryTheirParamsInTheBody() throws Exception {
		AndroidHttpConnector connector = new AndroidHttpConnector(RuntimeEnvironment.getApplication());
		connector.setParam("level", "40");
		connector.connectPostNoCookies(url);
		// The param reaches the body form-encoded as level=40.
		assertEquals("level=40\n", connector.getHttpString(false, null));

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", "Čaj"));
		// The non-ASCII value must survive encoding in both directions to come back unchanged.
		assertEquals("{\"name\":\"Čaj\"}\n", new AndroidHttpConnector(RuntimeEnvironment.getApplication())
				.getJsonPost(url, "", params, "http://referer.test/"));
	}

	@Test
	public void jsonRequestTravelsInItsHeaderAndTheAnswerIsParsed() throws Exception {
		// The JSON travels in the requestData header. The handler's ping-to-pong swap shows the
		// reply was parsed, not just the request echoed back.
		JSONObject answer = AndroidRequest.getServerJSONResponse(RuntimeEnvironment.getApplication(), url,
				new JSONObject().put("ask", "ping"));
		assertEquals("pong", answer.getString("ask"));
	}
}
