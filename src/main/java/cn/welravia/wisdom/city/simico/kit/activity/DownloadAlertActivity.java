/*
 * Shows a dialog for one menu app inside its own activity, and finishes when the dialog is
 * dismissed. With isDownload set it only informs, and isWait chooses between the waiting and
 * running messages. Otherwise it asks, and the start button passes the MenuItem to
 * AppDownloadService, which itself ignores the request if a download is already running.
 */
package cn.welravia.wisdom.city.simico.kit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ct.ah.alllife.R;

import cn.welravia.wisdom.city.simico.base.AppDownloadService;
import cn.welravia.wisdom.city.sqlite.model.MenuItem;

/**
 * 应用下载提示：询问是否下载菜单应用；已有下载进行中时只提示
 * (extras: MenuMessage 应用, isDownload 下载服务运行中, isWait MenuMessage 为另一个正在下载的应用)
 */
public class DownloadAlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final MenuItem menu = (MenuItem) getIntent().getSerializableExtra("MenuMessage");
		boolean isDownload = getIntent().getBooleanExtra("isDownload", false);
		boolean isWait = getIntent().getBooleanExtra("isWait", false);

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(menu.getMenuName());
		if (isDownload) {
			builder.setMessage(getString(isWait ? R.string.download_wait : R.string.download_running, menu.getMenuName()))
					.setPositiveButton(R.string.download_confirm, null);
		} else {
			builder.setMessage(getString(R.string.download_ask, menu.getMenuName()))
					.setPositiveButton(R.string.download_start, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(DownloadAlertActivity.this, AppDownloadService.class);
							intent.putExtra("MenuMessage", menu);
							startService(intent);
						}
					}).setNegativeButton(R.string.download_cancel, null);
		}
		// Any dismissal, by a button or by back, finishes the activity, so no blank screen stays
		// behind.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		}).show();
	}
}
