/*
 * Tells a GridLayoutManager how many columns each MainFuncAdapter item spans, chosen by view type:
 * type 2 takes half a row, type 3 a third, all others the full row.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

/**
 * 设置不同表格样式的宽度，为每一个Item指定占有的宽度
 */

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private GridLayoutManager layoutManager;
    private int spanCount = 6;
    private MainFuncAdapter adapter;

    public GridSpanSizeLookup(MainFuncAdapter adapter,GridLayoutManager layoutManager){
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        this.spanCount = layoutManager.getSpanCount();
    }

    @Override
    public int getSpanSize(int position) {
        switch (adapter.getItemViewType(position)){
            case 0:
                return spanCount;
            case 1:
                return spanCount;
            case 2:
                // Integer division: with 6 spans type 2 gets 3 and type 3 gets 2; with 5 spans
                // they get 2 and 1.
                return spanCount/2;
            case 3:
                return spanCount/3;
            case 4:
                return spanCount;
            case 5:
                return spanCount;
            default:
                return spanCount;
        }
    }
}
