/*
 * Builds, without showing, an AlertDialog whose title, message and button labels come from a
 * NewsData item. The positive button passes the item to News.handleNewsData with the given
 * listener. The negative button only closes the dialog, since AlertDialog buttons dismiss on
 * click.
 */
package de.torvivex.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class NewsDialog {
    public static Dialog forNewsBoxAndData(final Context ctx, final News news, final News.NewsData newsData, final News.NewsListener newsListener) {
        return new AlertDialog.Builder(ctx)
                .setTitle(newsData.title)
                .setMessage(newsData.message)
                .setPositiveButton(newsData.positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        news.handleNewsData(ctx, newsData, newsListener);
                    }
                })
                .setNegativeButton(newsData.negative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }})
                .create();
    }
}
