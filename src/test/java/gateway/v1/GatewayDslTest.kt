/*
 * Checks the Kotlin builder DSL over the gateway's protobuf messages. A request built with nested
 * builders survives a round trip through bytes, and copy changes one field. The write-only
 * ErrorDsl accepts sets but throws on reads.
 */
package gateway.v1

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GatewayDslTest {

    @Test
    fun adRequestBuiltByTheDslSurvivesTheWire() {
        val request = adRequest {
            placementId = "rewardedVideo"
            webviewVersion = 3
            bannerSize = bannerSize {
                width = 320
                height = 50
            }
            staticDeviceInfo = staticDeviceInfo {
                bundleId = "match.objects.tiles.matching.puzzle"
                // This value is 2^33, above Int.MAX_VALUE, so the round trip shows the field keeps
                // a 64-bit value.
                totalRamMemory = 8_589_934_592
                stores.addAll(listOf("google"))
            }
        }

        val parsed = AdRequestOuterClass.AdRequest.parseFrom(request.toByteArray())
        assertEquals("rewardedVideo", parsed.placementId)
        assertEquals(3, parsed.webviewVersion)
        assertEquals(50, parsed.bannerSize.height)
        assertEquals(8_589_934_592, parsed.staticDeviceInfo.totalRamMemory)
        assertEquals(listOf("google"), parsed.staticDeviceInfo.storesList)

        // copy starts from parsed, so height stays 50 while width becomes 728; protobuf messages
        // are immutable, so parsed keeps 320.
        val wider = parsed.bannerSize.copy { width = 728 }
        assertEquals(728, wider.width)
        assertEquals(50, wider.height)
    }

    @Test
    fun writeOnlyDslSetsTheMessageAndRefusesReads() {
        val dsl = ErrorDsl.create(ErrorOuterClass.Error.newBuilder())
        dsl.errorText = "no fill"
        assertEquals("no fill", dsl.build().errorText)
        // runCatching captures the exception from the read; the check passes only for
        // UnsupportedOperationException.
        assertTrue(runCatching { dsl.errorText }.exceptionOrNull() is UnsupportedOperationException)
    }
}
