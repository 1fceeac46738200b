/*
 * Shows the server's global rank-to-points table in a list. loadInfo builds a request for global
 * information, runs it through PostBaseTask and shows a cancelable progress dialog. Its listener
 * replaces the adapter rows on success; on failure, cancellation or timeout it hides the list
 * behind the no-data text. A load starts each time the view is created and again on the reload
 * menu item.
 */
package de.lorvolin.muehlefree.lobby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.network.PostBaseTask;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;

import java.util.ArrayList;

public class FragInfoList extends Fragment {
    int selectedId;
    private Context _context;
    private ListView _lvInfo;
    private TextView _nodata;
    private View _root;
    /**
     * Held in a field so the task callbacks can close the dialog of the latest load; a reload
     * while a request is pending replaces this reference.
     */
    ProgressDialog myDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _context = getActivity();

        // Reuses the rank layout; the list and the empty-state text come from its lvRank and
        // tvNoData views.
        _root = inflater.inflate(R.layout.frag_rank, container, false);
        _nodata = _root.findViewById(R.id.tvNoData);
        _lvInfo = _root.findViewById(R.id.lvRank);
        InfoAdapter adapter = new InfoAdapter(_context, R.layout.cell_info, new ArrayList<>());
        _lvInfo.setAdapter(adapter);

        // Every view creation starts a request, including when the fragment's view is rebuilt
        // after coming back from the back stack.
        loadInfo();

        return _root;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.lobby, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.reload)
            loadInfo();
        return super.onOptionsItemSelected(item);
    }

    private void loadInfo() {
        // The user can cancel the dialog, which only closes it; the request keeps running and its
        // callback still fires.
        myDialog = ProgressDialog.show(_context, "", getString(R.string.loading_please_wait), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        UserManager.BackgroundTaskListener listener = new UserManager.BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                // The dialog may already have been cancelled by the user, so success closes it
                // only when it is still showing.
                if (myDialog.isShowing())
                    myDialog.dismiss();
                ((InfoAdapter) _lvInfo.getAdapter()).clear();
                ((InfoAdapter) _lvInfo.getAdapter()).addAll(response.get_globalInformation().getRankToPoints());
                _lvInfo.invalidate();
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                myDialog.dismiss();
                showNoDataAvailable();
            }

            @Override
            public void onTaskCancelled() {
                myDialog.dismiss();
                showNoDataAvailable();
            }

            // A timeout also shows the offline dialog before switching to the no-data text.
            @Override
            public void onConnectionTimeout() {
                myDialog.dismiss();
                DialogSupport.showOfflineDialog(getActivity());
                showNoDataAvailable();
            }
        };

        MyRequest myRequest = new MyRequest(getActivity());
        // The request carries a single entry, RGlobalInformation, and the success callback reads
        // the rank-to-points data from the response's global information.
        myRequest.addRequest(MyRequest.RGlobalInformation);
        new PostBaseTask(myRequest.toJson(), listener).execute();
    }


    /*******************************
     * LISTVIEW
     ****************************/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.lvRank) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle("");
            selectedId = (int) info.id;

            // As in the friends list, each menu item's id and order both equal its index in
            // array_context_player.
            int i = 0;
            for (String entry : getRes().getStringArray(R.array.array_context_player))
                menu.add(0, i, i++, entry);
        }
    }

    private void showNoDataAvailable() {
        _lvInfo.setVisibility(View.GONE);
        _nodata.setVisibility(View.VISIBLE);
    }

    public Resources getRes() {
        // Uses the activity's resources while the fragment is attached and otherwise falls back to
        // getContext().
        return getActivity() == null ? getContext().getResources() : getActivity().getResources();
    }
}
