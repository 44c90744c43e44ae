/*
 * Shows a bottom share panel whose grid lists the channels named in the launching intent, and
 * sends the chosen share to WeChat. initView reads the share fields from intent extras, fills the
 * grid data through initDatas, and starts Glide loads that fill bitmap fields in the background. A
 * tap looks up the entry's type. Chat shares and plain Moments shares send a web page with a
 * thumbnail, while Moments with friendImageFlag set sends the loaded picUrl image. Requests carry
 * a JSON transaction built from the type and the intent timestamp. Weibo responses reach
 * onResponse and are shown as toasts.
 */
package com.telnetor.photographer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnetor.common.util.ImageUtil;
import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.bean.ShareInfo;
import com.telnetor.photographer.image.GlideApp;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 分享页面
 */

public class SNSShareActivity extends AppBaseActivity implements AdapterView.OnItemClickListener, IWeiboHandler.Response {

    /**
     * WeChat API handle from WXHelper, set in initView; every send goes through it.
     */
    protected IWXAPI api;

    protected String shareUrl;

    protected String title;

    protected String desc;

    protected String iconUrl;

    long nativeImageTimestamp;

    private String nativeUrl;

    private String picUrl;

    protected String wbImage;

    protected String wbContent;

    /**
     * Channel codes from the intent's integer list; initDatas turns codes 1, 2 and 4 into entries,
     * and a missing list gives the default two.
     */
    protected ArrayList<Integer> channels;

    /**
     * One map per grid cell, with icon, title and type keys; the adapter binds only icon and
     * title, and onItemClick reads type by position, so list order is grid order.
     */
    private List<HashMap<String, Object>> data = new ArrayList<>();

    /**
     * Thumbnails are scaled to exactly 150 by 150 pixels, so non-square images are stretched
     * rather than cropped.
     */
    private final static int THUMB_SIZE = 150;

    // 索引值，1代表微信好友，2代表朋友圈，3代表微信收藏，4代表微博分享
    private static final String INDEX[] = {"1", "2", "3", "4"};

    private long timestamp;

    /**
     * Chooses the Moments path: true sends the picUrl image itself, and false sends the web page,
     * as the chat share does.
     */
    private boolean friendImageFlag;

    /**
     * Thumbnail made from iconUrl; it stays null until Glide delivers it, and until then
     * shareToWX(int) uses the launcher icon.
     */
    private Bitmap thumbBmp = null;

    private Bitmap thumbFriend = null;

    private Bitmap wbIG = null;

    /**
     * Full-size picUrl image for the Moments image share; a tap before it has loaded only shows a
     * toast.
     */
    private Bitmap friendBitmap = null;





