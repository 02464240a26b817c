/*
 * Empty final subclass that adds nothing to BaseAppModule.
 */
package unnamed;

public final class AppModule extends BaseAppModule {
}
