/*
 * Sends app commands to the server as JSON over HTTP POST and turns each answer into a typed
 * response object. Every instance perform method hands its request, a version number and a new
 * response to perform, which adds the instance's url and aToken and calls the static post. The
 * post method wraps the request in an envelope, writes it, reads a 200 answer body and gives it to
 * the response's setJSON. The url and aToken fields are the only shared state, read again on each
 * call, so the setters must run before the first command; encodeFiles and its helpers only read
 * local files into Base64 text.
 */
package com.cylerex.json;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the app server. Each perform method posts one command to the URL with the access token
 * and fills a new response from the answer. It never returns null: when the call fails or the
 * answer holds no result, the response keeps result 0 and empty values.
 *
 * A command travels as an HTTP POST of {"op": op code, "atoken": token, "ver": version, "data":
 * request JSON} in UTF-8, and the answer body is the response JSON. FcsChatApi sends its commands
 * through post and encodeFiles too.
 */
public class FcsApi {

    /**
     * Milliseconds, so opening the connection may take up to 15 s; a longer wait throws inside
     * post and is caught there.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * Up to 60 s may pass while waiting for the answer or between reads of it; a longer wait
     * throws a timeout inside post, so the response comes back unfilled.
     */
    private static final int READ_TIMEOUT = 60000;

    /**
     * While this is still "", new URL("") in post throws, so each command returns its unfilled
     * response until setUrl is called.
     */
    private String url = "";
    /**
     * Read at each perform call, so a new token set here applies from the next command on; null is
     * allowed and post sends it as "".
     */
    private String aToken = "";

    public void setUrl(String url) {
        this.url = url;
    }

    public void setaToken(String aToken) {
        this.aToken = aToken;
    }

    /**
     * Like most wrappers below, this one sends the request's own op code with version 0, so adding
     * a command only needs a new request and response pair and one such method.
     */
    public AddNearbyResponse performAddNearby(AddNearbyRequest request) {
        return perform(request.getOptCode(), 0, request, new AddNearbyResponse());
    }

    public AddShoutResponse performAddShout(AddShoutRequest request) {
        return perform(request.getOptCode(), 0, request, new AddShoutResponse());
    }

    public AdsSwitchingResponse performAdsSwitching(AdsSwitchingRequest request) {
        return perform(request.getOptCode(), 0, request, new AdsSwitchingResponse());
    }

    public BlockUserResponse performBlockUser(BlockUserRequest request) {
        return perform(request.getOptCode(), 0, request, new BlockUserResponse());
    }

    public ChangeMsisdnResponse performChangeMsisdn(ChangeMsisdnRequest request) {
        return perform(request.getOptCode(), 0, request, new ChangeMsisdnResponse());
    }

    public DeleteResponse performDelete(DeleteRequest request) {
        return perform(request.getOptCode(), 0, request, new DeleteResponse());
    }

    public DeleteShoutResponse performDeleteShout(DeleteShoutRequest request) {
        return perform(request.getOptCode(), 0, request, new DeleteShoutResponse());
    }

    public EditShoutResponse performEditShout(EditShoutRequest request) {
        return perform(request.getOptCode(), 0, request, new EditShoutResponse());
    }

    public FastQuestionResponse performFastQuestion(FastQuestionRequest request) {
        return perform(request.getOptCode(), 0, request, new FastQuestionResponse());
    }

    public FeedbackResponse performFeedback(FeedbackRequest request) {
        return perform(request.getOptCode(), 0, request, new FeedbackResponse());
    }

    public FindFriendsResponse performFindFriends(FindFriendsRequest request) {
        return perform(request.getOptCode(), 0, request, new FindFriendsResponse());
    }

    public FindNewUsersResponse performFindNewUser(FindNewUsersRequest request) {
        return perform(request.getOptCode(), 0, request, new FindNewUsersResponse());
    }

    public FriendDetailsResponse performFriendDetails(FriendDetailsRequest request) {
        return perform(request.getOptCode(), 0, request, new FriendDetailsResponse());
    }

    public GCMUpdateResponse performGCMUpdate(GCMUpdateRequest request) {
        return perform(request.getOptCode(), 0, request, new GCMUpdateResponse());
    }

    public GetAllGiftDetailsResponse performGetAllGiftDetails(GetAllGiftDetailsRequest request) {
        return perform(request.getOptCode(), 0, request, new GetAllGiftDetailsResponse());
    }

    public GetAllInterestDetailResponse performGetAllInterestDetail(GetAllInterestDetailRequest request) {
        return perform(request.getOptCode(), 0, request, new GetAllInterestDetailResponse());
    }

    public GetBlockUserListResponse performGetBlockUserList(GetBlockUserListRequest request) {
        return perform(request.getOptCode(), 0, request, new GetBlockUserListResponse());
    }

    public GetBuyPointsListResponse performGetBuyPointsList(GetBuyPointsListRequest request) {
        return perform(request.getOptCode(), 0, request, new GetBuyPointsListResponse());
    }

