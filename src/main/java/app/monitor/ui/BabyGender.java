/*
 * Lists the baby gender choices that key display styles, plus an unselected value.
 */
package app.monitor.ui;

public enum BabyGender {
    BABY_GIRL,
    BABY_BOY,
    BABY_NOT_SELECTED
}
