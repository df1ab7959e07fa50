/*
 * Implemented by tab activities that reset their views when their tab indicator is tapped.
 */
package de.ixrenia.saisonkalender;

public interface Resettable {

    void resetViews();
    
}
