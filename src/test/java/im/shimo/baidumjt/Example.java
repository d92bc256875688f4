/*
 * Drives the bridge module against the real analytics SDK under Robolectric, the way a host app
 * would. It starts the module with debug enabled and then logs one event of each kind: a plain
 * event, a timed start and end pair, and an event with a given duration.
 */
package im.shimo.baidumjt;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Does the host app's part against the real SDK: mvn test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        // Uploads go to a closed port on this machine, so nothing leaves it.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        // Sends Android log output to the console, so the SDK's debug logging shows up in the test
        // run.
        ShadowLog.stream = System.out;

        RNBaiduMjtModule mjt = (RNBaiduMjtModule) new RNBaiduMjtPackage()
                .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
        mjt.start(JavaOnlyMap.of("appKey", "example", "channel", "example", "enableDebug", true));
        mjt.logEvent("share", "wechat", JavaOnlyMap.of("page", "home", "count", 2.0));
        mjt.eventStart("edit", "doc");
        mjt.eventEnd("edit", "doc", JavaOnlyMap.of("page", "home"));
        // Passes null attributes to cover the case with no attribute map against the real SDK.
        mjt.logEventWithDurationTime("read", "doc", 1500, null);
        // The SDK records and sends on its own threads.
        Thread.sleep(5000);
    }
}
