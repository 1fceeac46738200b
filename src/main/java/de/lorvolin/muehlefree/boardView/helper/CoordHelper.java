/*
 * Translates between screen touches, drawing points and the 24 spots of a mill board. One shared
 * instance, got through init, holds a table of spot centres and square hit boxes, which
 * initBoardCoordinates builds from the board size. It also holds 3x3 slot grids for stones beside
 * the board. The static 7x7 grid _ccordinates holds a draw point per cell, and mSpotCoordinates
 * maps each spot number to its cell. Touch lookups either search that grid by distance, returning
 * a cell, a draw point or a spot index, or test the hit boxes, returning a 1-based position. Until
 * initBoardCoordinates runs, every row of the spot table is zero.
 */
package de.lorvolin.muehlefree.boardView.helper;

import android.graphics.Point;

import de.lorvolin.muehlefree.game.newonline.MyLogger;
import de.lorvolin.muehlefree.zman.exception.IllegalPositionException;

public class CoordHelper {

	static int _boardWidth;
	static int _boardHeight;
	
	/**
	 * Die Touch-Absicht abzüglich des Offsets,  
	 * sortiert und manuell für unterschiedliche Bildschirmgrößen eingestell
	 * Ablesen des Feldes gemäss folgender Struktur: <br>
	 * Struktur: 0-2 (oben), 3-5 (mitte), 6-8 (unten), 9-11 (links) 12-14 (Mitte), 15-17,18-20,21-23
	 */

    public static final int WHITE_SET_POSITION = 25;
    /**
     * Codes 25-28 lie just above the board positions 1-24, so position2Coords can tell them apart
     * from board spots. Each code picks one group of stonesOutside.
     */
    public static final int WHITE_REMOVE_POSITION = 27;
    public static final int BLACK_SET_POSITION = 26;
    public static final int BLACK_REMOVE_POSITION = 28;
	/**
	 * gibt die Touch-x/y-Koordinaten der Felder an
	 * Das Array bildet Spiel-Positionen der entsprechenden Touch-Position
	 */
	private int offsetX = 20;
	private int offsetY = 20;

	/**
	 * Column indices into a row of position or into the last dimension of stonesOutside. HIDE is a
	 * 0/1 taken flag, ABS_X/ABS_Y hold a centre, and MIN/MAX hold the inclusive hit box.
	 */
	private final int HIDE = 0;
	private final int ABS_X = 1;
	private final int ABS_Y = 2;
	private final int MIN_X = 3;
	private final int MAX_X = 4;
	private final int MIN_Y = 5;
	private final int MAX_Y = 6;
	private final int MARK = 7;
	/**
	 * One row per board spot: row i is position i+1 in the 1-24 numbering used by
	 * coordiantes2Position and position2Coords.
	 */
	private int[][] position = new int[24][8];
	/**
	 * The index is the spot number 0-23 and the value is its cell in the 7x7 grid, 0-6 per axis.
	 * For example, cell (4,2) is spot 17, and the centre cell (3,3) is no spot.
	 */
	private static Point[] mSpotCoordinates = new Point[]{
		new Point(3, 1), // Oben Mitte 0
		new Point(5, 3), // Rechts Mitte 1
		new Point(3, 5), // Unten Mitte 2
		new Point(1, 3), // Links Mitte 3
		new Point(3, 4), // Unten mitte mitte 4

		new Point(2, 3), // Links Mitte mitte 5
		new Point(3, 2), // Oben Mitte mitte 6
		new Point(4, 3), // Rechts Mitte mitte 7
		new Point(6, 3), // Rechts Mitte außen 8
		new Point(3, 6), // Unten Mitte außen 9

		new Point(0, 3), // Links Mitte außen 10
		new Point(3, 0), // Oben Mitte außen 11
		new Point(1, 1), // Oben links 12
		new Point(1, 5), // Unten links 13
		new Point(5, 5), // Unten rechts 14

		new Point(5, 1), // Oben rechts 15
		new Point(4, 4), // Unten mitte rechts mitte 16
		new Point(4, 2), // Oben mitte rechts mitte 17
		new Point(2, 2), // Oben mitte links mitte 18
		new Point(2, 4), // Unten mitte links mitte 19

		new Point(0, 6), // Unten links außen 20
		new Point(6, 6), // Unten rechts außen 21
		new Point(6, 0), // Oben rechts außen 22
		new Point(0, 0) // Oben links außen 23
	};

