/*
 * Three setup routines configure a ConvenientBanner with BannerAdapter pages built from the given
 * data and forward item clicks to the listener. Each one auto-turns every 5000 ms and loops only
 * when there is more than one item. They differ in the indicator: the default and share variants
 * show dots with different drawables and hide them for a single item, while the static variant
 * always hides them.
 */
package com.cynelin.cosmetology.modular_base.util2;

import com.cynelin.cosmetology.modular_base.R;
import com.cynelin.cosmetology.modular_base.base.adapter.BannerAdapter;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.List;

public class BannerHelper {

    public static void initBanner(ConvenientBanner convenientBanner, List<Object> data, com.bigkoo.convenientbanner.listener.OnItemClickListener listener) {
        // Stopping first means calling this again on the same banner, for example to swap in new
        // data, restarts turning cleanly with the new pages.
        convenientBanner.stopTurning();//停止翻页
        // The method reference evaluates listener at once, so a null listener throws here, and
        // data must also be non-null for the size checks below.
        convenientBanner.setPages(new BannerAdapter(), data)
                .setOnItemClickListener(listener::onItemClick);
        convenientBanner.setPointViewVisible(true); //设置指示器是否可见
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);//设置指示器位置（左、中、右）
        convenientBanner.setPageIndicator(new int[]{R.drawable.unselect_point, R.drawable.select_point}); //设置指示器圆点
        convenientBanner.setCanLoop(data.size() > 1);
        convenientBanner.startTurning(5000L);
        // This check runs after the dots were switched on above, so for an empty or one-image list
        // they end up hidden and the page does not loop.
        if (data.size() <= 1) {
            convenientBanner.setPointViewVisible(false);
        }

    }

    public static void initShareBanner(ConvenientBanner convenientBanner, List<Object> data, com.bigkoo.convenientbanner.listener.OnItemClickListener listener) {
        convenientBanner.stopTurning();//停止翻页
        convenientBanner.setPages(new BannerAdapter(), data)
                .setOnItemClickListener(listener::onItemClick)
                .setPointViewVisible(true) //设置指示器是否可见
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL) //设置指示器位置（左、中、右）
                .setPageIndicator(new int[]{R.drawable.ic_share_unselect_point, R.drawable.ic_share_select_point})
                .setCanLoop(data.size() > 1)
                .startTurning(5000L);
        if (data.size() <= 1) {
            convenientBanner.setPointViewVisible(false);
        }
    }

    public static void initStaticBanner(ConvenientBanner convenientBanner, List<Object> data, com.bigkoo.convenientbanner.listener.OnItemClickListener listener) {
        convenientBanner.stopTurning();//停止翻页
        convenientBanner.setPages(new BannerAdapter(), data)
                .setOnItemClickListener(listener::onItemClick);
        convenientBanner.setPointViewVisible(false); //设置指示器是否可见
        convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);//设置指示器位置（左、中、右）
        convenientBanner.setPageIndicator(new int[]{R.drawable.unselect_point, R.drawable.select_point});//设置指示器圆点
        convenientBanner.setCanLoop(data.size() > 1);
        convenientBanner.startTurning(5000L);
    }
}
