/*
 * Adapts an AssetManager path to Glide's DataFetcher contract. loadData opens the asset through
 * the subclass's openData and keeps the result, and both cleanup and cancel pass that kept object
 * to closeData. Subclasses supply only the open and close steps for their data type.
 */
package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;

public abstract class AssetFetcher<T> implements DataFetcher<T> {
    private final AssetManager assetManager;
    private final String assetPath;
    private T data;

    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public T loadData(Priority priority) throws Exception {
        data = openData(assetManager, assetPath);
        return data;
    }

    @Override
    public void cleanup() {
        cancel();
    }

    @Override
    public void cancel() {
        // Nothing is closed when loadData never ran or openData returned null.
        if (data == null) return;

        try {
            closeData(data);
        } catch (IOException e) {
            if (Log.isLoggable("AssetUriFetcher", Log.VERBOSE)) {
                Log.v("AssetUriFetcher", "Failed to close data", e);
            }
        }
    }

    @Override
    public String getId() {
        return assetPath;
    }

    protected abstract T openData(AssetManager assetManager, String assetPath) throws IOException;

    protected abstract void closeData(T data) throws IOException;
}
