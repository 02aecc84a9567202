/*
 * Calls AdController's static rules directly, with no app launch. findAdapter maps a platform id
 * over a list of adapter classes to a two-element array of class and bid type, or to null.
 * chooseWinner picks one adapter from a list by bid price. Each test ends by clearing the service
 * registry through AppDriver.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ads.adapters.BigoBannerAdapter;
import com.ads.adapters.InterstitialAdapter;
import com.ads.adapters.MaticooInterstitialAdapter;
import com.ads.adapters.OrtbS2sInterstitialVideo;
import com.ads.adapters.OrtbVastVideoAdapter;
import com.ads.adapters.VungleS2SRewardVideoAdapter;
import com.ads.adapters.RewardVideoAdapterBase;
import com.utils.AdsBidType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import match.objects.tiles.matching.puzzle.AppDriver;

import java.util.Arrays;

import config.AdPlatConfig;
import config.AdRequest2;

/** The rules the mediation rests on: which adapter and request type a platform id names, and who wins a bid. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerRulesTest {

    @After
    public void end() {
        AppDriver.endProcess();
    }


    /**
     * Builds a bidder with a fixed price. Every bidder uses the same adapter class, so only the
     * platform id and the price differ between them.
     */
    private static RewardVideoAdapterBase bidder(int platId, double price) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        RewardVideoAdapterBase adapter = new OrtbVastVideoAdapter(null, new AdRequest2(4, "VIDEO"), plat, null);
        adapter.setBidAdPrice(price);
        return adapter;
    }

    @Test
    public void platformIdsNameTheAdapterAndItsRequestType() {
        Class<?>[] interstitials = {MaticooInterstitialAdapter.class, OrtbS2sInterstitialVideo.class};
        // Wrapping the returned array in a list lets one assertEquals compare both class and bid
        // type.
        assertEquals(Arrays.asList(MaticooInterstitialAdapter.class, AdsBidType.WTF), Arrays.asList(AdController.findAdapter(interstitials, 258)));
        assertEquals(Arrays.asList(OrtbS2sInterstitialVideo.class, AdsBidType.S2S), Arrays.asList(AdController.findAdapter(interstitials, 3)));
        // 25801 loses its last two digits to become 258, which names the same adapter as the line
        // above.
        assertEquals("ids above 10000 fold by dropping two digits", MaticooInterstitialAdapter.class, AdController.findAdapter(interstitials, 25801)[0]);
        // An id that no listed adapter claims gives null, not an empty array.
        assertNull(AdController.findAdapter(interstitials, 999));
        Class<?>[] banners = {BigoBannerAdapter.class};
        // Within one adapter class the id decides the bid type: 224 gives C2S and 154 gives WTF.
        assertEquals(AdsBidType.C2S, AdController.findAdapter(banners, 224)[1]);
        assertEquals(AdsBidType.WTF, AdController.findAdapter(banners, 154)[1]);
    }

    @Test
    public void theHighestPositiveBidWinsAndTheFirstOfEqualBids() {
        RewardVideoAdapterBase low = bidder(3, 0.5);
        RewardVideoAdapterBase high = bidder(790, 2.0);
        RewardVideoAdapterBase tie = bidder(789, 2.0);
        // high and tie both bid 2.0; high comes first in the list, so it wins, and low loses at
        // 0.5.
        assertSame(high, AdController.chooseWinner(Arrays.asList(low, high, tie)));
        // A bid of 0 never counts, so a list where all bids are 0 gives null.
        assertNull("no bid above 0", AdController.chooseWinner(Arrays.asList(bidder(3, 0), bidder(790, 0))));
    }
}