	/**
	 * The draw point for each grid cell, indexed [x][y] like the values of mSpotCoordinates. Every
	 * distance lookup skips null cells, but getDrawCoordsByBoard returns an entry directly, so a
	 * null cell yields null there.
	 */
	public static Point[][] _ccordinates = new Point[7][7];

    /**
     * Returns the one shared instance and creates it on the first call. The constructor is
     * private, so this is the only way to get an instance.
     */
    public static CoordHelper init() {
        if(_helper == null) {
            _helper = new CoordHelper();
        }
        return _helper;
    }

    static CoordHelper _helper;

    /**
     * Four groups of 3x3 slots for stones beside the board; each slot uses the same column layout
     * as position. position2Coords uses group 0 for white set, 3 for black set, 1 for white remove
     * and 2 for black remove.
     */
    private int[][][][] stonesOutside = new int[4][3][3][8];

	/**
	 * Konstruktor
	 */
	private CoordHelper() {
	}

	/**
	 * Scales fractions of the board size to pixels, truncating. With width 1000 and height 800,
	 * (0.503, 0.052) gives (503, 41).
	 */
	private Point getPointFromPercentage(double xPercentage, double yPercentage) {
		return new Point((int) (xPercentage * _boardWidth), (int) (yPercentage * _boardHeight));
	}

