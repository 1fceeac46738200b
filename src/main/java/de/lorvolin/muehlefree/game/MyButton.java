/*
 * Models one board stone: it keeps a position, a hidden flag, an id from a shared counter, and
 * normal and highlighted bitmaps, both scaled to a square one twelfth of the board height.
 * MillView sets the position and flags, then draws whatever getBitmap returns, which hands out a
 * highlight for one call only. moveBall is a separate bouncing motion that reverses at fixed
 * limits.
 */
package de.lorvolin.muehlefree.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.torvivex.ninemenmorris.R;

public class MyButton {
	private Bitmap unhighlighted;
	private Bitmap img;
	private Bitmap highlighted;
	private int coordX=0;
	private int coordY=0;
	private boolean goRight = true;
	private boolean goDown = true;
	/**
	 * Shared by all instances and only ever incremented, so ids start at 1 and keep rising each
	 * time MillView rebuilds its stones.
	 */
	private static int count = 1;
	private int id;
	private int _side;
	private boolean hide = false;

	private MyButton(Context context, int resID, Point point, int side, int boardheight){
		_side = side;
		
        unhighlighted = BitmapFactory.decodeResource(context.getResources(), resID);
        unhighlighted = scaleToFit(unhighlighted, boardheight);
        img = unhighlighted;
        
        highlighted = BitmapFactory.decodeResource(context.getResources(), 
        		(side == 0 ? R.drawable.stone_wh : R.drawable.stone_bh));
        highlighted = scaleToFit(highlighted, boardheight);
        id = count;
		count++;
		coordX = point.x;
		coordY = point.y;
	}
	
	/**
	 * 
	 * @param context
	 * @param resID
	 * @param x
	 * @param y
	 * @param side: 0 = White, 1 = Black
	 * @param boardheight: used to scale the button 
	 */
	public MyButton(Context context, int resID, int x, int y, int side, int boardheight){
		this(context, resID, new Point(x,y),side,boardheight);
	}
	
	public static int getCount(){
		return count;
	}
	
	void setX(int x){
		coordX = x;
	}
	
	public int getX(){
		return coordX;
	}
	
	void setY(int y){
		coordY = y;
	}
	
	public int getY(){
		return coordY;
	}
	
	public int getID(){
		return id;
	}
	
	public void setPoint(Point point){
		coordX = point.x;
		coordY = point.y;
	}
	
	/**
	 * returns the current bitmap; a highlight is shown only once
	 */
	public Bitmap getBitmap(){
		Bitmap current = img;
		// Falls back to the plain bitmap once the highlight has been handed out, so a highlight
		// lasts one draw unless highlight() is called again.
		if(img.equals(highlighted)){
			img = unhighlighted;
		}
		return current;
	}
	
	public void highlight(){
		img = highlighted;
	}
	
	public Bitmap getHighlight(){
		return highlighted;
	}
	
	public void unhighlight(){
		img = unhighlighted;
	}
	
	public void moveBall(int x, int y){
		// Limits are checked before moving, so a stone can overshoot by one step: at coordX 265
		// with x 10 it reaches 275, then turns and returns to 265.
		if(coordX > 270) goRight = false;
		if(coordX < 0) goRight = true;
		if(coordY > 400) goDown = false;
		if(coordY < 0) goDown = true;
		
		if(goRight){
			coordX = coordX + x;
		}else{
			coordX = coordX - x;
		}
		
		if(goDown){
			coordY = coordY + y;
		}else{
			coordY = coordY - y;
		}
	}
	
	public boolean isHidden(){
		return hide;
	}
	
	public void hide(){
		hide = true;
	}
	
	public void unhide(){
		hide = false;
	}
	
	private Bitmap scaleToFit(Bitmap bm, int boardheight){
    	
    	// A 720 px board gives 60x60 stones; the source aspect ratio is dropped.
    	int buttonSize = boardheight/12;
    		
    	return Bitmap.createScaledBitmap( bm,  buttonSize, buttonSize, true);
	}


}
