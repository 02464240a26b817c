/*
 * Subtype of PluginInfo that declares no members of its own.
 */
package unnamed;

public interface AdPluginInfo extends PluginInfo {
}
