/*
 * Turns game values into Android resource IDs for the UI. Rank and country-code strings become
 * drawables found by name, and a game State becomes a status text.
 */
package de.lorvolin.muehlefree.game.newonline;

import android.content.Context;
import android.util.Log;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.zman.model.State;

public class ViewHelper {



    /**
     * The drawable name is "rank" plus the string. getIdentifier returns 0 when no such drawable
     * exists rather than throwing, so the rank1 fallback only runs if the lookup itself throws.
     */
    public static int getRankRes(Context context, String rank) {
        try {
            Log.e("VIEWHELPER", "RANKRES rank" + rank);
            return context.getResources().getIdentifier("rank" + rank, "drawable", context.getPackageName());
        } catch (Exception e) {
            return context.getResources().getIdentifier("rank1", "drawable", context.getPackageName());
        }
    }

    /**
     * The cc string itself is the drawable name. An unknown name yields 0, not the "eu" drawable.
     */
    public static int getCCRes(Context context, String cc) {
        try {
            return context.getResources().getIdentifier(cc, "drawable", context.getPackageName());
        } catch (Exception e) {
            return context.getResources().getIdentifier("eu", "drawable", context.getPackageName());
        }
    }
    /**
     * SET, JUMP, MOVE and REMOVE each get their own text, with MOVE shown as the slide string.
     * Every other state shows the wait text.
     */
    public static int getStatusID(State status) {
        switch (status) {
            case SET:
                return R.string.set;
            case JUMP:
                return R.string.jump;
            case MOVE:
                return R.string.slide;
            case REMOVE:
                return R.string.remove;
            default:
                return R.string.wait;
        }

    }
}
