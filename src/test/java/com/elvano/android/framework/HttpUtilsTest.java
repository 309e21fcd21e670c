package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.PublisherServer;

/**
 * Failures of the multipart POST: the server's status, or no server at all (code 0).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();

    @Test
    public void failureCarriesTheStatusOrZeroWhenNothingAnswers() throws Exception {
        PublisherServer.start();
        assertEquals("404 Not Found", post("http://127.0.0.1:" + PublisherServer.PORT + "/h5/none"));
        String refused = post("http://127.0.0.1:1/");
        assertEquals("0 java.net.ConnectException", refused.substring(0, refused.indexOf(':')));
    }

    private String post(String url) throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", "t");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                answers.add("success " + result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                answers.add(error.getExceptionCode() + " " + msg);
            }
        });
        for (int tries = 0; tries < 500 && answers.isEmpty(); tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.poll();
    }
}
