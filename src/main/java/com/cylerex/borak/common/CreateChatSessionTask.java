/*
 * Creates a chat session on the server in the background for a subject and member ids, then on the
 * main thread records it locally and sends the first message. The message is built from
 * messageElements, and its message type picks how it is sent. After the send, onChatSessionCreate
 * receives the new session id. Any result other than 1 is passed to ServerWarningResponseHandler
 * instead.
 */
package com.cylerex.borak.common;

import android.content.Context;
import android.widget.Toast;

import com.cylerex.borak.R;

import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.chat.conversation.SendMessageElementsModelClass;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerWarningResponseHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json2.CreateChatSessionResponse;

public class CreateChatSessionTask extends CustomAsyncTask<String, Void, CreateChatSessionResponse> {

    Context mContext;
    String subject, uids;
    int chatSessionType;
    OnChatSessionCreate onChatSessionCreate;
    SendMessageElementsModelClass messageElements;

    String imageToken;

    public CreateChatSessionTask(Context context, String subject,
                                 String UIDs, int chatSessionType,String imageToken,
                                 SendMessageElementsModelClass messageElements,
                                 OnChatSessionCreate onChatSessionCreate) {
        super(context);
        mContext = context;
        this.subject = subject;
        this.uids = UIDs;
        this.chatSessionType = chatSessionType;
        this.onChatSessionCreate = onChatSessionCreate;
        this.messageElements = messageElements;
        this.imageToken = imageToken;
    }

    @Override
    protected CreateChatSessionResponse doInBackground(String... strings) {
        // Runs off the main thread with the token stored in UserPreferences, and the server's
        // answer goes straight to onPostExecute.
        return ChatRequestHandler.createChatSession(UserPreferences.getToken(mContext), subject, uids, chatSessionType);
    }

    @Override
    protected void onPostExecute(CreateChatSessionResponse createChatSessionResponse) {
        // Any exception here, including one from a null response or from a warning that needs an
        // activity, is caught below: neither the send nor the callback happens, and a toast asks
        // the user to try again.
        try {
            super.onPostExecute(createChatSessionResponse);
            if (createChatSessionResponse.getResult() == 1) {
                // A result of 1 with a csid of zero or less does nothing: no local row is written,
                // nothing is sent and the callback is not run.
                if (createChatSessionResponse.getCsid() > 0) {
                    int csid = createChatSessionResponse.getCsid();

                    // Order is local save, then send, then callback, so the session row exists
                    // before any message for it goes out.
                    updateInfoToLocalDb(csid, subject, uids,imageToken);
                    // A message type outside these four cases sends nothing, yet the callback
                    // below still runs with the csid.
                    switch (messageElements.getMessageType()) {
                        case NORMAL_MESSAGE:
                            TaskUtils.sendMessage(mContext, csid, messageElements.getChatText());
                            break;

                        case LOVE_GURU:
                            TaskUtils.sendMessageFromLoveGuru(mContext, csid, messageElements.getChatText(),messageElements.isFromMaleLoveGuru());
                            break;

                        case MEDIA_MESSAGE:
                            TaskUtils.sendMediaContent(mContext,csid,

                                    messageElements.getChatText(),
                                    messageElements.getDrawKeyword(),messageElements.getDrawnLanguage(),
                                    messageElements.getContentType());
                            break;

                        case SEND_GIFT:
                            // The gift goes out with its image token and the same uids string used
                            // to create the session.
                            TaskUtils.sendGift(mContext, csid, messageElements.getGiftImageToken(),
                                    uids);
                            break;
                    }

                    onChatSessionCreate.sendMessage(csid);
                }

            } else {
                ServerWarningResponseHandler.handleResult(mContext, createChatSessionResponse.getResult());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.error_try_again, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh session row with last message id 0, empty unread text and the current system
     * time as a string. The "userId" argument receives the whole uids string. An existing row for
     * csid is updated rather than inserted, so repeating this for one csid never adds a second
     * row.
     */
    private void updateInfoToLocalDb(int csid, String subject, String userId, String imageToken) {
        ChatSession chatSession = new ChatSession();
        chatSession.setId(csid);
        chatSession.setName(subject);
        chatSession.setMemberId(userId);
        chatSession.setLastMsgId(0);
        chatSession.setLastUnreadMsg("");
        chatSession.setCsToken(imageToken);
        chatSession.setTime("" + TaskUtils.getCurrentSystemTime());

        if (DBRequestHandler.isChatSessionExist(csid)) {
            DBRequestHandler.updateChatSessionData(chatSession);
        } else {
            DBRequestHandler.insertChatSessionData(chatSession);
        }

    }
}
