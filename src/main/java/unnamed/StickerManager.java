/*
 * Copies built-in sticker raw resources into the sticker cache directory, registers them with
 * LocalResManager, and builds the list of sticker packages shown to the user. syncLocalStickers
 * compares a comma-joined signature of the configured file names with one stored in shared
 * preferences. On first run, or when the two differ, it clears the sticker table and directory,
 * then copies and registers again. startSync and refreshAsync run that sync through ThreadHelper.
 * findPackage and listPackages merge saved stickers from LocalResManager with the configured
 * package arrays.
 */
package unnamed;

import android.text.TextUtils;

import com.almevio.db.DbHelper;
import com.almevio.db.SavedItem;
import com.almevio.module.edit.bean.StickerPackageDataBean;
import com.almevio.module.store.LocalResManager;
import com.almevio.module.store.ResDownloader;
import com.app.OneApplication;
import com.selnorex.utils.FileUtils;
import com.selnorex.utils.SharedPrefsHelper;
import com.selnorex.utils.ThreadHelper;
import com.elrerel.dlmodule.DLDownLoadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步远程大头贴与本地大头贴
 *
 */
public class StickerManager {

	// 是否已同步本地贴纸信息
	private static final String IS_INITED_STICKER_LOCAL_DATA = "IS_INITED_STICKER_LOCAL_DATA";
	// 内置贴纸最后一次同步数据
	private static final String SP_KEY_STICKER_INSIDE_LAST_DATA = "SP_KEY_STICKER_INSIDE_LAST_DATA";

	public void syncLocalStickers() {
		// 是否同步过本地贴纸信息
		boolean isInitedLocalData = SharedPrefsHelper.getBoolean(OneApplication.getAppContext(),
				IS_INITED_STICKER_LOCAL_DATA);
		// 上一次同步的所有数据
		String lastData = SharedPrefsHelper.getStringOrDefault(OneApplication.getAppContext(),
				SP_KEY_STICKER_INSIDE_LAST_DATA, "");
		// Each file name is followed by a comma, including the last, e.g. two names a and b give
		// "a,b,".
		StringBuffer keysLocalDataSb = new StringBuffer();
		// 当前同步的所有数据
		if (StickerConfig.stickerResources != null && StickerConfig.stickerResources.length > 0) {
			for (int i = 0; i < StickerConfig.stickerResources.length; i++) {
				StickerConfig.StickerResource res = StickerConfig.stickerResources[i];
				if (res != null && !TextUtils.isEmpty(res.fileName)) {
					keysLocalDataSb.append(res.fileName);
					keysLocalDataSb.append(",");
				}
			}
		}
		// 当前同步的所有数据
		String keysLocalData = keysLocalDataSb.toString();
		// 是否需要同步
		boolean needUpdate;
		// An empty stored signature, as before any save, or an empty current one forces an update.
		if (TextUtils.isEmpty(lastData) || TextUtils.isEmpty(keysLocalData)) {// 有一个为空都需要同步
			needUpdate = true;
		} else if (TextUtils.equals(lastData, keysLocalDataSb.toString())) {// 上次与当前一致，才不需要同步
			needUpdate = false;
		} else {// 都有数据，且不同：需要同步
			needUpdate = true;
		}
		boolean isActionLocalData;
		// The init flag takes precedence: a device that never reached the end of a sync clears and
		// rebuilds even when the signatures match.
		if (!isInitedLocalData) {// 第一次安装/清除数据
			isActionLocalData = true;
		} else if (!needUpdate) {// 贴纸配置列表是否更新
			isActionLocalData = false;
		} else {
			isActionLocalData = true;
		}
		// isActionLocalData == true（需要对内置本地贴纸数据库进行操作）
		if (isActionLocalData) {
			// 1、清空本地贴纸数据库
			DbHelper.getInstance().getDaoSession().getStickerDao().deleteAll();
			// 2、删除本地贴纸目录
			File file = new File(StickerConfig.stickerDirName);
			// The result is ignored; any file left behind counts as existing below and is not
			// copied again.
			deleteRecursively(file);

		}
		// 同步本地贴纸信息
		StringBuffer localBuffer = new StringBuffer();
		if (StickerConfig.stickerResources != null && StickerConfig.stickerResources.length > 0) {
			for (int i = 0; i < StickerConfig.stickerResources.length; i++) {
				StickerConfig.StickerResource resource = StickerConfig.stickerResources[i];
				if (resource != null && !TextUtils.isEmpty(resource.fileName)) {
					String savePath = StickerConfig.stickerDirName + File.separator + resource.fileName;
					File file = new File(savePath);
					// An existing file skips the copy. Registration happens only when
					// isActionLocalData is true, so an unchanged config adds nothing to
					// LocalResManager.
					boolean isExists = file.exists();
					// 保存到本地文件
					if (isExists || FileUtils.copyRawResource(OneApplication.getAppContext(), resource.resId, file.getAbsolutePath())) {
						// 注册到本地资源
						if (isActionLocalData && LocalResManager.getInstance().addRes(LocalResManager.ResType.STICKER, file.getAbsolutePath())) {
							// Only names that were both saved and registered join the new
							// signature. A failed copy or addRes therefore leaves a stored
							// signature that differs from the current one, which forces another
							// full sync on the next run.
							localBuffer.append(resource.fileName);
							localBuffer.append(",");
						}
					}
				}
			}

			// 最新写入内置表情资源数据
			if (isActionLocalData) {
				String localData = localBuffer.toString();
				SharedPrefsHelper.putString(OneApplication.getAppContext(),
						SP_KEY_STICKER_INSIDE_LAST_DATA, localData);
			}
		}


		// Set only after the rebuild, so an exception earlier in the method leaves the flag false
		// and the next run rebuilds.
		SharedPrefsHelper.putBoolean(OneApplication.getAppContext(), IS_INITED_STICKER_LOCAL_DATA, true);

	}

