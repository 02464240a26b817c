package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter over a list of items. Subclasses give the item layout (getLayoutId) or build the
 * item view themselves (onCreateItemView), and fill each row in bindItem. A click on a row goes to
 * the OnItemClickListener, unless bindItem gives the row a click listener of its own.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    protected List<T> items;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Layout of the rows of the given view type. Adapters that override onCreateItemView don't use it.
     */
    protected int getLayoutId(int viewType) {
        return 0;
    }

    /**
     * Builds a row view in code; null means the row is inflated from getLayoutId.
     */
    protected View onCreateItemView(int viewType) {
        return null;
    }

    public abstract void bindItem(ViewHolder holder, int position, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = onCreateItemView(viewType);
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        bindItem(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        // The media queries give null for an empty library: that is an empty list.
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
