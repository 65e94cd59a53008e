/*
 * Lets a request builder take parameters as a whole map or one at a time.
 */
package com.britevel.cre.crv.wanjiahui.okhttputil.builder;

import java.util.Map;

//基础构建：可设置请求参数
public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
