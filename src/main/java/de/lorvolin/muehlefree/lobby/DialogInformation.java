/*
 * Shows a title-less dialog comparing the signed-in user with the opponent of a Match: both names,
 * the opponent's win and loss scores, and flag and rank images for both sides. Everything is
 * filled in onCreateView from the Match given to the two-argument constructor and from
 * UserManager's current user. The start button only closes the dialog. An instance built by the
 * system has no Match and dismisses itself at once.
 */
package de.lorvolin.muehlefree.lobby;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.network.response.Match;

import java.text.DecimalFormat;

public class DialogInformation extends DialogFragment{

	Match matchdata;
	Dialog thisDialog;
	/**
	 * Set in onCreateView, so getClose returns null until the view exists.
	 */
	Button start;
	/**
	 * Used for resource lookups; only the two-argument constructor sets it, and the null-match
	 * exit keeps a rebuilt instance from reading it.
	 */
	Context context;
	/**
	 * Keeps at most two decimals, e.g. a score of 12.3456 shows as 12.35 and 4.0 as 4.
	 */
	DecimalFormat df = new DecimalFormat("#.##");

	/** For the system, which rebuilds a shown dialog after a configuration change. */
	public DialogInformation (){
	}

	public DialogInformation (Context context, Match opponentData){
		this.matchdata = opponentData;
		this.context = context;
    }

	public Button getClose(){
		return start;
	}
	@Override
	public void onCreate(Bundle b){
		super.onCreate(b);
	      setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle b) {
    	// rebuilt by the system without its game, which has closed too
    	if (matchdata == null) {
    		dismiss();
    		return null;
    	}
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    	View rootView= inflater.inflate(R.layout.dialog_game_information, container, false);

    	TextView you = rootView.findViewById(R.id.gameinfo_tv_nameYou);
    	ImageView youRank = rootView.findViewById(R.id.gameinfo_iv_rankYou);
    	ImageView youFlag = rootView.findViewById(R.id.gameinfo_iv_ccYou);
    	
    	TextView op = rootView.findViewById(R.id.gameinfo_tv_nameOpponent);
    	ImageView opRank = rootView.findViewById(R.id.gameinfo_iv_rankOpponent);
    	ImageView opFlag = rootView.findViewById(R.id.gameinfo_iv_ccOpponent);
    	
    	TextView win = rootView.findViewById(R.id.gameinfo_tv_winScore);
    	TextView loose = rootView.findViewById(R.id.gameinfo_tv_looseScore);

    	start = rootView.findViewById(R.id.gameinfo_bt_start);
    	start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
    	
    	op.setText(matchdata.getOpponent().getUserName());
    	// Scores arrive as strings; one that is not a number makes parseFloat throw, and the view
    	// is not built.
    	win.setText(df.format(Float.parseFloat(matchdata.getOpponent().getScoreWin())));
    	loose.setText(df.format(Float.parseFloat(matchdata.getOpponent().getScoreLoose())));
    	
    	if(UserManager.getInstance().getCurrentUser().getUserData().getCountryCode()!=null){
    		// The country code is used as a drawable name in this app's package.
    		youFlag.setImageResource(context.getResources().getIdentifier(UserManager.getInstance().getCurrentUser().getUserData().getCountryCode(), "drawable", context.getPackageName()));
    	}
    	if(matchdata.getOpponent().getCountryCode()!=null){
    		opFlag.setImageResource(context.getResources().getIdentifier(matchdata.getOpponent().getCountryCode(), "drawable", context.getPackageName()));
    	}
    	if(UserManager.getInstance().getCurrentUser().getUserData().getRank()!=null){
    		// Rank images are drawables named rank plus the rank value, e.g. rank 3 loads rank3.
    		youRank.setImageResource(context.getResources().getIdentifier("rank"+UserManager.getInstance().getCurrentUser().getUserData().getRank(), "drawable", context.getPackageName()));
    	}
    	if(matchdata.getOpponent().getRank()!=null){
    		opRank.setImageResource(context.getResources().getIdentifier("rank"+matchdata.getOpponent().getRank(), "drawable", context.getPackageName()));
    	}
    	you.setText(UserManager.getInstance().getCurrentUser().getUserData().getUserName());
    	
    	
    	
        return rootView;
    }
	
}
