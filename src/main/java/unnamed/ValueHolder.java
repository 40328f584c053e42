/*
 * Mutable single-value box; toString gives the element or "null".
 */
package unnamed;

import java.io.Serializable;

/**
 * 可变容器类
 */
public final class ValueHolder<T> implements Serializable {

  public T element;

  @Override
  public String toString() {
    return String.valueOf(element);
  }
}
