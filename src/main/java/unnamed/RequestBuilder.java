package unnamed;

/**
 * Concrete, non-extendable {@link BaseRequestBuilder}.
 *
 * @param <TranscodeType> The type the transition applies to.
 */
public final class RequestBuilder<TranscodeType>
        extends BaseRequestBuilder<RequestBuilder<TranscodeType>, TranscodeType> {

}