	/**
	 * Depth-first: children are deleted before their directory, and it stops with false at the
	 * first failed deletion. A null listing returns true without deleting the directory itself.
	 */
	private static boolean deleteRecursively(File type) {
		if (type.isDirectory()) {
			String[] children = type.list();
			if (children == null) return true;
			for (String child : children) {
				boolean success = deleteRecursively(new File(type, child));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return type.delete();
	}

	/**
	 * The first pass returns a ready bean from the saved resource when a configured title has a
	 * valid saved sticker. Otherwise the second pass returns a NO_READY placeholder for the first
	 * matching title, or null when no title matches.
	 */
	public static StickerPackageDataBean findPackage(String title) {
		for (int i = 0; i < StickerConfig.packageTitles.length; i++) {
			if (TextUtils.equals(title, StickerConfig.packageTitles[i])) {
				SavedItem savedItem = LocalResManager.getInstance().findSticker(StickerConfig.packageKeys[i]);
				if (savedItem != null) {
					ResourceBackedItem item = savedItem.getResource();
					if (item.isValid()) {
						return new StickerPackageDataBean(item, item.getLabel(), item.getPackageName());
					}
				}
			}
		}

		for (int i = 0; i < StickerConfig.packageKeys.length; i++) {
			if (StickerConfig.packageTitles[i].equals(title)) {
				StickerPackageDataBean.TYPE type = StickerPackageDataBean.TYPE.NO_READY;
				return new StickerPackageDataBean(StickerConfig.packageTitles[i], StickerConfig.packageIcons[i],
						StickerConfig.packageSources[i], StickerConfig.packageKeys[i], type);
			}
		}

		return null;
	}

	/**
	 * Valid saved stickers come first, in LocalResManager order. Each configured key with no saved
	 * sticker of that package name is then appended as NO_READY, or as DOWNLOADING while
	 * DLDownLoadManager reports its task downloading.
	 */
	public List<StickerPackageDataBean> listPackages() {
		List<StickerPackageDataBean> packages = new ArrayList<>();

		List<SavedItem> savedItems = LocalResManager.getInstance().listStickers();
		for (int i = 0; i < savedItems.size(); i++) {
			ResourceBackedItem item = savedItems.get(i).getResource();
			if (item.isValid()) {
				packages.add(new StickerPackageDataBean(item, item.getLabel(), item.getPackageName()));
			}
		}

		for (int i = 0; i < StickerConfig.packageKeys.length; i++) {
			boolean has = false;
			String key = StickerConfig.packageKeys[i];

			for (SavedItem download : savedItems) {
				if (TextUtils.equals(download.getPackageName(), key)) {
					has = true;
					break;
				}
			}

			if (!has) {
				// The download task is looked up by a key derived from the title, not from the
				// package key.
				String fileKey = ResDownloader.fileKey(StickerConfig.packageTitles[i]);
				CacheEntry cacheEntry = DLDownLoadManager.getInstance().findTask(fileKey);

				StickerPackageDataBean.TYPE type = StickerPackageDataBean.TYPE.NO_READY;
				if (cacheEntry != null && cacheEntry.isDownloading()) {
					type = StickerPackageDataBean.TYPE.DOWNLOADING;
				}

				packages.add(new StickerPackageDataBean(StickerConfig.packageTitles[i], StickerConfig.packageIcons[i],
						StickerConfig.packageSources[i], StickerConfig.packageKeys[i], type));

			}
		}

		return packages;
	}

	public void refreshAsync() {
		// syncLocalStickers does disk and database work, so it is handed to
		// ThreadHelper.executeConcurrent instead of running on the caller's thread.
		ThreadHelper.executeConcurrent(new Runnable() {
			@Override
			public void run() {
				syncLocalStickers();
			}
		});
	}

	public static void startSync() {
		// A new instance works because StickerManager has no fields; its state lives in shared
		// preferences, the database and the sticker directory.
		StickerManager stickerManager = new StickerManager();
		stickerManager.refreshAsync();
	}

}
