/*
 * Wraps OkHttp for asynchronous GET and POST calls and reports the outcome to one
 * OKHttpGetListener through an Android Handler. Both request methods enqueue the call with the
 * shared Callback, which runs on an OkHttp worker thread and posts a message. That message is what
 * 1 with the body text on an HTTP success, or what 0 with a failure text otherwise. The Handler
 * then calls success or error on the thread it is bound to, so the listener must be set before a
 * response arrives.
 */
package company.szkj.gifmaker.wxapi;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.vellatec.platform.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpUtils {
    private static final String TAG = "OKHttpUtils";
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private OKHttpGetListener onOKHttpGetListener;
    /**
     * Uses a default client, so OkHttp's default timeouts apply here, unlike in post.
     */
    public void get(String path) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(path)
                .build();
        final Call call = client.newCall(request);
        LogUtil.e(TAG, "get() returned: " + call + "------------");
        call.enqueue(myCallback);
    }

    public void post(String path,RequestBody requestBody) {
        LogUtil.e(TAG,"requestBody: "+requestBody.toString());
        // Allows 10 s to connect and write and 20 s to read; hitting any of these timeouts ends in
        // onFailure.
        OkHttpClient  client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        final Call call = client.newCall(request);

        call.enqueue(myCallback);
    }

    /**
     * Built without a Looper argument, so it binds to the thread that creates this object; that
     * thread must have a Looper, such as the main thread.
     */
    MyHandler myHandler=new MyHandler();
    Callback myCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Message message = myHandler.obtainMessage();
            message.obj = "请求失败";
            message.what = 0;
            myHandler.sendMessage(message);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = myHandler.obtainMessage();
            // string() reads the whole body on the worker thread, so the handler receives plain
            // text; a non-2xx status sends the failure text instead.
            message.obj = response.isSuccessful() ? response.body().string() : "请求失败";
            message.what = response.isSuccessful() ? 1 : 0;
            myHandler.sendMessage(message);
        }
    };

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            String msgObject = null;
            LogUtil.d(TAG, "handleMessage() returned: " + msg);
            // Messages with any other what value are ignored.
            if(what==0){
                msgObject = (String) msg.obj;

                onOKHttpGetListener.error(msgObject);
            }
            if(what==1){
                msgObject = (String) msg.obj;
                onOKHttpGetListener.success(msgObject);
            }

        }
    }
    public interface OKHttpGetListener {
        void error(String error);
        void success(String json);
    }
    public void setOnOKHttpGetListener(OKHttpGetListener onOKHttpGetListener) {
        this.onOKHttpGetListener = onOKHttpGetListener;
    }

    /**
     * Builds a query string with URI-encoded values but raw keys, then drops the trailing
     * ampersand. Example: {a="1 2", b="x"} gives "?a=1%202&b=x", in the map's iteration order. An
     * empty map yields "?", and stripping the last character leaves an empty string.
     */
    public static String paramsConvertUrl(Map<String, String> params) {
        StringBuilder buffer = new StringBuilder("?");
        for (Map.Entry<String, String> param : params.entrySet()) {
            buffer.append(param.getKey());
            buffer.append("=");
            buffer.append(Uri.encode(param.getValue()));
            buffer.append("&");
        }
        String query = buffer.toString();
        return query.substring(0, query.length() - 1);
    }
}
