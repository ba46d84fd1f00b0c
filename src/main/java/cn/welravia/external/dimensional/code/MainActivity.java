/*
 * Hosts a QR code scan screen. onCreate immediately launches the zxing CaptureActivity for a
 * result under SCAN_CODE. onActivityResult then shows the returned "scan_result" extra in a text
 * view, or closes the screen if the scan was cancelled. The copy button puts the text view's
 * current contents on the clipboard, and the return button closes the screen. onResume and onPause
 * report the activity's visibility to XGPushManager.
 */
package cn.welravia.external.dimensional.code;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.tencent.android.tpush.XGPushManager;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener {

	private View btn_return;
	private TextView scanResult;
	private Button copy;

	/**
	 * Request code matched in onActivityResult; results for any other request code are ignored.
	 */
	public static final int SCAN_CODE = 1000001;// 扫描二维码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_main);
		// 返回
		btn_return = findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		scanResult = (TextView) findViewById(R.id.scan_result);
		copy = (Button) findViewById(R.id.copy);
		copy.setOnClickListener(this);
		Intent intent = new Intent(this, CaptureActivity.class);
		// The scanner starts as soon as the views and listeners are wired, so this screen's
		// contents are seen only after the scanner returns.
		startActivityForResult(intent, SCAN_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCAN_CODE:
			if (resultCode == Activity.RESULT_OK) { // 二维码扫描成功
				String result = data.getStringExtra("scan_result");
				scanResult.setText(result);
			} else if (resultCode == Activity.RESULT_CANCELED) { // 二维码扫描取消
				// A cancelled scan closes this screen too, instead of leaving it up with no
				// result.
				finish();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		XGPushManager.onActivityStarted(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.copy) {
			// 复制字符到粘贴板
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies whatever the text view shows at that moment, not a separately stored scan
			// result.
			cmb.setText(scanResult.getText());
			Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
		} else if (id == R.id.btn_return) {
			finish();
		}

	}

}