	/**
	 * Stores the board size, then sets each spot centre from fixed fractions, row by row from top
	 * left. Spots 0-2 form the outer top row, 9-14 the middle row, and 21-23 the outer bottom row.
	 * It then builds a hit box around each centre.
	 */
	public void initBoardCoordinates(int max_x, int max_y, int marge_x, int marge_y) {
		/**
		* Spielbreite und Spielhöhe abspeichern
		*/
		MyLogger.LogEvent("Init Board coordinates");
		// These are static, so every instance shares them. The nearest-node searches also use the
		// width as their starting distance.
		_boardWidth = max_x;
		_boardHeight = max_y;

		// Spielfeld: x und y-Eckkoordinaten festlegen:
		position[0][ABS_X] = getPointFromPercentage(0.045, 0.052).x;
		position[0][ABS_Y] = getPointFromPercentage(0.045, 0.052).y;
		position[1][ABS_X] = getPointFromPercentage(0.503, 0.052).x;
		position[1][ABS_Y] = getPointFromPercentage(0.503, 0.052).y;
		position[2][ABS_X] = getPointFromPercentage(0.955, 0.052).x;
		position[2][ABS_Y] = getPointFromPercentage(0.955, 0.052).y;
		position[3][ABS_X] = getPointFromPercentage(0.21, 0.22).x;
		position[3][ABS_Y] = getPointFromPercentage(0.21, 0.22).y;
		position[4][ABS_X] = getPointFromPercentage(0.503, 0.22).x;
		position[4][ABS_Y] = getPointFromPercentage(0.503, 0.22).y;
		position[5][ABS_X] = getPointFromPercentage(0.783, 0.22).x;
		position[5][ABS_Y] = getPointFromPercentage(0.783, 0.22).y;
		position[6][ABS_X] = getPointFromPercentage(0.376, 0.387).x;
		position[6][ABS_Y] = getPointFromPercentage(0.376, 0.387).y;
		position[7][ABS_X] = getPointFromPercentage(0.503, 0.387).x;
		position[7][ABS_Y] = getPointFromPercentage(0.503, 0.387).y;
		position[8][ABS_X] = getPointFromPercentage(0.62, 0.387).x;
		position[8][ABS_Y] = getPointFromPercentage(0.62, 0.387).y;
		position[9][ABS_X] = getPointFromPercentage(0.045, 0.51).x;
		position[9][ABS_Y] = getPointFromPercentage(0.045, 0.51).y;
		position[10][ABS_X] = getPointFromPercentage(0.21, 0.51).x;
		position[10][ABS_Y] = getPointFromPercentage(0.21, 0.51).y;
		position[11][ABS_X] = getPointFromPercentage(0.376, 0.51).x;
		position[11][ABS_Y] = getPointFromPercentage(0.376, 0.51).y;

		position[12][ABS_X] = getPointFromPercentage(0.62, 0.51).x;
		position[12][ABS_Y] = getPointFromPercentage(0.62, 0.51).y;
		position[13][ABS_X] = getPointFromPercentage(0.783, 0.51).x;
		position[13][ABS_Y] = getPointFromPercentage(0.783, 0.51).y;
		position[14][ABS_X] = getPointFromPercentage(0.955, 0.51).x;
		position[14][ABS_Y] = getPointFromPercentage(0.955, 0.51).y;
		position[15][ABS_X] = getPointFromPercentage(0.376, 0.623).x;
		position[15][ABS_Y] = getPointFromPercentage(0.376, 0.623).y;
		position[16][ABS_X] = getPointFromPercentage(0.503, 0.627).x;
		position[16][ABS_Y] = getPointFromPercentage(0.503, 0.627).y;
		position[17][ABS_X] = getPointFromPercentage(0.62, 0.623).x;
		position[17][ABS_Y] = getPointFromPercentage(0.62, 0.623).y;
		position[18][ABS_X] = getPointFromPercentage(0.21, 0.785).x;
		position[18][ABS_Y] = getPointFromPercentage(0.21, 0.785).y;
		position[19][ABS_X] = getPointFromPercentage(0.503, 0.785).x;
		position[19][ABS_Y] = getPointFromPercentage(0.503, 0.785).y;
		position[20][ABS_X] = getPointFromPercentage(0.783, 0.785).x;
		position[20][ABS_Y] = getPointFromPercentage(0.783, 0.785).y;
		position[21][ABS_X] = getPointFromPercentage(0.05, 0.95).x;
		position[21][ABS_Y] = getPointFromPercentage(0.05, 0.95).y;
		position[22][ABS_X] = getPointFromPercentage(0.503, 0.95).x;
		position[22][ABS_Y] = getPointFromPercentage(0.503, 0.95).y;
		position[23][ABS_X] = getPointFromPercentage(0.955, 0.95).x;
		position[23][ABS_Y] = getPointFromPercentage(0.955, 0.95).y;
		// Eckpunkt Felder Initialisieren
		int spacing = marge_x - 10;
		// ABS_X was just recomputed from the fractions above, so calling this method again does
		// not add the shift twice.
		for (int i = 0; i < position.length; i++) {
			int x = position[i][ABS_X];
			int y = position[i][ABS_Y];

			// Offset der Draw Position hinzufügen
			x = x + marge_y;

			// Only the x centre is shifted, by marge_y; y stays as computed. With 1000x800,
			// marge_x 50 and marge_y 30, row 1 gets x 533 with box 493..573, and y 41 with box
			// 1..81.
			position[i][ABS_X] = x;

			position[i][MIN_X] = x - spacing;
			position[i][MAX_X] = x + spacing;
			position[i][MIN_Y] = y - spacing;
			position[i][MAX_Y] = y + spacing;

		}

	}

    /**
     * Returns the first cell, scanning x then y, whose draw point lies strictly closer than 30
     * pixels to the touch, or (-1,-1) if none does. The radius is fixed and does not scale with
     * the board size.
     */
    public Point getBoardCoordsByTouch(Point xy) {
        Point p = new Point();
        p.set(-1, -1);
        for (int x = 0; x < _ccordinates.length; x++) {
            for (int y = 0; y < _ccordinates[x].length; y++) {
                if (_ccordinates[x][y] != null) {
                    if (Math.sqrt(
                            (xy.x - _ccordinates[x][y].x) * (xy.x - _ccordinates[x][y].x) +
                                    (xy.y - _ccordinates[x][y].y) * (xy.y - _ccordinates[x][y].y)
                    ) < 30) {
                        return new Point(x, y);
                    }
                }
            }
        }
        return p;
    }

