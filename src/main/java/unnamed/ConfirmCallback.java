package unnamed;

/**
 * Same callback as ConfirmListener under the name some screens use.
 */
public interface ConfirmCallback extends ConfirmListener {
}
