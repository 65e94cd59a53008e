/*
 * Reuses the GET builder's url, tag, params and headers but builds a HEAD request, passing null
 * for OtherRequest's first two arguments.
 */
package com.britevel.cre.crv.wanjiahui.okhttputil.builder;

import com.britevel.cre.crv.wanjiahui.okhttputil.request.OtherRequest;
import com.britevel.cre.crv.wanjiahui.okhttputil.request.RequestCall;

/**
 * 用于网络请求的 HEAD
 */
public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers).build();
    }

}
