package com.cylerex.borak.extras;

/**
 * Keys shared between screens, preferences and server replies, and the enums whose ordinals the
 * drawer lists and notifications rely on.
 */
public class FcsKeys {

    /**
     * Preference and bundle keys of the last known position.
     */
    public static final String LATITIUD_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";

    /**
     * Key of the chat session array in the reply to the chat session list request.
     */
    public static final String JSON_Chat_Session_List = "chatsessionlist";

    /**
     * Key of the interest name of a fast question, in its JSON and in the match page arguments.
     */
    public static final String JSON_FAST_QUESTION_INTEREST_NAME = "interestName";

    /**
     * Tell a friend search by fast-question answer from one by search criteria.
     */
    public static final String FILTER_FAST_QUESTION_KEY = "fastquestion";
    public static final String FILTER_SEARCH_CRITERIA_KEY = "searchcriteria";

    /**
     * Rows of the navigation drawer. The ordinal is the row's position in the list that
     * MainPageActivity.getDrawerListAdapter builds, and it is the value saved as the open page, so
     * the order must follow that list.
     */
    public enum DRAWER_ITEMS {
        MY_PROFILE, NEW_REGISTER_SEARCH, SEARCH, CHAT, SHOUT, ME, PROFILE_VIEWED, CHAT_TIPS, MORE,
        SUGGESTION_FEEDBACK, TERMS_AND_CONDITION
    }

    /**
     * Rows of the "More" list, in the order MoreOptionsFragment.getDrawerListAdapter builds it.
     */
    public enum DRAWER_MORE_ITEMS {
        SUBSCRIPTION, SHARE, SETTING, LOGOUT
    }

    /**
     * What a message waiting for a new chat session carries.
     */
    public enum MESSAGE_TYPE {
        NORMAL_MESSAGE, LOVE_GURU, MEDIA_MESSAGE, SEND_GIFT
    }

    /**
     * Kinds of shout reaction, in the order of ResponseType.
     */
    public enum SHOUT_NOTIFICATION_CONTENT_TYPE {
        COMMENT, LIKE, HUG, LIKE_COMMENT, HUG_COMMENT
    }
}
