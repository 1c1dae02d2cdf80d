/*
 * Tests the app-server client against a loopback HttpServer. Its handler records each request's
 * path and body, and replies with the status and text held in fields that each test sets before
 * calling. startServer publishes the server's address in the borak.server property before each
 * test, and stopServer clears it. The tests check the posted envelope, that failed calls give
 * result 0, and that setJSON returns false on success.
 */
package com.cylerex.json;

import com.cylerex.borak.environment.FcsEnvironment;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Base64;

import eldaro.CylerexServerParser_112;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app server client against a small HTTP server started here, and the parsing rules of its
 * responses.
 */
public class FcsApiTest {

    /**
     * Written by the server's handler thread and read by the test after the call returns; status
     * and answer go the other way, so a test sets them before the call.
     */
    private HttpServer server;
    private String receivedPath;
    private String receivedBody;
    private int status = 200;
    private String answer = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            receivedPath = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            receivedBody = bytes.toString("UTF-8");
            byte[] out = answer.getBytes("UTF-8");
            // With an empty answer the length is 0, which HttpExchange treats as a body of unknown
            // length sent in chunks, not as no body.
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        System.setProperty("borak.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("borak.server");
    }

    private static FcsApi api(String token) {
        FcsApi api = new FcsApi();
        api.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        api.setaToken(token);
        return api;
    }

    @Test
    public void parserMainRunsRegUserGoogleRequestTest() {
        // Passes as long as main returns without throwing; nothing is asserted.
        CylerexServerParser_112.main(new String[0]);
    }

    @Test
    public void performPostsTheEnvelopeWithFilesAsBase64AndParsesTheAnswer() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // The four bytes 0x01 0x02 0x03 0xff have the Base64 form AQID/w==, and the request must
        // carry that text in place of the file path.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, (byte) 0xff});
        answer = "{\"result\":\"1\"}";
        UploadProfilePictureRequest request = new UploadProfilePictureRequest();
        // The missing second path is expected back verbatim, neither encoded nor dropped.
        request.setMediaid(new String[]{photo.getPath(), "/no/such/file"});

        UploadProfilePictureResponse response = api("token-1").performUploadProfilePicture(request);

        assertEquals("/app", receivedPath);
        JSONObject envelope = new JSONObject(receivedBody);
        assertEquals("uploadprofilepicture", envelope.getString("op"));
        assertEquals("token-1", envelope.getString("atoken"));
        assertEquals(0, envelope.getInt("ver"));
        JSONArray media = envelope.getJSONObject("data").getJSONArray("mediaid");
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, (byte) 0xff}), media.getString(0));
        assertEquals("/no/such/file", media.getString(1));
        // The server sends result as the string "1", and the response exposes it as the int 1.
        assertEquals(1, response.getResult());
        photo.delete();
    }

    @Test
    public void failedCallsGiveAResponseWithResultZero() throws Exception {
        answer = "<html>not json</html>";
        assertEquals(0, api("t").performGetUserProfile(new GetUserProfileRequest()).getResult());

        // A 500 status must give 0 even though the body would parse as a success.
        status = 500;
        answer = "{\"result\":\"1\"}";
        assertEquals(0, api("t").performReportAbuse(new ReportAbuseRequest()).getResult());

        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // call cannot connect.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        FcsApi down = new FcsApi();
        down.setUrl("http://127.0.0.1:" + closedPort + "/app");
        GetUserProfileResponse response = down.performGetUserProfile(new GetUserProfileRequest());
        assertEquals(0, response.getResult());
        // Fields of a failed response default to the empty string, not null.
        assertEquals("", response.getGender());
    }

    @Test
    public void setJSONReturnsFalseOnlyForAnAnswerWithAResult() {
        GetUserProfileResponse profile = new GetUserProfileResponse();
        // setJSON returns false when parsing succeeded; here interestin arrives as a JSON number.
        assertFalse(profile.setJSON("{\"result\":\"1\",\"qrcode\":\"QR7\",\"gender\":\"F\",\"interestin\":1}"));
        assertEquals("QR7", profile.getQrcode());
        assertEquals("", profile.getNickname());

        GetUserProfileResponse copy = new GetUserProfileResponse();
        // Round trip: getJSON of a parsed response must parse again, and it keeps result as the
        // string "1".
        assertFalse(copy.setJSON(profile.getJSON()));
        assertEquals("1", new JSONObject(profile.getJSON()).getString("result"));
        assertEquals("F", copy.getGender());
        assertEquals(1, copy.getInterestin());

        // Null, empty text, the text null, an object without result, and broken JSON all count as
        // failure (true), and they leave earlier values in place.
        for (String bad : new String[]{null, "", "null", "{\"qrcode\":\"QR8\"}", "{junk"}) {
            assertTrue(copy.setJSON(bad));
        }
        assertEquals("QR7", copy.getQrcode());

        FindFriendsResponse none = new FindFriendsResponse();
        assertFalse(none.setJSON("{\"result\":\"6\"}"));
        assertEquals(6, none.getResult());
        // A success that has no friendlist gives an empty list rather than null.
        assertEquals(0, none.getFriendlist().length());
    }
}
