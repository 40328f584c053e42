package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.util.Preconditions;

/**
 * Holds a {@link Transition} for the given type and returns the concrete subclass from its setters.
 *
 * @param <CHILD> The concrete type of this {@link BaseRequestBuilder} subclass
 * @param <TranscodeType> The type the transition applies to.
 */
public abstract class BaseRequestBuilder<
        CHILD extends BaseRequestBuilder<CHILD, TranscodeType>, TranscodeType>
        implements Cloneable {

    /**
     * Every builder starts with the default transition, so getTransition never returns null unless
     * a subclass assigns the public field directly.
     */
    public TransitionFactory<? super TranscodeType> transition = NoTransition.getFactory();

    /**
     * This is a shallow copy made by Object.clone, so the clone shares the same Transition
     * reference as the original.
     */
    @Override
    public final CHILD clone() {
        try {
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException e) {
            // This path is unreachable while the class implements Cloneable. It is wrapped only to
            // satisfy the checked exception.
            throw new RuntimeException(e);
        }
    }

    public final TransitionFactory<? super TranscodeType> getTransition() {
        return transition;
    }

    /**
     * The unchecked cast holds only if each subclass declares itself as CHILD, as RequestBuilder
     * does.
     */
    public final CHILD getSelf() {
        return (CHILD) this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public final CHILD setTransition(
            @NonNull TransitionFactory<? super TranscodeType> transition) {
        // Null is rejected here, which keeps the non-null default invariant intact.
        this.transition = Preconditions.checkNotNull(transition);
        return getSelf();
    }
}
