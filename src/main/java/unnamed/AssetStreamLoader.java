/*
 * Opens an asset from an Android AssetManager as an InputStream and closes it again, filling
 * AssetFetcher's openData and closeData hooks.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载Asset文件流
 */
public class AssetStreamLoader extends AssetFetcher {

	@Override
	protected Object openData(AssetManager assetManager, String filename) throws IOException {
		// Delegates to openStream, which a subclass can override to open the asset another way.
		return openStream(assetManager, filename);
	}

	@Override
	protected void closeData(Object data) throws IOException {
		// The cast assumes data came from openData; any other type throws ClassCastException.
		InputStream s = (InputStream) data;
		closeStream(s);
	}

	public AssetStreamLoader(AssetManager assetManager, String path) {
		super(assetManager, path);
	}

	protected InputStream openStream(AssetManager assetManager, String path) throws IOException {
		return assetManager.open(path);
	}

	protected void closeStream(InputStream input) throws IOException {
		input.close();
	}
}
