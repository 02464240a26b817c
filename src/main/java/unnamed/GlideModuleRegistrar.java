/*
 * Declares two registration hooks, one given the Glide instance and one given its builder.
 */
package unnamed;

import android.content.Context;

public interface GlideModuleRegistrar {

    void registerComponents(Context context, com.bumptech.glide.Glide registry);

    void registerComponents(Context context, com.bumptech.glide.GlideBuilder registry);
}
