/*
 * Plays the visual side of one game move by adding a temporary stone ImageView to the root layout
 * and sliding it with a 400 ms TranslateAnimation. startAnimation picks the start and end points
 * by move state: MOVE and JUMP go between two board positions, SET starts from the player's next
 * side stone, and REMOVE carries the opponent's stone from the board to the point MillView returns
 * for it. The original stone button in MillView is hidden before the slide starts. When the
 * animation ends, the temporary view is hidden and the registered OnAnimationEnded listener is
 * called, so that listener must be set before any animation finishes.
 */
package de.lorvolin.muehlefree.network;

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
import de.lorvolin.muehlefree.game.newonline.BoardManager;
import de.lorvolin.muehlefree.game.newonline.MyMove;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;
import de.lorvolin.muehlefree.zman.model.StoneColor;

public class MoveAnimmation implements Animation.AnimationListener {

	private static String TAG = "ANIMATION CLASS";

	MillView _millView;
	CoordHelper _coordHelper;
	Context _context;
	RelativeLayout _rootLayout;
	Animation _anim;
	OnAnimationEnded _endedanimtion;
	/**
	 * Refers to the view created by the latest animate call; onAnimationEnd hides only this one.
	 */
	ImageView bt;
	BoardManager _manager;

	public interface OnAnimationEnded {
		void animationEnded();
	}

	public void setOnAnimationEndedListener(OnAnimationEnded e) {
		_endedanimtion = e;
	}

	public MoveAnimmation(Context c, RelativeLayout rl, MillView mill,
			BoardManager manager) {
		_context = c;
		_coordHelper = CoordHelper.init();
		_rootLayout = rl;
		_millView = mill;
		_manager = manager;
		// Gives _anim a value before the first animate call, so hasEnded has an object to ask.
		_anim = new TranslateAnimation(c, null);
	}

	public void startAnimation(MyMove move, StoneColor color) {
		// Index 0 is white and 1 is black; animate uses the same index to pick the drawable (1
		// gives stone_b).
		int buttonint = color == StoneColor.WHITE ? 0 : 1;

		Point firstPoint = new Point();
		Point destinationPoint = new Point();
		switch (move.getState()) {
		case MOVE:
		case JUMP:
			try {
				firstPoint = _coordHelper.position2Coord(move.get_spot0());
				destinationPoint = _coordHelper.position2Coord(move.get_spot1());
			} catch (IllegalPositionException e1) {
				e1.printStackTrace();
				// On an invalid position no view is added and no animation starts, so the end
				// listener is not called for this move.
				return;
			}
			_millView.hideButton(firstPoint, buttonint);
			animate(firstPoint, destinationPoint, buttonint);
			break;
		case SET:
			// With a set count of 3, stone index 2 is the side stone that is hidden and animated
			// onto the board.
			int btnNbr = _manager.getSetCount(color) - 1;
			Point in = new Point(_millView.getCurrentButtonPosition(btnNbr,
					buttonint));
			try {
				destinationPoint = _coordHelper
						.position2Coord(move.get_spot1());
			} catch (IllegalPositionException e1) {
				e1.printStackTrace();
				return;
			}
			_millView.hideButtonByBtnNbr(btnNbr, buttonint);
			animate(in, destinationPoint, buttonint);
			break;
		case REMOVE:
			// the removed stone belongs to the other player
			int otherbutton = buttonint == 1 ? 0 : 1;
			// getMovePoint returns (0,0) for an invalid spot instead of aborting, so the REMOVE
			// animation still runs.
			firstPoint = getMovePoint(move.get_spot1());
			destinationPoint = _millView.takeButton(move.get_spot1(),
					otherbutton);
			logMove(move);
			animate(firstPoint, destinationPoint, otherbutton);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns a stone centre into the top-left corner of a view placed in the root layout. It
	 * subtracts the button offset on both axes and adds the height of game_layout_top to y.
	 * Example: with an offset of 20 and a top height of 100, (150,200) becomes (130,280).
	 */
	private Point eraseOffset(Point p) {
		return new Point(p.x - _millView.getButtonofffset(), p.y
				- _millView.getButtonofffset()
				+ _rootLayout.findViewById(R.id.game_layout_top).getHeight());
	}

	private void logMove(MyMove move) {
	}

	private void animate(final Point pin, final Point pout, final int buttonint) {
		Point in = eraseOffset(pin);
		Point out = eraseOffset(pout);
		bt = new ImageView(_context);
		MyUndeprecateds.setBackground(
				_context,
				bt,
				buttonint == 1 ? R.drawable.stone_b
						: R.drawable.stone_w);
		bt.setScaleType(ImageView.ScaleType.FIT_XY);

		MyUndeprecateds.giveViewOffset(_context, bt, in);

		// The view is a square two button offsets wide, so the offset subtracted in eraseOffset
		// puts its centre on the given point.
		RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(
				2 * _millView._button_x_offset,
				2 * _millView._button_x_offset);
		_rootLayout.addView(bt, pa);
		_rootLayout.invalidate();
		// Both points get the same shift from eraseOffset, so offx and offy equal the plain
		// difference of pin and pout.
		int offx = out.x - in.x;
		int offy = out.y - in.y;

		// Moves in absolute pixels from the view's current place (delta 0) to the delta computed
		// above.
		_anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, offx, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, offy);
		_anim.setAnimationListener(this);
		_anim.setDuration(400);
		bt.setAnimation(_anim);
		bt.startAnimation(_anim);
	}

	/**
	 * Reports only on the most recent animation.
	 */
	public boolean hasEnded() {
		return _anim.hasEnded();
	}

	private Point getMovePoint(int spot) {
		Point p0 = new Point();
		try {
			p0 = _coordHelper.position2Coord(spot);
		} catch (IllegalPositionException e1) {
			e1.printStackTrace();
		}
		return p0;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the moving stone when it arrives, then notifies the listener without a null check.
		bt.setVisibility(View.GONE);
		_endedanimtion.animationEnded();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
