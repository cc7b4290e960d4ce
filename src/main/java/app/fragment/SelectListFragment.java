/*
 * Lets the user pick one entry from a server-provided list and passes the choice to the host
 * activity. newInstance packs the list name, title, preselected value and request code into
 * arguments; onCreateView reads them, fetches the list by name and highlights the row whose id
 * equals the preselected value. Taps only move the highlight, and the done and back buttons report
 * the highlighted row through OnItemSelectedListener, which onAttach takes from the host activity.
 * selectedPosition links the fetch, the taps and the buttons, and -1 means nothing is chosen.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pksenterprises.partner.R;

import app.adapter.OptionListAdapter;
import app.model.NamedValue;
import app.network.ApiClient;
import app.ui.RecyclerTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectListFragment extends Fragment {

    /**
     * Receives the list name, the chosen row's name and integer id, and the request code given to
     * newInstance, so one host can tell apart several pickers.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String listName, String name, int value, int request);
    }

    private RecyclerView recyclerView;
    private OptionListAdapter adapter;
    private OnItemSelectedListener listener;
    private View rootView;
    /**
     * Stays -1 until a fetched row matches the preselected value or the user taps a row; the
     * buttons report nothing while it is -1.
     */
    private int selectedPosition = -1;
    private ArrayList<NamedValue> items;
    View progressBar;
    /**
     * Both come from the arguments in onCreateView; without arguments they keep Java's default of
     * 0.
     */
    int selectedValue, requestCode;

    public static SelectListFragment newInstance(String listName, String title, int selected, int request) {
        SelectListFragment fragment = new SelectListFragment();
        Bundle args = new Bundle();
        // "what" is the list name, sent to the server and returned in the callback; "title" is the
        // heading shown.
        args.putString("what", listName);
        args.putString("title", title);
        args.putInt("selected", selected);
        args.putInt("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only when there are no arguments; the list name then stays empty in the request.
        String what = "";
        String title = "Select";
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            selectedValue = arguments.getInt("selected");
            what = arguments.getString("what");
            requestCode = arguments.getInt("request");
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_select_list, container, false);

        recyclerView = rootView.findViewById(R.id.selectList);
        progressBar = rootView.findViewById(R.id.progressbar);
        TextView doneButton = rootView.findViewById(R.id.done);
        TextView titleView = rootView.findViewById(R.id.title);
        titleView.setText(title);

        ImageView backButton = rootView.findViewById(R.id.back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        items = new ArrayList<>();
        // selectedPosition is still -1 at this point, so the highlight is set later through
        // setSelectedPosition once the fetched rows are matched.
        adapter = new OptionListAdapter(getActivity(), items, selectedPosition);

        // The list is requested by name only, and no session token goes with it.
        ApiClient.get(getContext(), "https://leadservice.example/app/v1/select-list"
                + "?name=" + what, new ApiClient.JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    if (status.equals("success")) {
                        JSONArray listArray = response.getJSONArray("list");
                        int count = listArray.length();
                        if (count > 0) {
                            for (int i = 0; count > i; i++) {
                                JSONObject listItem = listArray.getJSONObject(i);
                                NamedValue item = new NamedValue(
                                        listItem.getString("name"),
                                        listItem.getInt("id")
                                );
                                items.add(item);
                            }
                            adapter.notifyDataSetChanged();
                            // Compares each fetched id with selectedValue: with ids 4, 7 and 9 and
                            // selectedValue 7, selectedPosition becomes 1. If nothing matches, it
                            // stays -1.
                            for (NamedValue item: items) {
                                if (item.getValue() == selectedValue) {
                                    selectedPosition = items.indexOf(item);
                                    adapter.setSelectedPosition(selectedPosition);
                                }
                            }
                        }
                    }
                    // Hidden for every status; an error reply shows no text here and simply leaves
                    // the list empty.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView,
                new RecyclerTouchListener.ClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // A tap only moves the highlight; nothing is reported until done or back is
                // pressed.
                selectedPosition = position;
                adapter.setSelectedPosition(selectedPosition);
            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Copied into a final local so the click listener below can capture it.
        final String selectedWhat = what;
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != -1) {
                    // The fragment reports the choice but does not close itself here; what happens
                    // next is up to the listener.
                    listener.onItemSelected(selectedWhat, items.get(selectedPosition).getName(),
                            items.get(selectedPosition).getValue(), requestCode);
                }
            }
        };
        backButton.setOnClickListener(onClick);
        doneButton.setOnClickListener(onClick);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
            Activity activity = (Activity) context;
            try {
                listener = (OnItemSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement NoticeDialogListener");
            }
        }
    }
}
