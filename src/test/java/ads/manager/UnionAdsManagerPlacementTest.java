package ads.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AdPlatConfig2;

/**
 * Banner placement: showBanner reads pos 1 as bottom with disTop - 10000 as the bottom margin and
 * pos 2 as top; the collapsible banner and banner 3 use the last digit of pos and disTop as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionAdsManagerPlacementTest {

    private static RelativeLayout.LayoutParams slot(RelativeLayout container) {
        View view = container.getChildAt(container.getChildCount() - 1);
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void bannersArePlacedTopOrBottomInTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        AdsManager2 manager = UnionAdsManager.getInstance();
        manager.initBanner(new AdPlatConfig2(1, "BANNER"), activity, null, container);
        manager.initCollaspBanner(new AdPlatConfig2(1, "BANNER2"), activity, null, null);

        manager.showBanner(1, false, 10050);
        assertEquals(RelativeLayout.TRUE, slot(container).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(50, slot(container).bottomMargin);

        manager.showBanner(1, false, 80);
        assertEquals("up to 10000 gives no margin", 0, slot(container).bottomMargin);

        manager.showBanner(2, false, 10050);
        assertEquals(RelativeLayout.TRUE, slot(container).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(1, container.getChildCount());

        manager.showCollaspBanner(21, false, 30);
        assertEquals(RelativeLayout.TRUE, slot(container).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(30, slot(container).bottomMargin);
        assertEquals("one banner at a time", 1, container.getChildCount());
    }
}
