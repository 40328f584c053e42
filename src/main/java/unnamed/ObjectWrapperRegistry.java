/*
 * Picks a wrapper factory for an object. It first tries an exact class match among the registered
 * factories, then the first registered factory whose type is a supertype of the object's class,
 * and finally a default that wraps the object unchanged. wrap and register are both synchronized,
 * so lookups and registrations share one lock.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectWrapperRegistry {
  /**
   * The default is not stored in factories, so wrap never asks for its type.
   */
  public static final Wrapper.Factory<?> DEFAULT_FACTORY = new Wrapper.Factory<Object>() {
    @NonNull
    @Override
    public Wrapper<Object> create(@NonNull Object o) {
      return new IdentityWrapper(o);
    }

    @NonNull
    @Override
    public Class<Object> getType() {
      throw new UnsupportedOperationException("Not implemented");
    }
  };

  public final Map<Class<?>, Wrapper.Factory<?>> factories = new HashMap<>();

  @NonNull
  public synchronized <T> Wrapper<T> wrap(@NonNull T t) {
    Preconditions.d(t);
    Wrapper.Factory<T> factory = null;
    factory = (Wrapper.Factory<T>) factories.get(t.getClass());
    if (factory == null) {
      // HashMap iteration order is unspecified, so when several registered supertypes fit, which
      // one wins is not fixed.
      Iterator iterator = factories.values().iterator();

      while(iterator.hasNext()) {
        Wrapper.Factory<?> f = (Wrapper.Factory) iterator.next();
        if (f.getType().isAssignableFrom(t.getClass())) {
          factory = (Wrapper.Factory<T>) f;
          break;
        }
      }
    }

    if (factory == null) {
      factory = (Wrapper.Factory<T>) DEFAULT_FACTORY;
    }

    return factory.create(t);
  }

  public synchronized void register(@NonNull Wrapper.Factory<?> factory) {
    // A later factory for the same type replaces the earlier one.
    this.factories.put(factory.getType(), factory);
  }

  public static final class IdentityWrapper implements Wrapper<Object> {
    public final Object o;

    public IdentityWrapper(@NonNull Object o) {
      this.o = o;
    }

    @Override
    @NonNull
    public Object getValue() {
      return o;
    }

    @Override
    public void recycle() {
    }
  }
}
