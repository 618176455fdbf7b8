/*
 * Builds each widget by hand inside a vertical LinearLayout that serves as the content of an empty
 * activity. A helper makes pagers that show one plain view per page for a given count. The
 * indicator test binds a CommonNavigator of three scaling titles to a pager through
 * ViewPagerHelper, with each title's click turning the pager. It checks that the selected title
 * takes the selected color whether the change came from a tap or from the pager. Other tests drive
 * MainNaviView over a four page pager and check a banner's image loading, timed paging, stopping
 * and tap positions.
 */
package com.fenrimex.team.ybyh.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.ybyh.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.ybyh.widge.MainNaviView;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;
import com.fenrimex.team.ybyh.widge.mybanner.loader.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tabs and pagers: a tab tap turns the bound pager, the pager's page marks its tab; the banner. */
@RunWith(RobolectricTestRunner.class)
public class PagerTabsTest {

    private Activity activity;
    /**
     * The vertical container every test adds its widgets to.
     */
    private LinearLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
    }

    /**
     * Returns a pager of the given page count, sized 480 by 400 and already added to root.
     */
    private ViewPager pager(int pages) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so identity decides the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                // instantiateItem must put the page into the container itself; destroyItem takes
                // it out again.
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(480, 400));
        return pager;
    }

    @Test
    public void tabTapTurnsPagerAndPageMarksTab() {
        ViewPager pager = pager(3);
        MagicIndicator indicator = new MagicIndicator(activity);
        // Index 0 places the indicator above the pager added earlier.
        root.addView(indicator, 0, new LinearLayout.LayoutParams(480, 50));
        List<SimplePagerTitleView> titles = new ArrayList<>();
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView title = new ScaleTransitionPagerTitleView(context);
                title.setText("tab" + index);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.BLACK);
                // A title's click only turns the pager; the title colors follow from the pager
                // through the bind below.
                title.setOnClickListener(v -> pager.setCurrentItem(index));
                // titles.get(i) is taken below as tab i, which relies on the navigator asking for
                // titles in index order.
                titles.add(title);
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator line = new LinePagerIndicator(context);
                line.setMode(LinePagerIndicator.MODE_EXACTLY);
                line.setColors(Color.YELLOW);
                return line;
            }
        });
        indicator.setNavigator(navigator);
        // The bind lets the pager's page changes reach the indicator, which marks the matching
        // title as selected.
        ViewPagerHelper.bind(indicator, pager);
        // Idling runs the posted layout and first selection, after which tab 0 has the selected
        // color.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, titles.get(0).getCurrentTextColor());

        titles.get(2).performClick();
        // The page and the colors have already changed when the click returns, so no idle is
        // needed here.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Color.BLACK, titles.get(2).getCurrentTextColor());
        assertEquals(Color.GRAY, titles.get(0).getCurrentTextColor());

        // A change made on the pager with no animation marks tab 1 and clears tab 2.
        pager.setCurrentItem(1, false);
        assertEquals(Color.BLACK, titles.get(1).getCurrentTextColor());
        assertEquals(Color.GRAY, titles.get(2).getCurrentTextColor());
    }

    @Test
    public void bottomBarTabsTurnTheMainPager() {
        ViewPager pager = pager(4);
        MainNaviView bar = new MainNaviView(activity);
        root.addView(bar);
        // init ties the bar's tabs to this pager.
        bar.init(pager);
        TextView mall = findText(bar, "积分商城");
        ((View) mall.getParent()).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(mall.isSelected());
        pager.setCurrentItem(0, false);
        // Turning the pager back to 0 selects the first tab's label and deselects the mall label.
        assertTrue(findText(bar, "首页").isSelected());
        assertEquals(false, mall.isSelected());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text;
     * returns null if none matches.
     */
    private TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // contentEquals compares the CharSequence as it is, so styled text still matches.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void bannerPagesImagesOnTimerAndReportsTaps() {
        List<Object> loaded = new ArrayList<>();
        List<ImageView> views = new ArrayList<>();
        List<Integer> taps = new ArrayList<>();
        Banner banner = new Banner(activity);
        root.addView(banner, new LinearLayout.LayoutParams(480, 200));
        // Three images, a 4 s interval and a tap listener; start() loads every image through the
        // loader at once and in order, as the next assert shows.
        banner.setImages(Arrays.asList("a.png", "b.png", "c.png"))
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        loaded.add(path);
                        views.add(imageView);
                    }
                })
                .setDelayTime(4000)
                .setOnBannerListener(taps::add)
                .start();
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), loaded);
        // The banner's first child is the pager that holds its images.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // One 4000 ms interval turns the pager from item 0 to item 1.
        TestSupport.idleFor(4000);
        assertEquals(1, pages.getCurrentItem());
        banner.stopAutoPlay();
        // After stopAutoPlay, two further intervals pass with no turn.
        TestSupport.idleFor(8000);
        assertEquals(1, pages.getCurrentItem());

        // views holds the image views in the order a, b, c were loaded, so the third one reports
        // position 2 from 0.
        views.get(2).performClick();
        assertEquals(Arrays.asList(2), taps);
    }
}