    /**
     * A negative cell, such as the (-1,-1) miss from getBoardCoordsByTouch, yields a new (-1,-1).
     * Otherwise the stored grid Point itself is returned, and callers must pass cells 0-6.
     */
    public Point getDrawCoordsByBoard(Point xy) {
        if (xy.x >= 0 && xy.y >= 0) {
            return _ccordinates[xy.x][xy.y];
        }
        return new Point(-1, -1);
    }

    /**
     * A linear search using Point.equals; a cell with no spot, such as (3,3), gives -1.
     */
    public int getSpotByBoardCoordinates(Point xy) {
        for (int i = 0; i < mSpotCoordinates.length; i++) {
            if (mSpotCoordinates[i].equals(xy)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * When no grid point is closer than the board width, the default cell (0,0) is used, and that
     * resolves to spot 23.
     */
    public int getNearestSpotByTouchCoordinates(Point xy) {
        return getSpotByBoardCoordinates(getNearestNodeBoardCoords(xy));
    }

    /**
     * Returns the stored Point from mSpotCoordinates itself; spot must be below 24.
     */
    @Deprecated
    public Point getBoardCoordsbySpot(int spot) {
        if (spot >= 0) {
            return mSpotCoordinates[spot];
        }
        return new Point(-1, -1);
    }

    /*
    getNearestNode
    Suche den nächsten Punkt
     */
    public Point getNearestNodeDrawCoords(Point touch_xy) {
        // Only points closer than the board width count. If none is, the (0,0) placeholder is
        // returned, and callers cannot tell it from a real point at the origin.
        double nearestDistance = _boardWidth;
        Point nearestNode = new Point(0, 0);
        // Ganze Matrix durchsuchen
        for (int x = 0; x < _ccordinates.length; x++) {
            for (int y = 0; y < _ccordinates[x].length; y++) {
                if (_ccordinates[x][y] != null) {
                    int w = Math.abs(_ccordinates[x][y].x - touch_xy.x);
                    int h = Math.abs(_ccordinates[x][y].y - touch_xy.y);
                    double d = Math.sqrt(w * w + h * h);
                    if (d < nearestDistance) {
                        nearestDistance = d;
                        // Keeps the grid's own Point object; the strict comparison leaves ties
                        // with the earlier cell in scan order.
                        nearestNode = _ccordinates[x][y];
                    }
                }

            }
        }
        // Ergebnis zurückliefern. Falls nicht vorhanden wurde 0,0 eingetragen
        return nearestNode;
    }

    /*
    getNearestNode
    Suche den nächsten Punkt, der befüllt ist.
     */
    public Point getNearestNodeBoardCoords(Point touch_xy) {
        double nearestDistance = _boardWidth;
        Point nearestNode = new Point(0, 0);
        // Ganze Matrix durchsuchen
        for (int x = 0; x < _ccordinates.length; x++) {
            for (int y = 0; y < _ccordinates[x].length; y++) {
                if (_ccordinates[x][y] != null) {
                    int w = Math.abs(_ccordinates[x][y].x - touch_xy.x);
                    int h = Math.abs(_ccordinates[x][y].y - touch_xy.y);
                    double d = Math.sqrt(w * w + h * h);
                    if (d < nearestDistance) {
                        nearestDistance = d;
                        // Records the cell indices rather than the draw point, so the result can
                        // feed getSpotByBoardCoordinates.
                        nearestNode = new Point(x, y);
                    }
                }

            }
        }
        // Ergebnis zurückliefern. Falls nicht vorhanden wurde 0,0 eingetragen
        return nearestNode;
    }

    /**
     * Returns the 1-based position of the first hit box that contains the point, boundaries
     * included, or 0 if none does. With the example above, (533, 41) gives 2.
     */
    public int coordiantes2Position(int x, int y) {
        for (int i = 0; i < position.length; i++) {
            if (((x >= position[i][MIN_X]) && (x <= position[i][MAX_X])) &&
                    ((y >= position[i][MIN_Y]) && (y <= position[i][MAX_Y]))) {
                // Spielposition im Koordinatensystem 1-24
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Truncates toward zero before testing, so 533.9 counts as 533.
     */
    public int coordiantes2Position(float fx, float fy) {
        int x = (int) fx;
        int y = (int) fy;
        for (int i = 0; i < position.length; i++) {
            if (((x >= position[i][MIN_X]) && (x <= position[i][MAX_X])) &&
                    ((y >= position[i][MIN_Y]) && (y <= position[i][MAX_Y]))) {
                // Spielposition im Koordinatensystem 1-24
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * For the set codes this also marks a slot as taken, because it goes through position2Coords.
     */
    public Point position2Coord(int i) throws IllegalPositionException {
        int[] cords = position2Coords(i);
        return new Point(cords[0], cords[1]);
    }

    /**
     * Augelesene Position ins Koordinatensystem.
     *
     * @return position
     */
    private int[] position2Coords(int i) throws IllegalPositionException {
        // Positions 1-24 read the spot centre. The set codes claim the first free slot of their
        // group and mark it, so each call hands out a new slot. The remove codes return the first
        // taken slot without changing it. Any other code, a full set group or a remove group with
        // nothing taken throws.
        int[] cord = new int[2];
        // Spielbrett
        if (i >= 1 && i <= 24) {
            // Position - 1 da Array 0-23 hat
            cord[0] = position[i - 1][ABS_X];
            cord[1] = position[i - 1][ABS_Y];
            return cord;
        }
        // Weiss Setze
        if (i == CoordHelper.WHITE_SET_POSITION) {

            // White scans group 0 backward, so its first call gets slot [2][2]; black scans group
            // 3 forward, starting at [0][0].
            for (int x = stonesOutside[0].length - 1; x >= 0; x--) {
                for (int y = stonesOutside[0][x].length - 1; y >= 0; y--) {
                    if (stonesOutside[0][x][y][HIDE] == 0) {
                        stonesOutside[0][x][y][HIDE] = 1;
                        cord[0] = stonesOutside[0][x][y][ABS_X];
                        cord[1] = stonesOutside[0][x][y][ABS_Y];
                        return cord;
                    }
                }
            }
        }
        // Schwarz Setze
        else if (i == CoordHelper.BLACK_SET_POSITION) {

            for (int x = 0; x < stonesOutside[3].length; x++) {
                for (int y = 0; y < stonesOutside[3][x].length; y++) {
                    if (stonesOutside[3][x][y][HIDE] == 0) {
                        stonesOutside[3][x][y][HIDE] = 1;
                        cord[0] = stonesOutside[3][x][y][ABS_X];
                        cord[1] = stonesOutside[3][x][y][ABS_Y];
                        return cord;
                    }
                }
            }
        }
        // Weiss Entferne
        else if (i == CoordHelper.WHITE_REMOVE_POSITION) {

            // White remove scans the rows of group 1 from the last and the columns forward; black
            // remove scans the rows of group 2 forward and the columns from the last.
            for (int x = stonesOutside[1].length - 1; x >= 0; x--) {
                for (int y = 0; y < stonesOutside[1][x].length; y++) {
                    if (stonesOutside[1][x][y][HIDE] == 1) {
                        cord[0] = stonesOutside[1][x][y][ABS_X];
                        cord[1] = stonesOutside[1][x][y][ABS_Y];
                        return cord;
                    }
                }
            }
        }
        // Schwarz Entferne
        else if (i == CoordHelper.BLACK_REMOVE_POSITION) {
            for (int x = 0; x < stonesOutside[2].length; x++) {
                for (int y = stonesOutside[2][x].length - 1; y >= 0; y--) {
                    if (stonesOutside[2][x][y][HIDE] == 1) {
                        cord[0] = stonesOutside[2][x][y][ABS_X];
                        cord[1] = stonesOutside[2][x][y][ABS_Y];
                        return cord;
                    }
                }
            }
        }
        // Reached for codes 0 or 29 and above, and when a group has no matching slot.
        throw new IllegalPositionException("GameWindow: Keine Umwandlung möglich " + i);
    }

    /**
     * Builds a new Point per spot centre; index i is position i+1, and every point is (0,0) before
     * initBoardCoordinates.
     */
    public Point[] getPointsArray() {
        Point[] points = new Point[24];
        for (int i = 0; i < position.length; i++) {
            points[i] = new Point(position[i][ABS_X], position[i][ABS_Y]);
        }
        return points;
    }
}
