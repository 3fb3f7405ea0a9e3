/*
 * Runs ApiTask requests against the app's configured API server and records in a Rec what reaches
 * each OnDataLoader. run() builds a task, sets its URL and executes it with a loader. It checks
 * that onStart fired before execute returned, waits for a success or failure callback, and checks
 * that the callback ran on the main looper. The typed loader factories let each test show the
 * reply parsed into the loader's type argument. Failures arrive as a code and a message instead.
 */
package com.albeto.jinnang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.api.ApiResult;
import com.albeto.jinnang.api.task.ApiTask;
import com.albeto.jinnang.api.task.OnDataLoader;
import com.albeto.jinnang.model.Forecast;
import com.albeto.jinnang.model.Reta;
import com.albeto.jinnang.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * ApiContants supplies both the action URLs and the query strings passed into getActionUrl, so
     * requests are formed the way the app forms them.
     */
    private final ApiContants api = ApiContants.instance(context);

    /** What reaches a loader; the loaders are anonymous OnDataLoader<X> classes, as the screens write them. */
    private static class Rec<T> {
        /**
         * started is set only by onStart, while done and onMainThread are set only in finish, so a
         * callback that never arrives leaves done false.
         */
        boolean started, done, onMainThread;
        T data;
        ApiResult<?> result;
        String errorCode, errorMessage;

        void success(ApiResult<?> result, T t) {
            this.result = result;
            data = t;
            finish();
        }

        void failure(String code, String message) {
            errorCode = code;
            errorMessage = message;
            finish();
        }

        private void finish() {
            // The thread can only be observed inside the callback, so it is captured there rather
            // than in run().
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    private static OnDataLoader<User> userLoader(final Rec<User> r) {
        return new OnDataLoader<User>() {
            public void onStart() { r.started = true; }
            public void onSuccess(ApiResult<?> result, int totalPage, User t) { r.success(result, t); }
            public void onFailure(String code, String message) { r.failure(code, message); }
        };
    }

    private static OnDataLoader<List<Reta>> retaLoader(final Rec<List<Reta>> r) {
        return new OnDataLoader<List<Reta>>() {
            public void onStart() { r.started = true; }
            public void onSuccess(ApiResult<?> result, int totalPage, List<Reta> t) { r.success(result, t); }
            public void onFailure(String code, String message) { r.failure(code, message); }
        };
    }

    private static OnDataLoader<Forecast> forecastLoader(final Rec<Forecast> r) {
        return new OnDataLoader<Forecast>() {
            public void onStart() { r.started = true; }
            public void onSuccess(ApiResult<?> result, int totalPage, Forecast t) { r.success(result, t); }
            public void onFailure(String code, String message) { r.failure(code, message); }
        };
    }

    private static OnDataLoader<Object> objectLoader(final Rec<Object> r) {
        return new OnDataLoader<Object>() {
            public void onStart() { r.started = true; }
            public void onSuccess(ApiResult<?> result, int totalPage, Object t) { r.success(result, t); }
            public void onFailure(String code, String message) { r.failure(code, message); }
        };
    }

    /**
     * Generic so one helper serves every loader type; rec must be the object the loader writes
     * into, otherwise done is never set.
     */
    private <T> Rec<T> run(String url, Rec<T> rec, OnDataLoader<T> loader) {
        ApiTask task = ApiTask.build(context, "test");
        task.setUrl(url);
        task.execute(loader);
        // Checked straight after execute, so onStart must run synchronously, before any reply can
        // arrive.
        assertTrue(rec.started);
        Screen.waitFor(() -> rec.done);
        assertTrue(rec.onMainThread);
        return rec;
    }

    @Test
    public void parsesIntoTheLoadersTypeArgument() {
        Rec<User> user = new Rec<>();
        run(api.getActionUrl(ApiContants.API_REG_LOGIN, api.regLogin("13800138000", "123456")), user, userLoader(user));
        assertEquals("演示用户", user.data.getName());
        assertFalse(user.data.isThird());

        Rec<List<Reta>> retas = new Rec<>();
        run(api.getActionUrl(ApiContants.API_FORECAST_RATALOG, api.forecastRatalog()), retas, retaLoader(retas));
        // The category list parses into four Reta items; row 1 is the second category, whose
        // forecast type is "2".
        assertEquals(4, retas.data.size());
        assertEquals("大盘", retas.data.get(1).getName());
        assertEquals("2", retas.data.get(1).getForecastType());
        // The colour list travels on the ApiResult itself, not in the parsed data; the server
        // sends six colours.
        assertEquals(6, retas.result.getColors().getCount());

        Rec<Forecast> forecast = new Rec<>();
        run(api.getActionUrl(ApiContants.API_FORECAST_NEW, api.forecastNew("1", "0")), forecast, forecastLoader(forecast));
        assertEquals("平安银行", forecast.data.getSymbolName());
        assertEquals("2025-03-17", forecast.data.getForecastTime());

        Rec<Forecast> noMore = new Rec<>();
        // A skip count far past the last forecast (99) still ends in onSuccess, with no error code
        // and null data.
        run(api.getActionUrl(ApiContants.API_FORECAST_NEW, api.forecastNew("1", "99")), noMore, forecastLoader(noMore));
        assertNull(noMore.errorCode);
        assertNull(noMore.data);

        Rec<Object> none = new Rec<>();
        run(api.getActionUrl(ApiContants.API_REG_SENDCODE, api.regSendCode("13800138000", "2")), none, objectLoader(none));
        // With Object as the type argument, the loader receives the reply's raw JSONObject rather
        // than a model.
        assertTrue(none.data instanceof JSONObject);
    }

    @Test
    public void serverErrorsAndUnreachableServerAreFailures() {
        Rec<User> wrongPassword = new Rec<>();
        // The password carries a space, '&' and '=', which are query-string separators, yet the
        // reply must still be the ordinary wrong-password failure with code "2".
        run(api.getActionUrl(ApiContants.API_REG_LOGIN, api.regLogin("13800138000", "wrong pass&x=1")), wrongPassword, userLoader(wrongPassword));
        assertEquals("2", wrongPassword.errorCode);
        assertEquals("用户名或密码错误", wrongPassword.errorMessage);

        Rec<User> unknownThird = new Rec<>();
        // nanoTime makes the third-party id new on every run, so the server cannot know it and
        // answers with code "0".
        run(api.getActionUrl(ApiContants.API_REG_LOGINTHREE, api.regLoginThree("nobody-" + System.nanoTime(), "2")), unknownThird, userLoader(unknownThird));
        assertEquals("0", unknownThird.errorCode);

        Rec<User> unreachable = new Rec<>();
        // Built by hand rather than through getActionUrl, so only this request goes to an address
        // that refuses connections, while the app's configured server stays untouched.
        run("http://127.0.0.1:1/api/" + ApiContants.API_REG_LOGIN + "?" + api.regLogin("a", "b"), unreachable, userLoader(unreachable));
        // A transport failure is reported with ApiTask's own code and the app's network-error
        // string, not with a server code.
        assertEquals(ApiTask.CODE_NETWORK_ERROR, unreachable.errorCode);
        assertEquals(context.getString(R.string.common_network_error), unreachable.errorMessage);
    }
}
