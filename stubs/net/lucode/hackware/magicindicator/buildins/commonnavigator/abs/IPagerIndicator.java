// Stand-in for MagicIndicator's IPagerIndicator (not served): a view drawn under the titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The navigator's title views, laid out in the indicator's own coordinates. */
    void onPositionDataProvide(List<View> titleViews);
}
