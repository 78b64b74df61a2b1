/*
 * Opens a screen when the user taps a push notification. The content parameter is parsed as JSON
 * into a PushContParam, and its type picks the target. Notices open the message center, and
 * tutorials open the X5 web page with the tutorial's URL, id and title. Feedback opens the detail
 * screen for its id, and anything else opens the start screen.
 */
package cn.com.daltator.moonreport.message;

import android.content.Context;
import android.content.Intent;

import bluemoon.com.lib_getui_push.BMNotificationReceiver;

import cn.com.daltator.moonreport.AppStartActivity;
import cn.com.daltator.moonreport.X5WebViewActivity;
import cn.com.daltator.moonreport.api.model.PushContParam;

import com.alibaba.fastjson.JSON;

public class NotificationReceiver extends BMNotificationReceiver{

    @Override
    public void gotoView(Context context, Intent intent,String contentParam,String type) {
        try{
            final PushContParam notice = JSON.parseObject(contentParam, PushContParam.class);

            //进入推送的信息
            String pushType = notice.getType();
            // A null type makes the string switch throw, and a parse failure throws too. Both land
            // in the catch, so each failure still opens the start screen.
            switch (pushType) {
                case "TYPE_NOTICE":
                    gotoNotice(context, notice.getId());
                    break;
                case "TYPE_TUTORIAL":
                    gotoTutorial(context,notice.getId(),notice.getUrl(),notice.getTutorialName());
                    break;
                case "TYPE_FEEDBACK":
                    gotoFeedback(context,notice.getId());
                    break;
                default:
                    gotoStart(context);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            gotoStart(context);
        }

    }

    private void gotoTutorial(Context context, String id, String url,String title) {
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.putExtra("mid",id);
        intent.putExtra("title",title);
        // Hides the favorite control and also sets isUnread to true, which the in-app tutorial
        // path in TutorialFragment does not set.
        intent.putExtra("isHideFavorite",true);
        intent.putExtra("isUnread",true);
        intent.setClass(context,X5WebViewActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, and every target here sets it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void gotoNotice(Context context, String id) {
        Intent intent = new Intent(context,MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void gotoFeedback(Context context, String id) {
        Intent intent = new Intent(context,FeedbackDetailActivity.class);
        intent.putExtra("feedbackId",id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void gotoStart(Context context) {
        Intent intent = new Intent(context,AppStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