    public GetCheckPointBalanceDeductResponse performGetCheckPointDeductBalance(GetCheckPointBalanceDeductRequest request) {
        return perform(request.getOptCode(), 0, request, new GetCheckPointBalanceDeductResponse());
    }

    public GetFriendInterestResponse performGetFriendInterest(GetFriendInterestRequest request) {
        return perform(request.getOptCode(), 0, request, new GetFriendInterestResponse());
    }

    public GetFriendUserProfileResponse performGetFriendUserProfie(GetFriendUserProfileRequest request) {
        return perform(request.getOptCode(), 0, request, new GetFriendUserProfileResponse());
    }

    public GetNearbyListResponse performGetNearByList(GetNearbyListRequest request) {
        return perform(request.getOptCode(), 0, request, new GetNearbyListResponse());
    }

    public GetPaymentIdResponse performGetPaymentId(GetPaymentIdRequest request) {
        return perform(request.getOptCode(), 0, request, new GetPaymentIdResponse());
    }

    public GetPointRedemptionResponse performGetPointRedemption(GetPointRedemptionRequest request) {
        return perform(request.getOptCode(), 0, request, new GetPointRedemptionResponse());
    }

    public GetShoutDetailsResponse performGetShoutDetails(GetShoutDetailsRequest request) {
        return perform(request.getOptCode(), 0, request, new GetShoutDetailsResponse());
    }

    public GetShoutListResponse performGetShoutList(GetShoutListRequest request) {
        return perform(request.getOptCode(), 0, request, new GetShoutListResponse());
    }

    public GetGiftBalanceResponse performGetTotalPointBalance(GetGiftBalanceRequest request) {
        return perform(request.getOptCode(), 0, request, new GetGiftBalanceResponse());
    }

    public GetUserProfileResponse performGetUserProfile(GetUserProfileRequest request) {
        return perform(request.getOptCode(), 0, request, new GetUserProfileResponse());
    }

    public GetUserProfileByQRCodeResponse performGetUserProfileByQRCode(GetUserProfileByQRCodeRequest request) {
        return perform(request.getOptCode(), 0, request, new GetUserProfileByQRCodeResponse());
    }

    public GetVerifiedPointRedemptionResponse performGetVerifiedPointRedemption(GetVerifiedPointRedemptionRequest request) {
        return perform(request.getOptCode(), 0, request, new GetVerifiedPointRedemptionResponse());
    }

    public getImageResponse performImageUpdate(getImageRequest request) {
        return perform(request.getOptCode(), 0, request, new getImageResponse());
    }

    public InstallAppResponse performInstallApp(InstallAppRequest request) {
        return perform(request.getOptCode(), 0, request, new InstallAppResponse());
    }

    public IntroResponse performIntroList(IntroRequest request) {
        return perform(request.getOptCode(), 0, request, new IntroResponse());
    }

    /**
     * version travels as "ver" beside the request.
     */
    public LastSyncUpdateResponse performLastSyncUpdate(LastSyncUpdateRequest request, int version) {
        return perform(request.getOptCode(), version, request, new LastSyncUpdateResponse());
    }

    /**
     * Sends the request's friendidlist under the list op code.
     */
    public UnblockUserResponse performMultipleUnblockUser(UnblockUserRequest request) {
        // The op code is fixed here rather than taken from request.getOptCode(), so the same
        // UnblockUserRequest type reaches a different server command than in performUnblockUser.
        return perform("unblockusers", 0, request, new UnblockUserResponse());
    }

    public GetPurchaseCoinResponse performPurchaseCoin(GetPurchaseCoinRequest request) {
        return perform(request.getOptCode(), 0, request, new GetPurchaseCoinResponse());
    }

    public RegUserResponse performRegUser(RegUserRequest request) {
        return perform(request.getOptCode(), 0, request, new RegUserResponse());
    }

    public RegUserGoogleResponse performRegUserGoogle(RegUserGoogleRequest request) {
        return perform(request.getOptCode(), 0, request, new RegUserGoogleResponse());
    }

    public ReportAbuseResponse performReportAbuse(ReportAbuseRequest request) {
        return perform(request.getOptCode(), 0, request, new ReportAbuseResponse());
    }

    public ResetUserPasswordResponse performResetUserPassword(ResetUserPasswordRequest request) {
        return perform(request.getOptCode(), 0, request, new ResetUserPasswordResponse());
    }

    public SendGiftResponse performSendGift(SendGiftRequest request) {
        return perform(request.getOptCode(), 0, request, new SendGiftResponse());
    }

    public SetPaymentDoneResponse performSetPaymentDone(SetPaymentDoneRequest request) {
        return perform(request.getOptCode(), 0, request, new SetPaymentDoneResponse());
    }

    public SignInResponse performSignIn(SignInRequest request) {
        return perform(request.getOptCode(), 0, request, new SignInResponse());
    }

