package com.cylerex.borak.common;

import android.content.Context;

import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetShoutDetailsResponse;

import org.json.JSONObject;

/**
 * Fetches the details of the shout passed to execute and hands the filled shout to the handler's
 * processResult(shout, position); the handler stores it. An invalid reply or a cancel hands on
 * nothing.
 */
public class GetShoutDetailsTask extends CustomAsyncTask<Shout, Void, Shout> {

    private final Context context;
    private final int position;
    private final AsyncTaskResultHandler resultHandler;

    public GetShoutDetailsTask(Context context, int position, AsyncTaskResultHandler resultHandler) {
        super(context);
        this.context = context;
        this.position = position;
        this.resultHandler = resultHandler;
    }

    @Override
    protected Shout doInBackground(Shout... params) {
        Shout shout = params[0];
        if (isCancelled()) return null;
        GetShoutDetailsResponse response = ServerRequestHandler.getShoutDetails(shout.getId() + "",
                UserPreferences.getToken(context));
        if (!TaskUtils.isValidShoutDetailsResponse(response)) return null;
        try {
            fillShout(new JSONObject(response.getJSON()), shout);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return shout;
    }

    @Override
    protected void onPostExecute(Shout shout) {
        super.onPostExecute(shout);
        if (shout != null) {
            resultHandler.processResult(shout, position);
        }
    }

    /**
     * Copies the fields of a shout item, as the shout list and shout details replies send them,
     * onto shout. Keys that are missing leave the field as it was. Only the first picture token
     * of "photosection" is shown; the text "null" means no picture.
     */
    static void fillShout(JSONObject item, Shout shout) {
        if (item.has("shoutid")) shout.setId(item.optLong("shoutid"));
        if (item.has("shouttext")) shout.setText(item.optString("shouttext"));
        if (item.has("photosection")) {
            String picture = item.optString("photosection").split(",")[0];
            if (TaskUtils.isNotEmpty(picture)) {
                shout.setImageURL(ServerRequestHandler.getPictureLink(picture));
            }
        }
        if (item.has("datecreated")) shout.setPostTime(item.optString("datecreated"));
        if (item.has("qrcode")) shout.setUserId(item.optString("qrcode"));
        if (item.has("nickname")) shout.setUser_nn(item.optString("nickname"));
        if (item.has("pptoken")) shout.setUser_pp_token(item.optString("pptoken"));
        if (item.has("like_count")) shout.setLikeCount(item.optInt("like_count"));
        if (item.has("hug_count")) shout.setHugCount(item.optInt("hug_count"));
        if (item.has("comment_count")) shout.setCommentCount(item.optInt("comment_count"));
        if (item.has("isLike")) shout.setIsLiked(item.optInt("isLike") == 1);
        if (item.has("isHug")) shout.setIsHugged(item.optInt("isHug") == 1);
        if (item.has("approved")) shout.setApprovalStatus(item.optInt("approved"));
        if (item.has("gender_filter")) shout.setGender_filter(item.optInt("gender_filter"));
        if (item.has("shout_type")) shout.setShout_type(item.optInt("shout_type"));
    }
}
