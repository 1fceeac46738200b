package de.lorvolin.muehlefree.lobby;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MyUndeprecateds;
import de.lorvolin.muehlefree.network.response.Game;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An Adapter for the HistoryList
 *
 */
// Holen wir uns eine Referenz auf der View die geschrieben wird und fuellen gewisse Felder.
// ABER! Wir befuellen nur Felder, wenn sie auch vorhanden sind! Denn eine View ist immer wieder und so lange
// wir Scrollen und Elemente sehen benutzt bestimmte Felder muessen eben befuellt werden (ansonsten sind dort Daten
// von vorherigen Elementen enthalten). Sind also Daten nicht gesetzt (sind also null), also schreiben wir Standarddaten rein!

public class HistoryAdapter extends ArrayAdapter<Game>{

    /**
     * Rows are filled in a fixed order. Each field is written on every call, because a recycled
     * row still shows the previous game's values.
     */
    private Context _ctx;
    private int _resource;
    /**
     * Always two decimals with at least one integer digit, e.g. 3.5 shows as "3.50" and -2 as
     * "-2.00".
     */
    private static DecimalFormat format = new DecimalFormat("###0.00");

    /**
     * ArrayAdapter works on the passed list itself, so clear() and addAll() below change the
     * caller's list too.
     */
    public HistoryAdapter(Context context, int resource, ArrayList<Game> list){
        super(context, resource, list);
        _ctx = context;
        _resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        Game game = getItem(position);

        if (view == null) {
            LayoutInflater vi = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(_resource, parent, false);
        }

        // getResult() and getOpponent() must not be null here. The result is matched
        // case-insensitively against "won" and "lost".
        ImageView ivRank = view.findViewById(R.id.game_ivRank);
        ImageView ivCC   = view.findViewById(R.id.game_iv_cc);
        ivRank.setImageDrawable(null);
        ivCC.setImageDrawable(null);

        // Hintergrund je nach Ergebnis: won, lost, sonst Standard
        if (game.getResult().equalsIgnoreCase("won")){
            MyUndeprecateds.setBackground(_ctx, view, R.drawable.background_user_ingame);
        }
        else if (game.getResult().equalsIgnoreCase("lost")) {
            MyUndeprecateds.setBackground(_ctx, view, R.drawable.background_user_online);
        }
        else{
            MyUndeprecateds.setBackground(_ctx, view, R.drawable.background_user);
        }

        if (game.getOpponent().getUserName() == null){
            ((TextView) view.findViewById(R.id.game_tvName)).setText("no name");
        }
        else{
            ((TextView) view.findViewById(R.id.game_tvName)).setText(game.getOpponent().getUserName());
        }
        if (game.getDate() == null){
            ((TextView) view.findViewById(R.id.game_tvDate)).setText("");
        }
        else{
            // The date string must follow "yyyy-MM-dd HH:mm:ss". Only the date part is shown, in
            // the device's locale format.
            Date date = stringToDate(game.getDate(), "yyyy-MM-dd HH:mm:ss");
            DateFormat df = android.text.format.DateFormat.getDateFormat(_ctx);
            ((TextView) view.findViewById(R.id.game_tvDate)).setText(""+df.format(date));
            // getRank() must hold an integer string. It picks the drawable "rank<n>", e.g. 3 gives
            // rank3. At 0 or below no image shows.
            int rank = Integer.valueOf(game.getOpponent().getRank());
            if (rank>0){
                ivRank.setImageResource(getContext().getResources().getIdentifier("rank"+rank,"drawable",  getContext().getPackageName()));
            }
        }
        // "Die Punkte" zu Lasten des angemeldeten Benutzers.
        if (game.getScoreUser() == null){
            ((TextView) view.findViewById(R.id.game_tvPoints)).setText("not set");
        }
        else{
            // Positive scores get a plus sign and green. Zero and negative scores are red, and the
            // format itself supplies the minus, e.g. 12.5 gives "+12.50" and -4 gives "-4.00".
            if (Double.parseDouble(game.getScoreUser())>0)
            {
                ((TextView) view.findViewById(R.id.game_tvPoints)).setTextColor(Color.GREEN);
                ((TextView) view.findViewById(R.id.game_tvPoints)).setText("+"+format.format(Double.parseDouble(game.getScoreUser())));
            }
            else{
                ((TextView) view.findViewById(R.id.game_tvPoints)).setTextColor(Color.RED);
                ((TextView) view.findViewById(R.id.game_tvPoints)).setText(""+format.format(Double.parseDouble(game.getScoreUser())));
            }

        }
        // Woher komme ich?
        if ( game.getOpponent().getCountryCode() != null){
            // The country code is used as a drawable name as it stands. getIdentifier gives 0 when
            // no such drawable exists.
            ivCC.setImageResource(getContext().getResources().getIdentifier(game.getOpponent().getCountryCode(),"drawable",  getContext().getPackageName()));
        }
        return view;
    }

    /**
     * Returns null for null input. parse with a ParsePosition returns null instead of throwing
     * when the text does not match.
     */
    private Date stringToDate(String d, String format){
        if (d == null)
            return null;
        else{
            ParsePosition pp = new ParsePosition(0);
            // Rueckgabe
            return new SimpleDateFormat(format).parse(d,pp);
        }
    }


    /**
     * Ersetzt komplette Liste
     */
    public void addAll(List<Game> collection){
        // Replaces the list instead of appending to it. A null collection leaves the adapter
        // empty.
        this.clear();
        if (collection != null)
            super.addAll(collection);
    }

}
