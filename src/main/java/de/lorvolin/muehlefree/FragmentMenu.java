/*
 * Shows the main menu with three entries and sends each tap to a game screen. onCreateView
 * inflates the layout, applies one asset font to the header and the labels, and wires the three
 * rows to startOnline, startLocal and startSingle. Each of these swaps the main fragment container
 * through MainActivity.replaceFragment. The online path first checks for a connected network and
 * shows a dialog instead when there is none. The views are kept in static fields, so each new view
 * creation overwrites them.
 */
package de.lorvolin.muehlefree;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.game.offline.FragOfflineGame;
import de.lorvolin.muehlefree.lobby.DialogSupport;
import de.lorvolin.muehlefree.lobby.FragBoardNetworkSetup;

public class FragmentMenu extends Fragment {

    private View _root;
	/**
	 * These are static, so all instances share these references and every onCreateView replaces
	 * them.
	 */
	static LinearLayout _llOnline,_llLocal, _llSingle;
	static TextView _tvOnline, _tvLocal, _tvSingle,_tvHeader;
    Typeface _bubbeTypeFace;
    Context _context;

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		_root = inflater.inflate(R.layout.activity_menu, container, false);
        _context = getActivity();
        // Loads the font from the assets folder on every view creation, so the font file must be
        // present there.
        _bubbeTypeFace = Typeface.createFromAsset(_context.getAssets(), "cooprblk.ttf");

        _tvSingle = _root.findViewById(R.id.menu_tv_single);
        _tvLocal = _root.findViewById(R.id.menu_tv_local);
        _tvOnline = _root.findViewById(R.id.menu_tv_online);
        _tvHeader = _root.findViewById(R.id.menu_header);

        _tvSingle.setTypeface(_bubbeTypeFace);
        _tvLocal.setTypeface(_bubbeTypeFace);
        _tvOnline.setTypeface(_bubbeTypeFace);
        _tvHeader.setTypeface(_bubbeTypeFace);

        // Hides the action bar back button here and again in onResume, so it is also off after
        // returning from a pushed screen.
        MyUndeprecateds.setBackBButtonActionbar(getActivity(),false);

        _llOnline = _root.findViewById(R.id.menu_ll_online);
        _llLocal = _root.findViewById(R.id.menu_ll_local);
        _llSingle = _root.findViewById(R.id.menu_ll_single);

        _llOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOnline();
            }
        });

        _llLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocal();
            }
        });

        _llSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSingle();
            }
        });


		return _root;
	}
	@Override
	public void onResume() 
	{
		super.onResume();
        MyUndeprecateds.setTitle(getActivity(),getActivity().getResources().getString(R.string.app_name));
        MyUndeprecateds.setBackBButtonActionbar(getActivity(),false);
	}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);


        // Clears items added by other fragments before inflating the main menu, so entries are not
        // duplicated.
        menu.clear();
        inflater.inflate(R.menu.main, menu);


    }

/**
 * Opens the network game setup only when isNetworkAvailable reports a connection. Otherwise it
 * shows an information dialog whose button listener does nothing.
 */
private void startOnline()
{
    if(isNetworkAvailable())
    {
        MainActivity.replaceFragment(_context,new FragBoardNetworkSetup(), R.id.mainFragment, true ,"TAG");
    }
    else
    {
        DialogSupport.showDialog(_context,
                _context.getString(R.string.no_connection_header),
                _context.getString(R.string.no_connection_content),
                _context.getString(R.string.ok),
                _context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }


}
/**
 * Both offline modes build FragOfflineGame under the same tag OFFLINEGAME. Only the constructor
 * flag differs: false here and true in startSingle.
 */
private void startLocal()
{

    MainActivity.replaceFragment(_context,new FragOfflineGame(false), R.id.mainFragment, true, "OFFLINEGAME");
}
private void startSingle()
{
    MainActivity.replaceFragment(_context,new FragOfflineGame(true), R.id.mainFragment, true ,"OFFLINEGAME");
}

    /**
     * Returns false when there is no active network at all (getActiveNetworkInfo gives null).
     * Otherwise it returns whether that network is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }




}
