/*
 * Checks that each bridge call becomes the matching StatService call, with its arguments
 * converted. StatService is statically mocked, so the real SDK never runs. setUp opens the static
 * mock before building the module, and tearDown closes it, because a static mock left open would
 * leak into later tests. The tests cover several rules: JavaScript numbers arrive as doubles and
 * are narrowed to int or long, only string attributes survive, and options are applied in a fixed
 * order ending with start.
 */
package im.shimo.baidumjt;

import static com.baidu.mobstat.SendStrategyEnum.*;
import static com.baidu.mobstat.StatService.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.baidu.mobstat.StatService;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNBaiduMjtModuleTest {
    /**
     * The attribute map the conversion must produce from input whose only string entry is page to
     * home.
     */
    private static final Map<String, String> PAGE = Collections.singletonMap("page", "home");
    private MockedStatic<StatService> mStat;
    private ReactApplicationContext mContext;
    private RNBaiduMjtModule mModule;

    @Before
    public void setUp() {
        mStat = mockStatic(StatService.class);
        mContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Relies on the package returning this module as its first and only native module.
        mModule = (RNBaiduMjtModule) new RNBaiduMjtPackage().createNativeModules(mContext).get(0);
    }

    @After
    public void tearDown() {
        mStat.close();
    }

    @Test
    public void registersOneModuleNamedBaiduMJT() {
        assertEquals(1, new RNBaiduMjtPackage().createNativeModules(mContext).size());
        assertEquals("BaiduMJT", mModule.getName());
        assertTrue(new RNBaiduMjtPackage().createViewManagers(mContext).isEmpty());
    }

    @Test
    public void startAppliesEveryOptionThenStarts() {
        // The keys are listed out of order, yet appKey is still verified last before start. So the
        // module applies options in its own order, not map order, and converts 1.0, 30.0 and 10.0
        // to the ints 1, 30 and 10.
        mModule.start(JavaOnlyMap.of("channel", "store", "enableExceptionLog", 1.0,
                "sessionResumeInterval", 30.0, "logSendInterval", 10.0, "logStrategy", 2.0,
                "enableDebug", true, "appKey", "key"));
        InOrder order = inOrder(StatService.class);
        order.verify(mStat, () -> setAppChannel(mContext, "store", true));
        order.verify(mStat, () -> setOn(mContext, 1));
        order.verify(mStat, () -> setSessionTimeOut(30));
        order.verify(mStat, () -> setLogSenderDelayed(10));
        // A logStrategy of 2 selects SET_TIME_INTERVAL, and the raw 2 is still passed as the last
        // argument.
        order.verify(mStat, () -> setSendLogStrategy(mContext, SET_TIME_INTERVAL, 2));
        order.verify(mStat, () -> setDebugOn(true));
        order.verify(mStat, () -> setAppKey("key"));
        order.verify(mStat, () -> start(mContext));
    }

    @Test
    public void logEventKeepsOnlyStringAttributes() {
        mModule.logEvent("share", "wechat", JavaOnlyMap.of("page", "home", "count", 2.0));
        // The double count is dropped, and the event count argument is always 1.
        mStat.verify(() -> onEvent(mContext, "share", "wechat", 1, PAGE));
    }

    @Test
    public void logEventWithDurationTime() {
        mModule.logEventWithDurationTime("read", "doc", 1500, JavaOnlyMap.of("page", "home"));
        // The int 1500 reaches the SDK widened to the long 1500L.
        mStat.verify(() -> onEventDuration(mContext, "read", "doc", 1500L, PAGE));
    }

    @Test
    public void eventStartThenEventEnd() {
        mModule.eventStart("edit", "doc");
        mModule.eventEnd("edit", "doc", JavaOnlyMap.of("page", "home"));
        InOrder order = inOrder(StatService.class);
        order.verify(mStat, () -> onEventStart(mContext, "edit", "doc"));
        order.verify(mStat, () -> onEventEnd(mContext, "edit", "doc", PAGE));
    }

    @Test
    public void startTouchesOnlyThePresentOptions() {
        mModule.start(JavaOnlyMap.of("appKey", "key"));
        mModule.start(new JavaOnlyMap());
        mStat.verify(() -> setAppKey("key"));
        // An empty option map still calls start, so start runs twice while setAppKey runs only
        // once.
        mStat.verify(() -> start(mContext), times(2));
        // Proves that absent options trigger no setter at all.
        mStat.verifyNoMoreInteractions();
    }

    @Test
    public void logStrategyPicksTheStrategyAndPassesTheRawValue() {
        // The values 2, 1 and 0 map to SET_TIME_INTERVAL, ONCE_A_DAY and APP_START respectively.
        for (double value : new double[] {2, 1, 0}) {
            mModule.start(JavaOnlyMap.of("logStrategy", value));
        }
        mStat.verify(() -> setSendLogStrategy(mContext, SET_TIME_INTERVAL, 2));
        mStat.verify(() -> setSendLogStrategy(mContext, ONCE_A_DAY, 1));
        mStat.verify(() -> setSendLogStrategy(mContext, APP_START, 0));
    }

    @Test
    public void nullAttributesStayNull() {
        mModule.eventEnd("edit", "doc", null);
        // Null attributes are passed through as null, not replaced by an empty map.
        mStat.verify(() -> onEventEnd(mContext, "edit", "doc", null));
    }
}
