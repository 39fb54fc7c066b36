/*
 * Shares a web page link to WeChat through the WeChat SDK. The constructor registers the app ID
 * and creates one request object. shareReq stores the target platform and starts a background
 * task. That task builds the webpage message, adds a thumbnail made from the downloaded logo,
 * picks the scene from the stored platform and sends the request. The task reads the request and
 * the platform from the enclosing instance, so a later shareReq on the same object overwrites
 * them.
 */
package com.alnotro.edu.pay3rd.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.entity.common.SharePlatEnum;
import com.alnotro.edu.pay3rd.KeyStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WechatShare {

	IWXAPI msgApi;	
	SendMessageToWX.Req req;
	
	Context activity;
	/**
	 * Creates the SDK handle with the app ID from KeyStore, registers that ID, and sets the
	 * WechatUtil operation flag to 2, as shareReq also does.
	 */
	public WechatShare(Context mActivity){
		activity = mActivity;
		WechatUtil.WechatOperationType = 2;
		req = new SendMessageToWX.Req();
        msgApi = WXAPIFactory.createWXAPI(activity, KeyStore.getWechatAppId(), false);
        msgApi.registerApp(KeyStore.getWechatAppId());
	}
	public void shareReq(ShareModel shareModel,SharePlatEnum platName){
		WechatUtil.WechatOperationType = 2;
		this.platName = platName;
		new ImageSharedTask().execute(shareModel);
	}
	SharePlatEnum platName;
	public  class ImageSharedTask extends AsyncTask<ShareModel, Void, Void> {


		@Override
        protected Void doInBackground(ShareModel... params) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = params[0].getShareUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = params[0].getShareTitle();
            msg.description = params[0].getShareContent();
            Bitmap bmp = null;
			try {
				// A bad URL or a failed download only prints the trace and leaves bmp null, so the
				// message is then sent without a thumbnail.
				InputStream in = new URL(params[0].getShareLogo()).openStream();
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            if (bmp != null) {
                // The logo is scaled to 100x100 and the full-size bitmap is freed. The thumbnail
                // is then PNG-encoded and freed by bmpToByteArray.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                bmp.recycle();
                msg.thumbData = bmpToByteArray(thumbBmp, true);
            }

            req.transaction = buildTransaction("text");
            req.message = msg;
            // WechatMoments maps to the timeline, Wechat to a chat session and WechatFavorite to
            // favorites. Any other value, null included, prints an exception and falls back to the
            // timeline.
            if (platName==SharePlatEnum.WechatMoments) {
            	req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}else if(platName==SharePlatEnum.Wechat){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else if(platName==SharePlatEnum.WechatFavorite){
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
			}else{
				try {
					throw new Exception("微信平台分享参数非法");
				} catch (Exception e) {
					e.printStackTrace();
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
				}
			}
            
            
            msgApi.sendReq(req);
            return null;
        }
    }


	/**
	 * Returns the type followed by the current milliseconds, so "text" at 1234 ms gives
	 * "text1234". A null type gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}


	/**
	 * Compresses to PNG before recycling, since compress still needs the pixels. With needRecycle
	 * false, the caller keeps ownership of bmp.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
