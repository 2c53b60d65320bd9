/*
 * An Android about screen that shows the installed version name and links to feedback, the service
 * agreement and an update check. The update check sends the installed version code to the server.
 * On a 200 or 201 reply it takes the APK file name from the returned path. If that file already
 * sits in the download directory it offers to install it; otherwise it starts a download through a
 * lazily created DownLoadApkManager, whose completion callback offers installation. onDestroy
 * unregisters the manager's receiver whenever a manager was created.
 */
package com.ixvoro.nine.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.nine.R;
import com.ixvoro.nine.util.DownLoadApkManager;
import com.ixvoro.nine.util.HttpListener;
import com.ixvoro.nine.util.HttpService;
import com.ixvoro.nine.wxali.Constants;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanYuActivity extends OActivity implements View.OnClickListener
{
    ImageView xiaoren, xunzhang, xin, shu, jiudian, tanhao;
    LinearLayout shoucang, geren, women, dingdan, jifen, fujin;
    RelativeLayout fankiu, jiancha, xieyi;
    LinearLayout menu, back;
    TextView geren1, women1, dingdan1, jiudan1, shoucang1, jifen1;// 底部好友，救命，订单
    View slidingView;
    String curVersionName;
    int curVersionCode;
    int[] tu1 =
    { R.drawable.chengshi, R.drawable.dingdan, R.drawable.xunzhang, R.drawable.shoucang, R.drawable.mehome,
        R.drawable.guanxin, };
    int[] tu2 =
    { R.drawable.chengshis, R.drawable.dingdans, R.drawable.xunzhangs, R.drawable.shoucangs, R.drawable.mehomes,
        R.drawable.guanxins, };
    /**
     * Shared Intent used only by the agreement click, which sets its target class and the biaoti
     * title extra each time before starting it.
     */
    Intent intent = new Intent();
    /**
     * Created on the first update check and then kept, so later checks ask the same instance
     * whether a download is still running.
     */
    DownLoadApkManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guanyu);
        try
        {
            // If the package lookup throws, the label keeps whatever text the layout gave it and
            // the error is only printed.
            String versionName = "版本号：v"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText(versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        fankiu = (RelativeLayout) findViewById(R.id.fankiu);
        fankiu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The feedback screen gets its own local Intent rather than the shared field.
                Intent intent = new Intent(GuanYuActivity.this,
                FanKiuActivity.class);
                startActivity(intent);
            }
        });
        jiancha = (RelativeLayout) findViewById(R.id.jiancha);
        xieyi = (RelativeLayout) findViewById(R.id.xieyi);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        jiancha.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.back:
            finish();
            break;
        case R.id.xieyi:
            intent.setClass(this,ZhuCeMianZe.class);
            intent.putExtra("biaoti", "免责声明及服务协议");
            startActivity(intent);
            break;
        case R.id.jiancha:
            if(manager==null){
                manager=new DownLoadApkManager(this);
            }
            // A second check while a download is running would start another download, so the user
            // is only told to wait.
            if(manager.isDownloading()){
                showToast("更新正在下载，请稍候...", false);
                return;
            }
            showProgress("检查更新中","");
            // The server compares the sent version code with its latest release; the reply is a
            // JSON object with RetCode and RetDesc.
            HttpService.getInstance().get(Constants.getURL(this)+"/oauth/Checkforupdates.aspx?operate=update"+"&versionnumber="+DownLoadApkManager.getVersionCode(this), new HttpListener(){

                @Override
                public void onSuccess(byte[] data) {
                    // The progress dialog is closed before parsing, so it also goes away when the
                    // JSON turns out to be malformed.
                    cancelProgress();
                    try {
                        JSONObject json=new JSONObject(new String(data));
                        final String code=json.getString("RetCode");
                        final String downloadPath=json.getString("RetDesc");
                        if("201".equals(code) || "200".equals(code)){
                            // A path ending in /app/nine.apk gives nine.apk; with no slash,
                            // lastIndexOf returns -1 and the whole string becomes the name.
                            String fileName=downloadPath.substring(downloadPath.lastIndexOf("/")+1);
                            final File file=new File(Constants.DOWNLOAD_DIR,fileName);
                            // Only the file name is compared, so any existing file with that name
                            // counts as the downloaded package.
                            if(file.exists()){
                                showTipDialog("更新提示", "安装包已下载，是否现在安装？", "安装", "取消", new DialogInterface.OnClickListener()
                                {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        installApk(file);
                                    }
                                }, null);
                            }else{
                                showTipDialog("检查提示", "检查到新的版本，是否现在下载安装包？", "下载", "取消", new DialogInterface.OnClickListener()
                                {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // The receiver is registered only at this point, just
                                        // before the download starts, so completion can reach
                                        // downloadListener.
                                        manager.registerReceiver(GuanYuActivity.this);
                                        manager.download(downloadPath, downloadListener);
                                    }
                                }, null);
                            }
                        }else{
                            // Every RetCode other than 200 and 201 lands here, including failure
                            // codes.
                            showToast("当前是最新版本", false);
                        }
                    } catch (JSONException e) {
                        showToast("数据格式错误，请联系我们", true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    cancelProgress();
                    // Any HTTP or network failure gives this one message, whatever the error code.
                    showToast("请保持网络畅通", true);
                }});
            break;
        default:
            break;
    }
    }
    /**
     * Only downloaded acts: it offers to install the file at the given uri. Failure, start and
     * progress callbacks do nothing, so this screen shows no download progress or errors.
     */
    private DownLoadApkManager.DownloadListener downloadListener=new DownLoadApkManager.DownloadListener(){

        @Override
        public void downloaded(final String uri) {
            showTipDialog("下载完成", "安装包已下载完成，是否现在安装？", "安装", "取消", new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    installApk(new File(uri));
                }
            }, null);
        }

        @Override
        public void failed(String reason) {
        }

        @Override
        public void start() {
        }

        @Override
        public void update(int percent) {
        }};
    @Override
    protected void onDestroy()
    {
        // manager stays null until the update check is first pressed, so the null check keeps
        // onDestroy from failing in that case.
        if(manager!=null){
            manager.unregisterReceiver(this);
        }
        super.onDestroy();
    }

}
