/*
 * Abstract checked exception base that skips stack-trace capture by overriding fillInStackTrace.
 */
package unnamed;

public abstract class NotFoundException extends Exception
{
    @Override
    public final Throwable fillInStackTrace() {
        return null;
    }
}
