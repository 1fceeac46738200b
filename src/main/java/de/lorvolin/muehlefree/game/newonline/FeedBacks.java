package de.lorvolin.muehlefree.game.newonline;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.lobby.DialogSupport;

public class FeedBacks {

    /**
     * Asks whether to leave the running online game; yes pops the game screen, whose destruction
     * tells the server that the game was left.
     */
    public static void wantToLeave(final Activity activity) {
        DialogSupport.showDialog(activity, activity.getString(R.string.leave_now_header), activity.getString(R.string.leave_now_content),
                activity.getString(R.string.yes), activity.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.popBackStack((FragmentActivity) activity);
                    }
                });
    }
}
