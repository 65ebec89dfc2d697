/*
 * Holds a setting row's name TextView and icon ImageView and makes the whole row clickable. Each
 * tap is reported to the listener passed in, together with the row's current adapter position.
 */
package matrix.com.live4dv4.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import matrix.com.live4dv4.Fragment.RecyclerViewClickListener;
import matrix.com.live4dv4.R;

public class SettingRecyclerViewItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView itemName;
    public ImageView itemPhoto;

    private RecyclerViewClickListener mListener;


    public SettingRecyclerViewItemHolder(View view,RecyclerViewClickListener mListener){



        super(view);

        itemName = (TextView)view.findViewById(R.id.tv_setting);
        itemPhoto = (ImageView) view.findViewById(R.id.iv_icon);

        this.mListener=mListener;
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
        // changing, and the listener must be non-null because it is called without a check.
        mListener.onClick(v,getAdapterPosition());

    }
}
