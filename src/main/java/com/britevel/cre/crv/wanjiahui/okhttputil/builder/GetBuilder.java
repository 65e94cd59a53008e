package com.britevel.cre.crv.wanjiahui.okhttputil.builder;

import com.britevel.cre.crv.wanjiahui.okhttputil.request.OtherRequest;
import com.britevel.cre.crv.wanjiahui.okhttputil.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于网络请求的 GET，参数放在地址中
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "GET", url, tag, params, headers).build();
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }
}
