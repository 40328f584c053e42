/*
 * Returns a new SimpleProvider, built with null, on every call.
 */
package unnamed;

public class ProviderFactory implements Providers.Factory {

  @Override
  public Providers.Provider createProvider() {
    return new Providers.SimpleProvider(null);
  }
}
