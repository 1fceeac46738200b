/*
 * Holds one move: the spot it starts from, the spot it goes to, the game state it belongs to and
 * the stone colour. The no-argument constructor uses -1 for both spots to mean unset.
 */
package de.lorvolin.muehlefree.game.newonline;

import de.lorvolin.muehlefree.boardView.helper.CoordHelper;
import de.lorvolin.muehlefree.zman.model.State;
import de.lorvolin.muehlefree.zman.model.StoneColor;

public class MyMove
{
    private CoordHelper _ccordHelper = CoordHelper.init();
    private int _spot0;
    private int _spot1;
    private StoneColor _color;
    private State state;

    public MyMove()
    {
        _spot0 = -1;
        _spot1 = -1;
        state = null;
    }

    /**
     * Leaves state and colour null; NewNetworkManager.stringToMove builds received moves this way.
     */
    public MyMove(int spot0, int spot1) {
        _spot0 = spot0;
        _spot1 = spot1;
        state = null;
    }

    public MyMove(int spot0, int spot1, State state, StoneColor color) {
        _spot0 = spot0;
        _spot1 = spot1;
        this.state = state;
        _color = color;
    }

    public int get_spot0() {
        return _spot0;
    }

    public void set_spot0(int _spot0) {
        this._spot0 = _spot0;
    }

    public int get_spot1() {
        return _spot1;
    }

    public void set_spot1(int _spot1) {
        this._spot1 = _spot1;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public StoneColor get_color() {
        return _color;
    }

    public void set_color(StoneColor playerColor) {
        this._color = playerColor;
    }
}
