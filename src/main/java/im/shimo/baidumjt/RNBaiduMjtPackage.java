/*
 * Registers the analytics bridge with React Native. The package gives the runtime one
 * RNBaiduMjtModule built on the supplied application context and adds no view managers.
 */
package im.shimo.baidumjt;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RNBaiduMjtPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new RNBaiduMjtModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The module has no UI components, so no view managers are registered.
        return Collections.emptyList();
    }
}
