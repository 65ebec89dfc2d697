/*
 * Home screen fragment that inflates fragment_home and routes taps on seven result images and two
 * buttons through one onClick switch keyed on view ID. Each image tap first stores a URL constant
 * from util in the static util.URL4d field, then starts Live4dResultActivity. The two buttons open
 * the lucky-number and prayer activities without touching that field. newInstance attaches an
 * empty argument Bundle, so the fragment reads no arguments.
 */
package matrix.com.live4dv4.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import matrix.com.live4dv4.Main.Live4dResultActivity;
import matrix.com.live4dv4.Main.MainActivity_lucky_no;
import matrix.com.live4dv4.Main.MainActivity_pray3;
import matrix.com.live4dv4.R;
import matrix.com.live4dv4.Utils.util;

public class HomeFragment extends Fragment implements View.OnClickListener {


    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so setup belongs in
     * lifecycle methods or the argument Bundle.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_home, container, false);

        // Each lookup assumes fragment_home defines the ID; a missing one yields null and the
        // matching setOnClickListener call below throws.
        ImageView iv_4d_magnum= (ImageView) view.findViewById(R.id.iv_4d_magnum);
        ImageView iv_4d_toto= (ImageView) view.findViewById(R.id.iv_4d_toto);
        ImageView iv_4d_damacai= (ImageView) view.findViewById(R.id.iv_4d_damacai);
        ImageView iv_4d_sabah88= (ImageView) view.findViewById(R.id.iv_4d_sabah88);
        ImageView iv_4d_stc= (ImageView) view.findViewById(R.id.iv_4d_stc);
        ImageView iv_4d_sarawak= (ImageView) view.findViewById(R.id.iv_4d_sarawak);
        ImageView iv_4d_sin= (ImageView) view.findViewById(R.id.iv_4d_sin);
        Button btn_lucky= (Button) view.findViewById(R.id.btn_lucky);
        Button btn_pray= (Button) view.findViewById(R.id.btn_pray);

        // All nine views share this fragment as their listener, so onClick must tell them apart by
        // ID.
        iv_4d_magnum.setOnClickListener(this);
        iv_4d_toto.setOnClickListener(this);
        iv_4d_damacai.setOnClickListener(this);
        iv_4d_sabah88.setOnClickListener(this);
        iv_4d_stc.setOnClickListener(this);
        iv_4d_sarawak.setOnClickListener(this);
        iv_4d_sin.setOnClickListener(this);
        btn_lucky.setOnClickListener(this);
        btn_pray.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        // IDs not matched by any case below are ignored.
        switch (v.getId()){

            case R.id.iv_4d_magnum:
                // util.URL4d is static and outlives this call, so the last tapped image's URL
                // stays set until another tap replaces it; the intent itself carries no extras.
                util.URL4d=util.magnumURL;
                // The Intent declared in this case is reused by every later case, since all cases
                // share the switch's scope.
                Intent intent = new Intent(getActivity(),Live4dResultActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_toto:
                util.URL4d=util.totoURL;
                intent = new Intent(getActivity(),Live4dResultActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_damacai:
                util.URL4d=util.damacaiURL;
                intent = new Intent(getActivity(),Live4dResultActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_sabah88:
                util.URL4d=util.sab88URL;
                intent = new Intent(getActivity(),Live4dResultActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_stc:
                util.URL4d=util.stcURL;
                intent = new Intent(getActivity(),Live4dResultActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_sarawak:
                // The Sarawak image maps to stecURL, while the iv_4d_stc image above uses stcURL.
                util.URL4d=util.stecURL;
                intent = new Intent(getActivity(),Live4dResultActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.iv_4d_sin:
                util.URL4d=util.sinURL;
                intent = new Intent(getActivity(),Live4dResultActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.btn_lucky:
                // This case and btn_pray leave util.URL4d as it was.
                intent = new Intent(getActivity(), MainActivity_lucky_no.class);
                getActivity().startActivity(intent);
                break;

            case R.id.btn_pray:
                intent = new Intent(getActivity(), MainActivity_pray3.class);
                getActivity().startActivity(intent);
                break;
        }

    }





}
