/*
 * Shared error message strings for network and response failures, plus integer status and code
 * constants that other classes compare results against.
 */
package platform;

/**
 * 错误码
 */
public class ErrorCodes {

    /*网络错误提示信息*/
    public static final String MESSAGE_NETWORK_ERROR = "Please check your network!";
    public static final String MESSAGE_EMPTY_RESPONSE = "The response data is empty!";
    public static final String MESSAGE_CLIENT_ERROR = "Client Error!";
    public static final String MESSAGE_SERVER_CONNECTION_ERROR = "Server Connection Error!";
    public static final String MESSAGE_SERVER_RESPONSE_FAILURE = "Server Connection Response Failure!";
    public static final String MESSAGE_RESPONSE_IO_ERROR = "Response IO Error!";

    /**
     * Each STATUS_ constant is named only by its own value, so its meaning comes from the code
     * that compares against it. Changing a value here changes every comparison that uses the name,
     * even where the number is also written out directly.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_NEG_1000 = -1000;
    public static final int STATUS_NEG_1 = -1;
    public static final int STATUS_NEG_2 = -2;
    public static final int STATUS_NEG_3 = -3;
    public static final int STATUS_1101 = 1101;
    public static final int STATUS_NEG_200 = -200;
    public static final int STATUS_NEG_300 = -300;
    public static final int STATUS_NEG_500 = -500;
    public static final int STATUS_NEG_301 = -301;
    public static final int STATUS_NEG_302 = -302;
    public static final int STATUS_NEG_400 = -400;
    public static final int STATUS_NEG_4 = -4;
    public static final int STATUS_1001 = 1001;
    public static final int STATUS_1002 = 1002;
    public static final int STATUS_1003 = 1003;
    public static final int STATUS_1004 = 1004;
    public static final int STATUS_1022 = 1022;
    public static final int STATUS_1005 = 1005;
    public static final int STATUS_1006 = 1006;
    public static final int STATUS_1007 = 1007;
    public static final int STATUS_1008 = 1008;
    public static final int STATUS_1009 = 1009;
    public static final int STATUS_1011 = 1011;
    public static final int STATUS_1029 = 1029;
    public static final int STATUS_6004 = 6004;

    /**
     * The CODE_ group is kept separate from the STATUS_ group, and no value appears in both. Check
     * which group a caller compares against before adding a new number, because a match in one
     * group says nothing about the other.
     */
    public static final int CODE_6008 = 6008;
    public static final int CODE_1033 = 1033;
    public static final int CODE_4003 = 4003;
    public static final int CODE_2017 = 2017;
    public static final int CODE_2018 = 2018;
    public static final int CODE_5000 = 5000;
    public static final int CODE_4015 = 4015;
    public static final int CODE_10012 = 10012;
    public static final int CODE_10015 = 10015;
}
