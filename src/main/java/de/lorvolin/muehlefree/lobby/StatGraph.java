/*
 * Draws a bar chart of a user's wins, draws and losses. init parses the three counts and finds the
 * largest, and onMeasure records the view size and a baseline 10 px above the bottom. onDraw
 * paints green, orange and red bars from left to right, scaled so the largest count reaches
 * PADDINGTOP below the top. Nothing is drawn until init has run, and when all counts are zero a
 * centered no-stats text shows instead.
 */
package de.lorvolin.muehlefree.lobby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.network.response.UserData;

public class StatGraph extends View{
    String TAG = getClass().getName();

    Context _context;
    int PADDINGTOP = 10;
    int SHADOWOFFSET = 10;
    int SHADOWTEXTOFFSET = 3;
    int _wins, _losses, _draws, _highest, _viewWidth;
    double _viewHeight;
    int BOTTOM;
    Paint _pLines, _pWins, _pDraws, _pLosses, _pText, _pShadow;
    /**
     * Set by init. onDraw returns early while it is false because the paints and counts are not
     * ready.
     */
    boolean initialized = false;
    UserData _user;

    public StatGraph(Context context){
        super(context);
        _context = context;
    }

    public StatGraph(Context context, AttributeSet set){
        super(context, set);
        _context = context;
    }

    public StatGraph(Context context, AttributeSet set, int defStyle){
        super(context, set, defStyle);
        _context = context;
    }

    public void init (UserData user){
        _user = user;
        // If a count does not parse, the counts parsed before it take their new values and the
        // rest keep what they had, which is 0 on a fresh view.
        try {
            _wins = Integer.parseInt(user.getWins());
            _losses = Integer.parseInt(user.getLoses());
            _draws = Integer.parseInt(user.getDraws());
        }
        catch (NumberFormatException e){

        }
        // Must come after the parsing, since the scale uses the new counts.
        _highest = getHighestNumber();
        innerInit();
        initialized = true;
        // Erneutes zeichnen
        invalidate();
    }

    private void innerInit(){
        // main-Farbe

        _pWins = new Paint();
        _pWins.setColor(Color.parseColor("#23a33b"));   // Gruenton
        _pDraws = new Paint();
        _pDraws.setColor(Color.parseColor("#f9aa00"));  // Orange
        _pLosses= new Paint();
        _pLosses.setColor(Color.parseColor("#c40b0b")); // Rotton

        // Schatten
        _pShadow = new Paint();
        _pShadow.setColor(Color.parseColor("#66000000"));
        _pShadow.setTextSize(20);
        _pShadow.setTextAlign(Paint.Align.CENTER);
        // Textpointer
        _pText = new Paint();
        _pText.setColor(Color.WHITE);
        _pText.setTextSize(20);
        _pText.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Taken straight from the measure specs, not from the measured size that super sets.
        _viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        _viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Baseline of all bars; a height of 210 puts it at 200.
        BOTTOM = (int) (_viewHeight-10.0);

    }

    public void setSettings (int paddingTop, Paint paintLine, Paint paintText, Paint paintShadow){
        PADDINGTOP = paddingTop;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if (!initialized) return;

        if (_wins == 0 && _draws ==0 && _losses ==0){
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setStyle(Paint.Style.FILL);

            p.setTextSize(20);
            p.setColor(Color.WHITE);
            p.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(_context.getString(R.string.no_stats), _viewWidth/2, (float) (_viewHeight/2), p);
            return;
        }

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        canvas.drawLine(0, BOTTOM, _viewWidth, BOTTOM, p);
        // Each bar is a sixth of the view width. At 600 px the bars are 100 wide and start at 60,
        // 250 and 440, so the right bar ends 60 px from the edge, just as the left one starts 60
        // px in.
        int left = _viewWidth/10;
        int width = _viewWidth/6;

        RectF rectLeft = new RectF(left, (float) calcTop(_wins), left+width, BOTTOM);
        // The shadow is drawn first so the bar covers it, leaving a 10 px strip visible along the
        // bar's right side. A zero count gets no shadow.
        if (_wins>0)
            canvas.drawRect(getShadowRect(rectLeft), _pShadow);
        canvas.drawRect(rectLeft, _pWins);

        left = (_viewWidth/2)-(width/2);
        RectF rectCenter = new RectF(left, (float) calcTop(_draws), left+width, BOTTOM);
        if (_draws>0)
            canvas.drawRect(getShadowRect(rectCenter), _pShadow);
        canvas.drawRect(rectCenter, _pDraws);
        left = (_viewWidth-(_viewWidth/10))-width;
        RectF rectRight = new RectF(left, (float) calcTop(_losses), left+width, BOTTOM);
        if (_losses>0)
            canvas.drawRect(getShadowRect(rectRight), _pShadow);
        canvas.drawRect(rectRight, _pLosses);

        Log("");
    }

    /**
     * Hol dir den groeßten Wert aus drei mit einbezogenen Werten: Wins, losses, draws
     */
    private int getHighestNumber() {
        int highest = 1;
        // Mind. 1
        if (_wins > highest) highest =  _wins;
        if (_draws > highest) highest = _draws;
        if (_losses> highest) highest = _losses;
        return highest;
    }

    /**
     * Berechne den Startpunkt der Linie, die je nach Sizeums den Wert _highest als GANZES ausmacht
     */
    private double calcTop(int number) {
        // A zero count returns the baseline, giving a bar with no height.
        if (number == 0)
            return BOTTOM;
        return _viewHeight - calcHeight(number);
    }

    /**
     * Hole dir die Aktuelle Hoehe in Bezug auf _highest (entspricht dem groeßten einbezogenen Wert
     * der groeßte WErt ist der groeßte Balken
     * Richtig: Alle moeglich Werte a muessen auf Intervall [(Height-PADDINGTOP), 0] also die Balkenlaenge, bzw Balkenhoehe
     * eingeschaetzt werden.
     * Anteil:  _highest => (Height-PADDINGTOP)
     *          value    => ???
     */
    private double calcHeight(double value) {
        // Maps the largest count to _viewHeight - PADDINGTOP. With a height of 210, padding 10 and
        // a highest count of 20, a value of 10 becomes 100, so calcTop gives 110.
        return (value * ((_viewHeight - PADDINGTOP) / _highest));

    }

    private RectF getShadowRect(RectF rect){
        return new RectF(rect.left, rect.top+SHADOWOFFSET, rect.right+SHADOWOFFSET, rect.bottom);
    }

    private void   Log(String s){
    }
}
