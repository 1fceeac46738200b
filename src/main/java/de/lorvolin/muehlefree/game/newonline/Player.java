/*
 * Holds one side's game data: display name, stone color, opponent flag, the cc, rank and id
 * strings, and three stone counters. The counters start at 0 set, 9 out and 0 removed. They change
 * only through their setters and increment methods, and nothing here keeps them consistent with
 * each other. All other members are plain getters and setters.
 */
package de.lorvolin.muehlefree.game.newonline;

import android.util.Log;

import de.lorvolin.muehlefree.zman.model.StoneColor;

public class Player {

    private String _name;
    private StoneColor _color;
    private int _stonesSet = 0;
    /**
     * Starts at 9, the same total that the offline screen subtracts set stones from.
     */
    private int _stonesOut = 9;
    private int _stonesRemoved = 0;
    private boolean _isOpponent;

    private String _cc;
    private String _rank;
    private String _id;

    public Player() {
    }

    /**
     * Fills every identity field and leaves the counters at their initial values. The rank is
     * logged at error level on each construction.
     */
    public Player(String name, StoneColor color, boolean isOpponent, String cc, String rank, String id) {
        Log.e("PLAYER", "PLAYER INITIALISED WITH RANK " + rank);
        _color = color;
        _name = name;
        _isOpponent = isOpponent;
        _cc = cc;
        _id = id;
        _rank = rank;
    }

    /**
     * Sets only the color, so name, cc, rank and id stay null and the opponent flag stays false.
     */
    public Player(StoneColor color) {
        _color = color;
    }

    /**
     * colorcode is compared with equals, so a null colorcode throws a NullPointerException. "1"
     * maps to BLACK and any other string maps to WHITE. Rank and id stay null.
     */
    public Player(String name, String colorcode, boolean isOpponent, String cc) {
        _color = colorcode.equals("1") ? StoneColor.BLACK : StoneColor.WHITE;
        _name = name;
        _isOpponent = isOpponent;
        _cc = cc;
    }

    public StoneColor get_color() {
        return _color;
    }

    public void set_color(StoneColor _color) {
        this._color = _color;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public int get_stonesSet() {
        return _stonesSet;
    }

    public void set_stonesSet(int _stonesSet) {
        this._stonesSet = _stonesSet;
    }

    public void increment_setCount() {
        this._stonesSet++;
    }

    public int get_stonesOut() {
        return _stonesOut;
    }

    public void set_stonesOut(int _stonesOut) {
        this._stonesOut = _stonesOut;
    }

    public void increment_stonesOut() {
        this._stonesOut++;
    }

    public int get_stonesRemoved() {
        return _stonesRemoved;
    }

    public void set_stonesRemoved(int _stonesRemoved) {
        this._stonesRemoved = _stonesRemoved;
    }

    public void increment_stonesRemoved() {
        this._stonesRemoved++;
    }

    public boolean isOpponent() {
        return _isOpponent;
    }

    public void set_isOpponent(boolean _isOpponent) {
        this._isOpponent = _isOpponent;
    }

    public String get_cc() {
        return _cc;
    }

    public void set_cc(String _cc) {
        this._cc = _cc;
    }

    public String get_rank() {
        return _rank;
    }

    public void set_rank(String _rank) {
        this._rank = _rank;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
