/*
 * Shows the splash layout and moves on to MainActivity after a delay, but only once the shared
 * GlobalData service holds both "retas" and "colors". If either is missing, it requests the
 * forecast catalog, saves what comes back and then schedules the move. If that request fails, it
 * shows a network error dialog instead. mHandler keeps the delayed start so that onDestroy can
 * cancel it.
 */
package com.albeto.jinnang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.albeto.jinnang.R;
import com.albeto.jinnang.api.ApiContants;
import com.albeto.jinnang.api.ApiResult;
import com.albeto.jinnang.api.task.ApiTask;
import com.albeto.jinnang.api.task.OnDataLoader;
import com.albeto.jinnang.model.Reta;
import com.albeto.jinnang.view.CommonDialog;

import java.util.List;

import mobi.brisatia.mobile.base.BaseActivity;
import mobi.brisatia.mobile.logging.Log;
import mobi.brisatia.mobile.service.global.GlobalData;

public class SplashActivity extends BaseActivity {

    private GlobalData mGlobalData;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashing);
        findViews();
        initViews(savedInstanceState);
        initData(savedInstanceState);

    }


    /**
     * Each call posts another start 2000 ms later on the main thread; finish() closes the splash
     * so Back from the main screen does not return to it.
     */
    public void toMain(){
        //利用Handler延迟后执行run方法中的代码
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent =new Intent(SplashActivity.this,MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 2000);
    }
    @Override
    public void findViews() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mGlobalData= (GlobalData) getAppService("GlobalData");
        // Both keys must be present; if only one is cached, the catalog is fetched again.
        if(mGlobalData.get("retas")!=null&&mGlobalData.get("colors")!=null){
            toMain();
        }
        else
        {
            forecastRatalog();

        }

    }

    private void showNetworkDialog(){
        CommonDialog dialog=CommonDialog.creatDialog(this);
        dialog.setTitle(R.string.dialog_delete_title).setMessage(R.string.common_network_error)
                .setLeftButtonInfo(getString(R.string.dialog_confirm), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setRightButtonInfo(getString(R.string.dialog_cancel), new CommonDialog.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }
    /**
     * The list and the colors are saved separately and only when non-null, yet toMain runs in
     * every success case, so the main screen can open with either entry missing.
     */
    private void forecastRatalog(){
        ApiTask apiTask=ApiTask.build(this, TAG);
        apiTask.setUrl(ApiContants.instance(this).getActionUrl(ApiContants.API_FORECAST_RATALOG, ApiContants.instance(this).forecastRatalog()));
        apiTask.execute(new OnDataLoader<List<Reta>>(){
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult<?> result, int totalPage, List<Reta> t) {
                if(t!=null){
                    mGlobalData.save("retas", t);
                }
                if(result.getColors()!=null){
                    mGlobalData.save("colors", result.getColors());
                }
                Log.d("save "+result.getColors());
                toMain();
            }

            @Override
            public void onFailure(String errorCode, String errorResponse) {
                // Nothing retries the request and both dialog button listeners are empty, so the
                // activity stays on the splash screen.
                showNetworkDialog();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash screen before the delay ends drops the pending start of the main screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
