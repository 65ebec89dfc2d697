/*
 * Services screen fragment that inflates fragment_services and sends taps on five images and two
 * buttons through one onClick switch. Each case starts a different activity with an intent that
 * carries no extras. The fragment also keeps an optional callback to its host: onAttach stores the
 * host context when it implements OnFragmentInteractionListener, onDetach clears it, and
 * onButtonPressed forwards a Uri only while it is set.
 */
package matrix.com.live4dv4.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import matrix.com.live4dv4.Main.ConstellaActivity;
import matrix.com.live4dv4.Main.MainActivity_Latest_Events;
import matrix.com.live4dv4.Main.MainActivity_dailly_bonus;
import matrix.com.live4dv4.Main.MainActivity_past_result;
import matrix.com.live4dv4.Main.MainActivity_play_and_win;
import matrix.com.live4dv4.Main.MainActivity_prediction;
import matrix.com.live4dv4.Main.MainActivity_result_history;
import matrix.com.live4dv4.R;

public class ServicesFragment extends Fragment implements View.OnClickListener {

    /**
     * Non-null only between onAttach and onDetach, and only when the host activity implements the
     * interface.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Kept public and argument-free so the framework can recreate the fragment.
     */
    public ServicesFragment() {

    }


    /**
     * Attaches an empty Bundle, so callers pass nothing and the fragment reads no arguments.
     */
    public static ServicesFragment newInstance() {
        ServicesFragment fragment = new ServicesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_services, container, false);

        // These IDs must exist in fragment_services; otherwise findViewById returns null and the
        // listener setup below throws.
        ImageView iv_4d_past_result= (ImageView) view.findViewById(R.id.iv_4d_past_result);
        ImageView iv_4d_result_history= (ImageView) view.findViewById(R.id.iv_4d_result_history);
        ImageView iv_4d_news= (ImageView) view.findViewById(R.id.iv_4d_news);
        ImageView iv_4d_constellations= (ImageView) view.findViewById(R.id.iv_4d_constellations);
        ImageView iv_4d_prediction= (ImageView) view.findViewById(R.id.iv_4d_prediction);
        Button btn_daily_bonus= (Button) view.findViewById(R.id.btn_daily_bonus);
        Button btn_treasure= (Button) view.findViewById(R.id.btn_treasure);

        // A single shared listener serves all seven views, so onClick dispatches on the view ID.
        iv_4d_past_result.setOnClickListener(this);
        iv_4d_result_history.setOnClickListener(this);
        iv_4d_news.setOnClickListener(this);
        iv_4d_constellations.setOnClickListener(this);
        iv_4d_prediction.setOnClickListener(this);
        btn_daily_bonus.setOnClickListener(this);
        btn_treasure.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_4d_past_result:
                // The Intent declared in this case is reused by the later cases, which share the
                // switch's scope.
                Intent intent = new Intent(getActivity(), MainActivity_past_result.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_result_history:
                intent = new Intent(getActivity(), MainActivity_result_history.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_news:
                intent = new Intent(getActivity(), MainActivity_Latest_Events.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_constellations:
                intent = new Intent(getActivity(), ConstellaActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_prediction:
                intent = new Intent(getActivity(), MainActivity_prediction.class);
                getActivity().startActivity(intent);
                break;

            case R.id.btn_daily_bonus:
                intent = new Intent(getActivity(), MainActivity_dailly_bonus.class);
                getActivity().startActivity(intent);
                break;

            // btn_treasure opens MainActivity_play_and_win; unmatched IDs leave the switch with no
            // action.
            case R.id.btn_treasure:
                intent = new Intent(getActivity(), MainActivity_play_and_win.class);
                getActivity().startActivity(intent);
                break;


        }


    }



    public void onButtonPressed(Uri uri) {
        // Does nothing when no host listener is attached, for example before onAttach or after
        // onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null rather than causing a
        // ClassCastException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach stops callbacks from reaching an activity the
        // fragment no longer belongs to.
        mListener = null;
    }

    /**
     * Hosts implement this to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }





}
