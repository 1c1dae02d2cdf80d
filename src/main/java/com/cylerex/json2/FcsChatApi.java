/*
 * Sends chat-server commands through one private helper. Each public method pairs a request with a
 * new response of the matching type and passes both, with an op code, to perform, which forwards
 * them to FcsApi.post. url and aToken are shared state that every call reads, so both must be set
 * before the first call; until then each is an empty string.
 */
package com.cylerex.json2;

import com.cylerex.json.FcsApi;

/**
 * Client of the chat server. Each perform method posts one command to the URL with the user's
 * access token, through FcsApi.post, and fills a new response from the answer. It never returns
 * null: when the call fails or the answer holds no result, the response keeps result 0 and
 * empty values.
 */
public class FcsChatApi {

    private String url = "";
    private String aToken = "";

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The new token is used from the next perform call onward, since perform reads the field on
     * each call.
     */
    public void setaToken(String aToken) {
        this.aToken = aToken;
    }

    public AdvertResponse performAdvertListResponse(AdvertRequest request) {
        return perform(request.getOptCode(), request, new AdvertResponse());
    }

    public CreateChatSessionResponse performCreateChatSession(CreateChatSessionRequest request) {
        return perform(request.getOptCode(), request, new CreateChatSessionResponse());
    }

    public GetChatSessionListResponse performGetChatSessionList(GetChatSessionListRequest request) {
        return perform(request.getOptCode(), request, new GetChatSessionListResponse());
    }

    public GetChatSessionDetailResponse performGetChatSessionDetail(GetChatSessionDetailRequest request) {
        return perform(request.getOptCode(), request, new GetChatSessionDetailResponse());
    }

    public MessageSubmitResponse performMessageSubmit(MessageSubmitRequest request) {
        return perform(request.getOptCode(), request, new MessageSubmitResponse());
    }

    public GetMessageResponse performGetMessage(GetMessageRequest request) {
        return perform(request.getOptCode(), request, new GetMessageResponse());
    }

    public GetUnreadMessageResponse performGetUnreadMessage(GetUnreadMessageRequest request) {
        return perform(request.getOptCode(), request, new GetUnreadMessageResponse());
    }

    public UpdateLastMessageStatusResponse performUpdateLastMessageStatus(UpdateLastMessageStatusRequest request) {
        return perform(request.getOptCode(), request, new UpdateLastMessageStatusResponse());
    }

    public DeleteChatSessionResponse performDeleteChatSession(DeleteChatSessionRequest request) {
        return perform(request.getOptCode(), request, new DeleteChatSessionResponse());
    }

    /**
     * Sends the request's csidlist under the list op code.
     */
    public DeleteChatSessionResponse performMultipleDeleteChatSession(DeleteChatSessionRequest request) {
        // A literal op code is needed because request.getOptCode() gives "deletechatsession". The
        // same response type answers both op codes.
        return perform("deletechatsessions", request, new DeleteChatSessionResponse());
    }

    public InsertCommentResponse performInsertComment(InsertCommentRequest request) {
        return perform(request.getOptCode(), request, new InsertCommentResponse());
    }

    public LikeOrHugResponse performLikeOrHug(LikeOrHugRequest request) {
        return perform(request.getOptCode(), request, new LikeOrHugResponse());
    }

    public GetCommentResponse performGetComment(GetCommentRequest request) {
        return perform(request.getOptCode(), request, new GetCommentResponse());
    }

    public SelectUnreadMessageCountResponse performSelectUnreadMessageCount(SelectUnreadMessageCountRequest request) {
        return perform(request.getOptCode(), request, new SelectUnreadMessageCountResponse());
    }

    public UploadMediaResponse performUploadMediaRequest(UploadMediaRequest request) {
        return perform(request.getOptCode(), request, new UploadMediaResponse());
    }

    public SelectKeywordResponse performSelectKeyword(SelectKeywordRequest request) {
        return perform(request.getOptCode(), request, new SelectKeywordResponse());
    }

    /**
     * Every public method goes through here, so a change to this call affects all chat commands.
     * The response passed in sets the return type T.
     */
    private <T extends com.cylerex.json.FcsCommand> T perform(String optCode, FcsCommand request, T response) {
        // url and aToken are read when the call is made, not captured earlier, and the fourth
        // argument is the same 0 for every command.
        return FcsApi.post(url, aToken, optCode, 0, request, response);
    }
}
