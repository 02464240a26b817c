/*
 * Caches the child views of a list row by id, so the tree search for each id runs once per row;
 * every typed getter goes through getView and so shares that cache.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of BaseRecyclerAdapter; child views are looked up once by id and then kept.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        // A miss runs itemView.findViewById and stores the result, even a null one;
        // SparseArray.get cannot tell a stored null from a missing key, so an id absent from the
        // row is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment rather than here.
        return (V) view;
    }

    public View findViewById(int id) {
        return getView(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public View getItemView() {
        return itemView;
    }
}
