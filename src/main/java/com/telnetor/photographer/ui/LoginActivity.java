/*
 * Shows the login form, sends the username and password with any saved location and push id, and
 * on success stores the token and user details and opens the web page. The token is also added as
 * a request header for later calls through OKHttps.addHeaders. The back key needs two presses
 * within 2 seconds to quit the app; isExit and mHandler track that window. Scanner results only
 * show a toast.
 */
package com.telnetor.photographer.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telnetor.common.util.UIUtils;
import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.CBKApplication;
import com.telnetor.photographer.Global.Codes;
import com.telnetor.photographer.Global.SchemeUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.bean.LoginBean;
import com.telnetor.photographer.bean.BaseResponse;
import com.telnetor.photographer.bean.UserResponse;
import com.telnetor.photographer.http.HttpBean;
import com.telnetor.photographer.http.HttpCallback;
import com.telnetor.photographer.http.OKHttps;
import com.telnetor.photographer.util.SharePreferenceUtil;
import com.telnetor.photographer.util.StatusBarUtil;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public class LoginActivity extends AppBaseActivity {
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.reset)
    TextView reset;

    @BindView(R.id.scanner)
    Button scanner;

    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;

    /**
     * True during the 2 second window after the first back press; mHandler resets it.
     */
    private boolean isExit = false;

    @Override
    protected void initActivity() {
        // Set before super.initActivity(), so the flag is already true while the base
        // initialization runs.
        isNeedLocation = true;
        super.initActivity();
    }

    @Override
    public void setFull() {
        isFull = false;
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.cbk_login_layout;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarTranslucent(this, false);


        // The notice, reset and scanner views are hidden, so their click cases in clickView can
        // only run if these lines change.
        noticeLayout.setVisibility(View.GONE);


        reset.setOnClickListener(this);
        reset.setVisibility(View.GONE);

        login.setOnClickListener(this);

        scanner.setOnClickListener(this);
        scanner.setVisibility(View.GONE);

    }

    @Override
    protected void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {

            case R.id.login:

                String mobile = UIUtils.getViewText(phone);
                String passwordStr = UIUtils.getViewText(password);

                // Username is checked before password; the first empty field shows a toast and
                // stops the request.
                if (TextUtils.isEmpty(mobile)) {
                    UIUtils.showToast(mContext, "请输入用户名");
                    return;
                }

                if (TextUtils.isEmpty(passwordStr)) {
                    UIUtils.showToast(mContext, "请输入密码");
                    return;
                }

                LinkedHashMap<String, String> params = new LinkedHashMap<>();

                params.put("username", mobile);
                params.put("password", passwordStr);

                String latitude = SharePreferenceUtil.getInstance(mContext).getString("lat", "");
                String longitude = SharePreferenceUtil.getInstance(mContext).getString("lng", "");

                // Location is sent only when a latitude is stored; longitude goes along as stored,
                // even if empty.
                if (!TextUtils.isEmpty(latitude)){
                    params.put("lat", latitude);
                    params.put("lng", longitude);
                }

                LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                String pushId = SharePreferenceUtil.getInstance(this).getString("jpush_registerid","");

                if (!TextUtils.isEmpty(pushId)){
                    headers.put("x-app-pushid", pushId);
                }
                // Added before the request so the login call already carries the push id header.
                OKHttps.addHeaders(headers);

                OKHttps.postHttpDialog(this, "ajax/login/submit.html", params,
                        new HttpCallback() {
                            @Override
                            public void onSuccess(HttpBean httpBean) {
                                UserResponse<LoginBean> respEntity = gson.fromJson(httpBean.getData(), new TypeToken<UserResponse<LoginBean>>() {
                                }.getType());

                                // Any code other than RESPONSE_OK shows the server message and
                                // stops. With RESPONSE_OK but no data, nothing happens and the page stays.
                                if (respEntity.code != BaseResponse.RESPONSE_OK) {
                                    UIUtils.showToast(mContext, respEntity.message);
                                    return;
                                }

                                LoginBean loginBean = respEntity.data;

                                if (loginBean != null) {

                                    // Later requests carry the access token as x-app-token.
                                    LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                                    headers.put("x-app-token", loginBean.getAccessToken());
                                    OKHttps.addHeaders(headers);

                                    // Serialized before the null check, so a missing user info is
                                    // stored as the JSON text null and the city keys keep their
                                    // old values.
                                    String userInfo = gson.toJson(loginBean.getUserInfo());
                                    if (loginBean.getUserInfo() != null){
                                        SharePreferenceUtil.getInstance(mActivity).setString("cityName", loginBean.getUserInfo().getCityName());
                                        SharePreferenceUtil.getInstance(mActivity).setString("cityId", loginBean.getUserInfo().getCityId());
                                    }

                                    SharePreferenceUtil.getInstance(mActivity).setString("token",
                                            loginBean.getAccessToken());

                                    SharePreferenceUtil.getInstance(mActivity).setString("app_userinfo",
                                            userInfo);

                                    SharePreferenceUtil.getInstance(mActivity).setLong("token_expire",
                                            loginBean.getExpireDate());

                                    // finish after opening the web page takes the login screen off
                                    // the back stack.
                                    goActionPage(SchemeUtils.WEBPAGE);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(HttpBean httpBean) {

                            }

                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onAfter() {

                            }
                        });
                break;
            case R.id.reset:

                String scheme = SchemeUtils.RESET;
                MyLog.e("==scheme==" + scheme);
                goActionPage(SchemeUtils.RESET);
                break;

            case R.id.scanner:

                Intent scan = new Intent();
                goActionPage(SchemeUtils.SCANNER,scan, Codes.REQ_CODE_QRCODE);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back presses go to exit() and are not passed to super, so the default back handling does
        // not run for them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message ends the double-press window.
            isExit = false;
        }
    };

    private void exit() {
        // First press shows the hint and arms a 2000 ms reset. For example, presses at 0 s and 1.5
        // s quit the app, while presses at 0 s and 2.5 s just show the hint again.
        if (!isExit) {
            isExit = true;
            UIUtils.showToast(mActivity, R.string.exit_app);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {

            CBKApplication.instance().exitApp();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This page handles results in onActivityResult, not onPageResult; only RESULT_OK is
        // looked at.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // REQ_CODE_QRCODE is the scanner result. Its "zxing" text is only shown as a toast.
            if (requestCode == Codes.REQ_CODE_QRCODE) {

                String qrcode = data.getStringExtra("zxing");
                UIUtils.showToast(mContext,"data:"+qrcode);

            }
        }
    }
}
