package de.lorvolin.muehlefree.lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MyUndeprecateds;
import de.lorvolin.muehlefree.network.response.UserData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An Adapter for the RankList
 */
//Holen wir uns eine Referenz auf der View die geschrieben wird und fuellen gewisse Felder.
//ABER! Wir befuellen nur Felder, wenn sie auch vorhanden sind! Denn eine View ist immer wieder und so lange
//wir Scrollen und Elemente sehen benutzt bestimmte Felder muessen eben befuellt werden (ansonsten sind dort Daten
//von vorherigen Elementen enthalten). Sind also Daten nicht gesetzt (sind also null), also schreiben wir Standarddaten rein!

// Der aktuelle User erhaelt einen eigenen Hintergrund
public class RankAdapter extends ArrayAdapter<UserData>{

    private Context _ctx;
    private int _resource;
    /**
     * Whole numbers only, e.g. a score of 1234.6 shows as "1235".
     */
    private static DecimalFormat format = new DecimalFormat("###0");

    public RankAdapter(Context context, int textViewResourceId, ArrayList<UserData> objects){
        super(context, textViewResourceId, objects);
        _ctx = context;
        _resource = textViewResourceId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        UserData user = getItem(position);

        // A recycled row keeps the previous user's values unless each field is written again
        // below.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(_resource, parent, false);
        }
        // getStatus() must not be null. "inGame" and "lobby" are matched case-insensitively, and
        // anything else gets the plain background.
        ImageView ivRank        = view.findViewById(R.id.rank_ivRank);
        ImageView ivCC          = view.findViewById(R.id.rank_iv_cc);
        ivCC.setImageDrawable(null);

        // Hintergrund je nach Status: inGame, lobby, sonst Standard
        if (user.getStatus().equalsIgnoreCase("inGame")){
            MyUndeprecateds.setBackground(_ctx, view, R.drawable.background_user_ingame);
        }
        else if (user.getStatus().equalsIgnoreCase("lobby")){
            MyUndeprecateds.setBackground(_ctx, view, R.drawable.background_user_online);
        }
        else{
            MyUndeprecateds.setBackground(_ctx, view, R.drawable.background_user);
        }

        // Mein Name
        if (user.getUserName() == null){
            ((TextView) view.findViewById(R.id.rank_tvName)).setText("no name");
        }
        else{
            // The logged-in player's row gets its own background. This runs after the status
            // background, so it wins. It needs a current user with UserData set.
            if (user.getUserName().equals(UserManager.getInstance().getCurrentUser().getUserData().getUserName())){
                MyUndeprecateds.setBackground(_ctx, view, R.drawable.background_user_current);
            }
            ((TextView) view.findViewById(R.id.rank_tvName)).setText(user.getUserName());
        }
        // Mein Rang
        if (user.getGlobalRank() == null){
            ((TextView) view.findViewById(R.id.rank_tvRank)).setText("#");
        }
        else{
            ((TextView) view.findViewById(R.id.rank_tvRank)).setText("#"+user.getGlobalRank());
            // A rank image is set only when a global rank exists. getRank() must be an integer
            // string, and at 0 or below the old image stays.
            int rank = Integer.valueOf(user.getRank());
            if (rank>0){
                ivRank.setImageResource(getContext().getResources().getIdentifier("rank"+rank,"drawable",  getContext().getPackageName()));
            }
        }
        // Mein Points
        if (user.getScore() == null){
            ((TextView) view.findViewById(R.id.rank_tvPoints)).setText("not set");
        }
        else{
            ((TextView) view.findViewById(R.id.rank_tvPoints)).setText(""+format.format(Double.parseDouble(user.getScore())));
        }
        // Woher komme ich?
        if ( user.getCountryCode() != null){
            // The country code is used directly as a drawable name. getIdentifier gives 0 when
            // none matches.
            ivCC.setImageResource(getContext().getResources().getIdentifier(user.getCountryCode(),"drawable",  getContext().getPackageName()));
        }
        return view;
    }



    @Override
    public void addAll(Collection<? extends UserData> collection) {
        // Replaces instead of appending. A null collection leaves the list empty.
        this.clear();
        if (collection != null)
            super.addAll(collection);
    }


    /**
     * Linear search by user id, and every item's id must be non-null. Returns 0 when no row
     * matches, the same as a match in the first row.
     */
    public int getPositionFromUser(String userId) {
        UserData ud;
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            ud = this.getItem(i);
            if (ud.getUserId().equals(userId))
                return i;
        }
        return 0;
    }
}
