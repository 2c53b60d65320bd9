/*
 * Downloads the file at the static URL_DOWNLOAD into Constants.DOWNLOAD_DIR on an AsyncTask and
 * shows percent progress in notification 0. On success it posts notification 1, which opens the
 * saved file with the APK package MIME type. When the task ends, it broadcasts the result under
 * DownLoadApkManager.ACTION_DOWNLOAD_BROADCAST and stops itself, and onDestroy cancels the
 * progress notification. Callers must set URL_DOWNLOAD before starting the service, because
 * onCreate reads it. The static isRunning flag reports whether a download is under way.
 */
package com.ixvoro.nine.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.DownLoadApkManager;
import com.ixvoro.nine.util.MyLog;
import com.ixvoro.nine.wxali.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("NewApi")
public class DownloadService extends Service{
	/**
	 * Read once in onCreate, so it must hold a valid URL before the service is started; a
	 * malformed value stops the service at once.
	 */
	public static String URL_DOWNLOAD;
	public static String FILE_NAME="fileName";
	public static String DOWNLOAD_STATE="downloadState";
	/**
	 * Set true in onCreate and cleared on a bad URL, when the background work returns, on cancel,
	 * on low memory and in onDestroy.
	 */
	public static boolean isRunning=false;
	private NotificationManager notificationManager;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		isRunning=true;
		super.onCreate();
		try {
			// Started from onCreate rather than onStartCommand, so further start requests to a
			// running instance do not begin a second download.
			new DownloadTask(URL_DOWNLOAD).execute();
		} catch (MalformedURLException e) {
			isRunning=false;
			e.printStackTrace();
			stopSelf();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		getNotiManager().cancel(0);
		isRunning=false;
		super.onDestroy();
	}
	@Override
	public void onLowMemory() {
		isRunning=false;
		super.onLowMemory();
	}
	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		private URL destUrl;// 目的地址URL
		private String fileName;
		public DownloadTask(String urlPath) throws MalformedURLException {
			destUrl = new URL(urlPath);
			// The saved name is the text after the last slash, so a path ending in
			// ".../files/app.apk" saves as "app.apk".
			fileName=urlPath.substring(urlPath.lastIndexOf("/")+1);
		}
		@Override
		protected void onCancelled(Boolean result) {
			isRunning=false;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess=false;
			File fDir=new File(Constants.DOWNLOAD_DIR);
			if(fDir.exists()==false){
				// mkdir creates only the last directory level, not missing parents.
				fDir.mkdir();
			}
			File destFile= new File(Constants.DOWNLOAD_DIR,fileName);
			// An existing file of the same name counts as a finished download and reports success
			// without any network request.
			if(destFile.exists()==false){
				try {
					// The file exists before the connection opens, so any failure leaves a file
					// that onPostExecute deletes.
					destFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(destFile);
					HttpURLConnection conn = (HttpURLConnection) destUrl.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);
					int code = conn.getResponseCode();
					if (HttpURLConnection.HTTP_OK == code) {
						InputStream inputStream = conn.getInputStream();
						int fileSize=conn.getContentLength();
						MyLog.log("file size:"+fileSize+"|"+destFile.getPath());
						byte[] buffer = new byte[1024];
						int len = 0,countSize=0,progress=0;
						int lastProgress=0;
						while ((len = inputStream.read(buffer)) > 0) {
							countSize+=len;
							// Percent of the Content-Length read so far, so 512000 of 1024000
							// bytes gives 50; publishing only on increase limits notification
							// updates to one per percent step.
							progress=(int)((countSize*100f)/fileSize);
							if(progress>lastProgress){
								publishProgress(progress);
								lastProgress=progress;
							}
							fos.write(buffer, 0, len);
						}
						inputStream.close();
						fos.close();
						// Success needs an HTTP 200 response and a stream read to its end; every
						// other path leaves it false.
						isSuccess=true;
					}
					conn.disconnect();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				isSuccess=true;
			}
			// Cleared on the worker thread, before onPostExecute runs on the UI thread.
			isRunning=false;
			return isSuccess;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread and replaces notification 0 with the new percent.
			showProgress(values[0]);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			MyLog.log(result?"成功":"失败");
			// Deleting the partial file matters because an existing file would otherwise count as
			// a completed download on the next attempt.
			if(result==false){
				File file=new File(Constants.DOWNLOAD_DIR,fileName);
				if(file.exists()){
					file.delete();
				}
			}else{
				showDownloaded(fileName);
			}
			// The result is broadcast in both cases before the service stops itself, and stopSelf
			// leads to onDestroy cancelling the progress notification.
			sendBroadcast(result,fileName);
			stopSelf();
		}
	}
	private void sendBroadcast(boolean downloadState,String fileName){
		Intent intent=new Intent(DownLoadApkManager.ACTION_DOWNLOAD_BROADCAST);
		intent.putExtra(DOWNLOAD_STATE, downloadState);
		// Receivers get the file name only on success; on failure the intent holds just the false
		// state.
		if(downloadState){
			intent.putExtra(FILE_NAME, fileName);
		}
		this.sendBroadcast(intent);
	}
	private NotificationManager getNotiManager(){
		// Created lazily on first use and then reused for every notify and cancel.
		if(notificationManager==null){
			notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}
	private Notification getProgressNoti(int progress){
		Notification notification=new Notification();
		// The user cannot clear the progress notice; only cancel(0) in onDestroy removes it.
		notification.flags=Notification.FLAG_NO_CLEAR;
		notification.priority=1000;
		notification.icon=R.drawable.ic_launcher;
		RemoteViews contentView=new RemoteViews(getPackageName(),R.layout.layout_notification_progress);
		contentView.setTextViewText(R.id.tv_notification_progress,progress+"%");
		// Determinate bar with a maximum of 100, matching the 0 to 100 percent from
		// doInBackground.
		contentView.setProgressBar(R.id.pb_notification_progress,100,progress,false);
		notification.contentView=contentView;
		return notification;
	}
	private Notification getDownloadedNoti(String fileName){
		Notification notification=new Notification();
		// Dismissed when tapped, and it stays after the service stops because onDestroy cancels
		// only id 0.
		notification.flags=Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		notification.icon=R.drawable.ic_launcher;
		RemoteViews contentView=new RemoteViews(getPackageName(),R.layout.layout_notification_downloaded);
		Intent notificationIntent = new Intent("android.intent.action.VIEW");   
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Points a VIEW intent at the saved file with the APK package MIME type;
		// FLAG_ACTIVITY_NEW_TASK is set because it starts from outside an activity.
		notificationIntent.setDataAndType(Uri.fromFile(new File(Constants.DOWNLOAD_DIR, fileName)), "application/vnd.android.package-archive"); 
		PendingIntent pIntent=PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.contentIntent=pIntent;
		notification.contentView=contentView;
		return notification;
	}
	private void showProgress(int progress){
		Notification notification=getProgressNoti(progress);
		// Id 0 is reused, so each update replaces the previous progress notice.
		getNotiManager().notify(0, notification);
	}
	private void showDownloaded(String fileName){
		Notification notification=getDownloadedNoti(fileName);
		// A separate id keeps the finished notice apart from the progress notice that onDestroy
		// cancels.
		getNotiManager().notify(1, notification);
	}
}
