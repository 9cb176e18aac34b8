package org.dorrivio.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidHttpConnectorTest {

	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestHeaders().getFirst("requestData");
			byte[] body = (request != null ? request.replace("ping", "pong")
					: exchange.getRequestMethod() + " &amp; " + exchange.getRequestHeaders().getFirst("Referer")).getBytes("UTF-8");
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
		server.stop(0);
	}

	@Test
	public void getReadsTheBodyWithEntitiesDecoded() throws Exception {
		AndroidHttpConnector connector = new AndroidHttpConnector(RuntimeEnvironment.getApplication());
		assertEquals(0, connector.connectGet(url, "http://referer.test/"));
		assertEquals("GET & http://referer.test/\n", connector.getHttpString(false, null));
	}

	@Test
	public void jsonRequestTravelsInItsHeaderAndTheAnswerIsParsed() throws Exception {
		JSONObject answer = AndroidRequest.getServerJSONResponse(RuntimeEnvironment.getApplication(), url,
				new JSONObject().put("ask", "ping"));
		assertEquals("pong", answer.getString("ask"));
	}
}
