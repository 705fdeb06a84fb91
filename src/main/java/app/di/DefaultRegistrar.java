/*
 * Singleton Registrar whose register passes each provider straight to Initializer.initialize.
 */
package app.di;

import app.inject.Provider;
import app.inject.Registrar;

final class DefaultRegistrar implements Registrar {
  private static final DefaultRegistrar INSTANCE = new DefaultRegistrar();

  private DefaultRegistrar() {
    
  }

  public static Registrar getInstance() {
    return INSTANCE;
  }

  @Override
  public void register(Provider provider) {
    Initializer.initialize(provider);
  }
}
