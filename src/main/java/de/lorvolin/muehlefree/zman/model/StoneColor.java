/*
 * Three stone colors; NONE stands for the absence of a stone.
 */
package de.lorvolin.muehlefree.zman.model;

public enum StoneColor {
    WHITE, BLACK, NONE
}
