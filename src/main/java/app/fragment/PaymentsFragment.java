/*
 * Lists the signed-in user's payments, loaded once when the view is created; there is no refresh
 * gesture. onCreateView sends the payments request and then, before returning, builds the adapter
 * over the payments list. The reply handler fills that list and notifies the adapter, so the
 * adapter must be assigned before the reply is handled.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pksenterprises.partner.R;

import app.adapter.PaymentAdapter;
import app.model.Option;
import app.network.ApiClient;
import app.session.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentsFragment extends Fragment {

    private RecyclerView paymentsList;
    private PaymentAdapter paymentsAdapter;
    private View rootView;
    /**
     * Created in onCreateView before the request, so the reply handler always has a list to add
     * to.
     */
    private ArrayList<Option> payments;
    View progressBar;
    TextView messageView;
    SessionManager session = new SessionManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_payments, container, false);

        paymentsList = rootView.findViewById(R.id.leads);
      progressBar = rootView.findViewById(R.id.progressbar);
      messageView = rootView.findViewById(R.id.message);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        paymentsList.setLayoutManager(mLayoutManager);
        paymentsList.setItemAnimator(new DefaultItemAnimator());

        payments = new ArrayList<>();
        // The handler calls paymentsAdapter, which is assigned only after this call, so this code
        // depends on the reply being handled after onCreateView returns.
        ApiClient.get(getContext(), "https://leadservice.example/app/v1/business-payments"
                + "?action=get&token=" + session.getToken(), new ApiClient.JsonResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("response");
                    if (status.equals("success")) {
                        JSONArray paymentsArray = response.getJSONArray("payments");
                        int count = paymentsArray.length();
                        // Progress and message are hidden only when at least one payment came
                        // back. An empty success hides the progress and says so.
                        if (count > 0) {
                            for (int i = 0; count > i; i++) {
                                JSONObject paymentData = paymentsArray.getJSONObject(i);
                                // "amount" is read as an int, so a missing value throws, and the
                                // catch ends the load without rows.
                                Option payment = new Option(
                                        paymentData.getInt("amount"),
                                        paymentData.getString("status"),
                                        paymentData.getString("time"));
                                payments.add(payment);
                            }
                            // notifyDataSetChanged is called only on this path, after every item
                            // has been added.
                            paymentsAdapter.notifyDataSetChanged();
                            messageView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            // An empty payments array counts as success, and the message view
                            // shows the no-payments text instead of staying blank.
                            messageView.setText(R.string.no_payments);
                        }
                    } else if (status.equals("error")) {
                        // A missing "message" throws here, and the catch shows the generic
                        // unexpected-reply text.
                        String message = response.getString("message");
                        progressBar.setVisibility(View.GONE);
                        messageView.setText(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Drops any rows added before the failing item: if the second of three
                    // payments has a non-integer amount, the one payment already added is removed
                    // again.
                    payments.clear();
                    progressBar.setVisibility(View.GONE);
                    messageView.setText(R.string.unexpected_reply);
                }
            }

            @Override
            public void onError(String error) {
                // The payments list is left untouched, and only the progress bar and the message
                // text change.
                progressBar.setVisibility(View.GONE);
                messageView.setText(error);
            }
        });
        // Wraps the same payments instance the reply handler fills, so filling it and notifying is
        // enough to show the rows.
        paymentsAdapter = new PaymentAdapter(getActivity(), payments);
        paymentsList.setAdapter(paymentsAdapter);

        return rootView;
    }

}
