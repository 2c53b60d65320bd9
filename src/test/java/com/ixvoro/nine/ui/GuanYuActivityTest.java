/*
 * Tests the about screen: the version text and the agreement link, the feedback form and the
 * update check. The update test confirms the download dialog and runs the DownloadService that the
 * screen asked for by hand. It then confirms the install dialog, compares the saved file with the
 * server's copy and checks the notification and the install intent. Destroying the activity must
 * leave no receiver for the download broadcast. serverFeedback reads what the server stored
 * through reflection on its private st and feedback fields.
 */
package com.ixvoro.nine.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.nine.AppTestBase;
import com.ixvoro.nine.R;
import com.ixvoro.nine.service.DownloadService;
import com.ixvoro.nine.util.DownLoadApkManager;
import com.ixvoro.nine.wxali.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Issue 13: the about screen, as the side menu's 我们 entry opens it. */
public class GuanYuActivityTest extends AppTestBase {

	private static GuanYuActivity about() {
		return launch(GuanYuActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuanYuActivity.class));
	}

	private static AlertDialog dialog(String message) throws Exception {
		// The message is matched as well, since an earlier dialog may still be the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void versionAndAgreement() throws Exception {
		GuanYuActivity a = about();
		assertEquals("版本号：v1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
		a.findViewById(R.id.xieyi).performClick();
		ZhuCeMianZe terms = (ZhuCeMianZe) follow(a);
		assertEquals("免责声明及服务协议", ((TextView) terms.findViewById(R.id.zhucemianze)).getText().toString());
	}

	/** Feedback: empty is refused and nothing stored; a text is stored by the server. */
	@Test
	public void feedback() throws Exception {
		GuanYuActivity about = about();
		about.findViewById(R.id.fankiu).performClick();
		FanKiuActivity a = (FanKiuActivity) follow(about);
		a.findViewById(R.id.queding).performClick();
		waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.add_content)).setText("希望增加更多钟点房 & 夜间房");
		a.findViewById(R.id.queding).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<String[]> stored = serverFeedback();
		assertEquals(1, stored.size());
		// Element 1 of each stored entry holds the text.
		assertEquals("希望增加更多钟点房 & 夜间房", stored.get(0)[1]);
	}

	/** An update is found, DownloadService fetches it with its notification, and the screen offers to install it. */
	@Test
	public void updateDownloaded() throws Exception {
		File file = new File(Constants.DOWNLOAD_DIR, "nine.apk");
		// A leftover apk is removed so that the byte comparison and the final delete prove this
		// run wrote the file.
		file.delete();
		// A controller is kept so the test can later pause, stop and destroy the activity.
		ActivityController<GuanYuActivity> c = Robolectric.buildActivity(GuanYuActivity.class).setup();
		GuanYuActivity a = c.get();
		a.findViewById(R.id.jiancha).performClick();
		dialog("检查到新的版本，是否现在下载安装包？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// The recorded service intent is not run by itself, so the test creates the service and
		// delivers one start command.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);

		dialog("安装包已下载完成，是否现在安装？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(0);
		try (InputStream in = new URL(server.url() + "/download/nine.apk").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertTrue(file.delete());
		c.pause().stop().destroy();
		// After destroy, no receiver may still listen for the download broadcast.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownLoadApkManager.ACTION_DOWNLOAD_BROADCAST)));
	}

	@Test
	public void latestVersion() throws Exception {
		// With versionCode raised to 2, the check finds no newer version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.ixvoro.nine").versionCode = 2;
		GuanYuActivity a = about();
		a.findViewById(R.id.jiancha).performClick();
		waitFor(() -> "当前是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@SuppressWarnings("unchecked")
	private List<String[]> serverFeedback() throws Exception {
		Field st = server.getClass().getDeclaredField("st");
		st.setAccessible(true);
		Object state = st.get(server);
		Field feedback = state.getClass().getDeclaredField("feedback");
		feedback.setAccessible(true);
		return (List<String[]>) feedback.get(state);
	}
}
