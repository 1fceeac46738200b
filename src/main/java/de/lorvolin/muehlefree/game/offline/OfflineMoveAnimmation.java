/*
 * Animates one offline move by flying a temporary stone image across the root layout, then tells a
 * registered listener when it lands. startAnimation picks the start and end points from the move's
 * state, hides the matching stone button on MillView and hands the points to animate. animate
 * corrects them with eraseOffset and runs a 600 ms translation. The class is its own animation
 * listener, so onAnimationEnd hides the image and calls OnAnimationEnded. For SET it reads the
 * GameManager set tally, which must already include the move being animated.
 */
package de.lorvolin.muehlefree.game.offline;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MyUndeprecateds;
import de.lorvolin.muehlefree.boardView.helper.CoordHelper;
import de.lorvolin.muehlefree.game.MillView;
import de.lorvolin.muehlefree.game.newonline.MyMove;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;
import de.lorvolin.muehlefree.zman.model.StoneColor;

public class OfflineMoveAnimmation implements Animation.AnimationListener {
	Context _context;
	CoordHelper _coordHelper;
	/**
	 * Image of the stone in flight; each animate call replaces it, and onAnimationEnd acts on the
	 * latest one.
	 */
	ImageView movingStone;
	RelativeLayout _rootLayout;
	MillView _millView;
	GameManager _manager;
	OnAnimationEnded _endedanimtion;
	private static String TAG ="ANIMATION CLASS"; 
	public OfflineMoveAnimmation(Context Context, RelativeLayout rootLayout, MillView millView,GameManager GameManager){
		_context = Context;
		_coordHelper = CoordHelper.init();
		_rootLayout = rootLayout;
		_millView = millView;
		_manager = GameManager;
	}
	/**
	 * Callback run once per finished animation; it must be set before an animation ends, as
	 * onAnimationEnd calls it without a check.
	 */
	public interface OnAnimationEnded{
		public void animationEnded ();
	}
	
	public void setOnAnimationEndedListener(OnAnimationEnded endedanimtion){
		_endedanimtion = endedanimtion;
	}
	public void startAnimation(MyMove myMove,StoneColor activeColor){
				//get the colors
		int removedIndex=0;
		int playerIndex =0;
		// Index 0 stands for white and 1 for any other color, as passed to MillView and animate.
		if(activeColor==StoneColor.WHITE)playerIndex=0;else playerIndex=1;
		switch (myMove.getState()) {
			case MOVE:
			case JUMP:
			Point from;
			Point to;
			try {
				from = _coordHelper.position2Coord(myMove.get_spot0());
				to = _coordHelper.position2Coord(myMove.get_spot1());
			} catch (IllegalPositionException e) {
				e.printStackTrace();return;
			}
			_millView.hideButton(from, playerIndex);
			animate(from,to,playerIndex);
			break;
			case SET:
				// The tally already counts the stone just set, so minus one gives its button:
				// after white's first set the tally is 1 and button 0 is hidden.
				int buttonID = _manager.getSetCount(activeColor)-1;
				Point position = new Point(_millView.getCurrentButtonPosition(buttonID, playerIndex));
				try {
					to = _coordHelper.position2Coord(myMove.get_spot1());
				} catch (IllegalPositionException e) {
					e.printStackTrace();return;
				}
				_millView.hideButtonByBtnNbr(buttonID, playerIndex);
				animate(position,to,playerIndex);
			break;
			case REMOVE:
					// the removed stone belongs to the other side
					if(playerIndex!=1)removedIndex=1;
					// An invalid spot yields the point (0,0), from which the stone still flies to
					// the taken button.
					Point realToButton = getMovePoint(myMove.get_spot1());
				Point buttonPosition = _millView.takeButton(myMove.get_spot1(), removedIndex);
				
				logMove(myMove);
				animate(realToButton,buttonPosition, removedIndex);
			
			break;
			}
		}

	private void logMove(MyMove myMove){
	}
	
	private void animate(Point From, Point To, int playerIndex){
		// Shifts both points left and up by the button offset and down by the header height, e.g.
		// offset 20 and header 100 turn (200,300) into (180,380).
		From = eraseOffset(From);
		To = eraseOffset(To);
		movingStone = new ImageView(_context);
		MyUndeprecateds.setBackground(_context,movingStone, (playerIndex==1)?R.drawable.stone_b:R.drawable.stone_w);
		movingStone.setScaleType(ImageView.ScaleType.FIT_XY);
		MyUndeprecateds.giveViewOffset(_context,movingStone, From);
		// The image is a square twice _button_x_offset on each side.
		RelativeLayout.LayoutParams square = new RelativeLayout.LayoutParams(_millView._button_x_offset*2,_millView._button_x_offset*2);
		_rootLayout.addView(movingStone, square);
		_rootLayout.invalidate();
		int toDelatX = To.x-From.x;
		int toDeltaY = To.y-From.y;
		// The stone moves by exactly the delta in pixels over 600 ms.
		TranslateAnimation Anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, toDelatX, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, toDeltaY);
		Anim.setAnimationListener(this);
		Anim.setDuration(600);
		movingStone.setAnimation(Anim);
		movingStone.startAnimation(Anim);

	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		// Hides the image before notifying, so the listener runs after the flying stone is gone.
		movingStone.setVisibility(View.GONE);
		_endedanimtion.animationEnded();
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}
	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	
	
	private Point eraseOffset(Point OldPoint) {
		int buttonofffset = _millView.getButtonofffset();
		int headerHeight =	_rootLayout.findViewById(R.id.game_layout_top).getHeight();
		Point newPoint = new Point(OldPoint.x-buttonofffset,OldPoint.y-buttonofffset+headerHeight);
		return newPoint;
	}
	
	private Point getMovePoint(int spot1) {
		Point Position = new Point();

		try {
			Position = _coordHelper.position2Coord(spot1);
		} catch (IllegalPositionException e) {
			e.printStackTrace();

		}
		return Position;
	}
	
}
