/*
 * Holds the header row's tv_header TextView, looked up once when the holder is created so binding
 * can set its text directly.
 */
package matrix.com.live4dv4.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import matrix.com.live4dv4.R;

public class SettingRecyclerViewHeaderHolder extends RecyclerView.ViewHolder {

    public TextView itemHeader;


    public SettingRecyclerViewHeaderHolder(View view){



        super(view);

        itemHeader = (TextView)view.findViewById(R.id.tv_header);



    }



}
