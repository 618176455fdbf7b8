package com.fenrimex.team.ybyh.utils.magicindicator.abs;

/**
 * The view a {@link com.fenrimex.team.ybyh.utils.magicindicator.MagicIndicator} shows; it hears
 * the bound pager's page events.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Called once the navigator's view has been added to its MagicIndicator.
     */
    void onAttachToMagicIndicator();
}
