/*
 * Choices for a single tap; handleSingleTap currently does nothing for either.
 */
package com.syvano.liven.effects;

public enum SingleTapAction {
    NONE            ,
    PUSH_PARTICLES
}
