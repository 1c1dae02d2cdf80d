/*
 * Static helpers that turn the app's own values, such as a User, an access token, coordinates or
 * ids, into request objects of the server's JSON API. They send each request through an FcsApi
 * pointed at the app server URL from FcsEnvironment and hand back the result. Most methods return
 * the typed response just as the API gives it; the rest parse its JSON into a JSONObject and
 * return null when that parsing throws. Every call through getFcsApi(String) builds a fresh client
 * and stores it in the shared static fapi, which the no-argument getFcsApi reuses. The two sign-in
 * methods and the advert list build their own clients and leave fapi untouched.
 */
package com.cylerex.borak.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.environment.FcsEnvironment;
import com.cylerex.json.AddNearbyRequest;
import com.cylerex.json.AddNearbyResponse;
import com.cylerex.json.AddShoutRequest;
import com.cylerex.json.AddShoutResponse;
import com.cylerex.json.AdsSwitchingRequest;
import com.cylerex.json.AdsSwitchingResponse;
import com.cylerex.json.BlockUserRequest;
import com.cylerex.json.BlockUserResponse;
import com.cylerex.json.ChangeMsisdnRequest;
import com.cylerex.json.ChangeMsisdnResponse;
import com.cylerex.json.DeleteRequest;
import com.cylerex.json.DeleteResponse;
import com.cylerex.json.DeleteShoutRequest;
import com.cylerex.json.DeleteShoutResponse;
import com.cylerex.json.EditShoutRequest;
import com.cylerex.json.EditShoutResponse;
import com.cylerex.json.FastQuestionRequest;
import com.cylerex.json.FastQuestionResponse;
import com.cylerex.json.FcsApi;
import com.cylerex.json.FcsCommand;
import com.cylerex.json.FeedbackRequest;
import com.cylerex.json.FeedbackResponse;
import com.cylerex.json.FindFriendsFilter;
import com.cylerex.json.FindFriendsRequest;
import com.cylerex.json.FindFriendsResponse;
import com.cylerex.json.FindNewUsersRequest;
import com.cylerex.json.FindNewUsersResponse;
import com.cylerex.json.FriendDetailsRequest;
import com.cylerex.json.FriendDetailsResponse;
import com.cylerex.json.GCMUpdateRequest;
import com.cylerex.json.GCMUpdateResponse;
import com.cylerex.json.GetAllGiftDetailsRequest;
import com.cylerex.json.GetAllGiftDetailsResponse;
import com.cylerex.json.GetAllInterestDetailRequest;
import com.cylerex.json.GetAllInterestDetailResponse;
import com.cylerex.json.GetBlockUserListRequest;
import com.cylerex.json.GetBlockUserListResponse;
import com.cylerex.json.GetBuyPointsListRequest;
import com.cylerex.json.GetBuyPointsListResponse;
import com.cylerex.json.GetCheckPointBalanceDeductRequest;
import com.cylerex.json.GetCheckPointBalanceDeductResponse;
import com.cylerex.json.GetFriendInterestRequest;
import com.cylerex.json.GetFriendInterestResponse;
import com.cylerex.json.GetFriendUserProfileRequest;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.GetGiftBalanceRequest;
import com.cylerex.json.GetGiftBalanceResponse;
import com.cylerex.json.GetNearbyListRequest;
import com.cylerex.json.GetNearbyListResponse;
import com.cylerex.json.GetPaymentIdRequest;
import com.cylerex.json.GetPaymentIdResponse;
import com.cylerex.json.GetPointHistoryRequest;
import com.cylerex.json.GetPointHistoryResponse;
import com.cylerex.json.GetPointRedemptionRequest;
import com.cylerex.json.GetPointRedemptionResponse;
import com.cylerex.json.GetPurchaseCoinRequest;
import com.cylerex.json.GetPurchaseCoinResponse;
import com.cylerex.json.GetShoutDetailsRequest;
import com.cylerex.json.GetShoutDetailsResponse;
import com.cylerex.json.GetShoutListRequest;
import com.cylerex.json.GetShoutListResponse;
import com.cylerex.json.GetTotalPointBalanceRequest;
import com.cylerex.json.GetTotalPointBalanceResponse;
import com.cylerex.json.GetUserProfileByQRCodeRequest;
import com.cylerex.json.GetUserProfileByQRCodeResponse;
import com.cylerex.json.GetUserProfileRequest;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json.GetVerifiedPointRedemptionRequest;
import com.cylerex.json.GetVerifiedPointRedemptionResponse;
import com.cylerex.json.InstallAppRequest;
import com.cylerex.json.InstallAppResponse;
import com.cylerex.json.IntroRequest;
import com.cylerex.json.IntroResponse;
import com.cylerex.json.LastSyncUpdateRequest;
import com.cylerex.json.LastSyncUpdateResponse;
import com.cylerex.json.RegUserGoogleRequest;
import com.cylerex.json.RegUserGoogleResponse;
import com.cylerex.json.RegUserRequest;
import com.cylerex.json.RegUserResponse;
import com.cylerex.json.ReportAbuseRequest;
import com.cylerex.json.ReportAbuseResponse;
import com.cylerex.json.ResetUserPasswordRequest;
import com.cylerex.json.ResetUserPasswordResponse;
import com.cylerex.json.ResultResponse;
import com.cylerex.json.SendGiftRequest;
import com.cylerex.json.SendGiftResponse;
import com.cylerex.json.SetPaymentDoneRequest;
import com.cylerex.json.SetPaymentDoneResponse;
import com.cylerex.json.SignInGoogleRequest;
import com.cylerex.json.SignInGoogleResponse;
import com.cylerex.json.SignInRequest;
import com.cylerex.json.SignInResponse;
import com.cylerex.json.SignOffRequest;
import com.cylerex.json.SignOffResponse;
import com.cylerex.json.TopicRequest;
import com.cylerex.json.TopicResponse;
import com.cylerex.json.UnblockUserRequest;
import com.cylerex.json.UnblockUserResponse;
import com.cylerex.json.UpdUserProfileRequest;
import com.cylerex.json.UpdUserProfileResponse;
import com.cylerex.json.UploadProfileBackgroundRequest;
import com.cylerex.json.UploadProfileBackgroundResponse;
import com.cylerex.json.UploadProfilePictureRequest;
import com.cylerex.json.UploadProfilePictureResponse;
import com.cylerex.json.getImageRequest;
import com.cylerex.json.getImageResponse;
import com.cylerex.json2.AdvertRequest;
import com.cylerex.json2.AdvertResponse;
import com.cylerex.json2.FcsChatApi;
import com.cylerex.model.SyncRequestDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and the only mutable field is fapi, so all
 * callers share that one reference.
 */
