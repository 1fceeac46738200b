package de.lorvolin.muehlefree.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.boardView.helper.CoordHelper;
import de.lorvolin.muehlefree.game.newonline.MyLogger;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;
import de.lorvolin.muehlefree.zman.model.StoneColor;

import java.util.ArrayList;

/**
 * Draws the board bitmap centred horizontally, two rows of nine stones (row 0 white, row 1 black)
 * and hint marks on top.
 */
public class MillView extends View{
	
	/**
	 * Static, so every MillView shares the context and board bitmap of whichever instance ran init
	 * last.
	 */
	static Context _context;
	static Bitmap _scaledBitmap;
	MyButton _buttons[][];
	public int _boardHeight;
	int _boardWidth;
	public int _button_x_offset;
	int _button_y_offset;
	int OUTX = 100;
	int OUTY = 0;
	
	boolean _initialised = false;
	boolean _interninitielsied = false;
	String _moveText;
	
	int viewXOffset;
	
	static int NUMBEROFBUTTONS = 9;
	static Point STARTPOINT;
	public static String TAG = "MILLVIEW";

	static Paint _hintPaint;
	static Bitmap _hintBitmap;
	ArrayList<Point> _hintList;
	
	CoordHelper _coordhelper;
	
	int _viewWidth;
	int _viewheight;
	
	public MillView(Context context) {
		super(context);
		_buttons = new MyButton[2][NUMBEROFBUTTONS];
		_context = context;
		
	}
	
