/*
 * Animates a stone sliding across the board for one move and hands the result to the MillView when
 * it lands. startAnimation picks start and end points from the move's state and hides the real
 * stone at the start. animate then adds a temporary ImageView that translates for 400 ms. When the
 * animation ends, onAnimationEnd places the stone at its destination, hides the temporary view and
 * notifies the listener. The move and button number are kept in fields between those calls, so a
 * second startAnimation before the first ends overwrites them.
 */
package de.lorvolin.muehlefree.game.newonline;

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
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

public class NewMoveAnimmation implements Animation.AnimationListener {
	Context _context;
	OnAnimationEnded _endedanimtion;
	ImageView stoneView;


	private MyMove _currentmove;
	private int _bnNbr;
	private static String TAG = "ANIMATION CLASS";
	
	
	CoordHelper _coordHelper;
	RelativeLayout _rootLayout;
	MillView _millView;
	Animation _anim;
	
	
	public NewMoveAnimmation(Context context, RelativeLayout rootLayout, MillView millView) {
		_context = context;
		_coordHelper = CoordHelper.init();
		_rootLayout = rootLayout;
		_millView = millView;
		_anim = new TranslateAnimation(context, null);
	}
	
	public interface OnAnimationEnded {
		public void animationEnded();
	}
	
	public void setOnAnimationEndedListener(OnAnimationEnded listener) {
		_endedanimtion = listener;
		
	}
	
	
	public void startAnimation(MyMove move, int buttonNbr) {
		Point from, to;
		_currentmove = move;
		_bnNbr = buttonNbr;
		
		// Player index 0 is white; any other colour, including null, gives 1.
		int playerIndex = move.get_color() == StoneColor.WHITE ? 0 : 1;

		switch (move.getState()) {
		// A placed stone starts at the player's off-board stack; the button number picks which
		// stack stone to hide.
		case SET:
			from = _millView.getPlayerOff(playerIndex);
			try {

				to =_coordHelper.position2Coord(move.get_spot1());

				_millView.hideButtonByBtnNbr(buttonNbr, playerIndex);
			} catch (IllegalPositionException e) {
				e.printStackTrace();
				return;
			}
			animate(from, to, playerIndex);
			break;

		// MOVE falls through to JUMP: both slide from spot0 to spot1 on the board.
		case MOVE:

		case JUMP:
			try {
				from = _coordHelper.position2Coord(move.get_spot0());
				to = _coordHelper.position2Coord(move.get_spot1());
			} catch (IllegalPositionException e) {
				e.printStackTrace();
				return;
			} 
			_millView.hideButton(from, playerIndex);
			animate(from, to, playerIndex);
			break;

		case REMOVE:
			// the removed stone belongs to the opponent
			playerIndex = (playerIndex == 1) ? 0 : 1;
			// getMovePoint returns (0,0) if spot1 is not a valid position, so the animation still
			// runs.
			from = getMovePoint(move.get_spot1());

			to = _millView.takeButton(move.get_spot1(), playerIndex);
			logMove(move);
			animate(from, to, playerIndex);
			break;

		default:
			break;
		}
	}

	private void logMove(MyMove move) {
	}

	/**
	 * Both points are shifted into root-layout coordinates first; the stone view is square, twice
	 * the button offset on each side.
	 */
	private void animate(Point from, Point to, int playerIndex) {
		from = erasePadding(from);
		to = erasePadding(to);

		stoneView = new ImageView(_context);
		MyUndeprecateds.setBackground(_context, stoneView,
				playerIndex == 1 ? R.drawable.stone_b : R.drawable.stone_w);
		stoneView.setScaleType(ImageView.ScaleType.FIT_XY);

		MyUndeprecateds.giveViewOffset(_context, stoneView, from);
		RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(
				_millView._button_x_offset * 2, _millView._button_x_offset * 2);
		
		_rootLayout.addView(stoneView, params);
		_rootLayout.invalidate();
		
		
		
		// The translation is relative to the view's start, e.g. from (80,230) to (200,230) gives
		// x=120, y=0.
		int x = to.x - from.x;
		int y = to.y - from.y;
		_anim =  new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, x,
				TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, y);
		_anim.setAnimationListener(this);
		_anim.setDuration(400);
		stoneView.setAnimation(_anim );
		stoneView.startAnimation(_anim );


	}

	/**
	 * Converts a board point to the stone's top-left in the root layout: e.g. p=(100,200), button
	 * offset 20, header height 50 gives (80,230).
	 */
	private Point erasePadding(Point p) {
		View headerLayout = _rootLayout
				.findViewById(R.id.game_layout_top);
		Point point = new Point(
				p.x - _millView.getButtonofffset(),
				p.y - _millView.getButtonofffset()
						+ headerLayout.getHeight());
		return point;
	}
	
	public boolean hasEnded() {
		return _anim.hasEnded();
	}

	private Point getMovePoint(int point)
	{
		Point p = new Point();
		try {
			p = _coordHelper.position2Coord(point);
		} catch (IllegalPositionException e) {
			e.printStackTrace();
		}

		return p;
	}

	/**
	 * SET places the stone using the stack button number; other states pass the origin coordinate
	 * so the view can move the existing stone.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		try {
			MyLogger.LogEvent("Draw Coords for board: " + _coordHelper.position2Coord(_currentmove.get_spot1()).x 
					+ ", " + _coordHelper.position2Coord(_currentmove.get_spot1()).y);

			MyLogger.LogEvent("Animation Ended :" + _currentmove.get_spot0() + " " + _currentmove.get_spot1() 
					+ " State:" + _currentmove.getState() + "  btnbr " + _bnNbr);
			
			if (_currentmove.getState() == State.SET) {
				_millView.placeButton(_coordHelper.position2Coord(_currentmove.get_spot1()),	_currentmove.get_color() ==  StoneColor.WHITE ? 0 : 1, _bnNbr);
			}
			else {
				_millView.placeButton(_coordHelper.position2Coord(_currentmove.get_spot1()),	_currentmove.get_color() ==  StoneColor.WHITE ? 0 : 1, _coordHelper.position2Coord(_currentmove.get_spot0()));
			}
		} catch (IllegalPositionException e) {

			e.printStackTrace();
		}
		stoneView.setVisibility(View.GONE);
		// The listener is called without a null check, so it must be set before any animation
		// ends.
		_endedanimtion.animationEnded();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
