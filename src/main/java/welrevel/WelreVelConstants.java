/*
 * Defines string constants only: event names, all starting with "cloud_games_", plus keys for
 * naming fields in event data.
 */
package welrevel;

public class WelreVelConstants {
    public final static String EVENT_PREPARING_REQUEST = "cloud_games_preparing_request";
    public final static String EVENT_SENT_REQUEST = "cloud_games_sent_request";
    public final static String EVENT_SENDING_SUCCESS_RESPONSE = "cloud_games_sending_success_response";
    public final static String EVENT_SENDING_ERROR_RESPONSE = "cloud_games_sending_error_response";
    public final static String EVENT_LOGIN_SUCCESS = "cloud_games_login_success";
    public final static String EVENT_INTERNAL_ERROR = "cloud_games_internal_error";
    public final static String EVENT_LOAD_COMPLETE = "cloud_games_load_complete";

    /**
     * Keys for the call type, the payload and the three parts of an error report.
     */
    public static final String KEY_FUNCTION_TYPE = "function_type";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_TYPE = "error_type";
    public static final String KEY_ERROR_MESSAGE = "error_message";

    /**
     * Keys that identify the app, user, request and session.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_REQUEST_ID = "request_id";
    public static final String KEY_SESSION_ID = "session_id";
}
