/*
 * Callback reporting which view was tapped and its list position.
 */
package matrix.com.live4dv4.Fragment;

import android.view.View;

public interface RecyclerViewClickListener {

    public void onClick(View view, int position);

}
