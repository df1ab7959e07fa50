/*
 * Contract for adapters that give a title for each page position and remember the last chosen
 * position.
 */
package de.ixrenia.saisonkalender;

public interface ProvidesTitle {

    int getLastPosition();

    void setLastPosition(int lastPosition);

    String getTitle(int position);

}
