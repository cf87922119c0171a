package app.config4;

import static org.junit.Assert.assertEquals;

import com.calvero.client.api.CALVERO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Config values: missing keys, run-time overrides, and the "current;a,b" channel list. */
@RunWith(RobolectricTestRunner.class)
public class PropertiesLoaderTest {

    @After
    public void tearDown() {
        CALVERO.getInstance().setConfigProperties("{\"ChannelName\":\"website\",\"AbsentKey\":\"\"}");
    }

    @Test
    public void missingKeyGivesEmptyOrTheDefault() {
        CALVERO sdk = CALVERO.getInstance();
        assertEquals("", sdk.getConfigValue("AbsentKey"));
        assertEquals("fallback", sdk.getConfigValue("AbsentKey", "fallback"));
        assertEquals("", sdk.getConfigValue(""));
        sdk.setConfigProperties("{\"AbsentKey\":\"set at run time\"}");
        assertEquals("set at run time", sdk.getConfigValue("AbsentKey", "fallback"));
    }

    @Test
    public void channelNameListsTheCurrentAndThePayChannels() {
        CALVERO.getInstance().setConfigProperties("{\"ChannelName\":\"website;googleplay,onestore\"}");
        assertEquals("website", ChannelConfig.getPrimaryChannel());
        assertEquals(Arrays.asList("googleplay", "onestore"), ChannelConfig.getChannelNames());
        assertEquals(Arrays.asList("website", "googleplay", "onestore"), ChannelConfig.getChannelNamesWithPrimary());
    }
}
