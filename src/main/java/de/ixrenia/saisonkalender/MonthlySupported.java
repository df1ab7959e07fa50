/*
 * Callback that hands an implementer the ProxyPagerAdapter used for monthly paging.
 */
package de.ixrenia.saisonkalender;

public interface MonthlySupported {

    void setMonthlyViewPagerAdapter(ProxyPagerAdapter adapter);

}
