/*
 * Shows a shout followed by its comments and lets the user post new ones. The list behind the
 * adapter keeps the shout at index 0 and comments after it; a placeholder shout fills that slot
 * until local data replaces it. Once the view exists, the shout is shown from the local database
 * and a background task loads comments. When that task ends, the shout is read from the database
 * or, if absent, fetched from the server, stored and shown again. Posting sends the text through
 * the host activity, appends a local copy and writes the comment count back to the database.
 */
package com.cylerex.borak.shout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.common.AsyncTaskResultHandler;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.common.GetShoutDetailsTask;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.utils.ChatRequestHandler;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json2.GetCommentResponse;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoutCommentsFragment extends FcsFragment implements View.OnClickListener {
    EmojiconEditText etCommentMessage;
    Button btnSend;
    RecyclerView recyclerViewComments;
    TextView tvNoCommentText;
    /**
     * Index 0 is always the shout and every later item is a Comment, so the comment count is size
     * minus one.
     */
    List<Object> mRecyclerViewItems;
    CommentRecyclerAdapter adapter;
    /**
     * -1 means no shout id was given; getCommentsFromServer returns early for any negative value.
     */
    long shoutId = -1;
    /**
     * Id of a comment to scroll to; any value of 0 or below turns that scrolling off.
     */
    long commentId = -1;

    public static FcsFragment newInstance(long shoutId, String commentId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ShoutId", shoutId);
        Log.d("ShoutCommentsFragment", "newInstance commentId=" + commentId);
        // A null or empty id is left out of the bundle, so onCreate keeps commentId at -1.
        if (TaskUtils.isNotEmpty(commentId))
            bundle.putString("commentId", commentId);

        ShoutCommentsFragment fragment = new ShoutCommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            shoutId = args.getLong("ShoutId");
            if (args.containsKey("commentId")) {
                // Parsing is strict: "42" gives 42, while a non-numeric string throws
                // NumberFormatException here.
                commentId = Long.parseLong(args.getString("commentId"));
            }
        }
        setHasOptionsMenu(true);
    }

    private void getShout() {
        Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
        // A shout already in the database is shown from there; otherwise a bare Shout carrying
        // only the id is sent to the server task.
        if (DBRequestHandler.isShoutDetailExistInDB(shoutId)) {
            updateShoutFromLocalDb();
        } else {
            shout = new Shout();
            shout.setId(shoutId);
            updateShoutFromServer(shout);
        }

    }

    private void updateShoutFromLocalDb() {
        Shout shout = DBRequestHandler.getShoutDetailById(shoutId);
        if (shout != null) {
            // Replaces the placeholder at index 0, so initializeView must have built the list
            // first.
            mRecyclerViewItems.set(0, shout);
            adapter.notifyDataSetChanged();
            try {
                // The empty-list text is only ever hidden here, never shown again; an exception
                // while reading the count is printed and ignored.
                if (shout.getCommentCount() > 0) {
                    tvNoCommentText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void updateShoutFromServer(Shout shout) {
        GetShoutDetailsTask task = new GetShoutDetailsTask(ownerActivity, 0, new AsyncTaskResultHandler() {
            @Override
            public void processResult(Object object, int reason) {
                // Stores the result first so the database read on the next line finds it.
                updateShoutToLocalDb((Shout) object);
                updateShoutFromLocalDb();

            }

            @Override
            public void processResult(List<?> object, String keyword, boolean isClicked, int reason) {

            }

            @Override
            public void updateShoutType(List<String> ids) {

            }

            @Override
            public void deletedShouts(List<String> ids) {

            }
        });
        task.execute(shout);
    }

    private void updateShoutToLocalDb(Shout shout) {
        DBRequestHandler.insertOrUpdateShout(shout);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shout_comments, container, false);
        initializeView(rootView);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows any cached shout at once; the comment task calls getShout when it finishes.
        updateShoutFromLocalDb();
        getCommentsFromServer();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void getCommentsFromServer() {
        log("getCommentsFromServer 1");
        if (shoutId < 0)
            return;

        log("getCommentsFromServer 2");

        // rId 0 is passed unchanged to ChatRequestHandler.getComment.
        GetCommentTask task = new GetCommentTask(ownerActivity, shoutId, 0);
        task.execute();
    }

    @Override
    public void setPermission() {
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, 1);
    }

    @Override
    public void refreshFragmentView(Intent intent) {

        super.refreshFragmentView(intent);
    }

    private void initializeView(View v) {
        setPageTitle();
        recyclerViewComments = (RecyclerView) v.findViewById(R.id.recyclerViewComment);
        tvNoCommentText = v.findViewById(R.id.tvNoCommentText);
        etCommentMessage = v.findViewById(R.id.editTextCommentMessage);

        btnSend = v.findViewById(R.id.btnCommentSend);
        mRecyclerViewItems = new ArrayList<>();
        // Placeholder for the shout slot at index 0.
        mRecyclerViewItems.add(new Shout());
        adapter = new CommentRecyclerAdapter(ownerActivity, mRecyclerViewItems);
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(ownerActivity);
        ((LinearLayoutManager) recyclerViewLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewComments.setHasFixedSize(false);
        recyclerViewComments.setLayoutManager(recyclerViewLayoutManager);
        recyclerViewComments.setAdapter(adapter);
        btnSend.setOnClickListener(this);
    }

    private void setPageTitle() {
        ownerActivity.setTitle(getString(R.string.shout_post));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCommentSend) {
            // Sends only when TaskUtils.canSendShoutComment allows it for the host activity.
            if (TaskUtils.canSendShoutComment(ownerActivity, ownerActivity)) {
                submitComment();
            }
        }

    }

    private void updateCommentListView(GetCommentResponse response) {


        JSONArray comments = response.getCommentlists();

        // A response without a comment array leaves the list and the stored count unchanged.
        if (comments == null)
            return;
        if (comments.length() > 0)
            tvNoCommentText.setVisibility(View.GONE);

        int toScrollPosition = 0;
        // Walks the array from last to first, so items are appended in reverse server order;
        // entries [a, b, c] become list items c, b, a after the shout.
        for (int i = (comments.length() - 1); i >= 0; i--) {
            try {

                JSONObject comment = comments.getJSONObject(i);

                long rid = Long.parseLong(comment.getString("rid"));
                String message = comment.getString("resp_text");
                // Value is unused, but a missing or non-integer resp_type still throws
                // JSONException and skips this comment.
                comment.getInt("resp_type");
                long timestamp = comment.getLong("datecreated");
                String userName = comment.getString("nickname");
                String imageToken = comment.getString("imagetoken");
                String qrCode = comment.getString("qrcode");

                int likeCount = comment.getInt("like_count");
                int hugCount = comment.getInt("hug_count");
                // Flags arrive as integers; only 1 counts as true.
                boolean isLike = comment.getInt("isLike") == 1 ? true : false;
                boolean isHug = comment.getInt("isHug") == 1 ? true : false;


                User user = new User(qrCode, userName, imageToken);
                Comment comment1 = new Comment(rid, user, message, timestamp, likeCount, hugCount, isLike, isHug);
                Log.d("GetCommentResponse", "ShowComment: rid=" + rid + ", userName=" + userName + ", message=" + message + ", likeCount=" + likeCount + ", isLike=" + isLike + ", isHug=" + isHug);
                // A comment matching a locally saved one is not added to the list.
                if( !CheckBlockedComment(comment1, getContext())) {
                    mRecyclerViewItems.add(comment1);
                }

                // The identity check on the last item confirms the target was actually added
                // rather than filtered out; its index becomes the scroll target, so the third
                // comment added sits at index 3.
                if (commentId > 0 && comment1.commentId == commentId
                        && mRecyclerViewItems.get(mRecyclerViewItems.size() - 1) == comment1) {
                    toScrollPosition = mRecyclerViewItems.size() - 1;
                }
                log("toScrollPosition " + toScrollPosition + " , commentId=" + commentId + ", comment1.commentId=" + comment1.commentId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Refresh and scroll run on each pass, so the list ends at the target comment, or at
            // the top when none matched.
            adapter.notifyDataSetChanged();
            recyclerViewComments.scrollToPosition(toScrollPosition);

        }
        // Stores the number of comments shown, leaving out the shout at index 0.
        update_local_db_shout_comment_no();
    }

    // True when the comment matches one stored locally (same id and same text)
    private boolean CheckBlockedComment(Comment comment1, Context context) {
        int matchcoment = 0;
        ArrayList<Comment> preload = new ArrayList<>();
        // Each call reloads the saved comments from UserPreferences.
        preload = UserPreferences.loadData(context);
        for (int k=0; k<preload.size(); k++) {
            if (comment1.commentId == preload.get(k).commentId) {
                Log.d("comment1", String.valueOf(comment1.commentMessage));
                Log.d("comment1", String.valueOf(preload.get(k).commentMessage));
                if (comment1.commentMessage.equals(preload.get(k).commentMessage)) {
                    matchcoment++;
                } else {
                    Log.d("comment1", "do nothing");
                }
            }
        }
        if (matchcoment > 0) {
            return true;
        }
        return false;
    }

    private void update_local_db_shout_comment_no() {
        // Count is list size minus the shout slot: a shout plus 4 comments stores 4, and filtered
        // comments are not counted.
        DBRequestHandler.updateShoutCommentNo(shoutId, mRecyclerViewItems.size() - 1);
        updateShoutFromLocalDb();
    }

    private void submitComment() {
        String commentMessage = etCommentMessage.getText().toString();
        // Empty input is ignored before anything is sent or shown.
        if (TaskUtils.isEmpty(commentMessage))
            return;

        tvNoCommentText.setVisibility(View.GONE);


        // Rereads the field so the spacing helper works on the raw text.
        commentMessage = TaskUtils.addSpaceBeforeNewLine(etCommentMessage.getText().toString());



        // Cleared once the text is captured; the next line sends it through the host, which must
        // be a MainPageActivity or the cast throws ClassCastException.
        etCommentMessage.setText("");
        ((MainPageActivity) ownerActivity).insertCommentLikeHugToServer(ownerActivity, shoutId + "", ResponseType.comment, commentMessage);


        User user = UserPreferences.LoggedInUserInfo.getUser(ownerActivity);
        // Sets the user's email field to the logged-in QR code before the local comment is built.
        user.setEmail(LoggedInUser.getInstance().getUserQRCode());

        // The local copy uses id 1, the current time and zero counts until comments are reloaded
        // from the server.
        mRecyclerViewItems.add(new Comment(1, user, commentMessage, TaskUtils.getCurrentSystemTime(), 0, 0, false, false));
        adapter.notifyDataSetChanged();
        // Scrolls to the newly appended last item.
        recyclerViewComments.scrollToPosition(mRecyclerViewItems.size() - 1);

        update_local_db_shout_comment_no();
    }










    @Override
    public void onDestroy() {
        // Sets a static flag on ShoutsFragment before this fragment is destroyed.
        ShoutsFragment.prevent_getShoutList_calling = true;
        super.onDestroy();
    }








    /**
     * Loads comments for one shout off the main thread, then updates this fragment's list and
     * afterwards its shout.
     */
    class GetCommentTask extends CustomAsyncTask<String, Void, GetCommentResponse> {

        Context context;
        long shoutId;
        int rId;

        public GetCommentTask(Context context, long shoutId, int rId) {
            // Reads the loading string through getResources, which needs the fragment to be
            // attached.
            super(context, getResources().getString(R.string.loading), true);
            this.context = context;
            this.shoutId = shoutId;
            this.rId = rId;
        }


        @Override
        protected GetCommentResponse doInBackground(String... strings) {

            // Request values come from the constructor; the execute arguments are not used.
            return ChatRequestHandler.getComment(UserPreferences.getToken(context), shoutId, rId);
        }

        @Override
        protected void onPostExecute(GetCommentResponse getCommentResponse) {
            super.onPostExecute(getCommentResponse);
            Log.d("GetCommentResponse " + getCommentResponse.getResult(), getCommentResponse.getJSON());
            // Only a result of 1 updates the list; getShout runs in every case.
            if (getCommentResponse.getResult() == 1) {
                updateCommentListView(getCommentResponse);
            }
            getShout();

        }

    }


}
