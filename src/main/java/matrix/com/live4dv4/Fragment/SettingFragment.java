/*
 * Builds the Setting tab as a list of nine rows and acts on taps by row position. getItems builds
 * the rows in a fixed order, using the Chinese texts when the saved "language" preference is "cn".
 * onCreateView hands the rows to SettingRecyclerViewAdapter with this fragment as click listener,
 * so the adapter reports each tap back to onClick with its position. onClick starts the login,
 * sign-up or settings screen, opens the shared page screen through showPage, or logs the member
 * out by editing the default shared preferences. The cases in onClick must stay in step with the
 * order of getItems.
 */
package matrix.com.live4dv4.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import matrix.com.live4dv4.Adapter.SettingRecyclerViewAdapter;
import matrix.com.live4dv4.Class.SettingItem;
import matrix.com.live4dv4.Main.MainActivity_PDPA;
import matrix.com.live4dv4.Main.MainActivity_login;
import matrix.com.live4dv4.Main.MainActivity_setting;
import matrix.com.live4dv4.Main.MainActivity_signup;
import matrix.com.live4dv4.R;

/**
 * Setting tab: a member part (login, sign up, log out) and a general part (settings, about us,
 * terms and conditions, PDPA). The row texts follow the saved language.
 */
public class SettingFragment extends Fragment implements RecyclerViewClickListener {

    /**
     * The arguments Bundle is left empty; nothing in this fragment reads it.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_setting_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The rows are rebuilt each time the view is created, so a changed language preference
        // shows the next time this runs.
        recyclerView.setAdapter(new SettingRecyclerViewAdapter(getItems(), this));
        return view;
    }

    // Row order: the positions that onClick handles.
    private List<SettingItem> getItems() {
        // Any value other than "cn", including a missing one (null), gives the default texts;
        // calling equals on the literal needs no null check.
        boolean cn = "cn".equals(loadPrefs("language"));
        List<SettingItem> items = new ArrayList<SettingItem>();
        // Header rows take 0 as image id and true as header flag; they sit at positions 0 and 4,
        // which onClick leaves without a case.
        items.add(new SettingItem(getString(cn ? R.string.tv_header_member_cn : R.string.tv_header_member), 0, true));
        items.add(new SettingItem(getString(cn ? R.string.tv_login_cn : R.string.tv_login), R.drawable.ic_launcher, false));
        items.add(new SettingItem(getString(cn ? R.string.tv_sign_up_cn : R.string.tv_sign_up), R.drawable.ic_launcher, false));
        items.add(new SettingItem(getString(cn ? R.string.tv_logout_cn : R.string.tv_logout), R.drawable.ic_launcher, false));
        items.add(new SettingItem(getString(cn ? R.string.tv_header_general_cn : R.string.tv_header_general), 0, true));
        items.add(new SettingItem(getString(cn ? R.string.tv_settings_cn : R.string.tv_settings), R.drawable.ic_launcher, false));
        items.add(new SettingItem(getString(cn ? R.string.tv_about_us_cn : R.string.tv_about_us), R.drawable.ic_launcher, false));
        items.add(new SettingItem(getString(cn ? R.string.tv_terms_n_condition_cn : R.string.tv_terms_n_condition), R.drawable.ic_launcher, false));
        items.add(new SettingItem(getString(cn ? R.string.tv_pdpa_cn : R.string.tv_pdpa), R.drawable.ic_launcher, false));
        return items;
    }

    @Override
    public void onClick(View view, int position) {
        // Positions follow getItems: 1 login, 2 sign up, 3 log out, 5 settings, 6 to 8 the shared
        // page. Taps on the headers at 0 and 4 fall through and do nothing.
        switch (position) {
            case 1:
                startActivity(new Intent(getActivity(), MainActivity_login.class));
                break;
            case 2:
                startActivity(new Intent(getActivity(), MainActivity_signup.class));
                break;
            case 3:
                // Log out removes the three stored member keys and sets login_status to the string
                // "false". commit writes synchronously, so the change is in place before onClick
                // returns.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor.remove("UserID");
                editor.remove("Username");
                editor.remove("UserPoint");
                editor.putString("login_status", "false");
                editor.commit();
                break;
            case 5:
                startActivity(new Intent(getActivity(), MainActivity_setting.class));
                break;
            case 6:
                showPage("aboutus");
                break;
            case 7:
                showPage("tnc");
                break;
            case 8:
                showPage("pdpa");
                break;
        }
    }

    // About us, Terms & conditions and PDPA share one screen, chosen by its "key" extra.
    private void showPage(String key) {
        Intent intent = new Intent(getActivity(), MainActivity_PDPA.class);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    private String loadPrefs(String key) {
        // Gives null when the key was never saved.
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(key, null);
    }
}
