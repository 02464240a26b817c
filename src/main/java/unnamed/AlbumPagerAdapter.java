/*
 * Pager adapter over a fixed list of GalleryFragment pages, titling each page from
 * AlbumActivity.TAB_TYPES at the same index. notifyDataSetChanged also asks every fragment to
 * refresh, at most once per second, and dispatchMedia pushes a media update to every fragment.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.almevio.module.gallery.view.GalleryFragment;

import java.util.List;

public class AlbumPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    private List<GalleryFragment> fragments;

    public AlbumPagerAdapter(FragmentManager fragmentManager, Context context, List<GalleryFragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // TAB_TYPES needs at least as many entries as there are fragments; type 0 gets the photo
        // title, 1 the albums title, and any other type an empty title.
        switch (AlbumActivity.TAB_TYPES[position]) {
            case 0:
                return context.getString(R.string.gallery_top_title_photo);
            case 1:
                return context.getString(R.string.gallery_top_title_albums);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    private long lastNotifyTime;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        long now = System.currentTimeMillis();
        // The base notification always runs, but refreshes within 1000 ms of the last one are
        // skipped; e.g. calls at t, t+400 and t+1200 ms refresh at t and t+1200 only.
        if (now - lastNotifyTime < 1000) {
            // 降采样
            return;
        }
        lastNotifyTime = now;
        // A null list still gets the base notification but refreshes nothing.
        if (null == fragments) {
            return;
        }
        for (GalleryFragment fragment : fragments) {
            fragment.refresh();
        }
    }

    public void dispatchMedia(MediaBean mediaBean) {
        if (null == fragments) {
            return;
        }
        for (GalleryFragment fragment : fragments) {
            fragment.onMediaUpdated(mediaBean);
        }
    }
}