    @Override
    public int getLayout() {
        return R.layout.layout_sns_share;
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    public void initView() {
        api = WXHelper.getWXAPI(this);

        shareUrl = getStringParameter("shareUrl");
        title = getStringParameter("title");
        desc = getStringParameter("desc");
        iconUrl = getStringParameter("iconUrl");
        // A missing timestamp becomes 0, and that value then goes into every transaction string.
        timestamp = getLongParameter("timestamp", 0);
        nativeUrl = getStringParameter("nativeUrl");
        picUrl = getStringParameter("picUrl");
        wbImage = getStringParameter("wbImage");
        wbContent = getStringParameter("wbContent");
        friendImageFlag = getBooleanParameter("friendImageFlag", false);
        // No default here: a missing extra leaves channels null, which initDatas treats as the
        // default two entries.
        channels = getIntent().getIntegerArrayListExtra("channels");
        // Fills data before the adapter is created at the end of this method.
        initDatas();

        if (!TextUtils.isEmpty(iconUrl)) {
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        thumbBmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);

                    }
                }
            };

            try {
                // Asks Glide for a 500 by 500 target before the callback scales the result to the
                // thumbnail; the load runs in the background, so a share tapped earlier goes out
                // without this thumbnail.
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(iconUrl)
                        .override(500, 500)
                        .into(target);
            } catch (IllegalArgumentException ex) {
                System.gc();
            } catch (Exception ex) {
                System.gc();
            }
        }

        if (!TextUtils.isEmpty(picUrl)) {
            SimpleTarget target2 = new SimpleTarget<Bitmap>() {


                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        // Keeps the unscaled bitmap, because the Moments image share sends the
                        // full picture.
                        friendBitmap = resource;
                        thumbFriend = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                    }
                }
            };

            try {
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(picUrl)
                        .into(target2);
            } catch (IllegalArgumentException ex) {
                System.gc();
            } catch (Exception ex) {
                System.gc();
            }
        }

        if (!TextUtils.isEmpty(wbImage)) {
            SimpleTarget target3 = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        wbIG = Bitmap.createBitmap(resource);

                    }
                }
            };

            try {
                GlideApp.with(mContext)
                        .asBitmap()
                        .load(wbImage)
                        .into(target3);
            } catch (IllegalArgumentException ex) {
                System.gc();
            } catch (Exception ex) {
                System.gc();
            }
        }

        View viewShareBg = findViewById(R.id.lay_share_bg);

        // Tapping outside the panel closes it with the same slide-out animation as the back
        // button.
        viewShareBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SNSShareActivity.this.finish();
                overridePendingTransition(0, R.anim.cbk_share_push_up_out);
            }
        });

        View viewShare = findViewById(R.id.lay_share);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.cbk_share_anim_popup_in);

        viewShare.startAnimation(anim);

        GridView gvShare = (GridView) findViewById(R.id.gv_share);

        gvShare.setOnItemClickListener(this);

        MyLog.i("====data====" + data.size());

        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.cbk_share_item, new String[]{"icon",
                "title"}, new int[]{R.id.iv_share_icon, R.id.tv_share_text});

        MyLog.i("======adapter===" + adapter.getCount());

        gvShare.setAdapter(adapter);
    }

    /**
     * Rebuilds data from channels in the fixed order chat, Moments, Weibo, however the codes are
     * ordered; code 3 and unknown codes add nothing, and a list without 1, 2 or 4 leaves the grid
     * empty.
     */
    public void initDatas() {
        data.clear();

        if (channels != null) {

            if (channels.contains(1)) {
                HashMap<String, Object> map0 = new HashMap<>();
                map0.put("icon", R.drawable.cbk_share_wechat_icon);
                map0.put("title", "微信好友");
                map0.put("type", INDEX[0]);
                data.add(map0);
            }

            if (channels.contains(2)) {

                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("icon", R.drawable.cbk_share_friend_icon);
                map1.put("title", "朋友圈");
                map1.put("type", INDEX[1]);
                data.add(map1);
            }

            if (channels.contains(4)) {

                HashMap<String, Object> map3 = new HashMap<>();
                map3.put("icon", R.drawable.cbk_share_weibo_icon);
                map3.put("title", "新浪微博");
                map3.put("type", INDEX[3]);
                data.add(map3);
            }


        } else {

            HashMap<String, Object> map0 = new HashMap<>();
            map0.put("icon", R.drawable.cbk_share_wechat_icon);
            map0.put("title", "微信好友");
            map0.put("type", INDEX[0]);
            data.add(map0);

            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("icon", R.drawable.cbk_share_friend_icon);
            map1.put("title", "朋友圈");
            map1.put("type", INDEX[1]);
            data.add(map1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MyLog.i("=====position===" + position);

        // The type string, not the position, picks the action, because missing channels shift
        // positions: with channels [2, 4], position 0 is Moments.
        String type = (String) data.get(position).get("type");

        switch (type) {
            case "1":
                shareToWX(SendMessageToWX.Req.WXSceneSession);
                finish();
                break;

            case "2":

                // The image path needs friendBitmap; if its load has not finished, the tap only
                // shows a toast and the panel stays open for another try.
                if (friendImageFlag) {

                    if (friendBitmap == null) {
                        UIUtils.showToast(this, "正在生成截图");
                        break;
                    }

                    shareToWX();
                    finish();
                } else {
                    shareToWX(SendMessageToWX.Req.WXSceneTimeline);
                    finish();
                }

                break;
            case "4":
                break;
        }
    }

    /**
     * 分享网络图片到微信
     */
    private void sharePhotoToWX(final int wxScene, String iconUrl) {

        // Loads the image at the given URL and, once Glide delivers it, hands it to
        // openWeixinImageShare for the same scene; if the load fails, nothing is sent.
        SimpleTarget target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                openWeixinImageShare(wxScene, resource);
            }
        };

        try {
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(iconUrl)
                    .into(target);
        } catch (IllegalArgumentException ex) {
            System.gc();
        } catch (Exception ex) {
            System.gc();
        }
    }

    private void openWeixinImageShare(int wxScene, Bitmap bitmap) {

        try {
            // Sends the bitmap itself along with a separate 150-pixel JPEG thumbnail, then closes
            // the panel; an exception is only printed and leaves the panel open.
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            nativeImageTimestamp = System.currentTimeMillis();
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(wxScene);
            req.message = msg;
            req.scene = wxScene;
            api.sendReq(req);

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 微信分享会话【0：微信好友；1：朋友圈；2：微信收藏】
     */
    private void shareToWX(int wxScene) {
        try {
            // Shares a link card: the web page URL with title and description, using the preloaded
            // icon thumbnail once it is ready.
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            if (thumbBmp != null) {
                msg.thumbData = bmpToByteArray(thumbBmp, true);
            } else {
                // Without a loaded icon, the launcher icon is decoded and compressed through
                // ImageUtil instead.
                msg.thumbData = ImageUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(wxScene);
            req.message = msg;
            req.scene = wxScene;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 生成分享请求的transaction标识
     */
    private String buildTransaction(int type) {

        ShareInfo info = new ShareInfo();
        // Any scene other than WXSceneSession maps to "2". So WXSceneSession gives "1", while both
        // WXSceneTimeline and the favourites scene give "2". The intent's timestamp is included,
        // and WeChat echoes the transaction back in its response.
        info.type = type == SendMessageToWX.Req.WXSceneSession ? INDEX[0] : INDEX[1];
        info.timestamp = timestamp;

        String gsonStr = gson.toJson(info);

        MyLog.i("=====gsonStr==" + gsonStr);
        return gsonStr;
    }

    /**
     * Compresses to JPEG at quality 90; closing a ByteArrayOutputStream has no effect, so the
     * catch only handles the checked exception that close declares.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i("=======onDestroy====");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-out animation after finishing, matching the background tap.
        overridePendingTransition(0, R.anim.cbk_share_push_up_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i("====resultCode===" + resultCode);
        // Only a cancelled result closes the panel; other result codes leave it open.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                this.finish();
                break;

        }
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);

        switch (view.getId()) {
        }
    }

    /**
     * 分享图片到朋友圈
     */
    private void shareToWX() {

        try {
            // Sends friendBitmap at full size with no thumbData, unlike openWeixinImageShare;
            // onItemClick has already checked that it is not null.
            WXImageObject imgObj = new WXImageObject(friendBitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(SendMessageToWX.Req.WXSceneTimeline);
            req.message = msg;
            // WXSceneTimeline is fixed, so this image path always targets Moments.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

        // The toasts report success for 0, failure for 1 and cancellation for 2; other codes show
        // nothing and leave the panel as it is.
        switch (baseResponse.errCode) {
            case 0:
                UIUtils.showToast(mContext, "分享成功");
                break;
            case 1:
                UIUtils.showToast(mContext, "分享失败");
                break;
            case 2:
                UIUtils.showToast(mContext, "取消分享");
                break;
        }
    }
}
