/*
 * Wraps each chat server call in a static method that fills a request object from its arguments,
 * creates a fresh FcsChatApi carrying the user token and the chat server URL from FcsEnvironment,
 * runs the matching perform call and returns the result. No state is kept between calls, and every
 * call builds its own FcsChatApi, either inline or through getFcsChatApi. Some methods return the
 * typed response as is. Others parse its JSON text into a JSONObject and return null when that
 * text is not a valid JSON object.
 */
package com.cylerex.borak.utils;

import android.util.Log;

import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.environment.FcsEnvironment;
import com.cylerex.json2.CreateChatSessionRequest;
import com.cylerex.json2.CreateChatSessionResponse;
import com.cylerex.json2.DeleteChatSessionRequest;
import com.cylerex.json2.DeleteChatSessionResponse;
import com.cylerex.json2.FcsChatApi;
import com.cylerex.json2.GetChatSessionDetailRequest;
import com.cylerex.json2.GetChatSessionDetailResponse;
import com.cylerex.json2.GetChatSessionListRequest;
import com.cylerex.json2.GetChatSessionListResponse;
import com.cylerex.json2.GetCommentRequest;
import com.cylerex.json2.GetCommentResponse;
import com.cylerex.json2.GetMessageRequest;
import com.cylerex.json2.GetMessageResponse;
import com.cylerex.json2.GetUnreadMessageRequest;
import com.cylerex.json2.GetUnreadMessageResponse;
import com.cylerex.json2.InsertCommentRequest;
import com.cylerex.json2.InsertCommentResponse;
import com.cylerex.json2.LikeOrHugRequest;
import com.cylerex.json2.LikeOrHugResponse;
import com.cylerex.json2.MessageSubmitRequest;
import com.cylerex.json2.MessageSubmitResponse;
import com.cylerex.json2.SelectKeywordRequest;
import com.cylerex.json2.SelectKeywordResponse;
import com.cylerex.json2.SelectUnreadMessageCountRequest;
import com.cylerex.json2.SelectUnreadMessageCountResponse;
import com.cylerex.json2.UpdateLastMessageStatusRequest;
import com.cylerex.json2.UpdateLastMessageStatusResponse;
import com.cylerex.json2.UploadMediaRequest;
import com.cylerex.json2.UploadMediaResponse;

