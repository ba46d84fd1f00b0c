/*
 * Sets up process-wide state when the app starts. onCreate stores the running Application as a
 * static singleton, then starts the Baidu map engine, whose init call registers MyGeneralListener.
 * The listener shows toasts for network errors and records in the public m_bKeyRight flag whether
 * the map key was accepted. Other code reads that flag through getInstance(). The listener and the
 * init-failure toast both reach the context through getInstance(), so mInstance must be assigned
 * before initEngineManager runs.
 */
package cn.welravia;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import cn.albatross.anchovy.whale.Whale;
import cn.welravia.config.BaseConfig;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class TrafficApplication extends Application  {
	
	/**
	 * Set only in onCreate and null until then, so getInstance() returns null before the
	 * Application is created.
	 */
	private static TrafficApplication mInstance = null;
	/**
	 * Starts true and is overwritten by every permission callback.
	 */
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Whale.start(this);
        mInstance = this;
        initEngineManager(this);
	}
	
	public void initEngineManager(Context context) {
        // A repeated call reuses the existing manager, but init is still invoked again each time.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // If init returns false, only a long toast is shown; the app keeps running and
        // mBMapManager stays assigned.
        if (!mBMapManager.init(BaseConfig.baidu_map_new_key_icity, new TrafficApplication.MyGeneralListener())) {
            Toast.makeText(TrafficApplication.getInstance().getApplicationContext(), 
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
    }

	public static TrafficApplication getInstance() {
		return mInstance;
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
    public static class MyGeneralListener implements MKGeneralListener 
    {
        /**
         * Network codes other than 2 and 3 are ignored.
         */
        @Override
        public void onGetNetworkState(int iError) 
        {
            // 2：网络连接错误，3：网络数据错误
            if (iError == 2) 
            {
                Toast.makeText(TrafficApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3)
            {
                Toast.makeText(TrafficApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) 
        {
            // Any nonzero code marks the key as wrong; zero restores it to true.
            if (iError != 0) 
            {
                // 授权Key错误：
                TrafficApplication.getInstance().m_bKeyRight = false;
            }
            else
            {
                TrafficApplication.getInstance().m_bKeyRight = true;
            }
        }
    }
	
}