public class ServerRequestHandler {

    /**
     * getName() gives the fully qualified name, so log lines are tagged
     * "com.cylerex.borak.utils.ServerRequestHandler" rather than the short class name.
     */
    private static final String TAG = ServerRequestHandler.class.getName();
    /**
     * Holds the client made by the most recent getFcsApi(String) call, or the one getFcsApi()
     * creates while it is still null. It keeps whatever token that last call set until the next
     * call replaces it.
     */
    private static FcsApi fapi;


    /**
     * Signs in with a user id and password and returns the typed response as the API gives it,
     * after logging its JSON. The app type comes from DeviceInfo, the gcm id is a fixed string,
     * and iaid is passed through unchanged.
     */
    public static SignInResponse signIn(String userId, String pwd, int iaid) {
        SignInRequest req = new SignInRequest();
        req.setApptype(DeviceInfo.getAppType());
        req.setGcmid("123");
        req.setUserid(userId);
        req.setPwd(pwd);
        req.setIaid(iaid);

        // This local variable shadows the static fapi, and no token is set on it, so a sign-in
        // never changes the shared client that getFcsApi() may hand out later.
        FcsApi fapi = new FcsApi();
        fapi.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        SignInResponse rsp = fapi.performSignIn(req);
        Log.d(TAG, "sign in response " + rsp.getJSON());
        return rsp;
    }

    /**
     * Google variant of signIn. The userId argument goes into the email field, idUser becomes the
     * Google id and accountId the Google token. Unlike signIn, iaid is read from UserPreferences
     * through the context instead of being passed in. Like signIn, it uses a local client without
     * a token, leaving fapi as it was.
     */
    public static SignInGoogleResponse signInWithGoogle(String userId, String idUser, String accountId, Context context) {
        SignInGoogleRequest req = new SignInGoogleRequest();
        req.setApptype(DeviceInfo.getAppType());
        req.setGcmid("123");
        req.setIaid(UserPreferences.getIaId(context));
        req.setEmail(userId);
        req.setUserGoogleid(idUser);
        req.setUserGoogleToken(accountId);

        FcsApi fapi = new FcsApi();
        fapi.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        SignInGoogleResponse rsp = fapi.performSignInGoogle(req);
        return rsp;
    }