	public MillView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_buttons = new MyButton[2][NUMBEROFBUTTONS];
		_context = context;
		
	}

	public MillView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_buttons = new MyButton[2][NUMBEROFBUTTONS];
		_context = context;
		
	}
	
		
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every size change rebuilds the board bitmap and all stones, so stone positions and hints
		// are lost.
		init(1, h, w);
		
		
	}
	
	public void init(int size, int vh, int vw){
		
		_viewheight = vh; // kept so that reset() can re-initialise with the same size
		_viewWidth = vw; 
		
		
		setFocusable(true); 
		setFocusableInTouchMode(true);
		
		
		// This stone bitmap is decoded only to read its height, so STARTPOINT sits half a stone
		// plus 5 px below the board.
		Bitmap mutipleBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.stone_b);//load
		int spritHeight = mutipleBitmap.getHeight();
		
		mutipleBitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.board_new);//load
		mutipleBitmap = scaleToFit(mutipleBitmap, vh, vw);

		_scaledBitmap = mutipleBitmap;
		_boardWidth = _scaledBitmap.getWidth();
		_boardHeight= _scaledBitmap.getHeight();
		// Example: board height 600 and stone height 40 give y = 600 + 20 + 5 = 625.
		STARTPOINT = new Point(100,_boardHeight+spritHeight/2+5);
				
		_hintPaint = new Paint();
		_hintBitmap  = BitmapFactory.decodeResource(_context.getResources(), R.drawable.stone_highlight);//load
		
		
		// Stones start off screen and stay there until placeButton moves them.
		for (int j = 0; j < 2; j++){
			for (int i = 0; i < NUMBEROFBUTTONS; i++){
				int y;
				int x;

				// start position off the board: white above, black below
				if(j == 0){
					x = -200;
					y = -1000;
				}else{
					x = -200;
					y = 1000;
				}
				
				MyButton button;
				if (j == 0){// hardcorded
					button = new MyButton(_context, R.drawable.stone_w, x, y, j, _boardHeight);
				}
				else{
					button = new MyButton(_context, R.drawable.stone_b, x, y, j, _boardHeight);
				}
				
				_buttons[j][i]=button;

			}
		}

		// Half the scaled stone size, e.g. board height 600 gives 50 px stones and an offset of
		// 25. Stones are square, so both offsets match.
		_button_x_offset = (int) (_buttons[0][0].getBitmap().getWidth()/2.0);
		_button_y_offset = (int) (_buttons[0][0].getBitmap().getHeight()/2.0);
		
		// Example: offset 25 gives OUTY = -75.
		OUTY = -3 *_button_x_offset;
		
		/**
		 * reference for the outer functions if the view is fully initialised,
		 */
		_initialised = true;
		
		/**
		 * this field says where the view begins on the screen
		 */
		viewXOffset = (_viewWidth-_boardWidth)/2;
		
		/**
		 * here the internal representation of the view is initialised
		 */
		_coordhelper = CoordHelper.init();
		// The stone diameter is passed on, which is twice the offset.
		_coordhelper.initBoardCoordinates(_boardWidth, _boardHeight, _button_x_offset*2, viewXOffset);
				
		_hintList = new ArrayList<Point>();
		invalidate();
	}
	
	public int getViewXOffset(){
		return viewXOffset;
	}
	
	public void reset(){
		// Rebuilds every stone, so all stones go back to their off-screen start and hints are
		// cleared.
		_initialised = false;
		init(1,_viewheight,_viewWidth);
	}

	
	/**
	 * places a button with the given index in the button array at the position on the board
	 * 
	 * @param point
	 * @param side
	 * @param btnbr
	 */
	public void placeButton(Point point, int side, int btnbr){
		MyLogger.LogEvent("Placing button in point(" + point.x);
		MyLogger.LogEvent("," + point.y +")");
		MyLogger.LogEvent("side: " + side );
		MyLogger.LogEvent("btnbr: " + btnbr );
		
		// -1 is what getButton returns when no stone is near, so a missed lookup moves nothing.
		if(btnbr == -1) return;
		
		// Coordinates are stone centres; onDraw subtracts the offsets to get the top-left corner.
		_buttons[side][btnbr].setX(point.x);
		_buttons[side][btnbr].setY(point.y);
		
		_buttons[side][btnbr].unhide();
		
		invalidate();
	}
	
	/**
	 * places a button at the given point on the board
	 * 
	 * @param point_to
	 * @param side
	 * @param point_from
	 */
	public void placeButton(Point point_to, int side, Point point_from){
		placeButton(point_to, side, getButton(point_from, side));
	}
	
	/**
	 * highlights the button at the given point
	 * 
	 * @param point
	 * @param side
	 */
	public void highlightButton(Point point, int side){
		int btnr = getButton(point, side);
		if(btnr == -1) return;
		_buttons[side][btnr].highlight();
		invalidate();
	}
	
	/**
	 * same as above
	 * @param position
	 * @param color
	 */
	public void highlightButton(int position, StoneColor color){
		try {
			// White maps to row 0 and every other colour maps to row 1.
			highlightButton(CoordHelper.init().position2Coord(position), (color == StoneColor.WHITE ? 0 : 1));
		} catch (IllegalPositionException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * takes the button from the given point out of the mill and place it outside
	 * @param position
	 * @param side
	 * @return the point where the button has been placed
	 */
	public Point takeButton(int position , int side){
		Point point = null;
		
		try {
			point = _coordhelper.position2Coord(position);
		} catch (IllegalPositionException e) {
			e.printStackTrace();
			return null;
		}
		
		int btnr = getButton(point, side);
		
		// White (side 0) goes to OUTY + 2 * boardHeight and black to OUTY, e.g. 1125 and -75 for
		// board height 600 and offset 25. If no stone is at the position, nothing moves but this
		// point is still returned.
		int y = OUTY+(1-side)*2*_boardHeight;
		int x = _boardWidth+_button_x_offset; 
		Point out = new Point(x,y);
		placeButton(out, side, btnr);
		
		return out;
	}
	
	/**
	 * returns the Number of the first Button of the Side lying closer than 30 pixels to the given point
	 *
	 * @param point
	 * @param side
	 * @return the button number or -1 if no button is near
	 */
	public int getButton(Point point, int side){
		// Returns the lowest index within 30 px. Hidden stones match too, and the 30 px radius
		// does not scale with the board.
		int clickX = point.x;
		int clickY = point.y;
		
		for(int i = 0; i < _buttons[side].length; i++){
			MyButton button = _buttons[side][i];
			
			double s = Math.sqrt((clickX - button.getX())*(clickX - button.getX()) +  //pytha
					(clickY - button.getY())*(clickY - button.getY()));
			
			
			if (s < 30.0){ //the button is hit
						return i;
					}
					
		}

		return -1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Order matters: board first, then stones, then hints, so hints are drawn over stones.
		super.onDraw(canvas);
		//draw board
		canvas.drawBitmap(_scaledBitmap, (_viewWidth-_boardWidth)/2, 0, null);
		
		for (int j = 0; j < 2; j++)
		{
			// getBitmap clears a highlight, so a highlight lasts for one draw only.
			for (int i = 0; i < NUMBEROFBUTTONS; i++)
			{			if (!_buttons[j][i].isHidden()) 
				
						canvas.drawBitmap(_buttons[j][i].getBitmap(), 
						_buttons[j][i].getX()-_button_x_offset, _buttons[j][i].getY()-_button_y_offset, null);

						
			}
		}
		
		for(Point p: _hintList){
			canvas.drawBitmap(_hintBitmap, p.x-_hintBitmap.getWidth()/2, p.y-_hintBitmap.getWidth()/2, _hintPaint);
		}
	}

	/**
	 * 
	 * This function uses coordinates from the game and
	 * computes them to coordinates of the board
	 * 
	 */
	public void addHints(ArrayList<Integer> hints, int side) {
		// Replaces any earlier hints; positions CoordHelper rejects are logged and skipped.
		_hintList = new ArrayList<Point>();
		for(int h : hints){
			try {
				_hintList.add(_coordhelper.position2Coord(h));
			} catch (IllegalPositionException e) {
				e.printStackTrace();
			}
		}
		
		invalidate();
		
	}
	
	public void addHints(ArrayList<Integer> hints) {
		_hintList = new ArrayList<Point>();
		for(int h : hints){
			try {
				_hintList.add(_coordhelper.position2Coord(h));
			} catch (IllegalPositionException e) {
				e.printStackTrace();
			}
		}
		
		invalidate();
		
	}
	
	public void resetHintList(){
		_hintList = new ArrayList<Point>();
		invalidate();
	}
	
	
	/**
	 * Scales by height if the bitmap is taller than the view, otherwise by width (by height after
	 * all if that makes it too tall), then shrinks
	 * both sides by 20 px. Example: an 800x800 bitmap in a 1000x720 view becomes 720x720 by width,
	 * then 700x700.
	 */
	private Bitmap scaleToFit(Bitmap bm, int viewHeight, int viewWidth){
		
    	int bitmapHeight, bitmapWidth;
    	int newBitmapHeight, newBitmapWidth;
    	
    	bitmapHeight = bm.getHeight();
    	bitmapWidth = bm.getWidth();
    	
    	
    	
    	if(bitmapHeight > viewHeight){
    		newBitmapHeight = viewHeight;
    		newBitmapWidth = (int) (viewHeight*1.0/bitmapHeight*1.0*bitmapWidth);
    	}else{
    		newBitmapHeight = 0;
    		newBitmapWidth = 0;
    	}
    	
    	// fit to the view width if the height-scaled bitmap is too wide or was not scaled
    	if(newBitmapWidth > viewWidth || newBitmapWidth == 0){
    		newBitmapWidth = viewWidth;
    		newBitmapHeight = (int) (viewWidth*1.0/bitmapWidth*1.0*bitmapHeight);
    	}
    	// a view wider than tall: the width-fitted bitmap is too tall, so fit it to the height
    	if(newBitmapHeight > viewHeight){
    		newBitmapHeight = viewHeight;
    		newBitmapWidth = (int) (viewHeight*1.0/bitmapHeight*1.0*bitmapWidth);
    	}
    	
    	// The view must be more than 20 px in the fitted size, or the width or height is not
    	// positive and createScaledBitmap throws.
    	newBitmapHeight = newBitmapHeight-20;
    	newBitmapWidth  = newBitmapWidth -20;
    	
    	return Bitmap.createScaledBitmap(bm, newBitmapWidth, newBitmapHeight, true);
    	
	}

	public Point getCurrentButtonPosition(int btnPos, int side){
		return new Point(_buttons[side][btnPos].getX(),_buttons[side][btnPos].getY());
	}
	
	/**
	 * These values must match the start positions set in init.
	 */
	public Point getPlayerOff(int side){
		int y;
		int x;
		if(side == 0){
			x = -200;
			y = -1000;
		}else{
			x = -200;
			y = 1000;
		}
		return new Point(x,y);
	}

	
	public int getButtonofffset(){
		return _button_x_offset;
	}

	public void hideButton(Point point, int side) {
		int btnr = getButton(point, side);
		if(btnr == -1) return;
		_buttons[side][btnr].hide();
		invalidate();
	}
	
	public void hideButtonByBtnNbr(int buttonNbr, int side) {
	
		MyLogger.LogEvent("Hiding Button Nbr  " + buttonNbr + "  side" + side);
	
		// Numbers of 9 or more are ignored, but the view is still redrawn.
		if(buttonNbr < NUMBEROFBUTTONS)
		_buttons[side][buttonNbr].hide();
	
		invalidate();
	}
	
	public void hideButton(int position, int side){
		Point point = null;
		
		try {
			point = _coordhelper.position2Coord(position);
		} catch (IllegalPositionException e) {
			e.printStackTrace();
			return;
		}
		
		hideButton(point, side);
	}
	
}
