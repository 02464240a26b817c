/*
 * Shows either a three-column grid of images or a two-column grid of albums in a RecyclerView,
 * chosen by the type argument given to newInstance (0 for photos, 1 for albums). On each resume
 * with storage permission, refresh hands a MediaStoreQuery call to ThreadHelper.executeConcurrent
 * and posts the result back to the UI thread, where a new adapter replaces the old one. Item
 * clicks go to the OnMediaSelectListener and are also sent as events whose name depends on the
 * hosting AlbumActivity's mode. Scroll stops are sent as events too.
 */
package com.almevio.module.gallery.view;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almevio.camera.R;
import com.almevio.module.edit.bean.MediaBean;
import com.almevio.module.edit.bean.MediaHolder;
import com.almevio.module.gallery.controller.AlbumActivity;
import com.quaberio.base.OnePermissionActivity;
import com.selnorex.utils.ThreadHelper;
import com.calleto.android.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.GalleryAlbumAdapter;
import unnamed.GalleryPhotoAdapter;
import unnamed.MediaStoreQuery;
import unnamed.Translations;

public class GalleryFragment extends Fragment implements BaseRecyclerAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Display mode: 0 loads photos and 1 loads albums. Any other value makes refresh and
     * onItemClick do nothing. It stays 0 until readArguments runs.
     */
    private int type;
    private BaseRecyclerAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Bucket shown in photo mode. Null or empty means all images, and it also sets the
     * fromAllAlbums flag passed to the listener.
     */
    private String albumsId;

    /**
     * Replaced in onViewCreated by the host's selected media when the host is alive and not
     * finishing; otherwise it stays this empty list.
     */
    private List<MediaBean> mediaList = new ArrayList<>();
    private OnMediaSelectListener selectListener;

    /**
     * Arguments go into the Bundle rather than into fields so that a fragment recreated by the
     * system gets them back through readArguments.
     */
    public static GalleryFragment newInstance(int type, String albumsId) {
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putString("ALBUMS_ID", albumsId);
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    /**
     * The RecyclerView and layout manager must exist before any show method runs. Type and
     * albumsId are read here so that the later refresh in onResume loads the right mode.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initRecyclerView(view);
        this.loadActivityMedia();
        this.readArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission nothing is queried and the grid keeps its current content. With
        // it, every resume re-queries and rebuilds the adapter.
        if (OnePermissionActivity.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.refresh();
        }
    }

    public void refresh() {
        if (this.type == 0) {
            this.loadPhotos(this.albumsId);
        } else if (this.type == 1) {
            this.loadAlbums();
        }
    }

    private void initRecyclerView(View view) {
        this.recyclerView = view.findViewById(R.id.fragment_gallery_rv);
        // Starts at three columns; showAlbumGrid switches it to two.
        this.gridLayoutManager = new GridLayoutManager(this.getContext(), 3);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
    }

    private void readArguments() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.type = arguments.getInt("TYPE");
            this.albumsId = arguments.getString("ALBUMS_ID");
        }

    }

    /**
     * Casts the host to AlbumActivity, so hosting this fragment in any other activity throws
     * ClassCastException here.
     */
    private void loadActivityMedia() {
        AlbumActivity activity = (AlbumActivity) this.getActivity();
        if (activity != null && !activity.isFinishing()) {
            this.mediaList = activity.getSelectedMedia();
        }

    }

    /**
     * The query runs off the UI thread. Its result is posted back only if the activity still
     * exists and is not finishing, so a query that ends after the user has left is dropped.
     */
    private void loadPhotos(final String albumId) {
        ThreadHelper.executeConcurrent(new Runnable() {
            public void run() {
                // An empty or null albumId loads every image with no bucket filter; otherwise only
                // images in that bucket are loaded.
                final List list = TextUtils.isEmpty(albumId) ? MediaStoreQuery.loadImages(GalleryFragment.this.getContext(), null) : MediaStoreQuery.loadImagesInBucket(GalleryFragment.this.getContext(), albumId);
                Activity activity = GalleryFragment.this.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            GalleryFragment.this.showPhotoGrid(list);
                        }
                    });
                }
            }
        });
    }

    /**
     * If the fragment has lost its context by the time results arrive, it is hidden instead of
     * filled. The state-loss commit lets the hide go through even after onSaveInstanceState.
     */
    private void showPhotoGrid(List<MediaBean> mediaList) {
        this.gridLayoutManager.setSpanCount(3);
        if (this.getContext() == null) {
            if (this.getFragmentManager() != null) {
                this.getFragmentManager().beginTransaction().hide(this).commitNowAllowingStateLoss();
            }

        } else {
            this.adapter = new GalleryPhotoAdapter(this, this.getContext(), mediaList);
            this.adapter.setOnItemClickListener(this);
            // The spacing decoration is added only once, so repeated refreshes don't stack offsets
            // and widen the gaps.
            if (this.recyclerView.getItemDecorationCount() <= 0) {
                this.recyclerView.addItemDecoration(new GalleryFragment.GridSpacingItemDecoration(3, ScreenUtils.dpToPx(4.0F), true));
            }

            this.recyclerView.setAdapter(this.adapter);
            // Removing before adding keeps a single registration, so each scroll stop is sent once
            // however many refreshes ran.
            this.recyclerView.removeOnScrollListener(this.scrollListener);
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }
    }

    /**
     * Acts only in photo mode: a non-null bean rebinds just that item, and null redraws the whole
     * grid.
     */
    public void onMediaUpdated(MediaBean bean) {
        if (this.adapter instanceof GalleryPhotoAdapter) {
            if (bean != null) {
                ((GalleryPhotoAdapter) this.adapter).refreshItem(bean);
            } else {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public List<MediaBean> getMediaList() {
        return this.mediaList;
    }

    private void loadAlbums() {
        ThreadHelper.executeConcurrent(new Runnable() {
            public void run() {
                final List albums = MediaStoreQuery.loadAlbums(GalleryFragment.this.getContext());
                Activity activity = GalleryFragment.this.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            GalleryFragment.this.showAlbumGrid(albums);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns without touching the grid when detached, whereas showPhotoGrid hides the fragment in
     * that case.
     */
    private void showAlbumGrid(List<MediaHolder> albums) {
        if (this.getContext() == null) {
            return;
        }
        this.gridLayoutManager.setSpanCount(2);
        this.adapter = new GalleryAlbumAdapter(this.getContext(), albums);
        this.adapter.setOnItemClickListener(this);
        if (this.recyclerView.getItemDecorationCount() <= 0) {
            this.recyclerView.addItemDecoration(new GalleryFragment.GridSpacingItemDecoration(2, ScreenUtils.dpToPx(8.0F), true));
        }

        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.removeOnScrollListener(this.scrollListener);
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    /**
     * Nothing happens, not even the event, until both an adapter exists and a listener is set.
     */
    public void onItemClick(View view, int position) {
        if (this.adapter != null && this.selectListener != null) {
            if (this.type == 0) {
                // fromAllAlbums is true only when no bucket was given; e.g. a null albumsId gives
                // true and "abc" gives false.
                this.selectListener.onMediaSelected((MediaBean) this.adapter.getItem(position), TextUtils.isEmpty(this.albumsId), position);
            } else if (this.type == 1) {
                this.selectListener.onAlbumSelected((MediaHolder) this.adapter.getItem(position));
            }

            String source = "albums";
            if (this.type == 0) {
                source = "photo";
            }

            FragmentActivity activity = this.getActivity();
            if (activity instanceof AlbumActivity) {
                AlbumActivity albumActivity = (AlbumActivity) activity;
                // Collage mode is checked before template mode, so it wins if both report true.
                if (albumActivity.isCollageMode()) {
                    Translations.getTranslator("gallery_collage_c").put("eb_key1", source).send();
                } else if (albumActivity.isTemplateMode()) {
                    Translations.getTranslator("gallery_template_c").put("eb_key1", source).send();
                } else {
                    Translations.getTranslator("gallery_c").put("eb_key1", source).send();
                }
            }

        }
    }

    public void setOnMediaSelectListener(OnMediaSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Sends a slide event each time scrolling comes to rest (state 0 is
     * RecyclerView.SCROLL_STATE_IDLE); dragging and settling are ignored.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            switch (newState) {
                case 0:
                    String source = "albums";
                    if (GalleryFragment.this.type == 0) {
                        source = "photo";
                    }

                    Translations.getTranslator("gallery_slide_o").put("eb_key1", source).send();
                default:
            }
        }
    };

    /**
     * Sets per-cell offsets so that the gaps between columns are equal; with includeEdge the outer
     * edges get the full spacing too.
     */
    static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Column within the row, which assumes every item spans one column.
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // Example with spanCount 3 and spacing 12: columns get left/right 12/4, 8/8 and
                // 4/12, so each inner gap is 4+8=12 and both outer edges are 12.
                outRect.left = this.spacing - column * this.spacing / this.spanCount;
                outRect.right = (column + 1) * this.spacing / this.spanCount;
                // Only the first row gets top spacing, and every row gets bottom spacing, so rows
                // are separated by exactly one spacing.
                if (position < this.spanCount) {
                    outRect.top = this.spacing;
                }

                outRect.bottom = this.spacing;
            } else {
                // With spanCount 3 and spacing 12, columns get 0/8, 4/4 and 8/0, so the outer
                // edges are 0 and the inner gaps are 12. Only rows after the first get top
                // spacing.
                outRect.left = column * this.spacing / this.spanCount;
                outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
                if (position >= this.spanCount) {
                    outRect.top = this.spacing;
                }
            }

        }
    }

    /**
     * Implemented by the host to receive clicks; position is the adapter position of the clicked
     * item.
     */
    public interface OnMediaSelectListener {
        void onMediaSelected(MediaBean photo, boolean fromAllAlbums, int position);

        void onAlbumSelected(MediaHolder album);
    }
}