import java.math.BigInteger;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRequestHandler {

    /**
     * Canonical class name used as the log tag for most logging here; a few methods log under
     * fixed tags instead.
     */
    private static final String TAG = ChatRequestHandler.class.getCanonicalName();

    /**
     * Starts a new chat session. The datetime sent is the device clock at call time in
     * milliseconds since the epoch, not a caller value. UIDs goes to the user list as one string
     * and is not split or checked here.
     */
    public static CreateChatSessionResponse createChatSession(String userChatToken, String subject, String UIDs, int chat_session_type) {
        CreateChatSessionRequest sessionRequest = new CreateChatSessionRequest();

        Log.d(TAG,"createChatSession UIDs="+ UIDs + ", chat_session_type="+chat_session_type);
        sessionRequest.setSubject(subject);
        sessionRequest.setDatetime(new Date().getTime());
        sessionRequest.setUserlist(UIDs);
        sessionRequest.setChat_session_type(chat_session_type);
        FcsChatApi createChatSession = new FcsChatApi();
        createChatSession.setaToken(userChatToken);
        createChatSession.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        CreateChatSessionResponse response = createChatSession.performCreateChatSession(sessionRequest);
        // The result and JSON text are read from the response only for this log line, after the
        // server call has returned.
        Log.d(TAG,"createChatSession UIDs="+ UIDs + ", rsp="+response.getResult()+", JSON="+response.getJSON());
        return response;
    }

    /**
     * Fetches the session list with a request that carries no fields, so the token alone decides
     * whose sessions come back. Returns the parsed body, or null when the text cannot be parsed as
     * a JSON object.
     */
    public static JSONObject getChatSessionList(String userChatToken) {
        GetChatSessionListRequest request = new GetChatSessionListRequest();
        FcsChatApi sessionList = new FcsChatApi();
        sessionList.setaToken(userChatToken);
        sessionList.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        GetChatSessionListResponse response = sessionList.performGetChatSessionList(request);
        JSONObject chatSessionJson = null;
        try {
            Log.d(TAG,"chatSessionList chat_response "+response.getJSON());
            chatSessionJson = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatSessionJson;
    }

    /**
     * Asks for the details of one session by csid and returns the typed response after logging its
     * JSON.
     */
    public static GetChatSessionDetailResponse getChatSessionDetail(String userChatToken, int csid) {
        GetChatSessionDetailRequest request = new GetChatSessionDetailRequest();
        request.setCsid(csid);

        FcsChatApi sessionDetail = new FcsChatApi();
        sessionDetail.setaToken(userChatToken);
        sessionDetail.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        GetChatSessionDetailResponse response = sessionDetail.performGetChatSessionDetail(request);
        Log.d(TAG,"getChatSessionDetail response "+response.getJSON());
        return response;
    }

    /**
     * Copies the fields of a Message onto a submit request and returns the parsed response, or
     * null on a parse failure. Unlike createChatSession, the datetime here is the message's own
     * time, not the clock at sending.
     */
    public static JSONObject submitMessage(String userChatToken, Message message) {
        MessageSubmitRequest messageSubmitRequest = new MessageSubmitRequest();
        Log.d(TAG,"submitMessage Csid="+ message.getCsId()+
                " message.getContentType=" + message.getContentType() +
                " getDrawKeyword=" + message.getDrawKeyword() +
                " getDrawLanguage=" + message.getDrawLanguage() +
                " getMessageDupid=" + message.getMessageDupid());
        messageSubmitRequest.setCsid(message.getCsId());
        // The content type travels as the enum constant's ordinal, so inserting or reordering
        // constants in that enum changes the number the server receives; the first constant is
        // sent as 0, the second as 1.
        messageSubmitRequest.setContent_type(message.getContentType().ordinal());
        messageSubmitRequest.setContent(message.getMessage());
        messageSubmitRequest.setDatetime(message.getTime());
        messageSubmitRequest.setKeyword(message.getDrawKeyword());
        messageSubmitRequest.setLanguage(message.getDrawLanguage());
        messageSubmitRequest.setDupid(message.getMessageDupid());
        FcsChatApi messageSubmit = new FcsChatApi();
        messageSubmit.setaToken(userChatToken);
        messageSubmit.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        MessageSubmitResponse response = messageSubmit.performMessageSubmit(messageSubmitRequest);

        JSONObject messageSubmitJson = null;
        try {
            messageSubmitJson = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageSubmitJson;
    }

    /**
     * Requests one message by its id msgId within session CSID and returns the parsed JSON, or
     * null if the text is not a JSON object.
     */
    public static JSONObject getMessage(String userToken, int CSID, long msgId) {
        GetMessageRequest messageRequest = new GetMessageRequest();

        messageRequest.setMid(msgId);
        messageRequest.setCsid(CSID);

        FcsChatApi messageSubmit = new FcsChatApi();
        messageSubmit.setaToken(userToken);
        messageSubmit.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        GetMessageResponse response = messageSubmit.performGetMessage(messageRequest);

        JSONObject message = null;
        try {
            Log.d(TAG, "getMessage response " + response.getJSON());
            message = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * The request carries only the message id, with no session id, and the typed response is
     * returned unchanged.
     */
    public static GetUnreadMessageResponse getUnreadMessage(String userChatToken, long mid) {
        GetUnreadMessageRequest request = new GetUnreadMessageRequest();
        Log.d("ABANEEL","Get Unread Message called");
        request.setMid(mid);

        FcsChatApi unreadMessage = new FcsChatApi();
        unreadMessage.setaToken(userChatToken);
        unreadMessage.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        GetUnreadMessageResponse response = unreadMessage.performGetUnreadMessage(request);
        // The try block guards only the log line, so an exception while building the log text is
        // printed and the response is still returned.
        try {
            Log.d(TAG,"mid ="+mid+"getUnreadMessage response "+response.getJSON());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sends a status for message msgId in session csid and returns the typed response. The status
     * number is passed through unchecked.
     */
    public static UpdateLastMessageStatusResponse updateMessageStatus(String userChatToken,
                                                                             long msgId, int csid, int msgStatus) {
        UpdateLastMessageStatusRequest request = new UpdateLastMessageStatusRequest();
        Log.d("Conversation","updateMessageStatus() UpdateMessageStatusTask BigInteger.valueOf(msgId)="
                + BigInteger.valueOf(msgId) + ", csId="+csid + ", msgStatus="+msgStatus);

        request.setMid(msgId);
        request.setCsid(csid);
        request.setStatus(msgStatus);

        FcsChatApi updateMessage = getFcsChatApi(userChatToken);

        UpdateLastMessageStatusResponse response = updateMessage.performUpdateLastMessageStatus(request);
        Log.d(TAG,"updateMessageStatus response "+response.getJSON());
        return response;
    }

    /**
     * Deletes a single session by CSID through performDeleteChatSession. It uses the same request
     * type as deleteMultipleChatSession but fills only the single csid.
     */
    public static JSONObject deletAmaeChatSession(String userChatToken, int CSID) {
        DeleteChatSessionRequest deleteRequest = new DeleteChatSessionRequest();
        deleteRequest.setCsid(CSID);
        FcsChatApi deleteChatSession = new FcsChatApi();
        deleteChatSession.setaToken(userChatToken);
        deleteChatSession.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());

        DeleteChatSessionResponse response = deleteChatSession.performDeleteChatSession(deleteRequest);
        JSONObject deleteResponse = null;
        try {
            deleteResponse = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteResponse;
    }

    /**
     * Deletes several sessions in one request by sending the whole csid array, for example {12,
     * 15} for two sessions, through performMultipleDeleteChatSession. Returns the parsed reply, or
     * null when it cannot be parsed.
     */
    public static JSONObject deleteMultipleChatSession(String userChatToken, int[] csidlist) {
        DeleteChatSessionRequest deleteRequest = new DeleteChatSessionRequest();
        deleteRequest.setCsidlist(csidlist);

        FcsChatApi deleteChatSession = getFcsChatApi(userChatToken);

        DeleteChatSessionResponse response = deleteChatSession.performMultipleDeleteChatSession(deleteRequest);
        JSONObject deleteResponse = null;
        try {
            deleteResponse = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteResponse;
    }
    /**
     * Sends a comment, like or hug on a shout, with the kind chosen by responseType. The id string
     * is parsed with Long.valueOf, so "4021" is sent as 4021L, while null or non-numeric text such
     * as "abc" throws NumberFormatException before any request is made.
     */
    public static InsertCommentResponse insertCommentLikeHug(String userChatToken,
                                                             String shoutIdRid,
                                                             String content,
                                                             ResponseType responseType) {
        InsertCommentRequest request = new InsertCommentRequest();
        // A null responseType fails here with NullPointerException from name(), before the request
        // is built.
        Log.d("ChatRequest","InsertCommentResponse shoutIdRid="+shoutIdRid+", responseType="+responseType.name());
        request.setContent(content);
        request.setSid_rid(Long.valueOf(shoutIdRid));
        request.setResp_type(responseType.getValue());

        FcsChatApi insertCommentRequest = getFcsChatApi(userChatToken);

        InsertCommentResponse response = insertCommentRequest.performInsertComment(request);
        Log.d("InsertCommentResponse",response.getJSON());
        return response;
    }

    /**
     * Unlike insertCommentLikeHug, this sends the id as the raw string without parsing it. It does
     * no logging and returns the perform result directly.
     */
    public static LikeOrHugResponse insertLikeHug(String userChatToken,
                                                  String shoutIdRid,
                                                  ResponseType responseType) {
        LikeOrHugRequest request = new LikeOrHugRequest();
        request.setSid(shoutIdRid);
        request.setResponse_type(responseType.getValue());

        FcsChatApi likeOrHugRequest = getFcsChatApi(userChatToken);

        return likeOrHugRequest.performLikeOrHug(request);
    }

    /**
     * Fetches comments for shout shoutId, narrowed by rId, and logs the JSON text before returning
     * the typed response.
     */
    public static GetCommentResponse getComment(String userChatToken,
                                                long shoutId,
                                                int rId) {
        GetCommentRequest request = new GetCommentRequest();
        request.setSid(shoutId);
        request.setRid(rId);
        FcsChatApi getCommentRequest = getFcsChatApi(userChatToken);

        GetCommentResponse response = getCommentRequest.performGetComment(request);
        Log.d("GetCommentResponse",response.getJSON());
        return response;
    }

    /**
     * Asks for the unread message count of one session and returns the typed response without
     * logging.
     */
    public static SelectUnreadMessageCountResponse getUnreadMessageCount(String userToken, int CSID) {
        SelectUnreadMessageCountRequest countRequest = new SelectUnreadMessageCountRequest();
        countRequest.setCsid(CSID);

        FcsChatApi messageSubmit = new FcsChatApi();
        messageSubmit.setaToken(userToken);
        messageSubmit.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        SelectUnreadMessageCountResponse countResponse = messageSubmit.performSelectUnreadMessageCount(countRequest);

        return countResponse;
    }

    /**
     * Sends a list of media ids for session csid. The datetime sent comes from the device clock at
     * the moment of the call.
     */
    public static UploadMediaResponse uploadMedia(String userChatToken, int csid, long date, String[] filePath){
        UploadMediaRequest uploadMediaRequest = new UploadMediaRequest();
        uploadMediaRequest.setCsid(csid);
        uploadMediaRequest.setDatetime(new Date().getTime());
        // content type for a list of media ids
        uploadMediaRequest.setContent_type(10);
        uploadMediaRequest.setMediaid(filePath);

        FcsChatApi messageSubmit = getFcsChatApi(userChatToken);
        UploadMediaResponse mediaResponse = messageSubmit.performUploadMediaRequest(uploadMediaRequest);
        // A second Date is created for this log, so the logged time can differ slightly from the
        // datetime that was sent.
        Log.d(TAG, "uploadMedia: csid= "+ csid + ", getTime()= "+new Date().getTime());
        return mediaResponse;
    }

    /**
     * Requests a game keyword for the given language and logs the JSON text before returning the
     * typed response.
     */
    public static SelectKeywordResponse getGameKeyword(String userToken, String language) {
        SelectKeywordRequest keywordRequest = new SelectKeywordRequest();
        keywordRequest.setLanguage(language);
        FcsChatApi getKeyword = new FcsChatApi();
        getKeyword.setaToken(userToken);
        getKeyword.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        SelectKeywordResponse keywordResponse = getKeyword.performSelectKeyword(keywordRequest);
        Log.d(TAG,"selectKeywordResponse response "+keywordResponse.getJSON());
        return keywordResponse;
    }

    /**
     * Shared setup for the methods that use it: each call returns a new FcsChatApi, and the chat
     * server URL is read from FcsEnvironment at that moment, so an environment change applies to
     * the next request.
     */
    private static FcsChatApi getFcsChatApi(String userToken) {
        FcsChatApi api = new FcsChatApi();
        api.setaToken(userToken);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        return api;
    }
}
