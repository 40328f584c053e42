/*
 * Implements MessageLogger by printing each message to the console as "file(line): message
 * (KIND)".
 */
package unnamed;

public class ConsoleLogger implements MessageLogger
{
    @Override
    public void logNote(final String message, final String fileName, final int lineNumber) {
        System.out.println(fileName + "(" + lineNumber + "): " + message + " (NOTE)");
    }
    
    @Override
    public void logWarning(final String message, final String fileName, final int lineNumber) {
        System.out.println(fileName + "(" + lineNumber + "): " + message + " (WARNING)");
    }
    
    @Override
    public void logError(final String message, final String fileName, final int lineNumber) {
        // Errors alone go to standard error, so they may interleave out of order with notes and
        // warnings on standard output.
        System.err.println(fileName + "(" + lineNumber + "): " + message + " (ERROR)");
    }
}
