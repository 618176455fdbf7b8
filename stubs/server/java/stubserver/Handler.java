/* Stand-in server (see StubServer): the handler of one path; its result becomes "data". */
package stubserver;

public interface Handler {
    Object handle(Req req) throws ApiError;
}
