/*
 * Sends the SDK's HTTP traffic through one lazily built, shared Apache HttpClient. postEncoded and
 * postEncodedAlt append device fields to a query string, encode it into a single form field "m"
 * and POST it with up to two attempts via doPost; fetchBytes performs GETs. Both paths go through
 * execute, which on a WAP proxy connection rewrites the URL to the proxy and carries the real host
 * in X-Online-Host, and which turns any status other than 200 or 206 into null. Callers get raw
 * body bytes or null, never exceptions.
 */
package cn.obridex.escore.sdk.http;

import android.content.Context;
import android.os.SystemClock;

import cn.obridex.escore.net.NetworkState;
import cn.obridex.escore.sdk.util.DeviceInfo;
import cn.obridex.escore.sdk.util.Encoder;
import cn.obridex.escore.sdk.util.Util;

import com.ThousandFeet.net.engine.LogUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    /**
     * Shared by every request; created by getClient and cleared only by finalize, after which
     * getClient builds a new one.
     */
    private static HttpClient client = null;

    /**
     * Returns the body only for status 200; a 206 passes execute but still yields null here, as do
     * network errors and a missing entity.
     */
    public static byte[] fetchBytes(HttpGet httpGet) {
        byte[] bytes = null;
        HttpEntity entity = null;
        try {
            HttpClient httpclient = getClient();
            // The timeouts are written into the shared client's params, so they stay in effect for
            // later requests until doPost or another fetchBytes call sets them again.
            httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
            HttpResponse res = execute(httpclient, httpGet, null, true);
            if (res == null) {
                return bytes;
            }
            if (res.getStatusLine().getStatusCode() == 200) {
                entity = res.getEntity();
                if (entity != null) {
                    bytes = EntityUtils.toByteArray(entity);
                    // Consuming the entity releases the pooled connection back to the
                    // ThreadSafeClientConnManager.
                    entity.consumeContent();
                }
                return bytes;
            }

        } catch (Exception e) {
            LogUtil.error("[ERR]", "querryResByHttp: " + e);
        }
        return bytes;
    }

    /**
     * Static synchronized, so this method and postEncodedAlt share the class lock and never run at
     * the same time; with the retry sleeps one call can hold the lock for several seconds.
     */
    public static synchronized byte[] postEncoded(Context context, String path, String code) {
        LogUtil.debug("[SDK]", "postUrl: " + path + " " + "codeStr: " + code);
        byte[] currJsonBytes = null;
        // Attempt budget: a first failure sleeps 3 s and leaves 1, a second failure sleeps 3 s and
        // leaves 0, so an unreachable server costs two posts plus about 6 s of sleep before null
        // is returned.
        int times = 2;
        try {
            // Every request carries the same tail of client version, app id, channel, aik, imsi
            // and the app id again under "aid"; values are joined without escaping.
            code = code + "&yjf_version=" + "androidV3.1.5"
                    + "&appId=" + DeviceInfo.getAppId(context)
                    + "&channel=" + DeviceInfo.getChannel(context)
                    + "&aik=" + DeviceInfo.getAik(context)
                    + "&aid=" + DeviceInfo.getAppId(context)
                    + "&imsi=" + DeviceInfo.getImsi(context);
            List paramsList = new ArrayList(2);
            // The whole query string travels encoded as one form field named m, so the server
            // receives no separate parameters.
            paramsList.add(new BasicNameValuePair("m", Encoder.encode(code)));
            HttpPost httpPost = new HttpPost(path);
            while (true) {
                // Reset on every attempt because execute may have rewritten the URI to the proxy
                // address; without this a retry would pass the proxy URL to getAddress and lose
                // the real host.
                httpPost.setURI(URI.create(path));
                currJsonBytes = doPost(httpPost, paramsList);
                // doPost returns an empty array rather than null for a 200 without a body, so any
                // non-null value counts as success.
                if (currJsonBytes != null) {
                    LogUtil.debug("[system.out]", "path:: " + path);
                    LogUtil.debug("[system.out]", "code:: " + code);
                    LogUtil.debug("[system.out]", "json:: " + Util.Bytes2Json(currJsonBytes));
                    LogUtil.debug("[system.out]", "--------------------------------------------- ");
                    return currJsonBytes;
                }

                SystemClock.sleep(3000);
                times--;
                if (times <= 0) {
                    return currJsonBytes;
                }
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "getByteFromServer: " + e);
        }
        return currJsonBytes;
    }

    /**
     * Same request building, retry budget and locking as postEncoded; only the debug log labels
     * differ.
     */
    public static synchronized byte[] postEncodedAlt(Context context, String path, String code) {
        LogUtil.debug("[SDK]", "postUrl: " + path + " " + "codeStr: " + code);
        byte[] currJsonBytes = null;
        int times = 2;
        try {
            code = code + "&yjf_version=" + "androidV3.1.5"
                    + "&appId=" + DeviceInfo.getAppId(context)
                    + "&channel=" + DeviceInfo.getChannel(context)
                    + "&aik=" + DeviceInfo.getAik(context)
                    + "&aid=" + DeviceInfo.getAppId(context)
                    + "&imsi=" + DeviceInfo.getImsi(context);
            List paramsList = new ArrayList(2);
            paramsList.add(new BasicNameValuePair("m", Encoder.encode(code)));
            HttpPost httpPost = new HttpPost(path);
            while (true) {
                httpPost.setURI(URI.create(path));
                currJsonBytes = doPost(httpPost, paramsList);
                if (currJsonBytes != null) {
                    LogUtil.debug("[system.out]", "path2: " + path);
                    LogUtil.debug("[system.out]", "code2: " + code);
                    LogUtil.debug("[system.out]", "json2: " + Util.Bytes2Json(currJsonBytes));
                    LogUtil.debug("[system.out]", "---------------------------------------------");
                    return currJsonBytes;
                }
                SystemClock.sleep(3000);
                times--;
                if (times <= 0) {
                    return currJsonBytes;
                }
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "getByteFromServer: " + e);
        }
        return currJsonBytes;
    }

    /**
     * Returns the body for status 200, an empty array for a 200 without an entity, and null for
     * failures or any other status. Uses longer timeouts than fetchBytes: 11 s to connect and 12 s
     * per read.
     */
    private static byte[] doPost(HttpPost httpPost, List paramsList) {
        byte[] bytes = null;
        HttpEntity entity = null;
        try {
            HttpClient httpclient = getClient();
            httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 11000);
            httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 12000);
            httpPost.setEntity(new UrlEncodedFormEntity(paramsList));
            HttpResponse resp = execute(httpclient, null, httpPost, false);
            if (resp == null) {
                return bytes;
            }
            if (resp.getStatusLine().getStatusCode() == 200) {
                entity = resp.getEntity();
                if (entity != null) {
                    bytes = EntityUtils.toByteArray(entity);
                    entity.consumeContent();
                } else {
                    bytes = new byte[0];
                }
                return bytes;
            }
            return bytes;
        } catch (Exception e) {
            LogUtil.error("[ERR]", "requestByHttpPost: " + e);
        }
        return bytes;
    }

    /**
     * Builds the client once with HTTP/1.1, a UTF-8 content charset, Expect: 100-continue,
     * redirect following, 2500 ms to wait for a pooled connection, and only the plain http scheme
     * on port 80 registered.
     */
    private static synchronized HttpClient getClient() {
        if (client == null) {
            HttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(httpParams, true);
            HttpClientParams.setRedirecting(httpParams, true);
            ConnManagerParams.setTimeout(httpParams, 2500);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            ThreadSafeClientConnManager tsccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

            client = new DefaultHttpClient(tsccm, httpParams);
        }
        return client;
    }

    /**
     * Exactly one of get or post is used, chosen by isGet. Returns the response for 200 or 206;
     * other statuses drain the body and give null, and exceptions are logged and return whatever
     * response was already obtained.
     */
    private static HttpResponse execute(HttpClient client, HttpGet get, HttpPost post, boolean isGet) {
        HttpResponse httpResponse = null;

        try {
            // route the request through the WAP proxy, passing the real host in a header
            if (NetworkState.getInstance().isWapProxy()) {
                String realUrl = null;
                String realHost = null;
                String proxyUrl = null;

                if (isGet) {
                    realUrl = get.getURI().toURL().toString();
                } else {
                    realUrl = post.getURI().toURL().toString();
                }

                realHost = getAddress(realUrl);
                proxyUrl = getProxyUrl(realUrl);
                if (isGet) {
                    get.setURI(URI.create(proxyUrl));
                    get.setHeader("X-Online-Host", realHost);
                } else {
                    post.setURI(URI.create(proxyUrl));
                    post.setHeader("X-Online-Host", realHost);
                }
            }
            if (isGet) {
                httpResponse = client.execute(get);
            } else {
                httpResponse = client.execute(post);
            }
            StatusLine sl = httpResponse.getStatusLine();
            if (sl.getStatusCode() != 200 && sl.getStatusCode() != 206) {
                try {
                    // Reading the body to the end frees the connection for reuse before null is
                    // returned.
                    EntityUtils.toByteArray(httpResponse.getEntity());
                } catch (Exception e) {
                    LogUtil.error("[ERR]", "excuteHttpRequest: " + e);
                    return null;
                }

                return null;

            } else {
                return httpResponse;
            }
        } catch (Exception e) {
            LogUtil.error("[ERR]", "excuteHttpRequest: " + e);
        }

        return httpResponse;
    }

    /**
     * Shuts down the shared connection manager and clears the static client, so the next getClient
     * call builds a new client and pool.
     */
    @Override
    public void finalize() {
        //shut down the connection manager to ensure immediate deallocation of all system resources
        if (client != null && client.getConnectionManager() != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }

    private static String getAddress(final String urlPath) {
        if (urlPath == null || urlPath.equals("")) {
            return null;
        }
        String temp = urlPath.replaceFirst("http://", "");
        int pos = temp.indexOf("/");
        return temp.substring(0, pos);
    }

    /**
     * Keeps the path from the first "/" after the host and prefixes the fixed proxy base, dropping
     * the original host and any port.
     */
    private static String getProxyUrl(final String urlPath) {
        if (urlPath == null || urlPath.equals("")) {
            return null;
        }

        String temp = urlPath.replaceFirst("http://", "");
        int pos = temp.indexOf("/");
        temp = temp.substring(pos, temp.length());
        temp = "http://10.0.0.172" + temp;
        return temp;
    }
}
