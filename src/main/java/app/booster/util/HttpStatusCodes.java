/*
 * Integer status constants used by the download code, covering the standard HTTP codes plus extra
 * numeric codes in the 190s, from 487 to 499, and 600. Three range checks classify any code as an
 * error, a final result or a redirect.
 */
package app.booster.util;

public class HttpStatusCodes {

    public static final int STATUS_CONTINUE = 100;
    public static final int STATUS_SWITCHING_PROTOCOLS = 101;

    /**
     * The 190 to 197 values fall outside every range tested below, so isError, isFinal and
     * isRedirect all return false for them.
     */
    public static final int STATUS_190 = 190; // 1xx
    public static final int STATUS_OK = 200;
    public static final int STATUS_CREATED = 201;
    public static final int STATUS_ACCEPTED = 202;
    public static final int STATUS_NON_AUTHORITATIVE = 203;
    public static final int STATUS_NO_CONTENT = 204;
    public static final int STATUS_RESET_CONTENT = 205;
    public static final int STATUS_PARTIAL_CONTENT = 206;
    public static final int STATUS_192 = 192; // 1xx
    public static final int STATUS_193 = 193; // 1xx
    public static final int STATUS_194 = 194; // 1xx
    /**
     * DownloadExecutor.postSync returns this code when its wait on the latch is interrupted.
     */
    public static final int STATUS_195 = 195; // 1xx
    public static final int STATUS_196 = 196; // 1xx
    public static final int STATUS_197 = 197; // 1xx
    public static final int STATUS_MULTIPLE_CHOICES = 300;
    public static final int STATUS_MOVED_PERMANENTLY = 301;
    public static final int STATUS_FOUND = 302;
    public static final int STATUS_SEE_OTHER = 303;
    public static final int STATUS_NOT_MODIFIED = 304;
    public static final int STATUS_USE_PROXY = 305;
    public static final int STATUS_TEMPORARY_REDIRECT = 307;
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_UNAUTHORIZED = 401;
    public static final int STATUS_PAYMENT_REQUIRED = 402;
    public static final int STATUS_FORBIDDEN = 403;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_METHOD_NOT_ALLOWED = 405;
    public static final int STATUS_NOT_ACCEPTABLE = 406;
    public static final int STATUS_PROXY_AUTH_REQUIRED = 407;
    public static final int STATUS_REQUEST_TIMEOUT = 408;
    public static final int STATUS_CONFLICT = 409;
    public static final int STATUS_GONE = 410;
    public static final int STATUS_LENGTH_REQUIRED = 411;
    public static final int STATUS_PRECONDITION_FAILED = 412;
    public static final int STATUS_PAYLOAD_TOO_LARGE = 413;
    public static final int STATUS_URI_TOO_LONG = 414;
    public static final int STATUS_UNSUPPORTED_MEDIA_TYPE = 415;
    public static final int STATUS_RANGE_NOT_SATISFIABLE = 416;
    public static final int STATUS_EXPECTATION_FAILED = 417;
    /**
     * The values 487 through 499, including STATUS_498 and STATUS_499 declared further down, lie
     * in the 400 to 599 range, so isError and isFinal both return true for them.
     */
    public static final int STATUS_487 = 487;
    public static final int STATUS_488 = 488;
    public static final int STATUS_489 = 489;
    public static final int STATUS_490 = 490; // client error 4xx
    public static final int STATUS_491 = 491; // client error 4xx
    public static final int STATUS_492 = 492; // client error 4xx
    public static final int STATUS_493 = 493; // client error 4xx
    public static final int STATUS_494 = 494; // client error 4xx
    public static final int STATUS_495 = 495; // client error 4xx
    public static final int STATUS_496 = 496; // client error 4xx
    public static final int STATUS_497 = 497; // client error 4xx

    public static final int STATUS_INTERNAL_SERVER_ERROR = 500;
    public static final int STATUS_NOT_IMPLEMENTED = 501;
    public static final int STATUS_BAD_GATEWAY = 502;
    public static final int STATUS_SERVICE_UNAVAILABLE = 503;
    public static final int STATUS_GATEWAY_TIMEOUT = 504;
    public static final int STATUS_HTTP_VERSION_NOT_SUPPORTED = 505;
    public static final int STATUS_498 = 498;
    public static final int STATUS_499 = 499;
    /**
     * 600 is just past the upper bound of every check, so isError(600), isFinal(600) and
     * isRedirect(600) are all false.
     */
    public static final int STATUS_600 = 600;


    /**
     * Counts every code from 400 to 599 as an error: isError(404) and isError(503) are true, while
     * isError(399) and isError(600) are false.
     */
    public static boolean isError(int statusCode) {
        return statusCode >= 400 && statusCode < 600;
    }

    /**
     * A code is final when it is 2xx or an error; 1xx, 3xx and the 190s are not, so isFinal(206)
     * is true, isFinal(304) is false and isFinal(190) is false.
     */
    public static boolean isFinal(int statusCode) {
        return (statusCode >= 200 && statusCode < 300) || (statusCode >= 400 && statusCode < 600);
    }

    /**
     * Tests only the 300 to 399 range, so STATUS_NOT_MODIFIED (304) counts as a redirect along
     * with 301, 302 and 307.
     */
    public static boolean isRedirect(int statusCode) {
        return statusCode >= 300 && statusCode < 400;
    }
}
