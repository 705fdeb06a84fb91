package firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import app.renrotro.ModelInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The firmware list and a model's info file fetched from a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckerTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/firm_list.xml", "<firm_list version=\"1\" date=\"2025/04/01\">"
                + "<firm><model>DC-A1</model><version>2.1</version><info_url>" + base + "/DC-A1.xml</info_url></firm>"
                + "</firm_list>");
        serve("/DC-A1.xml", "<firm_info version=\"1\" date=\"2025/04/01\"><model>DC-A1</model>"
                + "<version>2.1</version><size>1024</size><url>" + base + "/DC-A1.zip</url></firm_info>");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, final String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void fetchesListAndModelInfo() {
        FirmwareChecker checker = new FirmwareChecker();

        assertEquals(FirmwareChecker.OK_FIRMLIST_GET, checker.fetchFirmList(base + "/firm_list.xml"));
        @SuppressWarnings("unchecked")
        ArrayList<ModelInfo2> models = (ArrayList<ModelInfo2>) checker.getFirmList().get("modelList");
        assertEquals(1, models.size());
        assertEquals("DC-A1", models.get(0).model);
        assertEquals("2.1", models.get(0).type);

        FirmwareChecker info = new FirmwareChecker(models.get(0).version);
        assertTrue(info.downloadInfo(models.get(0).version));
        assertEquals(base + "/DC-A1.zip", info.getInfo().get("url"));
    }

    @Test
    public void httpErrorStatus() {
        assertEquals(FirmwareChecker.ERR_FIRMLIST_HTTP, new FirmwareChecker().fetchFirmList(base + "/missing.xml"));
    }

    @Test
    public void serverNotReachable() {
        server.stop(0);
        assertEquals(FirmwareChecker.ERR_FIRMLIST_NOCONNECT, new FirmwareChecker().fetchFirmList(base + "/firm_list.xml"));
    }
}