    /**
     * Registers a new account from a User. Device fields come from DeviceInfo, the device id field
     * is filled from rfCode, and the birth date text is turned into milliseconds with
     * TaskUtils.DATE_FORMAT_SIMPLE. The response JSON is parsed and returned; a JSONException is
     * printed and gives null, while other exceptions reach the caller.
     */
    public static JSONObject signUp(User user, String pwd, int iaid, String rfCode) {
        RegUserRequest req = new RegUserRequest();
        Log.d(TAG, "Signup email " + user.getEmail() + " deviceId:" + rfCode);
        req.setUserid(user.getEmail());
        req.setPwd(pwd);
        req.setDevicetype("android");
        req.setApptype(DeviceInfo.getAppType());
        req.setDeviceid(rfCode);
        req.setPhonetype(DeviceInfo.getDeviceModel());
        req.setOsver(DeviceInfo.getOSVersionName());
        req.setGcmid("123");
        req.setLang(DeviceInfo.getDeviceLang());
        req.setIaid(iaid);
        Log.d(TAG, "Signup name " + user.getNickName() + " gen: " + user.getGender() + " interst: "
                + user.getIntestIn() + " bdate: "
                + user.getBirthDate());
        req.setNn(user.getNickName());
        req.setGender(user.getGender());
        req.setInterestin(user.getIntestIn());
        // Unlike updateUserProfile, the birth date is converted here without an emptiness check,
        // so the User must carry a date in the simple format.
        req.setBirthdate(TaskUtils.getTimeInMillisFromDateTime(user.getBirthDate(),
                TaskUtils.DATE_FORMAT_SIMPLE, null));
        req.setCountry(user.getUserCountryCode());
        Log.d(TAG, req.getCountry() + "Signup req.toString()= " + req.toString());
        // Goes through getFcsApi(String) with an empty token, so this call also replaces the
        // shared fapi with a new client carrying that empty token.
        RegUserResponse rsp = getFcsApi("").performRegUser(req);
        try {
            Log.d(TAG, rsp.toString());
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same fields as signUp, but with the Google account id and token instead of a password. The
     * email comes from the User, and iaid is read from UserPreferences rather than passed in. It
     * returns the parsed response JSON, or null only when that parsing throws a JSONException.
     */
    public static JSONObject signUpWithGoogle(User user, String userAccountId, String accountId, Context context, String rfCode) {
        RegUserGoogleRequest req = new RegUserGoogleRequest();
        req.setEmail(user.getEmail());
        req.setUserGoogleId(userAccountId);
        req.setUsergoogletoken(accountId);
        req.setDevicetype("android");
        req.setApptype(DeviceInfo.getAppType());
        req.setDeviceid(rfCode);
        req.setPhonetype(DeviceInfo.getDeviceModel());
        req.setOsver(DeviceInfo.getOSVersionName());
        req.setGcmid("123");
        req.setIaid(UserPreferences.getIaId(context));
        req.setLang(DeviceInfo.getDeviceLang());
        req.setNn(user.getNickName());
        req.setGender(user.getGender());
        req.setInterestin(user.getIntestIn());
        req.setBirthdate(TaskUtils.getTimeInMillisFromDateTime(user.getBirthDate(),
                TaskUtils.DATE_FORMAT_SIMPLE, null));
        req.setCountry(user.getUserCountryCode());
        RegUserGoogleResponse rsp = getFcsApi("").performRegUserGoogle(req);
        try {
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the given gcm id under the caller's token with a fixed type value of 2. It returns the
     * parsed response, or null on a JSONException.
     */
    public static JSONObject GCMUpdate(String accessToken, String gcmId) {
        GCMUpdateRequest req = new GCMUpdateRequest();
        req.setGmcid(gcmId);
        req.setType(2);
        GCMUpdateResponse rsp = getFcsApi(accessToken).performGCMUpdate(req);
        try {
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the editable profile fields of the User into the request. A null about-me text is
     * sent as "" rather than left unset. The interest list, birth date and photo are each
     * transformed or set only under a condition. The response JSON is parsed and returned, with
     * null on a JSONException.
     */
    public static JSONObject updateUserProfile(User user, final String accessToken) {
        UpdUserProfileRequest req = new UpdUserProfileRequest();
        req.setUserid(user.getEmail());
        req.setNickname(user.getNickName());
        req.setGender(user.getGender());
        req.setInterestin(user.getIntestIn());
        req.setAboutme(user.getAboutMe() != null ? user.getAboutMe() : "");
        Log.d(TAG, " aboutme= " + user.getAboutMe());
        JSONArray jsonarray = user.getInterestList();
        // The array is sized to the interest list, and a null list gives a zero-length array that
        // TextUtils.join turns into "". For example, [{"interestnameid":3},{"interestnameid":7}]
        // gives "3,7". Appending "" turns numbers and strings alike into text. An element lacking
        // the key throws a JSONException that is printed, and its slot stays null.
        String[] values = new String[jsonarray != null ? jsonarray.length() : 0];
        if (jsonarray != null) {
            for (int i = 0; i < jsonarray.length(); i++) {
                try {
                    JSONObject jsonobject = (JSONObject) jsonarray.get(i);
                    values[i] = jsonobject.get("interestnameid") + "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String listString = TextUtils.join(",", values);
        req.setInterestList(listString);
        // The birth date is set only when the User has one, so an empty date leaves the field
        // unset instead of asking TaskUtils to parse an empty string.
        if (!TaskUtils.isEmpty(user.getBirthDate())) {
            req.setBirthdate(TaskUtils.getTimeInMillisFromDateTime(user.getBirthDate(),
                    TaskUtils.DATE_FORMAT_SIMPLE, null));
        }

        // A non-empty image path is sent as a one-element photo id array. Otherwise the photo
        // field is left unset.
        if (!TaskUtils.isEmpty(user.getImagePath())) {
            req.setPhotoid(new String[]{user.getImagePath()});
        }

        UpdUserProfileResponse rsp = getFcsApi(accessToken).performUpdUserProfile(req);
        try {
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The request carries no fields of its own; only the token set on the client identifies the
     * caller.
     */
    public static JSONObject fastQuestionRequest(final String accessToken) {
        FastQuestionRequest req = new FastQuestionRequest();
        FastQuestionResponse rsp = getFcsApi(accessToken).performFastQuestion(req);
        try {
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the last request time for new registrations from UserPreferences. This method only
     * reads that value and never stores a new one. The fallback is 72*60*60*1000 = 259,200,000 ms,
     * which fits in an int before it is subtracted from the long current time, so nothing
     * overflows.
     */
    public static FindNewUsersResponse findAllNewUserRequest(Context context, final String accessToken) {
        FindNewUsersRequest req = new FindNewUsersRequest();
        long lastTime = UserPreferences.getNewRegLastTime(context);
        // without a previous request, look back 72 hours
        req.setLastrequest(lastTime == 0 ? TaskUtils.getCurrentSystemTime() - (72 * 60 * 60 * 1000) : lastTime);
        return getFcsApi(accessToken).performFindNewUser(req);
    }

    /**
     * Sends the position and the record index as given. An optional comma-separated filter string
     * is parsed into a FindFriendsFilter. The typed response is returned directly.
     */
    public static FindFriendsResponse findAllFrenRequest(final String accessToken, double lat, double lon, int index, String filter, String filterKey) {
        FindFriendsRequest req = new FindFriendsRequest();
        req.setGpslat(lat);
        req.setGpslog(lon);
        req.setRecord_index(index);
        if (!TaskUtils.isEmpty(filter)) {
            FindFriendsFilter ffilter;
            // The filter needs at least four fields, because fields 1 to 3 are indexed directly.
            // String.split drops trailing empty fields, so "a,1,2," yields only three elements,
            // while "a,,,5" keeps the empty middle ones. Each empty numeric field becomes 0, so
            // "a,,,5" builds ("a", 0, 0, 5). A non-numeric field throws NumberFormatException.
            String[] fArray = filter.split(",");
            ffilter = new FindFriendsFilter(fArray[0],
                    Integer.valueOf(fArray[1].length() > 0 ? fArray[1] : "0"),
                    Integer.valueOf(fArray[2].length() > 0 ? fArray[2] : "0"),
                    Long.valueOf(fArray[3].length() > 0 ? fArray[3] : "0"));
            req.setFilter(ffilter);
        }
        Log.d(TAG, "Search mLatitude " + lat);
        Log.d(TAG, "Search mLongitude " + lon);
        Log.d(TAG, "Search filter string " + filter);
        Log.d(TAG, "Search last index " + index);
        return getFcsApi(accessToken).performFindFriends(req);
    }

    /**
     * Sends the friend id and the common value unchanged and returns the typed response; the token
     * is only logged and set on the client.
     */
    public static GetFriendInterestResponse getFrenInterest(final String accessToken, String friendId, int common) {
        GetFriendInterestRequest req = new GetFriendInterestRequest();
        req.setFriendid(friendId);
        req.setCommon(common);

        Log.d(TAG, "token " + accessToken);
        Log.d(TAG, "friendId " + friendId);
        Log.d(TAG, "common " + common);

        return getFcsApi(accessToken).performGetFriendInterest(req);
    }


    /**
     * Asks for one friend's profile by friend id, under the caller's token, and returns the typed
     * response.
     */
    public static GetFriendUserProfileResponse getFriendUserProfileResponse(final String token, String friendId) {
        GetFriendUserProfileRequest friendUserProfileRequest = new GetFriendUserProfileRequest();
        friendUserProfileRequest.setFriendid(friendId);

        return getFcsApi(token).performGetFriendUserProfie(friendUserProfileRequest);
    }


    /**
     * Looks up a user profile by the given QR code string and returns the typed response
     * unchanged.
     */
    public static GetUserProfileByQRCodeResponse getUserProfileByQRCode(final String token, String qrcode) {
        GetUserProfileByQRCodeRequest userProfileByQRCodeRequest = new GetUserProfileByQRCodeRequest();
        userProfileByQRCodeRequest.setQrcode(qrcode);

        return getFcsApi(token).performGetUserProfileByQRCode(userProfileByQRCodeRequest);
    }

    /**
     * The client is built before the feedback text is set on the request. That order has no
     * effect, because the request is only read when it is passed to performFeedback. The response
     * JSON is logged before it is returned.
     */
    public static FeedbackResponse FeedbackResponse(final String token, String feedback) {
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        Log.d("token ", "token " + token);
        FcsApi fcsApi = getFcsApi(token);

        feedbackRequest.setFeedback(feedback);
        FeedbackResponse rsp = fcsApi.performFeedback(feedbackRequest);
        Log.d(TAG, " FeedbackResponse JSON() " + rsp.getJSON());

        return rsp;
    }


    /**
     * Builds a link without calling the server. The server URL, picId and the logged-in user's QR
     * code are joined without encoding. A server URL "U", picId "p1" and QR code "q" give
     * "U?token=p1&accesstoken=q".
     */
    public static String getPictureLink(String picId) {
        String url = FcsEnvironment.getAppEnvironment().getAppServerUrl() + "?token=" + picId + "&accesstoken=" + LoggedInUser.getInstance().getUserQRCode();
        return url;
    }

    /**
     * The file path is sent as the only entry of the media id array. The typed response is logged
     * through getString and returned.
     */
    public static UploadProfilePictureResponse uploadProfilePicure(final String token, String filepath) {
        UploadProfilePictureRequest uploadProfilePictureRequest = new UploadProfilePictureRequest();
        Log.d(TAG, "filepath= " + filepath + ", token=" + token);
        uploadProfilePictureRequest.setMediaid(new String[]{filepath});
        UploadProfilePictureResponse uploadProfilePictureResponse = getFcsApi(token).performUploadProfilePicture(uploadProfilePictureRequest);
        Log.d(TAG, "upload profile photo Response==>" + uploadProfilePictureResponse.getString());
        return uploadProfilePictureResponse;
    }

    /**
     * Same request shape as uploadProfilePicure, but the response is parsed into a JSONObject. Any
     * exception, including a null response failing at getString, is printed and turns into null.
     */
    public static JSONObject uploadProfileBackground(final String accessToken, String filepath) {
        UploadProfileBackgroundRequest uploadProfileBackgroundRequest = new UploadProfileBackgroundRequest();
        Log.d(TAG, "filepath= " + filepath + ", token=" + accessToken);
        uploadProfileBackgroundRequest.setMediaid(new String[]{filepath});
        UploadProfileBackgroundResponse uploadProfileBackgroundResponse = getFcsApi(accessToken).performUploadProileBackground(uploadProfileBackgroundRequest);
        try {
            Log.d(TAG, "upload cover Response==" + uploadProfileBackgroundResponse.getString());
            JSONObject jsonObject = new JSONObject(uploadProfileBackgroundResponse.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The language id is sent as a single space, not left unset.
     */
    public static GetUserProfileResponse getUserProfileResponse(final String accessToken) {

        GetUserProfileRequest getUserProfileRequest = new GetUserProfileRequest();

        FcsApi fcsApi = getFcsApi(accessToken);
        getUserProfileRequest.setLanguageid(" ");

        return fcsApi.performGetUserProfile(getUserProfileRequest);
    }


    /**
     * Fetches the caller's block list and returns the typed response after logging its result.
     */
    public static GetBlockUserListResponse getBlockUserListResponse(final String accessToken) {
        GetBlockUserListRequest getBlockUserListRequest = new GetBlockUserListRequest();

        Log.d(TAG, "token " + accessToken);
        GetBlockUserListResponse getBlockUserListResponse = getFcsApi(accessToken).performGetBlockUserList(getBlockUserListRequest);

        Log.d("Jordan", "Block result:    " + getBlockUserListResponse.getResult());

        return getBlockUserListResponse;
    }

    /**
     * Picks the endpoint by count. One id is sent through performUnblockUser, and two or more go
     * as a list through performMultipleUnblockUser. Callers must pass at least one id, since the
     * log line reads uids[0] before the length is checked.
     */
    public static UnblockUserResponse unblockUser(final String accessToken, String[] uids) {

        Log.d(TAG, "emails " + uids[0]);
        UnblockUserRequest unblockUserRequest = new UnblockUserRequest();
        FcsApi fcsApi = getFcsApi(accessToken);
        UnblockUserResponse rsp = null;
        if (uids.length == 1) {
            unblockUserRequest.setFriendid(uids[0]);
            rsp = fcsApi.performUnblockUser(unblockUserRequest);
        } else if (uids.length > 1) {
            unblockUserRequest.setFriendidlist(uids);
            rsp = fcsApi.performMultipleUnblockUser(unblockUserRequest);
        }
        return rsp;
    }

    /**
     * Single-friend unblock that always uses performUnblockUser, with no length check.
     */
    public static UnblockUserResponse getUnblockUserResponse(final String accessToken, String frendId) {
        UnblockUserRequest unblockUserRequest = new UnblockUserRequest();

        Log.d("token ", "token " + accessToken);
        unblockUserRequest.setFriendid(frendId);

        return getFcsApi(accessToken).performUnblockUser(unblockUserRequest);
    }

    /**
     * Null or empty friend and last shout ids are both sent as "". The fetch type is always set,
     * but a genderPref of 0 leaves the gender preference unset. For example, genderPref 2 is sent,
     * while 0 is not.
     */
    public static GetShoutListResponse getUserShoutList(String friendId, String lastShoutId, final String accessToken, int fetchType, int genderPref) {
        GetShoutListRequest getShoutListRequest = new GetShoutListRequest();
        getShoutListRequest.setFriendid(TaskUtils.isEmpty(friendId) ? "" : friendId);
        getShoutListRequest.setLastshoutoutid(TaskUtils.isEmpty(lastShoutId) ? "" : lastShoutId);
        getShoutListRequest.setFetchType(fetchType);
        if (genderPref != 0) {
            getShoutListRequest.setGenderPref(genderPref);
        }

        Log.d("token", "token");
        GetShoutListResponse getShoutListResponse = getFcsApi(accessToken).performGetShoutList(getShoutListRequest);
        Log.d(TAG, "token " + accessToken + " email " + friendId + " rsp " + getShoutListResponse.getResult());
        return getShoutListResponse;
    }

    /**
     * Unlike getUserShoutList, only null ids become "" here; an empty string passes through.
     * Neither the fetch type nor the gender preference is set. The response is parsed into a
     * JSONObject, with null on any exception.
     */
    public static JSONObject getFriendShoutList(String friendId, String lastShoutId, final String accessToken) {
        GetShoutListRequest getShoutListRequest = new GetShoutListRequest();
        getShoutListRequest.setFriendid(friendId == null ? "" : friendId);
        getShoutListRequest.setLastshoutoutid(lastShoutId == null ? "" : lastShoutId);

        GetShoutListResponse rsp = getFcsApi(accessToken).performGetShoutList(getShoutListRequest);
        Log.d(TAG, "token " + accessToken + " friendid " + friendId);

        try {
            Log.d(TAG, "shout response " + rsp.getJSON());
            Log.d(TAG, "GetFriendInterestResponse GetFriendInterestResponse JSON() " + rsp.getJSON());
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests one shout by id and returns the typed response unchanged.
     */
    public static GetShoutDetailsResponse getShoutDetails(String shoutId, String accessToken) {
        GetShoutDetailsRequest req = new GetShoutDetailsRequest();
        req.setShoutoutid(shoutId);
        GetShoutDetailsResponse rsp = getFcsApi(accessToken).performGetShoutDetails(req);
        return rsp;
    }

    private static void showResponse(String tag, FcsCommand rsp) {
        try {
            Log.d(TAG, tag + rsp.getJSON());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The DeleteShoutResponse is handed to getJsonObject, so a parse failure or a null response
     * gives null.
     */
    public static JSONObject deleteShout(String shoutId, String accessToken) {
        DeleteShoutRequest req = new DeleteShoutRequest();
        req.setShoutedid(shoutId);
        FcsApi fcsApi = getFcsApi(accessToken);
        return getJsonObject(fcsApi.performDeleteShout(req));
    }

    /**
     * The shout id is a long here, while deleteShout and likeShout take String ids. The response
     * is parsed into a JSONObject, and any exception, including one from logging, gives null.
     */
    public static JSONObject editShout(long shoutId, String shoutText, String imagePath, String aToken) {
        EditShoutRequest req = new EditShoutRequest();
        req.setShoutid(shoutId);
        req.setShoutText(shoutText);
        // The photo field is set only when an image path is given. An edit without one leaves it
        // unset on the request, and "" sends an empty list, which removes the shout's image.
        if (imagePath != null) {
            req.setPhotoid(imagePath.isEmpty() ? new String[0] : new String[]{imagePath});
        }
        Log.d(TAG, "image path " + imagePath);
        FcsApi fcsApi = getFcsApi(aToken);
        EditShoutResponse rsp = fcsApi.performEditShout(req);
        try {
            Log.d(TAG, "edit shout response " + rsp.getJSON());
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Goes through ChatRequestHandler.insertLikeHug with ResponseType.likeOnShout instead of
     * calling getFcsApi here. Note that the token comes first there and the shout id second, the
     * reverse of this method's parameters.
     */
    public static JSONObject likeShout(String shoutId, String accessToken) {
        return getJsonObject(ChatRequestHandler.insertLikeHug(accessToken, shoutId, ResponseType.likeOnShout));
    }

    /**
     * Shared parser for ResultResponse results. Both JSONException and any other exception, such
     * as a NullPointerException from a null rsp, are printed and give null.
     */
    private static JSONObject getJsonObject(ResultResponse rsp) {
        try {
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The refId field is filled with the access token itself. A photo is attached only when the
     * image path is non-empty. The typed response is returned, or null if logging its JSON throws.
     */
    public static AddShoutResponse addShout(String shoutText, String imagePath, final String aToken) {
        Log.d(TAG, "--add shout AddShoutRequest");
        AddShoutRequest req = new AddShoutRequest();
        req.setShouttext(shoutText);
        req.setRefId(aToken);
        if (!TaskUtils.isEmpty(imagePath))
            req.setPhotoid(new String[]{imagePath});
        Log.d(TAG, "--add shout image path " + imagePath);
        FcsApi fcsApi = getFcsApi(aToken);
        AddShoutResponse rsp = fcsApi.performAddShout(req);
        try {
            Log.d(TAG, "--add shout response " + rsp.getJSON());
            return rsp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches one friend's details by id and returns the typed response unchanged.
     */
    public static FriendDetailsResponse getFriendDetails(final String accessToken, String frendId) {
        FriendDetailsRequest friendDetailsRequest = new FriendDetailsRequest();

        Log.d(TAG, "getFriendDetails frendId= " + frendId);

        friendDetailsRequest.setFriendid(frendId);
        return getFcsApi(accessToken).performFriendDetails(friendDetailsRequest);
    }

    /**
     * Sends the QR code through setQrC and returns the typed response.
     */
    public static getImageResponse getImageUpdate(final String accessToken, String qr) {
        getImageRequest friendImageRequest = new getImageRequest();

        friendImageRequest.setQrC(qr);
        return getFcsApi(accessToken).performImageUpdate(friendImageRequest);
    }

    /**
     * Sends the latitude and longitude as given; no range check is made here.
     */
    public static GetNearbyListResponse getNearbyList(String accessToken, double mLatitude, double mLongitude) {
        GetNearbyListRequest getNearbyListRequest = new GetNearbyListRequest();
        getNearbyListRequest.setGpsLat(mLatitude);
        getNearbyListRequest.setGpsLon(mLongitude);
        return getFcsApi(accessToken).performGetNearByList(getNearbyListRequest);
    }

    /**
     * The message, start and end times and position are copied into the request unchanged, with no
     * check that the start time comes before the end time.
     */
    public static AddNearbyResponse addNearby(String accessToken, String message, long startTimeLong, long endTimeLong, double mLatitude, double mLongititude) {
        AddNearbyRequest addNearbyRequest = new AddNearbyRequest();
        addNearbyRequest.setContent(message);
        addNearbyRequest.setStart_time(startTimeLong);
        addNearbyRequest.setEnd_time(endTimeLong);
        addNearbyRequest.setLat(mLatitude);
        addNearbyRequest.setLon(mLongititude);
        return getFcsApi(accessToken).performAddNearby(addNearbyRequest);
    }

    /**
     * The language id is passed through unchanged. The response is parsed into a JSONObject, with
     * null on any exception.
     */
    public static JSONObject getAllInterestDetail(final String accessToken, String languageId) {
        GetAllInterestDetailRequest req = new GetAllInterestDetailRequest();
        FcsApi fcsApi = getFcsApi(accessToken);
        req.setLanguageid(languageId);
        GetAllInterestDetailResponse rsp = fcsApi.performGetAllInterestDetail(req);
        try {
            Log.d(TAG, languageId + ", AllInterestDetail = " + rsp.getJSON() + ", tokn= " + accessToken);
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocks one friend by id. The response is parsed into a JSONObject, and any exception gives
     * null.
     */
    public static JSONObject blockUser(final String accessToken, String frenId) {
        BlockUserRequest blockUserRequest = new BlockUserRequest();
        blockUserRequest.setFriendid(frenId);
        BlockUserResponse rsp = getFcsApi(accessToken).performBlockUser(blockUserRequest);
        try {
            Log.d(TAG, "Block User Response " + rsp.getJSON());
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a new client on every call and reads the server URL from FcsEnvironment each time,
     * so a change of environment takes effect on the next request. Storing the client in the
     * static fapi replaces the one from the previous call.
     */
    private static FcsApi getFcsApi(String accessToken) {
        fapi = new FcsApi();
        fapi.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        fapi.setaToken(accessToken);
        return fapi;
    }

    /**
     * Creates a client only while fapi is null. Otherwise it returns the last client made by
     * getFcsApi(String), along with the token that call set. In this class, only resetUserPassword
     * uses it.
     */
    private static FcsApi getFcsApi() {
        if (fapi == null) {
            fapi = new FcsApi();
            fapi.setUrl(FcsEnvironment.getAppEnvironment().getAppServerUrl());
        }
        return fapi;
    }

    /**
     * Sends an empty sign-off request under the given token. The response is parsed into a
     * JSONObject, with null on any exception.
     */
    public static JSONObject signOff(String accessToken) {
        SignOffRequest signOffRequest = new SignOffRequest();
        FcsApi fcsApi = getFcsApi(accessToken);
        Log.d(TAG, "signOff SignOffRequest ");
        SignOffResponse rsp = fcsApi.performSignOff(signOffRequest);
        try {
            Log.d(TAG, "signOff SignOffResponse " + rsp.getJSON());
            JSONObject jsonObject = new JSONObject(rsp.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the email as the user id through getFcsApi(). That client carries the token of the
     * most recent getFcsApi(String) call, or none if no such call has happened. Both return
     * statements give the same response object, so a failure while logging does not change the
     * result.
     */
    public static ResetUserPasswordResponse resetUserPassword(String email) {
        ResetUserPasswordRequest resetUserPasswordRequest = new ResetUserPasswordRequest();
        resetUserPasswordRequest.setUserid(email);
        ResetUserPasswordResponse resetUserPasswordResponse = new ResetUserPasswordResponse();
        resetUserPasswordResponse = getFcsApi().performResetUserPassword(resetUserPasswordRequest);
        try {
            Log.d(TAG, "Reset password Response " + resetUserPasswordResponse.getJSON());
            return resetUserPasswordResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resetUserPasswordResponse;
    }

    /**
     * Removes all whitespace from the msisdn before sending, so "012 345 6789" becomes
     * "0123456789". The log line shows the raw value, and a null msisdn throws a
     * NullPointerException at replaceAll.
     */
    public static GetPointRedemptionResponse getPointRedemption(String accessToken, String msisdn) {
        GetPointRedemptionRequest getPointRedemptionRequest = new GetPointRedemptionRequest();
        Log.d(TAG, "msisdn=" + msisdn);

        getPointRedemptionRequest.setMsisdn(msisdn.replaceAll("\\s+", ""));
        return getFcsApi(accessToken).performGetPointRedemption(getPointRedemptionRequest);
    }

    /**
     * Both the msisdn and the verification code have all whitespace removed, so "12 34" is sent as
     * "1234". Neither may be null.
     */
    public static GetVerifiedPointRedemptionResponse getVerifiedPointRedemption(String accessToken, String msisdn, String verification_code) {
        GetVerifiedPointRedemptionRequest getVerifiedPointRedemptionRequest = new GetVerifiedPointRedemptionRequest();
        Log.d(TAG, "msisdn='" + msisdn.replaceAll("\\s+", "") + "'");

        getVerifiedPointRedemptionRequest.setMsisdn(msisdn.replaceAll("\\s+", ""));
        getVerifiedPointRedemptionRequest.setVerification_code(verification_code.replaceAll("\\s+", ""));
        return getFcsApi(accessToken).performGetVerifiedPointRedemption(getVerifiedPointRedemptionRequest);
    }

    public static GetPointHistoryResponse getPointHistory(String accessToken) {
        GetPointHistoryRequest getPointHistoryRequest = new GetPointHistoryRequest();
        FcsApi fcsApi = getFcsApi(accessToken);

        return null;
    }

    public static GetTotalPointBalanceResponse getTotalPointBalance(String accessToken) {
        GetTotalPointBalanceRequest getTotalPointBalanceRequest = new GetTotalPointBalanceRequest();

        return null;
    }

    /**
     * The same whitespace stripping as getPointRedemption, so the new msisdn must not be null.
     */
    public static ChangeMsisdnResponse changeMsisdn(String accessToken, String msisdn) {
        ChangeMsisdnRequest changeMsisdnRequest = new ChangeMsisdnRequest();
        changeMsisdnRequest.setMsisdn(msisdn.replaceAll("\\s+", ""));
        return getFcsApi(accessToken).performChangeMsisdn(changeMsisdnRequest);
    }

    /**
     * Sends the payment id, the order id and the status code unchanged. The response JSON is
     * printed to standard output rather than to Log.
     */
    public static SetPaymentDoneResponse setPaymentDone(String accessToken, int pid, String orderId, String googleStatusCode) {
        SetPaymentDoneRequest setPaymentDoneRequest = new SetPaymentDoneRequest();
        setPaymentDoneRequest.setPaymentid(pid);
        setPaymentDoneRequest.setOrder_id(orderId);
        setPaymentDoneRequest.setGoogle_status_code(googleStatusCode);

        SetPaymentDoneResponse rsp = getFcsApi(accessToken).performSetPaymentDone(setPaymentDoneRequest);
        System.out.println(rsp.getJSON());
        return rsp;
    }

    /**
     * Passes the payment id through as a String and logs the response JSON under the tag
     * "payment".
     */
    public static GetPaymentIdResponse getPaymentId(String accessToken, String paymentId) {
        GetPaymentIdRequest getPaymentIdRequest = new GetPaymentIdRequest();
        getPaymentIdRequest.setPid(paymentId);

        GetPaymentIdResponse rsp = getFcsApi(accessToken).performGetPaymentId(getPaymentIdRequest);
        Log.d("payment", "payment response: " + rsp.getJSON());

        return rsp;
    }

    /**
     * Requests the list of point packages with an empty request and logs the response JSON under
     * the tag "payment".
     */
    public static GetBuyPointsListResponse getBuyPointsList(String accessToken) {
        GetBuyPointsListRequest getBuyPointsListRequest = new GetBuyPointsListRequest();
        GetBuyPointsListResponse rsp = getFcsApi(accessToken).performGetBuyPointsList(getBuyPointsListRequest);
        Log.d("payment", "buy list response " + rsp.getJSON());
        return rsp;
    }

    /**
     * Fetches all gift details with an empty request, under the caller's token.
     */
    public static GetAllGiftDetailsResponse getAllGiftDetails(String accessToken) {
        GetAllGiftDetailsRequest getAllGiftDetailsRequest = new GetAllGiftDetailsRequest();
        GetAllGiftDetailsResponse getAllGiftDetailsResponse = getFcsApi(accessToken).performGetAllGiftDetails(getAllGiftDetailsRequest);
        return getAllGiftDetailsResponse;
    }

    /**
     * Sends the gift id and the uid together and returns the typed response unchanged.
     */
    public static GetCheckPointBalanceDeductResponse getCheckPointBalanceDeductResponse(String accessToken, int gid, String uid) {
        GetCheckPointBalanceDeductRequest getCheckPointBalanceDeductRequest = new GetCheckPointBalanceDeductRequest();
        getCheckPointBalanceDeductRequest.setGiftid(gid);
        getCheckPointBalanceDeductRequest.setUid(uid);
        return getFcsApi(accessToken).performGetCheckPointDeductBalance(getCheckPointBalanceDeductRequest);
    }

    /**
     * The version value is not put on the request. It is a separate argument to
     * performLastSyncUpdate, while the other values go into request fields.
     */
    public static LastSyncUpdateResponse lastSyncUpdate(String accessToken, String nickName, int iaId, String apkVer, String osVer, SyncRequestDetail requestDetail, int version) {
        LastSyncUpdateRequest lastSyncUpdateRequest = new LastSyncUpdateRequest();
        lastSyncUpdateRequest.setApkVer(apkVer);
        lastSyncUpdateRequest.setOsVer(osVer);
        lastSyncUpdateRequest.setNickname(nickName);
        lastSyncUpdateRequest.setRequestDetail(requestDetail);
        lastSyncUpdateRequest.setIaid(iaId);
        return getFcsApi(accessToken).performLastSyncUpdate(lastSyncUpdateRequest, version);
    }

    /**
     * Sends an empty request under the caller's token and returns the typed response.
     */
    public static AdsSwitchingResponse getAdsSwitchingResponse(final String accessToken) {
        AdsSwitchingRequest adsSwitchingRequest = new AdsSwitchingRequest();
        return getFcsApi(accessToken).performAdsSwitching(adsSwitchingRequest);
    }


    /**
     * Uses an FcsChatApi aimed at the chat server URL instead of an FcsApi, so the shared fapi is
     * neither read nor replaced.
     */
    public static AdvertResponse getAdverterListResponse(final String accessToken) {
        AdvertRequest advertRequest = new AdvertRequest();
        FcsChatApi chatApi = new FcsChatApi();
        chatApi.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        chatApi.setaToken(accessToken);
        return chatApi.performAdvertListResponse(advertRequest);
    }

    /**
     * Sends the qrc through setQrC and returns the intro list response.
     */
    public static IntroResponse getLoveguruInfoResponse(final String accessToken, String qrc) {
        IntroRequest introRequest = new IntroRequest();
        introRequest.setQrC(qrc);
        return getFcsApi(accessToken).performIntroList(introRequest);
    }

    /**
     * Sends the qrc through setQrC and returns the topic list response.
     */
    public static TopicResponse getLoveguruTopicResponse(final String accessToken, String qrc) {
        TopicRequest topicRequest = new TopicRequest();
        topicRequest.setQrC(qrc);
        topicRequest.getJSON();
        return getFcsApi(accessToken).performTopicList(topicRequest);
    }

    /**
     * Unlike most JSON-returning methods here, only a JSONException is caught. Other failures,
     * such as a null response, reach the caller instead of giving null.
     */
    public static JSONObject deleteAccount(final String accessToken) {
        DeleteRequest deleteRequest = new DeleteRequest();
        DeleteResponse deleteResponse = getFcsApi(accessToken).performDelete(deleteRequest);
        try {
            JSONObject jsonObject = new JSONObject(deleteResponse.getJSON());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends only the device id under the given token and returns the InstallAppResponse unchanged.
     */
    public static InstallAppResponse getIaId(String accessToken, String deviceId) {
        InstallAppRequest installAppRequest = new InstallAppRequest();
        installAppRequest.setDeviceId(deviceId);
        return getFcsApi(accessToken).performInstallApp(installAppRequest);
    }


    /**
     * Copies the two QR codes, csid, complaint text, time string and type into the request
     * unchanged. The time is sent as a String, not converted to a number.
     */
    public static ReportAbuseResponse getReportAbuseResponse(final String accessToken, String report_uqrc, String accussed_qrc, long csid, String complaint, String time, int type) {
        ReportAbuseRequest reportAbuseRequest = new ReportAbuseRequest();
        reportAbuseRequest.setreporter_qrc(report_uqrc);
        reportAbuseRequest.setaccused_qrc(accussed_qrc);
        reportAbuseRequest.setcsid(csid);
        reportAbuseRequest.setcomplaint(complaint);
        reportAbuseRequest.setdatecreated(time);
        reportAbuseRequest.setType(type);
        return getFcsApi(accessToken).performReportAbuse(reportAbuseRequest);
    }

    /**
     * The gift-balance request goes through performGetTotalPointBalance, and its result is
     * returned as a GetGiftBalanceResponse.
     */
    public static GetGiftBalanceResponse getGiftBalance(final String accessToken, String qrC) {
        GetGiftBalanceRequest giftBalanceRequest = new GetGiftBalanceRequest();
        giftBalanceRequest.setQrc(qrC);
        return getFcsApi(accessToken).performGetTotalPointBalance(giftBalanceRequest);
    }

    /**
     * Copies the gift id, csid, QR code, time and dupid into the request unchanged. Only dupid is
     * logged.
     */
    public static SendGiftResponse sendGift(final String accessToken, int gid, int csid, String qrc, long datetime, String dupid) {
        Log.d(TAG, "dupid velue" + dupid);
        SendGiftRequest sendGiftRequest = new SendGiftRequest();
        sendGiftRequest.setGid(gid);
        sendGiftRequest.setCsid(csid);
        sendGiftRequest.setQrcode(qrc);
        sendGiftRequest.setDatetime(datetime);
        sendGiftRequest.setDupid(dupid);
        return getFcsApi(accessToken).performSendGift(sendGiftRequest);
    }

    /**
     * Here iaid is a long, while signIn and signUp take it as an int. Every value is copied into
     * the request unchanged.
     */
    public static GetPurchaseCoinResponse getPurchaseCoin(final String accessToken, int packageId, long iaid, String googleOrderId, String googleToken, long purchaseDate) {
        GetPurchaseCoinRequest getPurchaseCoinRequest = new GetPurchaseCoinRequest();
        getPurchaseCoinRequest.setPackageId(packageId);
        getPurchaseCoinRequest.setIaid(iaid);
        getPurchaseCoinRequest.setGoogleOrderId(googleOrderId);
        getPurchaseCoinRequest.setGoogleToken(googleToken);
        getPurchaseCoinRequest.setPurchaseDate(purchaseDate);
        return getFcsApi(accessToken).performPurchaseCoin(getPurchaseCoinRequest);
    }
}
