/*
 * Serializable wrapper around one long, whose string form is that number.
 */
package unnamed;

import java.io.Serializable;

public final class ElementId
  implements Serializable
{
  public long element;
  
  public String toString()
  {
    return String.valueOf(this.element);
  }
}