    public SignInGoogleResponse performSignInGoogle(SignInGoogleRequest request) {
        return perform(request.getOptCode(), 0, request, new SignInGoogleResponse());
    }

    public SignOffResponse performSignOff(SignOffRequest request) {
        return perform(request.getOptCode(), 0, request, new SignOffResponse());
    }

    public TopicResponse performTopicList(TopicRequest request) {
        return perform(request.getOptCode(), 0, request, new TopicResponse());
    }

    public UnblockUserResponse performUnblockUser(UnblockUserRequest request) {
        return perform(request.getOptCode(), 0, request, new UnblockUserResponse());
    }

    public UpdUserProfileResponse performUpdUserProfile(UpdUserProfileRequest request) {
        return perform(request.getOptCode(), 0, request, new UpdUserProfileResponse());
    }

    public UploadProfilePictureResponse performUploadProfilePicture(UploadProfilePictureRequest request) {
        return perform(request.getOptCode(), 0, request, new UploadProfilePictureResponse());
    }

    public UploadProfileBackgroundResponse performUploadProileBackground(UploadProfileBackgroundRequest request) {
        return perform(request.getOptCode(), 0, request, new UploadProfileBackgroundResponse());
    }

    /**
     * The generic type lets each wrapper return the exact response class without a cast; the
     * object returned is the one passed in, filled or not.
     */
    private <T extends FcsCommand> T perform(String optCode, int ver, FcsCommand request, T response) {
        return post(url, aToken, optCode, ver, request, response);
    }

    /**
     * Posts the request to url under the op code and fills the response from the answer. A
     * response's setJSON changes nothing when the answer holds no result, so on any failure (no
     * connection, an HTTP status other than 200, an empty body) the fresh response comes back as it
     * was made. A request whose JSON can't be built is not sent. A null token is sent as "".
     */
    public static <T extends FcsCommand> T post(String url, String aToken, String optCode, int ver,
                                                FcsCommand request, T response) {
        // Declared outside the try so the finally block can disconnect a connection that was
        // opened before a later step threw.
        HttpURLConnection connection = null;
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("op", optCode);
            envelope.put("atoken", aToken != null ? aToken : "");
            envelope.put("ver", ver);
            // The request text is parsed back into an object so "data" nests as JSON rather than
            // as a quoted string, e.g. a FeedbackRequest with "hi" yields an envelope such as
            // {"op":"feedback","atoken":"t","ver":0,"data":{"feedback":"hi"}}.
            envelope.put("data", new JSONObject(request.getJSON()));
            // The bytes are made before connecting because their count is needed for the fixed
            // length; in UTF-8 it can exceed the character count, e.g. "é" is one char but two
            // bytes.
            byte[] body = envelope.toString().getBytes("UTF-8");

            // openConnection does not connect yet; a URL whose scheme does not give an
            // HttpURLConnection makes this cast throw, and the catch below returns the unfilled
            // response.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Sets the Content-Length to the body's byte count and streams without buffering; it
            // must come before getOutputStream, and the bytes written must match this count
            // exactly, which writing body once does.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            // The stream is closed before the status is read, so the whole request has been sent
            // when getResponseCode waits for the answer.
            out.close();

            // Only status 200 is read; any other, such as 201 or 500, leaves the response as made,
            // and the error body is never read.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The return value of setJSON is dropped, so a caller tells a good answer from a
                // bad one only by the response's own fields, such as a result still 0.
                response.setJSON(new String(readAll(connection.getInputStream()), "UTF-8"));
            }
        } catch (Exception e) {
            // Every failure, from JSON building to reading the answer, ends here; the printed
            // trace is its only record, and the caller still gets a response.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, after readAll has already closed the answer
                // stream.
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * The file's bytes as Base64 without line breaks, or "" when the file can't be read.
     */
    private static String encodeFile(String path) {
        try {
            // The whole file is held in memory and Base64 grows it by a third, e.g. a 3000 byte
            // file becomes 4000 characters; an empty file also gives "".
            return Base64.encodeToString(readAll(new FileInputStream(path)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, a missing file or a failed read, gives "", which encodeFiles reads as
            // not readable.
            return "";
        }
    }

    /**
     * The array that requests send in place of local file paths: each readable file as its
     * Base64 text, any other entry as it is.
     */
    public static JSONArray encodeFiles(String[] paths) {
        // paths must not be null, since the loop below throws on a null array and nothing here
        // catches it.
        JSONArray array = new JSONArray();
        for (String path : paths) {
            String data = encodeFile(path);
            // An empty result keeps the entry as given, e.g. ["a.jpg", "none"] with only a.jpg
            // readable becomes [Base64 of a.jpg, "none"]; a readable but empty file also stays as
            // its path.
            array.put(data.length() > 0 ? data : path);
        }
        return array;
    }

    /**
     * Reads until read returns -1, at most 8192 bytes per call, so a 20000 byte stream takes at
     * least three reads; the stream is closed here whether reading succeeds or throws, so callers
     * never close it.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
