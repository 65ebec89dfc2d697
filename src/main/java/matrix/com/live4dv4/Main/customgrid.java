/*
 * Adapts two parallel arrays to a grid: the cell at position i shows points[i] as text under the
 * picture pictures[i]. The cell count comes from pictures, so points must be at least as long.
 * getItem returns the points text.
 */
package matrix.com.live4dv4.Main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import matrix.com.live4dv4.R;

/**
 * The treasure grid: each cell shows a box picture with the points under it.
 */
public class customgrid extends BaseAdapter {
    private Context mContext;
    private final String[] points;
    private final int[] pictures;

    public customgrid(Context c, String[] points, int[] pictures) {
        mContext = c;
        this.points = points;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.length;
    }

    @Override
    public Object getItem(int position) {
        return points[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid = convertView;
        // A recycled cell is reused when the grid offers one, and grid_item is inflated only
        // otherwise. Both views are set on every call, so a reused cell keeps no old values.
        if (grid == null) {
            grid = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }
        ((TextView) grid.findViewById(R.id.grid_text)).setText(points[position]);
        ((ImageView) grid.findViewById(R.id.grid_image)).setImageResource(pictures[position]);
        return grid;
    }
}
