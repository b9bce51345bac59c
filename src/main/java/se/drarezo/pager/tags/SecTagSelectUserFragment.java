/*
 * Runs the wizard page that lists users fetched from the server and, on a tap, moves to the
 * tag-scanning page for that user. onCreate injects dependencies and opens an RPC scope.
 * onCreateView starts the SEC_GET_USERS request and connects the list view to an adapter over the
 * users list. When the reply arrives, that same list is refilled in place and the adapter is
 * notified. Choosing a user hands a new SecTagScanTagFragment, already given the username, to the
 * hosting WizardPageHost.
 */
package se.drarezo.pager.tags;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.drarezo.pager.PagerApplication;
import se.drarezo.pager.R;
import se.drarezo.pager.client.RpcClient;
import se.drarezo.pager.ui.impl.RpcDialogHandler;
import se.drarezo.ui.WizardPageHost;

public class SecTagSelectUserFragment extends Fragment {
    public static final String TAG = "SecTagSelectUserFragment";

    @Inject
    protected SharedPreferences prefs;

    @Inject
    protected RpcClient rpcClient;

    /**
     * The adapter receives this same list object, so fetchUsers refills it in place instead of
     * replacing it, and the adapter sees the new contents after notifyDataSetChanged.
     */
    private ArrayList<String> users = new ArrayList<>();
    private RecyclerView userList;
    private UserAdapter userAdapter;
    private RpcClient.RpcScope rpcScope;
    private RpcDialogHandler dialogHandler;

    /**
     * If the activity is not a WizardPageHost, a tap does nothing.
     */
    private void onUserSelected(String username) {
        if (getActivity() instanceof WizardPageHost) {
            final WizardPageHost wizardPageHost = (WizardPageHost)getActivity();
            SecTagScanTagFragment secTagScanTagFragment = new SecTagScanTagFragment();
            secTagScanTagFragment.setSelectedUser(username);
            wizardPageHost.onNext(secTagScanTagFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((PagerApplication)getContext().getApplicationContext()).component().inject(this);
        rpcScope = rpcClient.createScope();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sectag_select_user, container, false);
        dialogHandler = new RpcDialogHandler(getContext());

        // The request is asynchronous. Its reply handler uses userAdapter, which is assigned just
        // below.
        fetchUsers(SecTagSelectUserFragment::doNothing);

        userAdapter = new UserAdapter(users, username -> onUserSelected(username));

        userList = rootView.findViewById(R.id.userList);
        userList.setHasFixedSize(true);
        userList.setAdapter(userAdapter);
        userList.setLayoutManager(new LinearLayoutManager(getContext()));
        userList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rpcScope.destroy();
    }

    // Failure callback that takes no action
    private static void doNothing() {}

    private void fetchUsers(Runnable onFailure) {
        rpcScope.callRpc("SEC_GET_USERS", "", new RpcClient.RpcReplyListener() {
            @Override
            public void replyReceived(JSONObject jsonObject) {
                dialogHandler.dismiss();
                int error = jsonObject.optInt("error", 0);
                if (error == 0){
                    try {
                        // A missing or non-array "users" field leaves the current list untouched,
                        // though the adapter is still notified. Any other reply first clears the
                        // list.
                        JSONArray userArray = jsonObject.optJSONArray("users");
                        if (userArray != null){
                            users.clear();
                            for (int i = 0; i < userArray.length(); ++i){
                                JSONObject userObject = userArray.getJSONObject(i);
                                // An entry without a "name" string throws JSONException and
                                // triggers onFailure. Names added before that entry stay in the
                                // list.
                                users.add(userObject.getString("name"));
                            }
                        }
                        userAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        if (onFailure != null)
                            onFailure.run();
                    }
                } else{
                    if (onFailure != null)
                        onFailure.run();
                }
            }

            @Override
            public void errorOccurred() {
                dialogHandler.dismiss();
                if (onFailure != null){
                    onFailure.run();
                }
            }

            // The progress dialog is shown from status updates and dismissed by both the reply and
            // the error callbacks.
            @Override
            public void statusUpdated(boolean indeterminate, boolean cancelable) {
                dialogHandler.show("Getting list of users", indeterminate, cancelable);
            }
        });
    }
}
