/*
 * Application object holding an app-wide session map and one GlobalData instance, which activities
 * and fragments fetch by name through getAppService.
 */
package mobi.brisatia.mobile;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import mobi.brisatia.mobile.service.global.GlobalData;

public class CoreApplication extends Application {
    public Map<String, Object> mSession = new HashMap<String, Object>();
    private final GlobalData mGlobalData = new GlobalData();

    /**
     * Only the exact name "GlobalData" yields an object; any other name, null included, returns
     * null.
     */
    public Object getAppService(String name) {
        if ("GlobalData".equals(name)) {
            return mGlobalData;
        }
        return null;
    }
}
