/*
 * Shows a mixed list of setting rows in a RecyclerView, where each SettingItem's isHeader flag
 * picks one of two row layouts. getItemViewType maps the flag to type 0 (header) or 1 (item), and
 * onCreateViewHolder inflates rv_header or rv_setting to match. onBindViewHolder then fills the
 * holder from the same list position. Item rows pass taps to the listener given at construction.
 */
package matrix.com.live4dv4.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import matrix.com.live4dv4.Class.SettingItem;
import matrix.com.live4dv4.Fragment.RecyclerViewClickListener;
import matrix.com.live4dv4.R;

public class SettingRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy; its order sets the row positions.
     */
    private List<SettingItem> itemList;
    private RecyclerViewClickListener mListener;

    public SettingRecyclerViewAdapter(List<SettingItem> itemList, RecyclerViewClickListener mListener){

        this.itemList = itemList;
        this.mListener = mListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Type 0 comes from getItemViewType for header entries; every other type gets an item row
        // wired to the click listener.
        if (viewType == 0){
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_header,
                    viewGroup,false);

            return new SettingRecyclerViewHeaderHolder(layoutView);
        }else{
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_setting,
                    viewGroup,false);

            return new SettingRecyclerViewItemHolder(layoutView,mListener);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Any holder that is not an item row is cast to a header holder, so only the two view
        // types created above may reach here.
        if (viewHolder instanceof SettingRecyclerViewItemHolder) {
            SettingRecyclerViewItemHolder holder = (SettingRecyclerViewItemHolder) viewHolder;

            holder.itemName.setText(itemList.get(i).getName());
            holder.itemPhoto.setImageResource(itemList.get(i).getImageID());
        }else{
            SettingRecyclerViewHeaderHolder holder = (SettingRecyclerViewHeaderHolder) viewHolder;
            holder.itemHeader.setText(itemList.get(i).getName());
        }


    }

    @Override
    public int getItemCount() {

        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);

        // For example, a list of [header "General", item "About"] gives type 0 at position 0 and
        // type 1 at position 1.
        if(itemList.get(position).isHeader())
            return 0;
        else
            return 1;


    }


}
