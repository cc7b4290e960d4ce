/*
 * Shows a two-column grid of business profile sections, where each tile opens the screen that
 * edits that section, plus a publish button that opens the payment screen. Tiles are first built
 * from two parallel arrays, icons and titles, with status 0. loadBusinessStatus then fetches a
 * status list from the server and rebuilds the tiles with the returned statuses. The last returned
 * status decides whether the business counts as published, which is saved in the session as
 * "published" and decides whether the publish button fades in. Tile order must match the switch in
 * the click handler, since a tile is known only by its position.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.model.SectionItem;
import app.network.ApiClient;
import app.session.SessionManager;
import app.ui.RecyclerTouchListener;

import com.pksenterprises.partner.R;
import com.solsaren.business.app.BusinessAbout;
import com.solsaren.business.app.BusinessBasicDetail;
import com.solsaren.business.app.BusinessContactDetail;
import com.solsaren.business.app.BusinessPayment;
import com.solsaren.business.app.BusinessServices;
import com.solsaren.business.app.BusinessSocialMeadia;
import com.solsaren.business.app.BusinessTiming;
import com.solsaren.business.app.ImagesActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private View rootView;
    private RecyclerView categoryRecycler;

    private CategoryAdapter sectionAdapter;

    private ArrayList<SectionItem> sections;
    View publishButton;

    Animation fadeIn;


    /**
     * Supplies the token sent with the status request and stores the published flag.
     */
    SessionManager session  = new SessionManager() ;
    /**
     * Runs parallel to sectionTitles: index i of each array forms tile i, and both arrays hold ten
     * entries.
     */
    private Integer[] iconIds = {R.drawable.ic_info, R.drawable.ic_contact, R.drawable.ic_business, R.drawable.ic_gallery,
            R.drawable.ic_work, R.drawable.ic_time,R.drawable.ic_image,R.drawable.ic_image,
            R.drawable.ic_share,R.drawable.ic_publish_black};

    private String[] sectionTitles = {"Basic Details", "Contact Details", "About Business", "Images & Gallery", "Services", "Timing",
            "Business Logo ", "Business Banner", "Social Media", "Publish"};

    @Override
    public void onResume() {
        super.onResume();

    }

    public HomeFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        categoryRecycler = rootView.findViewById(R.id.CategoryRecyclerview);

        publishButton = rootView.findViewById(R.id.publish);
        fadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);

        // Leads to the same payment screen as the Publish tile at position 9.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent businessPayment = new Intent(getContext(), BusinessPayment.class);
                startActivity(businessPayment);
            }
        });

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());


        // Shared with the adapter, so loadBusinessStatus changes the shown tiles by editing this
        // list and then notifying the adapter.
        sections = new ArrayList<>();
        sectionAdapter = new CategoryAdapter(getActivity(),sections);


        // These are placeholder tiles with status 0, shown until a status reply arrives.
        for(int i=0;iconIds.length>i;i++){
          SectionItem section = new SectionItem(iconIds[i],sectionTitles[i],0);
            sections.add(section);
        }

        categoryRecycler.setAdapter(sectionAdapter);

        categoryRecycler.addOnItemTouchListener(new RecyclerTouchListener(getContext(), categoryRecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = null;

                // Positions follow the tile order from iconIds and sectionTitles. The three image
                // tiles share ImagesActivity and tell it which image set to manage through the
                // "type" extra ("gallery", "logo" or "background"), and which heading to show
                // through "title".
                switch (position) {

                    case 0:
                         intent = new Intent(getActivity(), BusinessBasicDetail.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), BusinessContactDetail.class);
                        break;
                    case 2:
                         intent = new Intent(getActivity(), BusinessAbout.class);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), ImagesActivity.class);
                        intent.putExtra("type","gallery");
                        intent.putExtra("title","Images & Gallery");
                        break;
                    case 4:
                        intent = new Intent(getActivity(), BusinessServices.class);
                        break;
                    case 5:
                        intent = new Intent(getActivity(), BusinessTiming.class);
                        break;
                    case 6:
                        intent = new Intent(getActivity(), ImagesActivity.class);
                        intent.putExtra("type","logo");
                        intent.putExtra("title","Business Logo");
                        break;
                    case 7:
                        intent = new Intent(getActivity(), ImagesActivity.class);
                        intent.putExtra("type","background");
                        intent.putExtra("title","Business Banner");
                        break;

                    case 8:
                        intent = new Intent(getActivity(), BusinessSocialMeadia.class);
                        break;

                    case 9:
                        intent = new Intent(getActivity(), BusinessPayment.class);
                        break;
                }

               startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));



               // Runs each time the view is created, so coming back to this fragment refreshes the
               // statuses.
               loadBusinessStatus();

        return rootView;
    }

    public void loadBusinessStatus() {
        // The request URL carries the session token as a query parameter.
        final String page = "https://api.example/app/v1/business-status?action=get&token=" + session.getToken();

        ApiClient.get(getContext(), page, new ApiClient.JsonResponseListener() {
            // Errors are ignored, so the tiles keep whatever they showed before.
            @Override
            public void onError(String message) {

            }

            @Override
            public void onResponse(JSONObject response) {

                try {

                  // Only a reply whose "response" field is "success" changes anything; otherwise
                  // the current tiles stay.
                  if(response.getString("response").equals("success")) {

                       JSONArray status = response.getJSONArray("status");


                     int count =  status.length() ;
                     if(count > 0){

                         // The tiles are replaced only by a reply that carries statuses.
                         if(sections.size()>0){
                             sections.clear();
                         }

                         // Status entry i is paired with icon and title i, so the grid ends up
                         // with as many tiles as the reply has entries; a reply of four entries
                         // leaves four tiles.
                         for(int i=0;count>i;i++){

                             JSONObject statusObj = status.getJSONObject(i);

                             SectionItem section = new SectionItem(iconIds[i],sectionTitles[i],statusObj.getInt("status"));

                             sections.add(section);

                         }

                         // Needed because the list was edited directly; without it the grid keeps
                         // drawing the old tiles.
                         sectionAdapter.notifyDataSetChanged();


                       // The last entry stands for the Publish tile. Status 1 stores "published"
                       // as "1"; any other value stores "0" and makes the publish button fade in
                       // and become visible.
                       if(status.getJSONObject(count-1).getInt("status") == 1){

                           session.put("published","1");
                       } else{
                           publishButton.startAnimation(fadeIn);
                           session.put("published","0");
                           publishButton.setVisibility(View.VISIBLE);
                       }

                     }

                   }


                } catch (JSONException e) {
                    // Malformed JSON, such as a missing key, is only logged, and the grid is not
                    // notified.
                    e.printStackTrace();
                }
            }
        });
    }
}
