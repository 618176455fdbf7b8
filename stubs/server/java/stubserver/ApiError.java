/* Stand-in server (see StubServer): a refused call, answered with its status and msg. */
package stubserver;

public class ApiError extends Exception {
    /** Status of a login that is gone: the app clears it and shows the login view. */
    public static final int LOGIN_GONE = 101;
    public final int status;

    public ApiError(int status, String msg) {
        super(msg);
        this.status = status;
    }

    /** A refusal that the app shows as a toast (status 0). */
    public static ApiError fail(String msg) {
        return new ApiError(0, msg);
    }
}
