/*
 * Static begin and end hooks that take an index; both bodies are empty, so calls do nothing.
 */
package unnamed;

/**
 * 空实现的跟踪钩子
 *
 */
public class TraceHooks {

	public static void begin(int index) {
	}

	public static void end(int index) {
	}
}
