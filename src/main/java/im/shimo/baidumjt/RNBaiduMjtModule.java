/*
 * Exposes a React Native module that forwards JavaScript calls to the Baidu StatService analytics
 * SDK. Calling start reads an options map, applies each option it finds and then launches the
 * service. The event methods report single events, timed events, or a start and end pair. Every
 * SDK call that takes a context uses the one stored at construction, and attribute maps are cut
 * down to string-only entries before they reach the SDK.
 */
package im.shimo.baidumjt;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class RNBaiduMjtModule extends ReactContextBaseJavaModule {
    /**
     * Context captured in the constructor and reused by every StatService call that needs one.
     */
    ReactApplicationContext mContext;

    public RNBaiduMjtModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks up this module under this name, so changing it breaks the JS side.
        return "BaiduMJT";
    }

    @ReactMethod
    public void start(ReadableMap options) {
        // Each option is applied only when its key is present, so a missing key leaves the SDK
        // setting untouched.
        if (options.hasKey("channel")) {
            StatService.setAppChannel(mContext, options.getString("channel"), true);
        }
        if (options.hasKey("enableExceptionLog")) {
            StatService.setOn(mContext, options.getInt("enableExceptionLog"));
        }
        if (options.hasKey("sessionResumeInterval")) {
            StatService.setSessionTimeOut(options.getInt("sessionResumeInterval"));
        }
        if (options.hasKey("logSendInterval")) {
            StatService.setLogSenderDelayed(options.getInt("logSendInterval"));
        }
        if (options.hasKey("logStrategy")) {
            // 2 selects SET_TIME_INTERVAL and 1 selects ONCE_A_DAY; any other number, such as 0 or
            // 7, falls through to APP_START. The raw number is passed along in every case.
            int strategyValue = options.getInt("logStrategy");
            if (strategyValue == 2) {
                StatService.setSendLogStrategy(mContext, SendStrategyEnum.SET_TIME_INTERVAL, strategyValue);
            } else if (strategyValue == 1) {
                StatService.setSendLogStrategy(mContext, SendStrategyEnum.ONCE_A_DAY, strategyValue);
            } else {
                StatService.setSendLogStrategy(mContext, SendStrategyEnum.APP_START, strategyValue);
            }
        }
        if (options.hasKey("enableDebug")) {
            StatService.setDebugOn(options.getBoolean("enableDebug"));
        }
        if (options.hasKey("appKey")) {
            StatService.setAppKey(options.getString("appKey"));
        }
        // Runs last and unconditionally, so all present settings are in place first, and even an
        // empty options map still starts the service.
        StatService.start(mContext);
    }

    @ReactMethod
    public void logEvent(String eventID, String eventLabel, ReadableMap attributes) {
        // The occurrence count is fixed at 1 for each call.
        StatService.onEvent(mContext, eventID, eventLabel, 1, toStringHashMap(attributes));
    }

    @ReactMethod
    public void logEventWithDurationTime(String eventID, String eventLabel, int durationTime, ReadableMap attributes) {
        StatService.onEventDuration(mContext, eventID, eventLabel, durationTime, toStringHashMap(attributes));
    }

    @ReactMethod
    public void eventStart(String eventID, String eventLabel) {
        StatService.onEventStart(mContext, eventID, eventLabel);
    }

    @ReactMethod
    public void eventEnd(String eventID, String eventLabel, ReadableMap attributes) {
        StatService.onEventEnd(mContext, eventID, eventLabel, toStringHashMap(attributes));
    }

    /**
     * Returns null for null input so the SDK receives no attributes, and returns an empty map for
     * an empty ReadableMap.
     */
    private HashMap<String, String> toStringHashMap(ReadableMap attributes) {
        if (attributes == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : attributes.toHashMap().entrySet()) {
            // Keeps only string values, so {page: "home", count: 3} becomes {page: "home"}, and
            // numbers, booleans and nested maps are dropped.
            if (entry.getValue() instanceof String) {
                map.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return map;
    }
}
